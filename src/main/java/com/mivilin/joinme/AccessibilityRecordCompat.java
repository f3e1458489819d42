/*
 * Wraps AccessibilityRecord setters that exist only on newer platform levels. Each one calls
 * through when the running SDK is high enough and does nothing on older devices, so callers need
 * no version checks of their own.
 */
package com.mivilin.joinme;

import android.os.Build;
import android.view.View;
import android.view.accessibility.AccessibilityRecord;

public class AccessibilityRecordCompat {

    public static void setMaxScrollX(AccessibilityRecord record, int maxScrollX) {
        if (Build.VERSION.SDK_INT >= 15) {
            record.setMaxScrollX(maxScrollX);
        }
    }

    public static void setMaxScrollY(AccessibilityRecord record, int maxScrollY) {
        if (Build.VERSION.SDK_INT >= 15) {
            record.setMaxScrollY(maxScrollY);
        }
    }

    /**
     * On devices below API 16 the call is skipped and the record's source is left as it was.
     */
    public static void setSource(AccessibilityRecord record, View source, int virtualDescendantId) {
        if (Build.VERSION.SDK_INT >= 16) {
            record.setSource(source, virtualDescendantId);
        }
    }
}
