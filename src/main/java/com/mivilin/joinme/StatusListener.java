/*
 * Callback for an operation's status updates, final result and completion.
 */
package com.mivilin.joinme;

public interface StatusListener {

    void onStatusChanged(boolean success, int operationId, String data);

    void onResult(boolean success, String data);

    void onFinished();
}
