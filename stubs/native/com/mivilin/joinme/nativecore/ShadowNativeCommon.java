// Stand-in for the loading of the meeting core's native libraries (c++_shared, uac, common) by
// com.mivilin.joinme.common.NativeCommon: a Robolectric shadow whose class set-up loads nothing, since the
// shadows of this folder answer the native calls.
package com.mivilin.joinme.nativecore;

import com.mivilin.joinme.common.NativeCommon;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = NativeCommon.class, isInAndroidSdk = false)
public class ShadowNativeCommon {

    @Implementation
    protected static void __staticInitializer__() {
    }
}
