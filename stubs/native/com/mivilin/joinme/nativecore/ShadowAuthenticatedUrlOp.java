// Stand-in for the native signed-URL op (library "common") of com.mivilin.joinme.common.AuthenticatedUrlOp:
// a Robolectric shadow. The sign-in job gives the request its answer; until then it is accepted and none
// comes back.
package com.mivilin.joinme.nativecore;

import com.mivilin.joinme.common.AuthenticatedUrlOp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import kotlin.jvm.functions.Function2;

@Implements(value = AuthenticatedUrlOp.class, isInAndroidSdk = false)
public class ShadowAuthenticatedUrlOp extends ShadowNativeObject {

    @Implementation protected void nativeInit() {}
    @Implementation protected void nativeGetAuthenticatedUrl(int type, Function2<? super Integer, ? super String, Boolean> callback) {}
}
