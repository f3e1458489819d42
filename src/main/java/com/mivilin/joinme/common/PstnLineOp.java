/*
 * Wraps a native object for phone line lookups. getPhoneNumberForCountry gives native code a
 * callback. When native code answers with a success flag and packed numbers, the callback posts a
 * task to the inherited handler. That task unpacks the list and calls the caller's function on the
 * handler's thread.
 */
package com.mivilin.joinme.common;

import androidx.annotation.NonNull;

import com.mivilin.joinme.Lambda;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class PstnLineOp extends NativeAsyncObject {

    public PstnLineOp() {
        super(null, 1, null);
        nativeInit();
    }

    /**
     * Requests the phone numbers for a country; the callback is posted on the handler.
     */
    public final void getPhoneNumberForCountry(int countryId,
                                               @NonNull String countryCode,
                                               final Function2<? super Boolean,
                                                       ? super List<SIntlPhoneNumber>, Unit> callback) {

        // Receives the packed phone numbers from native code
        class NativeCallback extends Lambda implements Function2 {

            final Function2<? super Boolean, ? super List<SIntlPhoneNumber>, Unit> callback;

            NativeCallback(Function2<? super Boolean, ? super List<SIntlPhoneNumber>, Unit> function2) {
                super(2);
                this.callback = function2;
            }

            @Override
            public Object invoke(Object obj, Object obj2) {
                // Acts as the entry point for untyped calls and casts the arguments to a Boolean
                // and an array of byte arrays. Any other types throw ClassCastException, and a
                // null flag throws NullPointerException when it is unboxed.
                return invoke(((Boolean) obj).booleanValue(), (byte[][]) obj2);
            }

            @NonNull
            public final Boolean invoke(boolean success, @NonNull byte[][] phoneNumbers) {
                // Returns the result of Handler.post, which is true only if the task was queued.
                // The unpacking runs later inside the posted task, not on the calling thread.
                return getHandler().post(() -> {
                    callback.invoke(success, FlatbufferHelpers.unpackIntlPhoneNumberList(phoneNumbers));
                });
            }
        }

        nativeGetPhoneNumberForCountry(countryId, countryCode, new NativeCallback(callback));
    }

    public final void setLastCalledPhoneNumber(@NonNull String phoneNumber) {
        nativeSetLastCalledPhoneNumber(phoneNumber);
    }


    private native void nativeInit();

    private native void nativeGetPhoneNumberForCountry(int countryId, String countryCode,
                                                       Function2<? super Boolean,
                                                               ? super byte[][],
                                                               Boolean> callback);

    private native void nativeSetLastCalledPhoneNumber(String phoneNumber);
}
