/*
 * Asks the user to confirm a call to another country, naming that country in the message. On
 * confirmation it hands the stored call string to the hosting PstnLineActivity. newInstance puts
 * the call string and an optional ISO country code into the fragment arguments, and the getters
 * read them back with arguments!!, so the dialog must be built through newInstance. Both buttons
 * and each screen view are reported to analytics.
 */
package com.mivilin.joinme.pstnline

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.DialogFragment
import com.afollestad.materialdialogs.DialogAction
import org.slf4j.LoggerFactory
import com.afollestad.materialdialogs.MaterialDialog
import com.mivilin.joinme.R
import com.mivilin.joinme.application.AppGlobals
import com.mivilin.joinme.util.PhoneTextUtils
import com.mivilin.joinme.util.ThemeUtils
import java.util.Locale

class WarnInternationalCallDialog : DialogFragment() {

    private fun getCallString(): String {
        val arguments = arguments!!
        // Falls back to the given default when no call string was stored.
        return arguments.getString(ARGUMENT_CALL_STRING, "")
    }

    private fun getCountryIso(): String? {
        val arguments = arguments!!
        return arguments.getString(ARGUMENT_COUNTRY_ISO)
    }

    /**
     * Builds a Locale from the region code alone and takes its display name in the default
     * locale's language; for example, "FR" on an English device gives "France". A null code, a
     * thrown exception or an empty result all fall back to the localized unknown text.
     */
    private fun getCountryName(countryIso: String?): String {
        var countryName = ""
        if (countryIso != null) {
            try {
                val locale = Locale("", countryIso)
                countryName = locale.displayCountry
            } catch (e: Exception) {
                LOG.error("getDisplayCountry failed for " + countryIso, e)
            }
        }
        if (TextUtils.isEmpty(countryName)) {
            countryName = getString(R.string.IOS_MESSAGE_UNKNOWN)
        }
        return countryName
    }

    private fun onCallConfirmed(dialog: MaterialDialog, which: DialogAction) {
        AppGlobals.analytics.logEvent(EVENT_CATEGORY, "call")

        // The host must be a PstnLineActivity, or this cast throws.
        val activity = activity as PstnLineActivity
        activity.callPhoneNumber(getCallString())
    }

    private fun onCancelClicked(dialog: MaterialDialog, which: DialogAction) {
        // Only records the cancel; no call is placed.
        AppGlobals.analytics.logEvent(EVENT_CATEGORY, "cancel")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val countryName = getCountryName(getCountryIso())

        // The resolved country name is inserted into the formatted warning text.
        val message = PhoneTextUtils.getFormattedString(context!!, R.string.DIALOG_MSG_INTERNATIONAL_CALL, countryName)

        // Requires the fragment to be attached to an activity, and themes the dialog for the
        // current role.
        val themed = ThemeUtils.getLightThemedContext(activity!!, ThemeUtils.currentRole())

        val dialog = MaterialDialog.Builder(themed)
            .title(R.string.DIALOG_TITLE_INTERNATIONAL_CALL)
            .content(message)
            .positiveText(R.string.COMMON_CALL)
            .negativeText(R.string.COMMON_BUTTON_CANCEL_CAPITAL)
            .onPositive { materialDialog, which -> onCallConfirmed(materialDialog, which) }
            .onNegative { materialDialog, which -> onCancelClicked(materialDialog, which) }
            .build()

        return dialog
    }

    override fun onResume() {
        super.onResume()

        AppGlobals.analytics.logScreenView(EVENT_CATEGORY)
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(WarnInternationalCallDialog::class.java)

        private const val EVENT_CATEGORY = "warn_international_call_dialog"
        /**
         * The two argument keys are shared by newInstance and the getters, and must match for the
         * values to round-trip.
         */
        private const val ARGUMENT_CALL_STRING = "CALL_STRING"
        private const val ARGUMENT_COUNTRY_ISO = "COUNTRY_ISO"

        // region Public Methods

        fun newInstance(callString: String, countryIso: String?): WarnInternationalCallDialog {
            val bundle = Bundle()

            val fragment = WarnInternationalCallDialog()
            bundle.putString(ARGUMENT_CALL_STRING, callString)
            // A null country code is stored as is; getCountryIso then returns null and the message
            // shows the unknown text.
            bundle.putString(ARGUMENT_COUNTRY_ISO, countryIso)
            fragment.arguments = bundle

            return fragment
        }

        // endregion
    }
}
