/*
 * Runs the screen where a user joins a meeting by typing a code. It wires the code field to a
 * formatter, an error watcher and a history dropdown, and wires the connect button, the profile
 * name and avatar taps, and two auto-connect switches backed by AppGlobals.preferences. A join
 * request goes from connectToMeeting to attemptJoin and then to app.joinMeeting; a rejected code
 * goes to showJoinError, which picks a message from the last error code and the typed text. The
 * fullyResumed flag, set in onResume and cleared in onPause, gates focus reactions and deep-link
 * listener registration. A broadcast receiver registered in onStart and unregistered in onStop
 * refreshes the profile, the connect button and the error text.
 */
package com.mivilin.joinme.home.home2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton
import com.bumptech.glide.request.RequestOptions
import com.github.chuross.library.ExpandableLayout
import com.mivilin.joinme.JoinCodeErrorWatcher
import com.mivilin.joinme.JoinMeActivity
import org.slf4j.LoggerFactory
import com.mivilin.joinme.MeetingCodeFormatter
import com.mivilin.joinme.R
import com.mivilin.joinme.ViewIds
import com.mivilin.joinme.ViewUtils
import com.mivilin.joinme.applyToButton
import com.mivilin.joinme.application.AppController
import com.mivilin.joinme.application.AppGlobals
import com.mivilin.joinme.application.ConnectionStep
import com.mivilin.joinme.application.GlideRequests
import com.mivilin.joinme.application.MeetingCodeHistory
import com.mivilin.joinme.common.enums.EErrorCode
import com.mivilin.joinme.common.enums.EFeatureTracking
import com.mivilin.joinme.deeplink.DeepLinkListener
import com.mivilin.joinme.home.home2.MeetingSettingsKt.bindMeetingSettings
import com.mivilin.joinme.ui.Theme
import com.mivilin.joinme.ui.view.CircularImageView
import com.mivilin.joinme.ui.view.KeyboardAwareAutoCompleteTextView
import com.mivilin.joinme.ui.view.TextInputLayoutFix
import com.mivilin.joinme.util.KeyboardUtils
import com.mivilin.joinme.util.PhoneTextUtils
import com.mivilin.joinme.util.ReceiverHelper

/**
 * A helper for showing the "Join Meeting" view on home2 screen.
 */
class Home2JoinFragment : Fragment() {

    companion object {
        private val log = LoggerFactory.getLogger(Home2JoinFragment::class.java)

        fun newInstance(): Home2JoinFragment {
            return Home2JoinFragment()
        }
    }

    private lateinit var app: AppController

    /**
     * True only between onResume and onPause, so focus changes that happen while the view is being
     * restored or paused do not open the dropdown or hide the keyboard, and the deep-link listener
     * is only added once the screen is interactive.
     */
    private var fullyResumed = false
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment.
     * Every task posted to it is dropped in onPause.
     */
    private val handler = Handler()
    /**
     * Re-reads both auto-connect preferences into the switches. It is posted rather than run
     * inline so that the reset happens after the current checked-change callback has returned.
     */
    private val refreshSwitchesTask = Runnable { syncAutoConnectSwitches() }

    /**
     * Returns true for the join, join-attempt and viewer deep links and false for every other
     * kind. Only the join link changes this screen.
     */
    private val deeplinkListener = object : DeepLinkListener {
        override fun onJoinDeeplink(meetingCode: String, isNetworkUri: Boolean): Boolean {
            log.info("onJoinDeeplink meetingCode=$meetingCode isNetworkUri=$isNetworkUri")
            AppGlobals.analytics.logEvent("deep_link", "deeplink_join", if (isNetworkUri) "scheme_http" else "scheme_joinme")
            // Setting the text also runs the formatter and error-watcher text listeners. The error
            // is then cleared explicitly and the same connect path as the button is used.
            requireView().findViewById<KeyboardAwareAutoCompleteTextView>(ViewIds.meetingCode).setText(meetingCode)
            clearJoinCodeError()
            connectToMeeting()
            return true
        }

        override fun onJoinAttemptDeeplink(): Boolean {
            log.info("onJoinAttemptDeeplink")
            AppGlobals.analytics.logAction("deep_link", "deeplink_join_attempt")
            return true
        }

        override fun onViewerDeeplink(viewerCode: String): Boolean {
            return true
        }

        override fun onStartMeetingDeeplink(): Boolean {
            return false
        }

        override fun onSignInDeeplink(): Boolean {
            return false
        }

        override fun onSignUpDeeplink(): Boolean {
            return false
        }

        override fun onSettingsDeeplink(): Boolean {
            return false
        }

        override fun onHomeDeeplink(): Boolean {
            return false
        }

        override fun onScheduleDeeplink(): Boolean {
            return false
        }

        override fun onUpgradeDeeplink(): Boolean {
            return false
        }

        override fun onAutoLoginDeeplink(autoLoginTicket: String): Boolean {
            return false
        }
    }

    private fun connectToMeeting() {
        val meetingCodeEdit = requireView().findViewById<KeyboardAwareAutoCompleteTextView>(ViewIds.meetingCode)
        // Only the length of the typed code is sent to analytics, not the code itself.
        AppGlobals.analytics.logValue("home2_join", "connect", null, meetingCodeEdit.text.toString().length)
        KeyboardUtils.hideKeyboard(activity, meetingCodeEdit)
        attemptJoin()
    }

    private fun clearJoinCodeError() {
        val joinCodeWrapper = requireView().findViewById<TextInputLayoutFix>(ViewIds.joinCodeWrapper)
        joinCodeWrapper.error = null
        joinCodeWrapper.isErrorEnabled = false
    }

    private fun addDeeplinkListener() {
        if (fullyResumed) {
            app.deeplinkHandler.addListener(deeplinkListener)
        }
    }

    /**
     * An empty code goes straight to showJoinError. Unless the last error was MeetingIsFull, that
     * shows the no-such-meeting message. A non-empty code starts the join, refreshes the button
     * for the new connecting state and clears any old error. Either way, the suggestion dropdown
     * is closed.
     */
    private fun attemptJoin() {
        val meetingCode = requireView().findViewById<KeyboardAwareAutoCompleteTextView>(ViewIds.meetingCode).text.toString()
        if (meetingCode.isEmpty()) {
            showJoinError()
        } else {
            AppGlobals.sessionTracker.track(EFeatureTracking.FT_UI_LAUNCHPAD_CLICK_JOIN_BUTTON)
            app.joinMeeting(meetingCode)
            updateConnectButton()
            clearJoinCodeError()
        }
        hideSuggestionsIfNeeded()
    }

    private fun hideSuggestionsIfNeeded() {
        val meetingCode = requireView().findViewById<KeyboardAwareAutoCompleteTextView>(ViewIds.meetingCode)
        // The result of findViewById is null-checked before the dropdown is dismissed.
        if (meetingCode != null && ViewUtils.isVisible(meetingCode)) {
            meetingCode.dismissDropDown()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        app = AppGlobals.requireApp()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        log.debug("onCreateView")
        return inflater.inflate(R.layout.home2_join, container, false)
    }

    /**
     * All listeners are attached here, once per view. The switch listeners read the activity's
     * feature flags each time they fire, so those flags are never cached.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val connectBtn = requireView().findViewById<CircularProgressButton>(ViewIds.connectButton)
        connectBtn.setOnClickListener {
            connectToMeeting()
        }

        // name click adds ability to change name
        requireView().findViewById<TextView>(ViewIds.profileYourName).setOnClickListener {
            AppGlobals.analytics.logAction("home2_join", "your_name_tap")
            AppGlobals.sessionTracker.track(EFeatureTracking.FT_UI_SETTINGS_NAME)
            openNamePicker()
        }

        // avatar click change user's profile picture
        requireView().findViewById<CircularImageView>(ViewIds.profileAvatar).setOnClickListener {
            AppGlobals.analytics.logAction("home2_join", "avatar_tap")
            AppGlobals.sessionTracker.track(EFeatureTracking.FT_UI_SETTINGS_AVATAR_CHANGE)
            openAvatarPicker()
        }

        val toolbar = requireView().findViewById<Toolbar>(ViewIds.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_back_white_24dp)
        toolbar.setNavigationOnClickListener {
            activity?.onBackPressed()
        }

        // track picks from the suggestions
        val meetingCodeEdit = requireView().findViewById<KeyboardAwareAutoCompleteTextView>(ViewIds.meetingCode)
        meetingCodeEdit.setOnItemClickListener { _, _, position, _ ->
            AppGlobals.analytics.logValue("home2_join", "meeting_code_suggestion", null, position)
        }

        // hook listener into meeting code edit
        val originalOnFocusChangeListener = meetingCodeEdit.onFocusChangeListener
        // Any focus listener that was already set, for example by the view class, is kept and
        // called first. This fragment's own reaction happens only while fullyResumed.
        meetingCodeEdit.setOnFocusChangeListener { view, gainFocus ->
            log.debug("joinCodeEdit onFocusChange fullyResumed=$fullyResumed")

            // invoke the original OnFocusChangeListener
            if (originalOnFocusChangeListener != null) {
                log.debug("Notifying old OnFocusChangeListener")
                originalOnFocusChangeListener.onFocusChange(view, gainFocus)
            }
            if (fullyResumed) {
                if (gainFocus) {
                    onJoinCodeFocused()
                } else {
                    onJoinCodeUnfocused()
                }
            }
        }

        // hook listener for when the user presses enter button or the equivalent button
        meetingCodeEdit.setOnEditorActionListener { view, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.action == KeyEvent.ACTION_DOWN)) {
                log.debug("onEditorAction")

                val meetingCodeText = requireView().findViewById<KeyboardAwareAutoCompleteTextView>(ViewIds.meetingCode)
                        ?: return@setOnEditorActionListener false
                // Unlike the button path, which only checks for non-empty text, this path requires
                // PhoneTextUtils.isValidPhone to accept the text before it connects. Otherwise it
                // shows the join error.
                if (PhoneTextUtils.isValidPhone(meetingCodeText.text.toString())) {
                    connectToMeeting()
                } else {
                    showJoinError()
                }
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        // Add a Meeting Code autoFormatter to the TextInput.
        val formatter = MeetingCodeFormatter()
        // The formatter is added before the error watcher, so on each edit the formatter's
        // callbacks run first.
        meetingCodeEdit.addTextChangedListener(formatter)

        // Add TextWatcher to remove errors when the user starts modifying the text
        meetingCodeEdit.addTextChangedListener(JoinCodeErrorWatcher(requireView().findViewById(ViewIds.joinCodeWrapper)))

        // now load the most recent history for the drop down
        var adapter = ArrayAdapter(meetingCodeEdit.context, R.layout.autocomplete_text_dropdown, MeetingCodeHistory(AppGlobals.preferences).history)
        meetingCodeEdit.setAdapter(adapter)

        // configure advanced connection settings
        val scrollView = requireView().findViewById<ScrollView>(ViewIds.scrollView)
        val expanderLayout = requireView().findViewById<ExpandableLayout>(ViewIds.meetingSettingsExpander)
        val header = requireView().findViewById<TextView>(ViewIds.meetingSettingsHeader)
        bindMeetingSettings(scrollView, expanderLayout, header, AppGlobals.preferences)

        // set up switches
        val audioSwitch = requireView().findViewById<SwitchCompat>(ViewIds.connectVoipSwitch)
        // Turning the switch on while the activity reports VoIP as disabled does not write the
        // preference. Instead it opens the camera options and posts the refresh task, which sets
        // the switch back to the stored value. Any other toggle writes isChecked straight to the
        // preference.
        audioSwitch.setOnCheckedChangeListener { _, isChecked ->
            AppGlobals.analytics.logAction("home2_join", if (isChecked) "enable_auto_connect_voip" else "disable_auto_connect_voip")
            if (isChecked && !(activity as JoinMeActivity).isVoipEnabled) {
                (activity as JoinMeActivity).showCameraOptions(Theme.VIEWER)
                handler.post(refreshSwitchesTask)
            } else {
                AppGlobals.preferences.isAutoConnectVoIPEnabled = isChecked
            }

        }
        val videoSwitch = requireView().findViewById<SwitchCompat>(ViewIds.connectVideoSwitch)
        // Follows the same rule as the audio switch, but it checks isChatEnabled, opens the
        // profile options and stores the video preference.
        videoSwitch.setOnCheckedChangeListener { _, isChecked ->
            AppGlobals.analytics.logAction("home2_join", if (isChecked) "enable_auto_connect_video" else "disable_auto_connect_video")
            if (isChecked && !(activity as JoinMeActivity).isChatEnabled) {
                (activity as JoinMeActivity).showProfileOptions(Theme.VIEWER)
                handler.post(refreshSwitchesTask)
            } else {
                AppGlobals.preferences.isAutoConnectVideoEnabled = isChecked
            }
        }
    }

    /**
     * Runs after onViewCreated and before onResume. Stored auto-connect preferences are forced off
     * for features the activity reports as disabled, so the switch sync in onResume shows them
     * off.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // auto-connect stays off unless the activity reports the feature as enabled
        if (!(activity as JoinMeActivity).isVoipEnabled) {
            AppGlobals.preferences.isAutoConnectVoIPEnabled = false
        }
        if (!(activity as JoinMeActivity).isChatEnabled) {
            AppGlobals.preferences.isAutoConnectVideoEnabled = false
        }
    }

    /**
     * Assigning isChecked fires the checked-change listeners only when the value actually changes.
     * A sync that flips a switch therefore also logs an analytics action and writes the same value
     * back to preferences.
     */
    private fun syncAutoConnectSwitches() {
        requireView().findViewById<SwitchCompat>(ViewIds.connectVoipSwitch)?.let {
            it.isChecked = AppGlobals.preferences.isAutoConnectVoIPEnabled
        }
        requireView().findViewById<SwitchCompat>(ViewIds.connectVideoSwitch)?.let {
            it.isChecked = AppGlobals.preferences.isAutoConnectVideoEnabled
        }
    }

    override fun onStart() {
        super.onStart()

        log.debug("onStart")

        (activity as JoinMeActivity).setTransparentStatusBar()

        // Register for broadcast messages for account and session statuses
        val manager = AppGlobals.broadcastManager
        // The three action names registered here match the three branches of messageReceiver.
        val filter = ReceiverHelper.createFilter("accountStateChanged", "connectingSessionChanged", "meetingError")
        manager.registerReceiver(messageReceiver, filter)

        updateProfile()
    }

    override fun onStop() {
        // The receiver is unregistered before super.onStop, pairing with the registration in
        // onStart.
        AppGlobals.broadcastManager.unregisterReceiver(messageReceiver)

        super.onStop()
    }

    override fun onPause() {
        fullyResumed = false
        // Clears the pending switch refresh and the delayed history popup, so neither runs once
        // the fragment is no longer resumed.
        handler.removeCallbacksAndMessages(null)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        AppGlobals.analytics.logScreen("home2_join")

        fullyResumed = true

        // Show the dropdown for the text field if it has focus to begin with
        requireView().findViewById<KeyboardAwareAutoCompleteTextView>(ViewIds.meetingCode).run {
            if (isFocused) {
                handler.postDelayed({
                    showHistoryIfNeeded()
                }, 200L)
            }
        }

        syncAutoConnectSwitches()
        // Must come after fullyResumed is set to true, because addDeeplinkListener does nothing
        // while the flag is false.
        addDeeplinkListener()
    }

    private fun onJoinCodeFocused() {
        showHistoryIfNeeded()
    }

    private fun onJoinCodeUnfocused() {
        KeyboardUtils.hideKeyboard(activity, requireView().findViewById<KeyboardAwareAutoCompleteTextView>(ViewIds.meetingCode))
    }

    private val messageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action

            when (action) {
                "accountStateChanged" -> updateProfile()

                "connectingSessionChanged" -> updateConnectButton()

                "meetingError" -> showJoinError()
            }
        }
    }

    private fun updateProfile() {
        // With no account or no profile, the avatar and name are left as they are, but the connect
        // button is still refreshed.
        val profile = app.account?.profile

        if (profile != null) {
            val uriPath = profile.avatarUri

            // The avatar URI is loaded through Glide with a placeholder drawable shown until it
            // arrives, and is cropped to a circle.
            GlideRequests.getRequestManager(this).load(Uri.parse(uriPath))
                    .placeholder(R.drawable.ic_joinmoji_164dp)
                    .apply(RequestOptions.circleCropTransform())
                    .into(requireView().findViewById<CircularImageView>(ViewIds.profileAvatar))

            requireView().findViewById<TextView>(ViewIds.profileYourName).text = profile.selfName.trim()
        }

        updateConnectButton()
    }

    private fun openAvatarPicker() {
        (activity as JoinMeActivity).showImageOptions(Theme.VIEWER)
    }

    private fun openNamePicker() {
        (activity as JoinMeActivity).showSetName(Theme.VIEWER)
    }

    /**
     * Show the appropriate join error message
     */
    private fun showJoinError() {
        // MeetingIsFull always wins. Next, either NoSuchSession or a code shorter than 9
        // characters picks a message from the first character: a digit gives access-code-invalid,
        // anything else or an empty code gives no-such-meeting. For example, "12345" gives
        // access-code-invalid and "abc" gives no-such-meeting. Every other case passes an empty
        // string.
        val errorCode = AppGlobals.requireApp().errorHandler.lastErrorCode
        val meetingCode = requireView().findViewById<KeyboardAwareAutoCompleteTextView>(ViewIds.meetingCode).text.toString()
        val error = if (errorCode === EErrorCode.MeetingIsFull) {
            getString(R.string.CLIENT_MEETING_IS_FULL_IOS)
        } else if (errorCode === EErrorCode.NoSuchSession || meetingCode.length < 9) {
            if (meetingCode.isNotEmpty()) {
                val firstDigit = meetingCode.substring(0, 1)

                if (firstDigit.matches("\\d".toRegex())) {
                    getString(R.string.CLIENT_JOIN_SESSION_SCREEN_ERROR_ACCESS_CODE_INVALID)
                } else {
                    getString(R.string.CLIENT_JOIN_SESSION_SCREEN_ERROR_NO_SUCH_MEETING)
                }
            } else {
                getString(R.string.CLIENT_JOIN_SESSION_SCREEN_ERROR_NO_SUCH_MEETING)
            }
        } else ""

        setJoinCodeError(error)
    }

    /**
     * Update the UI with an error message.
     */
    private fun setJoinCodeError(error: String?) {
        // Only the error text is set here. Unlike clearJoinCodeError, isErrorEnabled is not
        // changed.
        val joinCodeWrapper = requireView().findViewById<TextInputLayoutFix>(ViewIds.joinCodeWrapper)
        joinCodeWrapper.error = error
    }

    /**
     * The session counts as idle when connectingState2 is ConnectionStep.NULL and session2 is
     * null. In that case the button gets l(); in every other case it gets n(). showHistoryIfNeeded
     * uses the same test.
     */
    private fun updateConnectButton() {
        // the button state depends on whether a session is being connected
        val btn = requireView().findViewById<CircularProgressButton>(ViewIds.connectButton)
        applyToButton(btn) { btn ->
            if (app.connectingState2 === ConnectionStep.NULL && app.session2 == null) {
                btn.l()
            } else {
                btn.n()
            }
        }
    }

    /**
     * Show the meeting code history. This is hidden, when user clicks on the suggestion.
     */
    private fun showMeetingCodeHistory() {
        val meetingCodeEdit = requireView().findViewById<KeyboardAwareAutoCompleteTextView?>(ViewIds.meetingCode)
        if (meetingCodeEdit != null && ViewUtils.isVisible(meetingCodeEdit)) {
            // A history with no entries shows nothing. The dropdown is dismissed just before it is
            // shown, so a list that is already open is opened again.
            if (!meetingCodeEdit.adapter.isEmpty) {
                log.debug("Showing meeting code history")
                meetingCodeEdit.dismissDropDown()
                meetingCodeEdit.showDropDown()
            }
        }
    }

    /**
     * Show the meeting code history only if not currently connected
     */
    private fun showHistoryIfNeeded() {
        // The history is suggested only while no connection is starting and no session exists, so
        // it does not pop up during or after a join.
        if (app.connectingState2 === ConnectionStep.NULL && app.session2 == null) {
            showMeetingCodeHistory()
        }
    }
}
