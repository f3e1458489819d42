// Stand-in for CastDevice of Google Play services (play-services-cast): the cast device of a media route,
// found by its id in the route's extras. No route provider here adds one.
package com.google.android.gms.cast;

import android.os.Bundle;

public class CastDevice {
    private static final String EXTRA_CAST_DEVICE_ID = "com.google.android.gms.cast.EXTRA_CAST_DEVICE_ID";

    private final String deviceId;

    private CastDevice(String deviceId) {
        this.deviceId = deviceId;
    }

    public static CastDevice getFromBundle(Bundle extras) {
        String deviceId = extras == null ? null : extras.getString(EXTRA_CAST_DEVICE_ID);
        return deviceId == null ? null : new CastDevice(deviceId);
    }
}
