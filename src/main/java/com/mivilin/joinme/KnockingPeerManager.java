/*
 * Tracks peers asking to enter the session, keyed by peer id, and asks the DialogManager to show a
 * knocking dialog for each one. Losing the presenter role moves every pending peer into a snapshot
 * and hides its dialog. Regaining the role drops snapshot peers that are now presenters and
 * re-adds the rest, which requests their dialogs again.
 */
package com.mivilin.joinme;

import com.mivilin.joinme.common.SPeer;
import com.mivilin.joinme.dialog.DialogManager;
import com.mivilin.joinme.dialog.ModalDialogData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import org.slf4j.LoggerFactory;
import org.slf4j.Logger;

// knocking: peer asks to enter session feature
public class KnockingPeerManager {
    private static final Logger LOG = LoggerFactory.getLogger(KnockingPeerManager.class);

    private final Map<Integer, SPeer> knockingPeers = new HashMap<>();
    /**
     * Snapshot of the peers pending when the presenter role was lost, kept so they can be re-added
     * once it returns.
     */
    private final Map<Integer, SPeer> previousKnocking = new HashMap<>();
    private final DialogManager dialogHost;

    public KnockingPeerManager(DialogManager dialogHost) {
        this.dialogHost = dialogHost;
    }

    private void showKnockingDialog(int peerId) {
        dialogHost.addDialog(new ModalDialogData(ModalDialogData.DialogType.KNOCKING_PEER, peerId));
    }

    private void hideKnockingDialog(int peerId) {
        // Hiding builds a new ModalDialogData from the same type and peer id as the one used to
        // show it.
        dialogHost.removeDialog(new ModalDialogData(ModalDialogData.DialogType.KNOCKING_PEER, peerId));
    }

    public void addKnockingPeer(SPeer peerInfo) {
        LOG.debug("add: " + peerInfo.getPeerId());

        // Adding an id already present replaces the stored peer and requests its dialog again.
        knockingPeers.put(peerInfo.getPeerId(), peerInfo);
        showKnockingDialog(peerInfo.getPeerId());
    }

    public SPeer getKnockingPeer(int peerId) {
        return knockingPeers.get(peerId);
    }

    public void onPresenterRoleGained(List<SPeer> presenters) {
        for (SPeer sPeer : presenters) {
            LOG.debug("presenterRoleGained: remove mOldKnocking " + sPeer.getPeerId());
            previousKnocking.remove(sPeer.getPeerId());
        }
        // restore remaining mOldKnocking peers if any
        for (SPeer sPeer : previousKnocking.values()) {
            LOG.debug("presenterRoleGained: still mOldKnocking " + sPeer.getPeerId());
            addKnockingPeer(sPeer);
        }
    }

    public void onPresenterRoleLost() {
        previousKnocking.clear();
        previousKnocking.putAll(knockingPeers);

        // Loops over the snapshot rather than knockingPeers, because removeKnockingPeer removes
        // from knockingPeers during the loop.
        for (SPeer sPeer : previousKnocking.values()) {
            LOG.debug("presenterRoleLost: mOldKnocking " + sPeer.getPeerId());
            removeKnockingPeer(sPeer.getPeerId());
        }
    }

    public void removeKnockingPeer(int peerId) {
        LOG.debug(String.format("remove: %d", peerId));

        knockingPeers.remove(peerId);
        hideKnockingDialog(peerId);
    }

    public void removeAllKnockingPeers() {
        LOG.debug("removeAll");

        // Walks a copy of the keys and clears the map only after every dialog has been hidden.
        for (Integer peerIdKey : new HashSet<>(knockingPeers.keySet())) {
            hideKnockingDialog(peerIdKey);
        }

        knockingPeers.clear();
    }
}
