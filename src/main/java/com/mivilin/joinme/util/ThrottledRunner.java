/*
 * Runs a task on the Handler's thread at most once per delayMillis, folding repeated schedule
 * calls into one pending run. The pending flag is set by schedule and cleared by cancel or when a
 * run ends. lastRunMillis decides whether the next run is posted at once or delayed.
 */
package com.mivilin.joinme.util;

import android.os.Handler;

public class ThrottledRunner {
    private final Handler handler;
    private final Runnable runnable;
    private final Runnable task;

    private final long delayMillis;
    private boolean pending;
    private long lastRunMillis = 0;

    public ThrottledRunner(Runnable task, long delayMillis) {
        this.pending = false;
        this.task = task;
        this.delayMillis = delayMillis;
        // The no-argument Handler binds to the Looper of the thread that builds this object, and
        // the task runs on that thread.
        this.handler = new Handler();

        runnable = new Runnable() {
            @Override
            public void run() {
                task.run();
                lastRunMillis = System.currentTimeMillis();
                pending = false;
            }
        };
    }

    public void cancel() {
        pending = false;
        handler.removeCallbacks(runnable);
    }

    /**
     * With delayMillis 500 and the last run 200 ms ago, the run is posted 300 ms later. The first
     * call runs at once because lastRunMillis starts at 0. Calls made while a run is pending are
     * dropped, including calls made from inside the task.
     */
    public void schedule() {
        if (pending) {
            return;
        }
        long elapsed = System.currentTimeMillis() - lastRunMillis;
        if (elapsed > delayMillis) {
            pending = true;
            handler.post(runnable);
        } else {
            pending = true;
            handler.postDelayed(runnable, delayMillis - elapsed);
        }
    }
}
