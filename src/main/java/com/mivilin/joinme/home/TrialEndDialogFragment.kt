/*
 * Builds a non-cancelable end-of-trial dialog from the trial_end layout with MaterialDialog. Its
 * wording depends on two things: whether a personal URL was passed through newInstance, and
 * whether the experiment group is the B variant. Each button logs analytics and feature-tracking
 * events. The upgrade button also requests an authenticated URL, stores its tail as a cookie and
 * opens a purchase page. Any dismissal marks the trial-end dialog as shown in preferences.
 */
package com.mivilin.joinme.home

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.core.content.ContextCompat
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.mivilin.joinme.R
import com.afollestad.materialdialogs.MaterialDialog
import com.mivilin.joinme.application.AppServices
import com.mivilin.joinme.common.AuthenticatedUrlOp
import com.mivilin.joinme.common.enums.EAuthURLType
import com.mivilin.joinme.common.enums.EFeatureTracking
import com.mivilin.joinme.util.TextUtil
import java.net.CookieHandler
import java.net.CookieManager
import java.net.HttpCookie
import java.net.URI

class TrialEndDialogFragment : DialogFragment() {

    companion object {
        /**
         * The URL goes into the arguments Bundle under "purl", the same key personalUrl reads, so
         * the framework restores it when it recreates the fragment.
         */
        fun newInstance(purl: String): TrialEndDialogFragment {
            val args = Bundle()
            args.putString("purl", purl)

            val fragment = TrialEndDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Only this prefix's length is used: that many characters are cut from the front of the
     * authenticated URL to form the cookie value.
     */
    private val redirectUrlPrefix = "https://host.example/hostinst/host/redirext/"
    private val trialPurchaseUrl = "https://host.example/buyp?skipReview=1&pageMessageId=28&priceTerm=month&currency=USD&coupon=FBV2-W1PX&hideTerm=1&hideCoupon=1"

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // useBVersion is computed once per dialog creation. It picks the analytics labels, the
        // string resources, the trialHasEnded2 visibility and the title text.
        val useBVersion = AppServices.getExperiments().getGroup() == "TRIAL_EXPIRED_CARD_B"
        val view = LayoutInflater.from(context).inflate(R.layout.trial_end, null)
        // With autoDismiss and cancelable both off, the dialog closes through the dismiss() calls
        // in the two button listeners.
        val builder = MaterialDialog.Builder(context!!)
                .autoDismiss(false)
                .cancelable(false)
        builder.customView(view, false)

        // Tracking branches on an empty personal URL. The authenticated URL is then requested, and
        // dismiss() is called right after starting that request; this listener does not wait for
        // the callback.
        view.findViewById<View>(R.id.upgradeNow).setOnClickListener {
            val purl = personalUrl
            when (purl) {
                "" -> {
                    AppServices.getAnalytics().trackEvent("trial_end_dialog", "upgrade_now_no_purl")
                    AppServices.getFeatureTracker()?.track(EFeatureTracking.FT_TRIAL_EXPIRED_NO_PURL_UPGRADE_BUTTON_TAP)
                }
                else -> {
                    AppServices.getFeatureTracker()?.track(EFeatureTracking.FT_TRIAL_EXPIRED_PURL_UPGRADE_BUTTON_TAP)
                    if (useBVersion) {
                        AppServices.getAnalytics().trackEvent("trial_end_dialog", "upgrade_now_purl_b")
                    } else {
                        AppServices.getAnalytics().trackEvent("trial_end_dialog", "upgrade_now_purl")
                    }
                }
            }

            // The callback ignores its first argument and uses only the returned URL string.
            AuthenticatedUrlOp().getAuthenticatedUrl(EAuthURLType.Home) { _, url ->
                val cookieManager = CookieManager()
                // setDefault installs this new manager as the process-wide java.net cookie handler
                // on every tap, replacing any earlier one.
                CookieHandler.setDefault(cookieManager)

                // The part after the redirect prefix is handed to the purchase page as a cookie
                val cookieValue = url.substring(redirectUrlPrefix.length, url.length)
                val cookieStore = cookieManager.getCookieStore()
                // The URL must be at least as long as the prefix, or substring throws. For a URL
                // equal to the prefix followed by "abc", the cookie value is "abc". It is stored
                // under the name "Cookie" for the host URI below.
                val cookie = HttpCookie("Cookie", cookieValue)
                val uri = URI.create("https://host.example")
                cookieStore.add(uri, cookie)

                AppServices.getSettings().getPurchase().openUrl(trialPurchaseUrl)
            }

            dismiss()
        }
        view.findViewById<View>(R.id.continueToFree).setOnClickListener {
            AppServices.getAnalytics().trackEvent("trial_end_dialog", "continue_to_free")
            // The continue_to_free analytics event is logged on every tap; only the
            // feature-tracking event depends on whether a personal URL exists.
            when (personalUrl) {
                "" -> {
                    AppServices.getFeatureTracker()?.track(EFeatureTracking.FT_TRIAL_EXPIRED_NO_PURL_CANCEL_BUTTON_TAP)
                }
                else -> {
                    AppServices.getFeatureTracker()?.track(EFeatureTracking.FT_TRIAL_EXPIRED_PURL_CANCEL_BUTTON_TAP)
                }
            }
            dismiss()
        }

        // Discount text color
        val discount = getString(R.string.GET_10PERCENT_OFF)
        val green = ContextCompat.getColor(context!!, R.color.jm_green_500)
        val greenSpan = ForegroundColorSpan(green)

        // With no personal URL, "$1" in the template is replaced by the discount text, which is
        // then made bold and green. For example, "Get $1 now" with "10% off" gives index 4 and a
        // span of 4 to 11. If the template lacks "$1", indexOf returns -1 and setSpan rejects the
        // negative start.
        if (personalUrl.isEmpty()) {
            val explanation = view.findViewById<TextView>(R.id.explanation)
            explanation.text = getString(R.string.YOU_CAN_STILL_USE)

            val continueJoinMe = view.findViewById<TextView>(R.id.continueJoinMe)
            val continueText = getString(R.string.CONTINUE_JOIN_ME)
            val continueCmd = continueText.replace("$1", discount)
            val discountIndex = continueCmd.indexOf(discount, 0, ignoreCase = false)
            val continueSpanBuilder = SpannableStringBuilder(continueCmd)
            // The span flags only govern text later inserted at the span edges; the text here is
            // set once.
            continueSpanBuilder.setSpan(StyleSpan(Typeface.BOLD), discountIndex, discountIndex + discount.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            continueSpanBuilder.setSpan(greenSpan, discountIndex, discountIndex + discount.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            continueJoinMe.text = continueSpanBuilder
        } else {
            // The meeting code comes from the personal URL and is uppercased. It is bolded without
            // color inside the explanation, the same way the discount is located in the continue
            // text below.
            val meetingCode = TextUtil.getMeetingCode(personalUrl).toUpperCase()
            val because = getString(if (useBVersion) R.string.BECAUSE_ITS_EASIER else R.string.ITS_SO_MUCH)
            val becauseCmd = because.replace("$1", meetingCode)
            val codeIndex = becauseCmd.indexOf(meetingCode, 0, ignoreCase = false)
            val becauseSpanBuilder = SpannableStringBuilder(becauseCmd)
            becauseSpanBuilder.setSpan(StyleSpan(Typeface.BOLD), codeIndex, codeIndex + meetingCode.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            val explanation = view.findViewById<TextView>(R.id.explanation)
            explanation.text = becauseSpanBuilder

            val continueJoinMe = view.findViewById<TextView>(R.id.continueJoinMe)
            val continueText = getString(if (useBVersion)  R.string.UPGRADE_NOW_AND else  R.string.DONT_LOSE)
            val continueCmd = continueText.replace("$1", discount)
            val discountIndex = continueCmd.indexOf(discount, 0, ignoreCase = false)
            val continueSpanBuilder = SpannableStringBuilder(continueCmd)
            continueSpanBuilder.setSpan(StyleSpan(Typeface.BOLD), discountIndex, discountIndex + discount.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            continueSpanBuilder.setSpan(greenSpan, discountIndex, discountIndex + discount.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            continueJoinMe.text = continueSpanBuilder
        }

        // The B variant shows the extra trialHasEnded2 view and swaps the title string.
        if (useBVersion) {
            view.findViewById<View>(R.id.trialHasEnded2).visibility = View.VISIBLE

            val trialEndTitle = view.findViewById<TextView>(R.id.trialEndTitle)
            trialEndTitle.text = getString(R.string.UPGRADE_NOW_TO_KEEP)
        }

        return builder.build()
    }

    /**
     * This runs for every dismissal, so either button sets the trial-end-shown preference.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        AppServices.getSettings().getPreferences().setTrialEndShowed(true)
    }

    /**
     * This runs on every resume, so both calls repeat each time the dialog's fragment comes back
     * to the foreground.
     */
    override fun onResume() {
        super.onResume()
        AppServices.getAnalytics().endScreen("trial_end_dialog")
        AppServices.getFeatureTracker()?.track(EFeatureTracking.FT_TRIAL_EXPIRED_PURL_CARD_SHOWN)
    }

    /**
     * The getter re-reads the arguments on each access. Missing arguments or a missing key yield
     * "", which is the value the when branches and isEmpty checks test for.
     */
    private val personalUrl: String
        get() {
            val purl = arguments?.getString("purl")
            return purl ?: ""
        }
}
