/*
 * Start and stop contract for scheduled work, implemented by AccountUpdater.
 */
package com.mivilin.joinme.application;

public interface UpdateScheduler {
    void start();
    void stop();
}
