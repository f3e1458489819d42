package com.mivilin.joinme.util;

import androidx.fragment.app.Fragment;

/**
 * The OverlayPermissionUtils helpers under their older names.
 */
public class OverlayPermissions extends OverlayPermissionUtils {

    public static void requestPermission(Fragment initiator) {
        requestOverlayPermissionIfNeeded(initiator);
    }
}
