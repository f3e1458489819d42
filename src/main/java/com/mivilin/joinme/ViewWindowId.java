/*
 * Wraps a View's WindowId so that two wrappers are equal, and hash alike, when their views belong
 * to the same window.
 */
package com.mivilin.joinme;

import android.view.View;
import android.view.WindowId;

class ViewWindowId implements BinderHolder {
    private final WindowId windowId;

    ViewWindowId(View view) {
        this.windowId = view.getWindowId();
    }

    public boolean equals(Object obj) {
        return (obj instanceof ViewWindowId) && ((ViewWindowId) obj).windowId.equals(this.windowId);
    }

    public int hashCode() {
        return this.windowId.hashCode();
    }
}
