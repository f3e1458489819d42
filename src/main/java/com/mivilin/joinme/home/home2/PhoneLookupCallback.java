/*
 * Handles the result of the phone number lookup started for a viewer code. When the Boolean is
 * true, it installs a PstnLineResolver as the app's session callback. The resolver is built from
 * the fragment's context, the app's preferences, the viewer code and the returned numbers. It then
 * asks the host, if it is a JoinMeActivity, to show the numbers. When the Boolean is false,
 * nothing happens.
 */
package com.mivilin.joinme.home.home2;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.internal.Intrinsics;
import com.mivilin.joinme.JoinMeActivity;
import com.mivilin.joinme.Lambda;
import com.mivilin.joinme.application.AppController;
import com.mivilin.joinme.common.SIntlPhoneNumber;
import com.mivilin.joinme.pstnline.PstnLineResolver;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

final class PhoneLookupCallback extends Lambda implements Function2 {
    final Home2Fragment fragment;
    final String viewerCode;

    PhoneLookupCallback(Home2Fragment home2Fragment, String str) {
        super(2);
        this.fragment = home2Fragment;
        this.viewerCode = str;
    }

    @Override
    public Object invoke(Object bool, Object list) {
        onPhoneNumbersFetched((Boolean) bool, (List) list);
        return Unit.INSTANCE;
    }

    public final void onPhoneNumbersFetched(boolean z, List<SIntlPhoneNumber> meetingList) {
        JoinMeActivity joinMeActivity;
        Intrinsics.checkNotNullParameter(meetingList, "meetingList");
        if (z) {
            // Both lookups read the same field, and either one throws if the fragment's onCreate
            // has not run.
            AppController app = Home2Fragment.getApp(this.fragment);
            AppController appController = null;
            if (app == null) {
                Intrinsics.throwUninitializedPropertyAccessException("app");
                app = null;
            }
            Context context = this.fragment.getContext();
            Intrinsics.checkNotNull(context);
            AppController app2 = Home2Fragment.getApp(this.fragment);
            if (app2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("app");
            } else {
                appController = app2;
            }
            app.setSessionCallback(new PstnLineResolver(context, appController.getPreferences(), this.viewerCode, meetingList));
            FragmentActivity activity = this.fragment.getActivity();
            // Any other host still gets the session callback set, but no numbers screen is shown.
            if (activity instanceof JoinMeActivity) {
                joinMeActivity = (JoinMeActivity) activity;
            } else {
                joinMeActivity = null;
            }
            if (joinMeActivity != null) {
                joinMeActivity.showPstnLineNumbers();
            }
        }
    }
}
