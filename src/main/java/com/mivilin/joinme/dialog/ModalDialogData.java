/*
 * Immutable value that identifies a modal dialog by its type and a peer id, which defaults to -1.
 * For parceling, the type is written as its constant name followed by the peer id, and CREATOR
 * reads them back in the same order.
 */
package com.mivilin.joinme.dialog;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

@SuppressLint("ParcelCreator") // In fact it has CREATOR
public final class ModalDialogData implements Parcelable {

    public enum DialogType {
        INVALID,
        RECORDING_FINISHED,
        RECORDING_OUT_OF_SPACE,
        RECORDING_VERIFY_EMAIL,
        KNOCKING_PEER,
        MEETING_IS_FULL,
        ERROR_JOINME_SERVICE,
        ERROR_NETWORK,
        ERROR_INVALID_CERT,
        PASS_PRESENTER,
        OFFER_PRESENTER,
        REQUEST_PRESENTER,
        REQUEST_PRESENTER_SWITCH,
        VIEWER_KNOCKING,
        NOT_SUPPORTED,
        CONCURRENT_MEETING,
        NO_SIM_IN_DEVICE
    }

    /**
     * There are no equals or hashCode methods; DialogQueue compares type and peerId itself.
     */
    private final DialogType type;
    private final int peerId;

    public ModalDialogData(DialogType type, int peerId) {
        Intrinsics.checkNotNullParameter(type, "type");
        this.type = type;
        this.peerId = peerId;
    }

    public ModalDialogData(DialogType type) {
        // Every dialog built this way gets peer id -1, so two dialogs of the same type built this
        // way match each other in DialogQueue.
        this(type, -1);
    }

    public final int getPeerId() {
        return peerId;
    }

    public final DialogType getType() {
        return type;
    }

    @Override
    public String toString() {
        return "ModalDialogData {type=" + this.type + ", peerId=" + this.peerId + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        // The type is stored by name, so reordering constants keeps old parcels readable, but
        // renaming one makes valueOf throw IllegalArgumentException on read.
        out.writeString(this.type.name());
        out.writeInt(this.peerId);
    }

    public static final Parcelable.Creator<ModalDialogData> CREATOR = new Creator();

    public static final class Creator implements Parcelable.Creator<ModalDialogData> {
        @Override
        public final ModalDialogData createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");

            // Java evaluates arguments left to right, so the string is read before the int,
            // matching the write order.
            return new ModalDialogData(DialogType.valueOf(parcel.readString()), parcel.readInt());
        }

        @Override
        public final ModalDialogData[] newArray(int size) {
            return new ModalDialogData[size];
        }
    }
}
