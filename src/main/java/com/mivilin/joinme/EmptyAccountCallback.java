/*
 * An AccountListener that ignores both account changes and cancellation, because each callback
 * body is empty.
 */
package com.mivilin.joinme;

import com.mivilin.joinme.common.SAccount;

public final class EmptyAccountCallback implements AccountListener {
    public EmptyAccountCallback() {
    }

    @Override
    public void onAccountChanged(SAccount account) {
    }

    @Override
    public void onCancelled() {
    }
}
