/*
 * Subscription-required dialog whose theme, message type and a flag named isMah are passed in by
 * newInstance through the arguments bundle and read back by getters. The flag chooses between a
 * single OK button and a buy and cancel pair. Each button callback and each resume sends an
 * analytics event, and the buy button also opens the subscription page.
 */
package com.mivilin.joinme.home

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.mivilin.joinme.R
import com.mivilin.joinme.application.AppServices
import com.mivilin.joinme.common.enums.EFeatureTracking
import com.mivilin.joinme.ui.Theme
import com.mivilin.joinme.util.ThemeUtils

class SubscriptionRequiredFragment : DialogFragment() {

    private val dialogTheme: Theme
        get() = arguments?.getSerializable(DIALOG_THEME) as Theme

    /**
     * The !! here and on isMah throws if the fragment was built without arguments, so create it
     * only through newInstance.
     */
    private val dialogType: Int
        get() = arguments!!.getInt(DIALOG_TYPE)

    private val isMah: Boolean
        get() = arguments!!.getBoolean(DIALOG_MAH)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // This needs an attached activity, and the themed context is used for both the strings and
        // the dialog.
        val ctx = ThemeUtils.applyTheme(activity!!, dialogTheme)

        // TYPE_COMMON and any unknown value share one message. For example, type 7 also gets the
        // ANDROID_FEATURE_REQUIES_ACTIVE_PRO text.
        val message = when (dialogType) {
            TYPE_CALL_IN -> ctx.getString(R.string.COMMON_CALLIN_NOT_PRO_MESSAGE)
            TYPE_PURL -> ctx.getString(R.string.IOS_IPAD_SUBSCRIPTION_IS_REQUIRED_FOR_PURL_MESSAGE)
            TYPE_COMMON -> ctx.getString(R.string.ANDROID_FEATURE_REQUIES_ACTIVE_PRO)
            else -> ctx.getString(R.string.ANDROID_FEATURE_REQUIES_ACTIVE_PRO)
        }

        // With the flag true the dialog offers buy and cancel. With it false there is only OK,
        // whose callback just logs an event.
        val builder = if (isMah) {
            MaterialDialog.Builder(ctx).content(message)
                    .positiveText(R.string.IOS_IAP_BUY)
                    .negativeText(R.string.COMMON_BUTTON_CANCEL_CAPITAL)
                    .onPositive(BuyNowListener)
                    .onNegative(CancelListener)
        }
        else {
            MaterialDialog.Builder(ctx).content(message)
                    .positiveText(R.string.COMMON_BUTTON_OK)
                    .onPositive(OkListener)
        }

        return builder.build()
    }

    override fun onResume() {
        super.onResume()

        // This runs on every resume, so returning to the dialog tracks the screen again.
        AppServices.analytics.trackScreen("subscription_required_dialog")
    }

    // OK button
    private object OkListener : MaterialDialog.SingleButtonCallback {

        override fun onClick(dialog: MaterialDialog, action: DialogAction) {
            AppServices.analytics.trackEvent("subscription_required_dialog", "ok")
        }
    }

    // Buy now button
    private object BuyNowListener : MaterialDialog.SingleButtonCallback {

        override fun onClick(dialog: MaterialDialog, action: DialogAction) {
            AppServices.analytics.trackEvent("subscription_required_dialog", "buy_now")

            // featureTracker and appController may be null, in which case those steps are skipped
            // but the analytics event is still sent.
            AppServices.featureTracker?.track(EFeatureTracking.FT_UI_SUBSCRIPTION_REQUIRED_DIALOG_BUY)

            AppServices.appController?.openSubscriptionPage()
        }
    }

    // Cancel button
    private object CancelListener : MaterialDialog.SingleButtonCallback {

        override fun onClick(dialog: MaterialDialog, action: DialogAction) {
            AppServices.analytics.trackEvent("subscription_required_dialog", "subscription_cancel")

            AppServices.featureTracker?.track(EFeatureTracking.FT_UI_SUBSCRIPTION_REQUIRED_DIALOG_CANCEL)
        }
    }

    companion object {

        /**
         * These three values are the types onCreateDialog maps to messages, though newInstance
         * accepts any Int.
         */
        const val TYPE_CALL_IN = 0

        const val TYPE_PURL = 1

        const val TYPE_COMMON = 2

        private const val DIALOG_THEME = "THEME"

        private const val DIALOG_TYPE = "TYPE"

        private const val DIALOG_MAH = "MAH"

        /**
         * Stores all three values in the arguments bundle, which the getters above read back, so
         * the fragment keeps them when it is recreated.
         */
        fun newInstance(theme: Theme, type: Int, mah: Boolean): SubscriptionRequiredFragment {
            val result = SubscriptionRequiredFragment()
            val args = Bundle()
            args.putSerializable(DIALOG_THEME, theme)
            args.putInt(DIALOG_TYPE, type)
            args.putBoolean(DIALOG_MAH, mah)
            result.arguments = args

            return result
        }
    }
}
