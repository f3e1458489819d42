/*
 * Models one participant in a meeting, filled either from a generated Peer or, through the
 * deprecated constructor, from a name and ID only. Status and capability flags are held as
 * EnumSets and queried by the is… and can… methods. set copies a newer snapshot into an existing
 * object, so references to that object stay valid. Equality uses object identity rather than peer
 * ID, and compareTo gives a display order by role and then by name.
 */
package com.mivilin.joinme.common;

import com.mivilin.joinme.common.enums.EPeerDeviceType;
import com.mivilin.joinme.common.enums.FPeerCapability;
import com.mivilin.joinme.common.enums.FPeerStatus;
import com.mivilin.joinme.common.generated.Color;
import com.mivilin.joinme.common.generated.Peer;
import com.mivilin.joinme.util.DeviceUtils;
import com.mivilin.joinme.util.SortComparators;

import java.util.EnumSet;

/**
 * Representation of a meeting peer.
 */
public class SPeer implements Comparable<SPeer> {

    /**
     * Both sets come from bit flags in the generated Peer via DeviceUtils.enumSetFromFlags; set
     * can leave them shared with another SPeer.
     */
    private EnumSet<FPeerCapability> mCapabilities;
    private String mName;
    private int mPeerId;
    private EnumSet<FPeerStatus> mStatus;
    private EPeerDeviceType mDeviceType;
    private long mOsType;
    private long mOsVersion;
    private boolean mSelfPeer;
    private boolean mPresenter;
    private boolean mRemoteControl;
    private boolean mAnnotator;
    private long mLastCapsVersion;
    private long mLastStatusVersion;
    private int mPointerColor;
    private long mLaserPointerPositionX;
    private long mLaserPointerPositionY;
    private boolean mHasAnnotated;

    /**
     * Creates an online client peer instance with the given name and peer ID.
     */
    @Deprecated
    public SPeer(String humanName, int socketPeerId) {
        // Fields not set here keep Java defaults: false flags, and zero versions, positions and
        // pointer color.
        mName = humanName;
        mPeerId = socketPeerId;
        mDeviceType = EPeerDeviceType.Invalid;
        mCapabilities = EnumSet.of(FPeerCapability.Client);
        mStatus = EnumSet.of(FPeerStatus.Online);
    }

    public SPeer(Peer peer) {
        mPeerId = peer.peerId();
        mName = DeviceUtils.requireNonNull(peer.gatewayName());
        mCapabilities = DeviceUtils.enumSetFromFlags(peer.capabilities(), FPeerCapability.class);
        mStatus = DeviceUtils.enumSetFromFlags(peer.status(), FPeerStatus.class);
        mDeviceType = EPeerDeviceType.getByValue(peer.deviceType());
        mOsType = peer.osType();
        mOsVersion = peer.osVersion();
        mSelfPeer = peer.isSelf();
        mPresenter = peer.isPresenter();
        mRemoteControl = peer.hasRemoteControl();
        mAnnotator = peer.isAnnotating();
        mLastCapsVersion = peer.lastCapabilitiesVersion();
        mLastStatusVersion = peer.lastStatusVersion();
        Color pointerColor = DeviceUtils.requireNonNull(peer.pointerColor());
        // Packs four 0–255 channels into one ARGB int with alpha in the top byte; alpha 255, red
        // 255, green 0, blue 0 gives 0xFFFF0000.
        mPointerColor = android.graphics.Color.argb(pointerColor.alpha(), pointerColor.red(), pointerColor.green(), pointerColor.blue());
        mLaserPointerPositionX = peer.laserPointerPosX();
        mLaserPointerPositionY = peer.laserPointerPosY();
        mHasAnnotated = peer.hasAnnotated();
    }

    public boolean canHostMeeting() {
        return mCapabilities.contains(FPeerCapability.Host);
    }

    @SuppressWarnings("SameReturnValue")
    @Override
    public boolean equals(Object o) {
        // peers with same ID are treated as different peers
        return super.equals(o);
    }

    public String getName() {
        return mName;
    }

    public int getPeerId() {
        return mPeerId;
    }

    /**
     * Matches the identity-based equals, so hash-based collections behave consistently; code that
     * looks up a peer by ID must compare getPeerId.
     */
    @SuppressWarnings("SameReturnValue")
    @Override
    public int hashCode() {
        // peers with same ID have different hash codes
        return super.hashCode();
    }

    /**
     * @return {@code true} if the peer has Admin status flag set, {@code false} otherwise
     */
    public boolean isAdminPeer() {
        return mStatus.contains(FPeerStatus.Admin);
    }

    /**
     * @return {@code true} if the peer has Closed status flag set, {@code false} otherwise
     */
    public boolean isClosed() {
        return mStatus.contains(FPeerStatus.Closed);
    }

    public boolean isMobile() {
        return mDeviceType == EPeerDeviceType.Mobile;
    }

    /**
     * A name made only of spaces does not count as empty here.
     */
    public boolean isNameEmpty() {
        return mName == null || mName.isEmpty();
    }

    /**
     * @return {@code true} if the peer has Online status flag set, {@code false} otherwise
     */
    public boolean isOnline() {
        return mStatus.contains(FPeerStatus.Online);
    }

    public boolean isPresenter() {
        return mPresenter;
    }

    public boolean isRemoteControl() {
        return mRemoteControl;
    }

    public boolean isSelfPeer() {
        return mSelfPeer;
    }

    public boolean isSendingAndReceivingVideo() {
        // Both flags are needed; Video alone returns false.
        return mStatus.contains(FPeerStatus.Video) && mStatus.contains(FPeerStatus.MediaConnected);
    }

    /**
     * Overwrites this peer with other's state. The EnumSets are assigned, not copied, so
     * afterwards both peers hold the same set objects.
     */
    public void set(SPeer other) {
        mPeerId = other.mPeerId;
        // do not overwrite present names with empty names
        if (other.mName != null && !other.mName.isEmpty()) {
            // If this peer has "Ann" and other has "" or null, "Ann" is kept.
            mName = other.mName;
        }

        mCapabilities = other.mCapabilities;
        mStatus = other.mStatus;
        mDeviceType = other.mDeviceType;
        mOsType = other.mOsType;
        mOsVersion = other.mOsVersion;
        mSelfPeer = other.mSelfPeer;
        mPresenter = other.mPresenter;
        mRemoteControl = other.mRemoteControl;
        mAnnotator = other.mAnnotator;
        mLastCapsVersion = other.mLastCapsVersion;
        mLastStatusVersion = other.mLastStatusVersion;
        mPointerColor = other.mPointerColor;
        mLaserPointerPositionX = other.mLaserPointerPositionX;
        mLaserPointerPositionY = other.mLaserPointerPositionY;
        mHasAnnotated = other.mHasAnnotated;
    }

    public void setName(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        // Gives the ID followed by the set's bracketed list, e.g. "7 [Online]".
        return mPeerId + " " + mStatus;
    }

    private int getOrder() {
        // Ranks are presenter 0, self 1, remote control 2, others 3. The checks run in that order,
        // so a self peer who is presenting ranks 0.
        return isPresenter() ? 0 : isSelfPeer() ? 1 : isRemoteControl() ? 2 : 3;
    }

    /**
     * {@inheritDoc }
     *
     * <p>Sort order:	presenter</p>
     * <p>				self</p>
     * <p>				remote control participants</p>
     * <p>				all others</p>
     * <p>Ties are resolved by {@link SortComparators#PEER_NAME_ORDER}.</p>
     */
    @Override
    public int compareTo(SPeer other) {
        // Ranks lie in 0..3, so the difference cannot overflow; a presenter against a
        // remote-control peer gives 0 - 2 = -2, which places the presenter first.
        int result = this.getOrder() - other.getOrder();
        if (result != 0)
            return result;
        // Equal ranks fall back to the name comparator.
        return SortComparators.PEER_NAME_ORDER.compare(this, other);
    }
}
