/*
 * Receives the result of one server reachability request and reports an unreachable server back to
 * the ServerReachabilityChecker that issued it, through that checker's onServerUnreachable
 * function.
 */
package com.mivilin.joinme.startup;

import com.mivilin.joinme.HttpCall;
import com.mivilin.joinme.HttpCallback;
import com.mivilin.joinme.HttpRequest;
import com.mivilin.joinme.HttpResponse;
import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;

public final class ServerCheckCallback implements HttpCallback {


    @Override
    public void onResponse(HttpCall call, HttpResponse response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        ServerReachabilityChecker.getLog().debug("onResponse() called with: response = [" + response + "]");

        // Any completed response that is not successful counts as unreachable; a successful
        // response does nothing.
        if (!response.isSuccessful()) {
            checker.getOnServerUnreachable().invoke();
        }
    }

    @Override
    public void onFailure(HttpCall call, IOException e) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(e, "e");
        ServerReachabilityChecker.getLog().debug(
                "onFailure() called with: request = [" + this.request
                        + "], e = [" + e + "]");

        // Every transport failure reports unreachable. The stored request is used only in the log
        // line above.
        checker.getOnServerUnreachable().invoke();
    }

    /**
     * Set once at construction; the checker is the only route from this callback back to the
     * caller's function.
     */
    final ServerReachabilityChecker checker;
    final HttpRequest request;

    ServerCheckCallback(HttpRequest request, ServerReachabilityChecker checker) {
        this.request = request;
        this.checker = checker;
    }
}
