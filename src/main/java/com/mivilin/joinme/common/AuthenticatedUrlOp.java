/*
 * Asks native code for an authenticated URL of a given type and delivers the result on the
 * object's Handler. getAuthenticatedUrl passes the type's integer value and a NativeCallback to
 * the native method. When native code invokes the callback with a type code and a URL, it posts a
 * task that maps the code back to an EAuthURLType and calls the caller's function. nativeInit runs
 * in the constructor, before any request can be made.
 */
package com.mivilin.joinme.common;

import android.os.Handler;

import kotlin.jvm.internal.Intrinsics;
import com.mivilin.joinme.Lambda;
import com.mivilin.joinme.common.enums.EAuthURLType;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class AuthenticatedUrlOp extends NativeAsyncObject {

    private final native void nativeInit();

    private final native void nativeGetAuthenticatedUrl(int type, Function2<? super Integer, ? super String, Boolean> callback);

    public final void getAuthenticatedUrl(EAuthURLType authURLType, final Function2<? super EAuthURLType, ? super String, Unit> callback) {
        Intrinsics.checkNotNullParameter(authURLType, "authURLType");
        Intrinsics.checkNotNullParameter(callback, "callback");
        final class NativeCallback extends Lambda<Boolean> implements Function2<Integer, String, Boolean> {
            private static final void invokeCallback(Function2 $callback, int $type, String $url) {
                Intrinsics.checkNotNullParameter($callback, "$callback");
                Intrinsics.checkNotNullParameter($url, "$url");
                $callback.invoke(EAuthURLType.getByValue($type), $url);
            }

            NativeCallback() {
                super(2);
            }

            public final Boolean invoke(final Integer type, final String url) {
                Intrinsics.checkNotNullParameter(url, "url");
                Handler handler = getHandler();
                Function2 function = callback;
                // Returns Handler.post's result, which says whether the task was queued; the
                // caller's function runs later on the handler's thread, not on the thread of the
                // native caller.
                return handler.post(() -> invokeCallback(function, type, url));
            }
        }
        NativeCallback nativeCallback = new NativeCallback();
        this.nativeGetAuthenticatedUrl(authURLType.getValue(), nativeCallback);
    }

    public AuthenticatedUrlOp() {
        super(null, 1, null);
        this.nativeInit();
    }
}
