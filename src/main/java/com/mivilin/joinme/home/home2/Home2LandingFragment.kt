/*
 * Shows the home landing screen and switches between a logged-out group (login) and a logged-in
 * group (join, start, meetings, profile). onStart registers a local broadcast receiver for account
 * and connecting-session changes and refreshes the controls; onStop unregisters it, so updates
 * arrive only while the fragment is started. Each onResume reads the account sync's next pending
 * dialog and opens it through JoinMeActivity: a survey, review prompt, trial or paywall screen,
 * pre-onboarding, or a scheduler tip anchored to the meetings button. Join and start taps go to
 * the parent Home2Fragment, and the other actions go to JoinMeActivity. Every helper reads the app
 * controller, which is set in onCreate.
 */
package com.mivilin.joinme.home.home2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.mivilin.joinme.DialogBuilder
import com.mivilin.joinme.JoinMeActivity
import org.slf4j.LoggerFactory
import com.mivilin.joinme.OnboardingTip
import com.mivilin.joinme.R
import com.mivilin.joinme.ViewIds
import com.mivilin.joinme.application.AppController
import com.mivilin.joinme.application.AppGlobals
import com.mivilin.joinme.application.ConnectionStep
import com.mivilin.joinme.common.SAccount
import com.mivilin.joinme.common.enums.EErrorCode
import com.mivilin.joinme.common.enums.EFeatureTracking
import com.mivilin.joinme.home.HomeDialogPolicy
import com.mivilin.joinme.ui.Theme
import com.mivilin.joinme.ui.view.DismissListener
import com.mivilin.joinme.util.ReceiverHelper

class Home2LandingFragment : Fragment() {

    companion object Factory {
        fun create() = Home2LandingFragment()
    }

    private val LOG = LoggerFactory.getLogger(Home2LandingFragment::class.java)

    /**
     * Set in onCreate; reading it earlier throws, so view callbacks and receivers rely on onCreate
     * having run.
     */
    private lateinit var app: AppController
    private var menu: Menu? = null
    /**
     * The scheduler tip currently on screen; while it is non-null no second tip is built, and it
     * is cleared on pause or when the show conditions fail.
     */
    private var onboardingDialog: OnboardingTip? = null

    /**
     * Dispatches on the action string; any other action is ignored.
     */
    private val messageReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "accountStateChanged" -> onAccountStateChanged()
                "connectingSessionChanged" -> onConnectingSessionChanged()
            }
        }
    }

    private fun onAccountStateChanged() {
        updateLoginControls()
    }

    private fun onConnectingSessionChanged() {
        updateJoinButton()
    }

    private fun handleLaunchState() {
        // Read again on every resume, so whatever dialog the sync policy picks next is shown then.
        val dialog = app.accountSync.nextDialog
        val account = app.account
        // If the host is not a JoinMeActivity, the safe calls below do nothing for every dialog
        // type except the scheduler tip.
        val joinActivity = activity as? JoinMeActivity
        when(dialog) {
            HomeDialogPolicy.HomeDialogType.NPS -> {
                joinActivity?.showSatisfactionSurvey()
            }
            HomeDialogPolicy.HomeDialogType.RATE -> {
                joinActivity?.showSuggestReview()
            }
            HomeDialogPolicy.HomeDialogType.TRIAL_INTRO -> {
                joinActivity?.showTrialIntro()
            }
            HomeDialogPolicy.HomeDialogType.TRIAL_END -> {
                // Falls back to an empty string when there is no account or personal URL.
                joinActivity?.showTrialEnd( account?.personalURLDesc?.personalUrl ?: "")
            }
            HomeDialogPolicy.HomeDialogType.SCHEDULER_ONBOARDING -> {
                updateSchedulerOnboarding()
            }
            HomeDialogPolicy.HomeDialogType.PREONBOARDING -> {
                joinActivity?.startPreOnboarding()
            }

            HomeDialogPolicy.HomeDialogType.HARD_TRIAL_PAYWALL -> {
                joinActivity?.showPayWall(account?.isMah() ?: false)
            }
            else -> {

            }
        }
    }

    private fun startLogin()
    {
        AppGlobals.sessionTracker.track(EFeatureTracking.FT_UI_CLS_CLICK_SHOWCLSLOGINSITE_BUTTON)
        AppGlobals.analytics.logEvent("home2_landing", "login")
        // Tracking and analytics are recorded before the session starts, in that order.
        app.startHomeSession()
    }

    private fun onJoinClick(view: View?)
    {
        (parentFragment as? Home2Fragment)?.showJoin()
    }

    private fun onStartClick(view: View?)
    {
        (parentFragment as? Home2Fragment)?.showStartOrLogin()
    }

    private fun onLoginClick(view: View?)
    {
        startLogin()
    }

    private fun onMeetingsClick(view: View?)
    {
        openScheduleMeeting()
    }

    private fun onProfileClick(view: View?)
    {
        openProfile()
    }

    private fun onMenuItemSelected(item: MenuItem): Boolean
    {
        when (item.itemId) {
            R.id.action_open_settings -> {
                LOG.info("onMenuItemClick: Settings")
                openSettings()
            }
        }
        // Returns true for every item, so the toolbar treats even unknown ids as handled.
        return true
    }

    private fun onNavigationClick(view: View?)
    {
        activity?.onBackPressed()
    }

    private fun openScheduleMeeting() {
        val account = app.account
        val joinActivity = activity as? JoinMeActivity
        // With no account the tap does nothing.
        if (account != null) {
            // A Pro-capable, non-Lite account opens meetings; any other account gets the
            // subscription-required screen.
            if ((account.canUseProFeatures() && !account.isLite())) {
                AppGlobals.sessionTracker.track(EFeatureTracking.FT_UI_LAUNCHPAD_SCHEDULE_MEETING_ITEM_TAPPED)
                AppGlobals.analytics.logEvent("home2_landing", "toolbar_meetings")
                joinActivity?.showMeetings()
            }
            else {
                AppGlobals.sessionTracker.track(EFeatureTracking.FT_UI_LAUNCHPAD_SCHEDULE_MEETING_ITEM_TAPPED_FEATURE_NOT_AVAILABLE)
                AppGlobals.analytics.logEvent("home2_landing", "toolbar_meetings_lite")
                // The overlay flag is true only for a Mah account that is not Lite; a Lite Mah
                // account, for example, gets false.
                openPresenterMode(2, account.isMah() && !account.isLite())
            }
        }
    }

    private fun openProfile() {
        AppGlobals.analytics.logEvent("home2_landing", "toolbar_profile")
        (activity as? JoinMeActivity)?.showProfile()
    }

    private fun openSettings() {
        AppGlobals.sessionTracker.track(EFeatureTracking.FT_UI_LAUNCHPAD_CLICK_SETTINGS)
        AppGlobals.analytics.logEvent("home2_landing", "toolbar_settings")

        (activity as? JoinMeActivity)?.showSettings()
    }

    private fun updateLoginControls()
    {
        val loggedIn = SAccount.isLoggedIn(app.account)

        // Both groups are toggled together, so exactly one of them is visible; requireView throws
        // if the view is gone.
        requireView().findViewById<LinearLayout>(ViewIds.loginControls).visibility = if (loggedIn) View.GONE else View.VISIBLE
        requireView().findViewById<LinearLayout>(ViewIds.loggedInControls).visibility = if (loggedIn) View.VISIBLE else View.GONE

        // Login state also decides the start button, so the join and start buttons are refreshed
        // here too.
        updateJoinButton()
    }

    private fun openPresenterMode(tooltipType: Int, overlayVisible: Boolean) {
        (activity as? JoinMeActivity)?.showSubscriptionRequired(Theme.PRESENTER, tooltipType, overlayVisible)
    }

    private fun updateSchedulerOnboarding() {
        // The tip is built only when none is showing, no deeplink is pending and the view exists;
        // if any of these fails, an existing tip is dismissed instead.
        if (onboardingDialog == null && app.deeplinkHandler.pendingDeeplink() == null && view != null) {
            val startButton = view?.findViewById<Button>(ViewIds.meetingsButton)
            // If the meetings button is hidden, nothing is shown and nothing is dismissed.
            if (startButton != null && startButton.isShown) {
                val listener: OnboardingTip.OnResultListener? = OnboardingTip.OnResultListener { dialog: OnboardingTip?, result: Int ->
                    onSchedulerOnboardingResult(dialog, result)
                }

                val builder: DialogBuilder<*> = OnboardingTip.ScheduleDialogBuilder(requireActivity()
                ).apply {
                    setTarget(startButton)
                    setText(R.string.SCHEDULE_MEETING)
                    setResultListener(listener)
                    setDismissListener(DismissListener())
                    setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.gray_alpha_96))
                    setAccentColor(ContextCompat.getColor(requireActivity(), R.color.white_alpha_100))
                }

                // Stored before show so that onPause or a later call can dismiss it.
                onboardingDialog = builder.build()
                onboardingDialog?.show()
            }
        } else {
            onboardingDialog?.dismiss()
            onboardingDialog = null
        }
    }

    private fun onSchedulerOnboardingResult(dialog: OnboardingTip?, result: Int) {
        // results that mean the tip should not be shown again
        if (result == 3 || result == 6 || result == 8) {
            AppGlobals.preferences.setSchedulerOnboardingShouldNotShow(true)
        }
    }

    private fun updateJoinButton()
    {
        // Join is enabled only when no connection is in progress and no session exists.
        val enabled = (app.connectingState2 == ConnectionStep.NULL) && app.session2 == null
        updateStartButton()
        requireView().findViewById<Button>(ViewIds.joinButton).isEnabled = enabled
    }

    private fun updateStartButton() {
        // A logged-out user can always tap start; a logged-in one depends on the account, and a
        // null account yields false.
        if (!SAccount.isLoggedIn(app.account)) {
            requireView().findViewById<Button>(ViewIds.startButton).isEnabled = true
        }
        else {
            requireView().findViewById<Button>(ViewIds.startButton).isEnabled = app.account?.isMeetingStartEnabled() ?: false
        }
    }

    /////////////////////////////////////////////////////////////////////////
    // Fragment life
    /////////////////////////////////////////////////////////////////////////

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        // Must run before any other member touches the controller.
        app = AppGlobals.requireApp()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        LOG.info("onCreateView")

        AppGlobals.app?.apply {
            // An invalid ticket error starts a fresh home session; it is reset first so that
            // recreating the view does not trigger the restart again.
            if (errorHandler.lastErrorCode == EErrorCode.InvalidTicket) {
                errorHandler.reset()
                startHomeSession()
            }
        }
        return inflater.inflate(R.layout.home2_landing, container, false)
    }

    override fun onPause() {
        // Dismissing on pause keeps the tip off a paused screen; handleLaunchState may show it
        // again on resume.
        onboardingDialog?.dismiss()
        onboardingDialog = null
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        //analytics
        AppGlobals.analytics.logScreen("home2_landing")
        handleLaunchState()
    }

    override fun onStart()
    {
        super.onStart()
        LOG.info("onStart")
        (activity as JoinMeActivity).applyStatusBarTheme(Theme.BASE)

        // Paired with the unregister in onStop.
        AppGlobals.broadcastManager.registerReceiver(messageReceiver, ReceiverHelper.createFilter(
                "accountStateChanged",
                "connectingSessionChanged"))

        // Refreshes the controls, since broadcasts sent while the fragment was stopped were
        // missed.
        updateLoginControls()
    }

    override fun onStop()
    {
        AppGlobals.broadcastManager.unregisterReceiver(messageReceiver)
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        view.findViewById<Button>(ViewIds.joinButton).setOnClickListener { onJoinClick(it) }
        view.findViewById<Button>(ViewIds.startButton).setOnClickListener { onStartClick(it) }
        view.findViewById<Button>(ViewIds.loginButton).setOnClickListener  { onLoginClick(it) }
        view.findViewById<Button>(ViewIds.meetingsButton).setOnClickListener { onMeetingsClick(it) }
        view.findViewById<Button>(ViewIds.profileButton).setOnClickListener { onProfileClick(it) }

        // Set the pro icon on the meetings button if the account is Lite or free
        if (app.account?.isLite() == true || app.account?.isFree() == true) {
            val isMah = app.account?.isMah() == true
            val drawable: Drawable?
            drawable = if (isMah) ContextCompat.getDrawable(requireContext(), R.drawable.ic_pro_black_24dp) else ContextCompat.getDrawable(requireContext(), R.drawable.ic_pro_black_24dp)
            view.findViewById<Button>(ViewIds.meetingsButton)
                    .setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
        }

        // The toolbar's item clicks are routed to onMenuItemSelected, which handles only the
        // settings id.
        view.findViewById<Toolbar>(ViewIds.toolbar).setOnMenuItemClickListener { onMenuItemSelected(it) }

        // Sets the start button before onStart refreshes the rest of the controls.
        updateStartButton()

        view.findViewById<Toolbar>(ViewIds.toolbar).setNavigationOnClickListener { onNavigationClick(it) }
        view.findViewById<Toolbar>(ViewIds.toolbar).inflateMenu(R.menu.home2)
        // The menu exists only after the inflate above, so it is read afterwards.
        this.menu = view.findViewById<Toolbar>(ViewIds.toolbar).menu
    }

    override fun onDestroyView()
    {
        super.onDestroyView()
    }
}
