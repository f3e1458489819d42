/*
 * Receives the email-verification URL that TellMeHowListener requests from AuthenticatedUrlOp, and
 * opens it in a custom tab through the app controller. The URL type argument is accepted but not
 * used. If there is no controller or no tab launcher, nothing happens.
 */
package com.mivilin.joinme.presenter;

import com.mivilin.joinme.Function2;
import com.mivilin.joinme.Lambda;
import com.mivilin.joinme.application.AppController;
import com.mivilin.joinme.application.AppServices;
import com.mivilin.joinme.common.enums.EAuthURLType;
import com.mivilin.joinme.customtab.CustomTabLauncher;

import kotlin.Unit;

final class EmailVerificationUrlCallback extends Lambda implements Function2 {
    public static final EmailVerificationUrlCallback INSTANCE = new EmailVerificationUrlCallback();

    EmailVerificationUrlCallback() {
        // The 2 passed up matches the two parameters that invoke takes.
        super(2);
    }

    @Override
    public Object invoke(Object type, Object url) {
        // Either cast throws ClassCastException if the caller passes other types.
        this.openAuthenticatedUrl((EAuthURLType) type, (String) url);
        return Unit.INSTANCE;
    }

    public final void openAuthenticatedUrl(EAuthURLType type, String url) {
        AppController appController = AppServices.getAppController();
        if (appController != null) {
            CustomTabLauncher customTabLauncher = appController.getCustomTabLauncher();
            if (customTabLauncher != null) {
                customTabLauncher.launchUrl(url);
            }
        }
    }
}
