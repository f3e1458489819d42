/*
 * Callback taking an array of permission names and an extra Bundle.
 */
package com.mivilin.joinme;

import android.os.Bundle;

public interface PermissionResultListener {
    void onPermissionsResult(String[] permissions, Bundle extraData);
}
