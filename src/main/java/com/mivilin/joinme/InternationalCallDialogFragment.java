/*
 * Shows a confirmation dialog before an international call. The number and the destination country
 * code are stored in the fragment's arguments, so they come back when the framework recreates the
 * fragment. On confirm, it tracks an analytics event and asks the hosting activity to start the
 * call. On cancel, it only tracks an event. A screen view is also recorded each time the dialog
 * resumes.
 */
package com.mivilin.joinme;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;

import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.util.ResourceStrings;
import com.mivilin.joinme.util.ThemeUtils;

import java.util.Locale;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.DialogAction;

public class InternationalCallDialogFragment extends DialogFragment {
    private static final Logger LOG = LoggerFactory.getLogger(InternationalCallDialogFragment.class);

    /**
     * Turns an ISO country code into a localized country name; a null code, a failed lookup or an
     * empty name all fall back to the "unknown" string resource.
     */
    private String getCountryName(String countryIso) {
        String countryName = "";

        if (countryIso != null) {
            try {
                // An empty language with a country code gives a locale whose display country is
                // rendered in the default locale, e.g. "FR" shown as "France" under an English
                // default.
                Locale locale = new Locale("", countryIso);
                countryName = locale.getDisplayCountry();
            } catch (Exception e) {
                LOG.error("getDisplayCountry failed for " + countryIso, e);
            }
        }

        return TextUtils.isEmpty(countryName) ? getString(R.string.IOS_MESSAGE_UNKNOWN) : countryName;
    }

    /**
     * Arguments go into a Bundle rather than fields because fragment arguments survive recreation,
     * while fields set through a constructor would be lost.
     */
    public static InternationalCallDialogFragment newInstance(String callString, String countryIso) {
        Bundle arguments = new Bundle();
        InternationalCallDialogFragment internationalCallDialog = new InternationalCallDialogFragment();

        arguments.putString("CALL_STRING", callString);
        arguments.putString("COUNTRY_ISO", countryIso);
        internationalCallDialog.setArguments(arguments);

        return internationalCallDialog;
    }

    public String getCallString() {
        // Defaults to an empty string when no call string was stored, whereas getCountryIso may
        // return null.
        return getArguments().getString("CALL_STRING", "");
    }

    public String getCountryIso() {
        return getArguments().getString("COUNTRY_ISO");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The message embeds the resolved country name, so the user always sees some text even
        // when the code is missing or unknown.
        final String countryName = getCountryName(this.getCountryIso());
        String dialogMessage = ResourceStrings.format(this.getContext(), R.string.DIALOG_MSG_INTERNATIONAL_CALL, countryName);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(ThemeUtils.getThemedContext(this.getActivity(), ThemeUtils.getCurrentTheme()))
                .title(R.string.DIALOG_TITLE_INTERNATIONAL_CALL)
                .content(dialogMessage)
                .positiveText(R.string.COMMON_CALL)
                .negativeText(R.string.COMMON_BUTTON_CANCEL_CAPITAL)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The cast requires the host activity to be a JoinMeActivity; any other
                        // host causes a ClassCastException when the user confirms.
                        AppGlobals.getAnalytics().trackEvent("warn_international_call_dialog", "call");
                        ((JoinMeActivity) InternationalCallDialogFragment.this.getActivity()).startCall(getCallString(), ThemeUtils.getCurrentTheme());
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        AppGlobals.getAnalytics().trackEvent("warn_international_call_dialog", "cancel");
                    }
                });

        return builder.build();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Tracked in onResume, so returning to the dialog records the screen again.
        AppGlobals.getAnalytics().trackScreen("warn_international_call_dialog");
    }
}
