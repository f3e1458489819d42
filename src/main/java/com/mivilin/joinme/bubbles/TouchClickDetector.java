/*
 * Tells taps from drags on a view. ACTION_DOWN records the raw touch point. A move past touchSlop
 * on either axis drops that point and notifies the move listener, and an ACTION_UP within
 * tapTimeout and touchSlop of the point fires the click listener. onTouch returns true for every
 * event, so all touches are consumed here.
 */
package com.mivilin.joinme.bubbles;

import android.content.Context;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class TouchClickDetector implements View.OnTouchListener {
    private final int touchSlop;
    private final int tapTimeout;
    private View.OnClickListener clickListener;
    MoveListener moveListener;
    /**
     * Null whenever no tap is possible: before any down, and after a drag, a cancel or an up.
     */
    private Point downPoint;

    public TouchClickDetector(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        tapTimeout = ViewConfiguration.getTapTimeout();
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setMoveListener(MoveListener moveListener) {
        this.moveListener = moveListener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Distances use raw screen coordinates. With touchSlop 8, an up 5 px from the down
                // point within the timeout clicks, while one 10 px away does not.
                if (downPoint != null
                    && Math.abs(event.getDownTime() - event.getEventTime()) < tapTimeout
                    && Math.abs((int) event.getRawX() - downPoint.x) < touchSlop
                    && Math.abs((int) event.getRawY() - downPoint.y) < touchSlop
                ) {
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                }
                downPoint = null;
                break;
            case MotionEvent.ACTION_DOWN:
                downPoint = new Point((int) event.getRawX(), (int) event.getRawY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (downPoint != null) {
                    int dx = Math.abs((int) event.getRawX() - downPoint.x);
                    int dy = Math.abs((int) event.getRawY() - downPoint.y);
                    if (dx > touchSlop || dy > touchSlop) {
                        // Clearing the point first means the move listener fires at most once per
                        // gesture, and the following up cannot click.
                        downPoint = null;
                        if (moveListener != null) {
                            moveListener.onMove(v);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                downPoint = null;
                break;
        }
        return true;
    }

    public interface MoveListener {
        void onMove(View view);
    }
}
