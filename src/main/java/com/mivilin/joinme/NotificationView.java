package com.mivilin.joinme;

import android.view.View;

/**
 * The screen that in-app notifications are shown on: snackbars are anchored to this view. Null
 * means there is nothing to anchor to, and a toast is shown instead.
 */
public interface NotificationView {
    View getTopCoordinator();
}
