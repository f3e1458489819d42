/*
 * Reports the current account's type to Firebase Analytics. It maps the numeric account type to a
 * readable user property whenever the account changes, and logs a fixed event when the listener is
 * told the login was cancelled. The single FirebaseAnalytics instance is fetched once in the
 * constructor and shared by both callbacks.
 */
package com.mivilin.joinme;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.mivilin.joinme.common.SAccount;

public final class AccountTypeAnalytics implements AccountListener {

    private final String autoLoginEventName = "app_start_autologinticket";
    private final String accountTypeProperty = "accountType";
    private final FirebaseAnalytics analytics;

    public AccountTypeAnalytics(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        FirebaseAnalytics instance = FirebaseAnalytics.getInstance(context);
        Intrinsics.checkNotNullExpressionValue(instance, "getInstance(context)");
        this.analytics = instance;
    }

    @Override
    public void onAccountChanged(SAccount account) {
        String str;
        // A null account and a null type both fall through to "unknown", as does any code outside
        // 0, 1, 2, 3, 5 and 6; for example, type 4 is reported as "unknown".
        Integer accountType = account == null ? null : account.getAccountType();
        if (accountType != null && accountType.intValue() == 5) {
            str = "guest";
        } else if (accountType != null && accountType.intValue() == 2) {
            str = "pro";
        } else if (accountType != null && accountType.intValue() == 0) {
            str = "trial";
        } else if (accountType != null && accountType.intValue() == 1) {
            str = "expired_trial";
        } else if (accountType != null && accountType.intValue() == 3) {
            str = "revoked_pro";
        } else if (accountType != null && accountType.intValue() == 6) {
            str = "lite";
        } else {
            str = "unknown";
        }
        // This overwrites the user property each time, so the latest account change is what later
        // events carry.
        this.analytics.setUserProperty(this.accountTypeProperty, str);
    }

    @Override
    public void onCancelled() {
        // Passing null parameters logs the event name with no extra data.
        this.analytics.logEvent(this.autoLoginEventName, null);
    }
}
