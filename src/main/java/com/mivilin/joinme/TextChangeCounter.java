/*
 * TextWatcher that counts afterTextChanged calls, but only while counting is on; setCounting
 * toggles this and getCount reads the total.
 */
package com.mivilin.joinme;

import kotlin.jvm.internal.Intrinsics;
import android.text.Editable;
import android.text.TextWatcher;

public class TextChangeCounter implements TextWatcher {

    private boolean counting;
    /**
     * Never reset; turning counting off pauses the total rather than clearing it.
     */
    private int count;

    public final void setCounting(boolean value) {
        counting = value;
    }

    public final boolean isCounting() {
        return counting;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Throws if editable is null, matching Kotlin's non-null parameter contract.
        Intrinsics.checkNotNullParameter(editable, "editable");
        if(counting) {
            count++;
        }
    }

    public final int getCount() {
        return count;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        Intrinsics.checkNotNullParameter(charSequence, "charSequence");
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        Intrinsics.checkNotNullParameter(charSequence, "charSequence");
    }
}
