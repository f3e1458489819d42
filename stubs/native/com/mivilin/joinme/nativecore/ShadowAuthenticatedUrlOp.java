// Stand-in for the native signed-URL op (library "common") of com.mivilin.joinme.common.AuthenticatedUrlOp:
// a Robolectric shadow: the sign-in service's page of that type for the account, through the callback,
// queued by MeetingCore.post.
package com.mivilin.joinme.nativecore;

import com.mivilin.joinme.common.AuthenticatedUrlOp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import kotlin.jvm.functions.Function2;

@Implements(value = AuthenticatedUrlOp.class, isInAndroidSdk = false)
public class ShadowAuthenticatedUrlOp extends ShadowNativeObject {

    @Implementation protected void nativeInit() {}
    @Implementation protected void nativeGetAuthenticatedUrl(int type, Function2<? super Integer, ? super String, Boolean> callback) {
        MeetingCore core = MeetingCore.get();
        String url = core.signInService.authenticatedUrl(core.account, type);
        core.post(() -> callback.invoke(type, url));
    }
}
