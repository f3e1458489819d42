package com.mivilin.joinme;

import android.view.View;

/**
 * Reports clicks with the item position fixed when the listener was made.
 */
public class PositionClickListener implements View.OnClickListener {

    private final int position;
    private final ViewClickCallback callback;

    public PositionClickListener(int position, ViewClickCallback callback) {
        this.position = position;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        if (callback != null) {
            callback.onItemClick(view, position);
        }
    }
}
