/*
 * Callback contract that receives a changed SAccount, or notice that the watch was cancelled.
 */
package com.mivilin.joinme;

import com.mivilin.joinme.common.SAccount;

public interface AccountListener {
    void onAccountChanged(SAccount account);
    void onCancelled();
}
