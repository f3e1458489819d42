/*
 * Shows the signed-in account's profile: avatar, name, email, personal link and a subscription
 * label, with taps routed to pickers and dialogs on the host JoinMeActivity. onAttach fetches the
 * app controller, which onViewCreated then uses to decide whether the background and personal-link
 * rows open their editors or an upgrade prompt. Between onStart and onStop a broadcast receiver
 * listens for account state changes and rebinds the account texts and avatar, while the background
 * updater is registered over the same span. The upgrade choice and listeners are set once per view
 * and are not recomputed on those broadcasts.
 */
package com.mivilin.joinme.profile

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.mivilin.joinme.BaseFragment
import com.mivilin.joinme.JoinMeActivity
import org.slf4j.LoggerFactory
import com.mivilin.joinme.R
import com.mivilin.joinme.ViewIds
import com.mivilin.joinme.application.AppController
import com.mivilin.joinme.application.AppGlobals
import com.mivilin.joinme.application.GlideRequests
import com.mivilin.joinme.common.enums.EFeatureTracking
import com.mivilin.joinme.common.generated.SubscriptionType
import com.mivilin.joinme.ui.BackgroundUpdater
import com.mivilin.joinme.ui.Theme
import com.mivilin.joinme.ui.view.BackgroundView
import com.mivilin.joinme.ui.view.CircularImageView
import com.mivilin.joinme.util.DeviceUtils
import com.mivilin.joinme.util.FontUtils
import com.mivilin.joinme.util.IntentUtils2
import com.mivilin.joinme.util.OrientationUtils
import com.mivilin.joinme.util.ReceiverHelper
import java.util.Locale

class ProfileFragment : BaseFragment() {

    /**
     * BUY is chosen for isMah accounts and PRO for the rest; only accounts without pro features
     * get either.
     */
    private enum class UpgradeType {
        BUY,
        PRO,
    }

    private lateinit var app: AppController
    private var backgroundUpdater: BackgroundUpdater? = null

    private fun showBaseScreen() {
        (activity as? JoinMeActivity)?.showEditPurl(Theme.BASE)
    }

    /**
     * Yields null both when pro features are usable and when there is no account. For example, an
     * isMah account without pro features gives BUY, and a non-isMah one gives PRO.
     */
    private fun getUpgradeType(): UpgradeType? {
        return app.account
            ?.takeIf { !it.canUseProFeatures() }
            ?.let { if (it.isMah) UpgradeType.BUY else UpgradeType.PRO }
    }

    private fun getAccountEmail(): String? = AppGlobals.app?.account?.emailAddress

    private fun logout() {
        // Stops here when the host reports it is offline and has shown the no-network notice.
        if ((activity as? JoinMeActivity)?.showNoNetworkIfOffline() == true) {
            return
        }

        AppGlobals.analytics.logEvent("profile", "show_logout")
        AppGlobals.sessionTracker.track(EFeatureTracking.FT_UI_SETTINGS_LOGOUT)
        (activity as? JoinMeActivity)?.showLogoutConfirm(getAccountEmail())
    }

    private fun onBackClick(view: View) {
        AppGlobals.analytics.logEvent("profile", "toolbar_profile_back")
        activity?.onBackPressed()
    }

    private fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_logout -> logout()
        }
        return true
    }

    private fun onSubscriptionHelpClick(view: View) {
        val isMah = app.account?.isMah == true
        // isMah accounts get a help page in an external viewer, while others are told in a dialog
        // to contact their account holder to upgrade.
        if (isMah) {
            val intent = Intent(Intent.ACTION_VIEW)
                .setData(Uri.parse("https://support.example/help/how-to-modify-your-subscription-faq-cancel"))
            val activity = activity!!

            // A false return means no exported activity took the intent, and only an error is
            // logged.
            if (!IntentUtils2.startIfExported(activity, intent)) {
                log.error("onClick: Failed to launch Modify subscription help URL")
            }

        } else {
            AlertDialog.Builder(context!!).apply {
                setMessage(R.string.HOST_NOTIFICATION_CONTACT_MAH_TO_UPGRADE)
                setPositiveButton(R.string.COMMON_BUTTON_OK, ::onUpgradeDialogConfirm)
            }.show()
        }
    }

    private fun onUpgradeDialogConfirm(di: DialogInterface, i: Int) {

    }

    private fun onPersonalBgClick(view: View) {
        AppGlobals.analytics.logEvent("profile", "set_personal_bg_tap")
        AppGlobals.sessionTracker.track(EFeatureTracking.FT_UI_SETTINGS_BACKGROUND_CHANGE)
        showBackgroundPicker()
    }

    private fun onPersonalBgUpgradeClick(view: View) {
        showUpgradePrompt()
    }

    private fun onAvatarClick(view: View) {
        AppGlobals.analytics.logEvent("profile", "avatar_tap")
        AppGlobals.sessionTracker.track(EFeatureTracking.FT_UI_SETTINGS_AVATAR_CHANGE)
        showAvatarPicker()
    }

    private fun onAvatarFabClick(view: View) {
        AppGlobals.analytics.logEvent("profile", "avatar_fab_tap")
        AppGlobals.sessionTracker.track(EFeatureTracking.FT_UI_SETTINGS_AVATAR_CHANGE)
        showAvatarPicker()
    }

    private fun onNameClick(view: View) {
        AppGlobals.analytics.logEvent("profile", "your_name_tap")
        AppGlobals.sessionTracker.track(EFeatureTracking.FT_UI_SETTINGS_NAME)
        showNamePicker()
    }

    private fun onPurlClick(view: View) {
        AppGlobals.sessionTracker.track(EFeatureTracking.FT_UI_SETTINGS_PURL)
        AppGlobals.analytics.logEvent("profile", "purl_tap")
        showBaseScreen()
    }

    private fun onPurlUpgradeClick(view: View) {
        showUpgradePrompt()
    }

    private fun showAvatarPicker() {
        (activity as? JoinMeActivity)?.showImageOptions(Theme.BASE)
    }

    private fun showNamePicker() {
        (activity as? JoinMeActivity)?.showSetName(Theme.BASE)
    }

    private fun showBackgroundPicker() {
        (activity as? JoinMeActivity)?.showPersonalBackgroundPicker(Theme.BASE)
    }

    private fun showUpgradePrompt() {
        // Unlike the other picker helpers this uses a hard cast, so the host must be a
        // JoinMeActivity here or the call throws.
        val account = app.account
        (activity as JoinMeActivity).showSubscriptionRequired(Theme.BASE, 2, account?.isMah ?: false)
    }

    private fun bindAccountViews() {
        // Does nothing without an account. It is also called from the receiver, which is only
        // registered while the view exists, so requireView does not fail there.
        app.account?.let {

            val avatar: String = it.profile.avatarUri
            GlideRequests.getRequestManager(this)
                .load(Uri.parse(avatar))
                .placeholder(R.drawable.ic_joinmoji_164dp)
                .apply(RequestOptions.circleCropTransform())
                .into(requireView().findViewById<CircularImageView>(ViewIds.profileAvatar))

            // Trims every character at or below space, so "  Ann\n" becomes "Ann".
            val name = it.profile.selfName.trim { it <= ' ' }

            requireView().findViewById<TextView>(ViewIds.profileYourName).text = name

            requireView().findViewById<TextView>(ViewIds.profileEmail).text = it.emailAddress

            val purlText = String.format(
                getString(R.string.PURL_PATTERN),
                if (it.personalURLDesc.personalUrl.isEmpty())
                    getString(R.string.PERSONAL_LINK_WITH_UNDERSCORE)
                else
                    it.personalURLDesc.personalUrl
            )
            requireView().findViewById<TextView>(ViewIds.profilePurl).text = purlText
        }
    }

    /**
     * The checks run in order, so the first match wins. A non-trial revoked-pro unpaid account
     * gets SUBSCRIPTION_NOT_VALID, a revoked but paid one shows "Free", and a trial with daysLeft
     * 0 gets TRIAL_HAS_ENDED before the plain "Trial". Returns null without an account.
     */
    fun getSubscriptionLabel(): String? {
        return app.account?.let { account ->
            when {
                !account.isTrial && account.isRevokedPro && !account.isPaid -> getString(R.string.SUBSCRIPTION_NOT_VALID)
                !account.isTrial && account.isRevokedPro -> SubscriptionType.Free.name
                account.isTrial && account.daysLeft == 0 -> getString(R.string.TRIAL_HAS_ENDED)
                account.isTrial -> SubscriptionType.Trial.name
                else -> account.subscriptionType.name
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        log.info("onAttach")
        // Assigned here because onViewCreated and every click handler read the lateinit app, and
        // onAttach runs before any of them.
        app = AppGlobals.requireApp()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.home_profile, container, false)
    }

    override fun onResume() {
        super.onResume()
        AppGlobals.analytics.trackScreen("profile")
    }

    override fun onStart() {
        super.onStart()

        (activity as JoinMeActivity).setTransparentStatusBar()
        // Phones are held in portrait, while tablets are unlocked again because a previous screen
        // may have locked them.
        if (!DeviceUtils.isTablet(context!!)) {
            OrientationUtils.lockPortrait(activity!!)
        } else {
            OrientationUtils.unlockOrientation(activity!!)
        }

        // onViewCreated runs before the first onStart, so the updater exists here and each
        // register is paired with the unregister in onStop.
        backgroundUpdater?.register()

        val intentFilter = ReceiverHelper.createFilter("accountStateChanged")
        AppGlobals.broadcastManager.registerReceiver(messageReceiver, intentFilter)
    }

    override fun onStop() {
        backgroundUpdater?.unregister()

        AppGlobals.broadcastManager.unregisterReceiver(messageReceiver)
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        backgroundUpdater = BackgroundUpdater(
            AppGlobals.broadcastManager,
            view.findViewById<BackgroundView>(ViewIds.profileBackground),
            null,
            null
        )

        view.findViewById<Toolbar>(ViewIds.toolbar).setNavigationIcon(R.drawable.ic_back_white_24dp)
        view.findViewById<Toolbar>(ViewIds.toolbar).setTitle(R.string.PROFILE)
        view.findViewById<Toolbar>(ViewIds.toolbar).setNavigationOnClickListener(::onBackClick)
        view.findViewById<Toolbar>(ViewIds.toolbar).setOnMenuItemClickListener(::onMenuItemClick)
        view.findViewById<Toolbar>(ViewIds.toolbar).inflateMenu(R.menu.profile)

        // Computed once for this view. Both the background row and the personal-link section use
        // it to pick between the editor and the upgrade prompt.
        val upgradeType = getUpgradeType()

        if (upgradeType == null) {
            view.findViewById<TextView>(ViewIds.setPersonalBackground).setOnClickListener(::onPersonalBgClick)
        } else {
            // Adds the pro badge on the right of the row, next to the camera icon, to mark the
            // gated feature.
            view.findViewById<TextView>(ViewIds.setPersonalBackground).setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_camera_alt_white_24dp,
                0,
                R.drawable.ic_pro_white_24dp,
                0
            )
            view.findViewById<TextView>(ViewIds.setPersonalBackground).setOnClickListener(::onPersonalBgUpgradeClick)
        }

        view.findViewById<CircularImageView>(ViewIds.profileAvatar).setOnClickListener(::onAvatarClick)
        view.findViewById<FloatingActionButton>(ViewIds.profileAddAvatarFab).setOnClickListener(::onAvatarFabClick)

        view.findViewById<TextView>(ViewIds.profileYourName).hint = getString(R.string.YOUR_NAME).uppercase(Locale.getDefault())

        FontUtils.applyFont(view.findViewById(ViewIds.profileYourName), "Rubik-Black")
        view.findViewById<TextView>(ViewIds.profileYourName).setOnClickListener(::onNameClick)

        if (upgradeType == null) {
            view.findViewById<RelativeLayout>(ViewIds.profilePurlSection).setOnClickListener(::onPurlClick)
        } else {
            view.findViewById<ImageView>(ViewIds.profilePurlEditIcon)
                .setBackgroundResource(R.drawable.ic_pro_white_24dp)
            view.findViewById<RelativeLayout>(ViewIds.profilePurlSection).setOnClickListener(::onPurlUpgradeClick)
        }

        view.findViewById<TextView>(ViewIds.profileSubscriptionType).text = getSubscriptionLabel()

        // Shown for paid accounts or any non-isMah account. Without an account both tests are
        // false and the icon is INVISIBLE, which keeps its layout space.
        view.findViewById<ImageView>(ViewIds.profileSubscriptionHelpIcon).visibility =
            if (app.account?.isPaid == true || app.account?.run { !isMah } == true)
                View.VISIBLE
            else
                View.INVISIBLE

        view.findViewById<ImageView>(ViewIds.profileSubscriptionHelpIcon).setOnClickListener(::onSubscriptionHelpClick)

        bindAccountViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Created with the fragment but registered only in onStart. On "accountStateChanged" it
     * rebinds the texts and avatar but not the upgrade state.
     */
    private val messageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            log.info("onReceive: $intent")
            when (intent.action) {
                "accountStateChanged" -> bindAccountViews()
            }
        }
    }

    companion object Factory {
        private val log = LoggerFactory.getLogger(ProfileFragment::class.java)

        fun create(): ProfileFragment = ProfileFragment()
    }
}
