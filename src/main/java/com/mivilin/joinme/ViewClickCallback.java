/*
 * Callback that receives a clicked view and an integer position.
 */
package com.mivilin.joinme;

import android.view.View;

public interface ViewClickCallback {
    void onItemClick(View view, int position);
}
