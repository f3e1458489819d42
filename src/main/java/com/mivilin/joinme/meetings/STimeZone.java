/*
 * Holds a time zone's numeric id, display name and IANA id, built from the generated TimeZone
 * type, as an empty default, or from a Parcel. writeToParcel writes the int and then both strings,
 * and CREATOR reads them back in that same order, so the two must change together.
 */
package com.mivilin.joinme.meetings;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;
import com.mivilin.joinme.common.generated.TimeZone;
import com.mivilin.joinme.util.DeviceUtils;

@SuppressLint({"ParcelCreator"})
public final class STimeZone implements Parcelable {
    public static final android.os.Parcelable.Creator<STimeZone> CREATOR = new android.os.Parcelable.Creator<STimeZone>() {
        @Override
        public STimeZone createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Fields are read in write order: id, display name, then IANA id.
            return new STimeZone(parcel.readInt(), parcel.readString(), parcel.readString());
        }

        @Override
        public STimeZone[] newArray(int size) {
            return new STimeZone[size];
        }
    };
    private final int timeZoneId;
    private final String displayName;
    private final String ianaTimeZoneId;

    public final String getIanaTimeZoneId() {
        return this.ianaTimeZoneId;
    }

    public final String getDisplayName() {
        return this.displayName;
    }

    public final int getTimeZoneId() {
        return this.timeZoneId;
    }

    public STimeZone() {
        // Defaults to id 0 with empty name and IANA id.
        this(0, "", "");
    }

    public STimeZone(int timeZoneId, String displayName, String ianaTimeZoneId) {
        // A null name or IANA id throws NullPointerException here, so instances never hold null
        // strings.
        Intrinsics.checkNotNullParameter(displayName, "name");
        Intrinsics.checkNotNullParameter(ianaTimeZoneId, "ianaTimeZoneId");

        this.timeZoneId = timeZoneId;
        this.displayName = displayName;
        this.ianaTimeZoneId = ianaTimeZoneId;
    }

    public STimeZone(TimeZone timeZone) {
        // Both strings from the generated type pass through DeviceUtils.requireNonNullValue before
        // the main constructor's own null checks.
        this(timeZone.timeZoneId(), (String) DeviceUtils.requireNonNullValue(timeZone.name()), (String) DeviceUtils.requireNonNullValue(timeZone.ianaTimeZoneId()));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so this returns 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        out.writeInt(this.timeZoneId);
        out.writeString(this.displayName);
        out.writeString(this.ianaTimeZoneId);
    }
}
