/*
 * Asks the user to confirm before dialling a number abroad, naming the destination country worked
 * out from an ISO country code. The call string and the code travel in the argument bundle.
 * Confirming passes the call string to the host JoinMeActivity's dialInternational with the
 * default theme; cancelling only records analytics. The dialog always uses the default theme
 * rather than one passed in.
 */
package com.mivilin.joinme.audio.pstn;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.text.TextUtils;

import com.mivilin.joinme.JoinMeActivity;
import com.mivilin.joinme.R;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.mivilin.joinme.application.AppServices;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivilin.joinme.util.StringUtil;
import com.mivilin.joinme.util.ThemeUtils;

import java.util.Locale;

/**
 * Dialog that warns before placing an international call
 */
public class WarnInternationalCallFragment extends DialogFragment {

    private static final Logger LOG = LoggerFactory.getLogger(WarnInternationalCallFragment.class);

    /**
     * Both values go into the arguments bundle so they survive re-creation of the fragment; the
     * getters below read the same keys.
     */
    public static WarnInternationalCallFragment newInstance(String callString, String countryIso) {
        Bundle args = new Bundle();
        WarnInternationalCallFragment fragment = new WarnInternationalCallFragment();
        args.putString("CALL_STRING", callString);
        args.putString("COUNTRY_ISO", countryIso);
        fragment.setArguments(args);
        return fragment;
    }

    public String getCallString() {
        // Falls back to an empty string when the key is absent, so the positive callback never
        // receives null.
        return getArguments().getString("CALL_STRING", "");
    }

    public String getCountryIso() {
        // May return null; getCountryName checks for that case.
        return getArguments().getString("COUNTRY_ISO");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The country name is worked out once, when the dialog is built, and put into the message
        // text.
        String countryName = getCountryName(getCountryIso());
        String dialogMessage = StringUtil.formatString(getContext(), R.string.DIALOG_MSG_INTERNATIONAL_CALL, new String[]{countryName});

        Context themedContext = ThemeUtils.getThemedContext(getActivity(), ThemeUtils.getDefaultTheme());

        return new MaterialDialog.Builder(themedContext)
                .title(R.string.DIALOG_TITLE_INTERNATIONAL_CALL)
                .content(dialogMessage)
                .positiveText(R.string.COMMON_CALL)
                .negativeText(R.string.COMMON_BUTTON_CANCEL_CAPITAL)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction dialogAction) {
                        AppServices.getAnalytics().trackEvent("warn_international_call_dialog", "call");
                        ((JoinMeActivity) getActivity()).dialInternational(getCallString(), ThemeUtils.getDefaultTheme());
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction dialogAction) {
                        AppServices.getAnalytics().trackEvent("warn_international_call_dialog", "cancel");
                    }
                }).build();
    }

    private String getCountryName(String countryIso) {
        String countryName = "";
        if (null != countryIso) {
            try {
                // A Locale with an empty language and only the region yields the country name in
                // the default locale's language; for example, "FR" gives "France" when the device
                // language is English.
                countryName = new Locale("", countryIso).getDisplayCountry();
            } catch (Exception e) {
                LOG.debug("getDisplayCountry failed for " + countryIso, e);
            }
        }
        // Null codes, thrown exceptions and empty results all fall back to the localized "unknown"
        // string.
        return TextUtils.isEmpty(countryName) ? getString(R.string.IOS_MESSAGE_UNKNOWN) : countryName;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records a screen view each time the dialog resumes.
        AppServices.getAnalytics().trackScreenView("warn_international_call_dialog");
    }
}
