package com.mivilin.joinme;

import java.io.IOException;

/**
 * Told the outcome of an enqueued HttpCall, on a worker thread: a response of any status, or the
 * failure that kept one from arriving (including a cancel).
 */
public interface HttpCallback {
    void onFailure(HttpCall call, IOException e);

    void onResponse(HttpCall call, HttpResponse response);
}
