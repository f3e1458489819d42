// Stand-in for the native VoIP stack (library "uac") behind com.mivilin.voip.NativeUAC: a Robolectric
// shadow. Nothing in the app calls it yet and no call is placed: each op answers 0, queries answer "".
package com.mivilin.joinme.nativecore;

import com.mivilin.voip.NativeUAC;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = NativeUAC.class, isInAndroidSdk = false)
public class ShadowNativeUAC {

    @Implementation protected int Call(String signOn, String extras) { return 0; }
    @Implementation protected int Hangup() { return 0; }
    @Implementation protected int Modify(String item, String value, boolean isOn) { return 0; }
    @Implementation protected String Query(String item, boolean isOn) { return ""; }
    @Implementation protected int Init() { return 0; }
}
