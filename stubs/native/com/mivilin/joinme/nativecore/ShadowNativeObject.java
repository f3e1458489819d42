// Stand-in for the native half of com.mivilin.joinme.common.NativeObject (library "common"), the base of
// the core's op objects: a Robolectric shadow; the stand-in core keeps no native object behind a handle,
// so class set-up and release have nothing to do.
package com.mivilin.joinme.nativecore;

import com.mivilin.joinme.common.NativeObject;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = NativeObject.class, isInAndroidSdk = false)
public class ShadowNativeObject {

    @Implementation
    protected static void nativeClassInit() {
    }

    @Implementation
    protected void nativeRelease() {
    }
}
