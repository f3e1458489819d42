// Stand-in for the native call-in number ops (library "common") of com.mivilin.joinme.common.PstnLineOp: a
// Robolectric shadow that hands the look-up by code and country and the last called number to
// CallInService.
package com.mivilin.joinme.nativecore;

import com.mivilin.joinme.common.PstnLineOp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import kotlin.jvm.functions.Function2;

@Implements(value = PstnLineOp.class, isInAndroidSdk = false)
public class ShadowPstnLineOp extends ShadowNativeObject {

    @Implementation protected void nativeInit() {}
    @Implementation protected void nativeGetPhoneNumberForCountry(int countryId, String countryCode,
            Function2<? super Boolean, ? super byte[][], Boolean> callback) {
        MeetingCore.get().callIn.lookUp(countryId, countryCode, callback);
    }
    @Implementation protected void nativeSetLastCalledPhoneNumber(String phoneNumber) {
        MeetingCore.get().callIn.lastCalled = phoneNumber;
    }
}
