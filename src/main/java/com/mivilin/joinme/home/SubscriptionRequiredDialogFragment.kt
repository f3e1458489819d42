/*
 * Shows a subscription-required message dialog whose theme, wording and single button come from
 * its fragment arguments. newInstance stores the theme, an integer type and a showCancel flag.
 * onCreateDialog then maps the type to a message and builds either a dialog with only Cancel or
 * one with only OK. Each button logs an analytics event, and every resume logs a screen view.
 */
package com.mivilin.joinme.home

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.mivilin.joinme.R
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.DialogAction
import com.mivilin.joinme.application.AppGlobals
import com.mivilin.joinme.common.enums.EFeatureTracking
import com.mivilin.joinme.ui.Theme
import com.mivilin.joinme.util.ThemeUtils

class SubscriptionRequiredDialogFragment : DialogFragment() {

    /**
     * The theme is read from the arguments set by newInstance.
     */
    private val currentTheme: Theme
        get() = arguments?.getSerializable(THEME_KEY) as Theme

    private fun getDialogType(): Int {
        return arguments!!.getInt(TYPE_KEY)
    }

    private fun shouldShowCancel(): Boolean {
        // MAH_KEY holds the showCancel flag passed to newInstance.
        return arguments!!.getBoolean(MAH_KEY)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = ThemeUtils.getLightThemedContext(activity!!, currentTheme)
        var builder: MaterialDialog.Builder

        // Types 0, 1 and 2 pick specific messages; any other value falls back to the same message
        // as type 2.
        val proMessage = when(getDialogType()) {
            0 -> context.getString(R.string.COMMON_CALLIN_NOT_PRO_MESSAGE)
            1 -> context.getString(R.string.IOS_IPAD_SUBSCRIPTION_IS_REQUIRED_FOR_PURL_MESSAGE)
            2 -> context.getString(R.string.ANDROID_FEATURE_REQUIES_ACTIVE_PRO)
            else -> context.getString(R.string.ANDROID_FEATURE_REQUIES_ACTIVE_PRO)
        }
        // With the flag set, only Cancel is offered, and it records both an analytics event and a
        // tracked feature. Otherwise only OK is offered, and it logs analytics alone.
        if (shouldShowCancel()) {
            builder = MaterialDialog.Builder(context)
                .content(proMessage)
                .negativeText(R.string.COMMON_BUTTON_CANCEL_CAPITAL)
                .onNegative { dialog, which -> onCancelSubscription(dialog, which) }
        } else {
            builder = MaterialDialog.Builder(context)
                .content(proMessage)
                .positiveText(R.string.COMMON_BUTTON_OK)
                .onPositive { dialog, which -> onOkClicked(dialog, which) }
        }
        return builder.build()
    }

    override fun onResume() {
        super.onResume()
        AppGlobals.analytics.logScreen("subscription_required_dialog")
    }

    companion object {

        const val THEME_KEY = "THEME"
        const val TYPE_KEY = "TYPE"
        const val MAH_KEY = "MAH"

        fun newInstance(theme: Theme, type: Int, showCancel: Boolean): SubscriptionRequiredDialogFragment {
            val fragment = SubscriptionRequiredDialogFragment()
            val args = Bundle()
            args.putSerializable(THEME_KEY, theme)
            args.putInt(TYPE_KEY, type)
            args.putBoolean(MAH_KEY, showCancel)
            fragment.arguments = args
            return fragment
        }

        /**
         * These handlers sit in the companion and use only AppGlobals, never the fragment's own
         * state.
         */
        private fun onOkClicked(dialog: MaterialDialog, which: DialogAction) {
            AppGlobals.analytics.logEvent("subscription_required_dialog", "ok")
        }

        private fun onCancelSubscription(dialog: MaterialDialog, which: DialogAction) {
            AppGlobals.analytics.logEvent("subscription_required_dialog", "subscription_cancel")
            AppGlobals.sessionTracker.trackFeature(EFeatureTracking.FT_UI_SUBSCRIPTION_REQUIRED_DIALOG_CANCEL)
        }
    }

}
