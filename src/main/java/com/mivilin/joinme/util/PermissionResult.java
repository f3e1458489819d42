package com.mivilin.joinme.util;

/**
 * The answer to a runtime permission request, kept until the fragment can act on it.
 */
public class PermissionResult {

    private final String[] permissions;

    /**
     * Only the permissions are kept: the fragment checks their state again when it acts.
     */
    public PermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        this.permissions = permissions;
    }

    public String[] getPermissions() {
        return permissions;
    }
}
