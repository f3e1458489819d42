/*
 * Drives the screen for starting a meeting, where the user picks one of three radio options (purl,
 * otc or audio-only), sets the auto-connect and lock switches and presses a single start button.
 * The selected option sets the button label and which switches can be used, and pressing the
 * button routes to startAudioOnly, setPurlEnabled or setOtcEnabled. Switch changes write straight
 * into AppGlobals.preferences, and updateSwitches reads them back. Account, phone-number and
 * session broadcasts refresh the labels, the option states and the button. While the fragment is
 * resumed, a DeepLinkListener lets deep links pick an option and start the matching flow.
 */
package com.mivilin.joinme.home.home2

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.github.chuross.library.ExpandableLayout
import com.mivilin.joinme.AppEvent
import com.mivilin.joinme.CallInNumbers
import com.mivilin.joinme.DefaultPhoneLine
import com.mivilin.joinme.JoinMeActivity
import org.slf4j.LoggerFactory
import com.mivilin.joinme.R
import com.mivilin.joinme.ifNotNull
import com.mivilin.joinme.application.AppController
import com.mivilin.joinme.application.AppGlobals
import com.mivilin.joinme.application.ConnectionStep
import com.mivilin.joinme.application.GlideRequests
import com.mivilin.joinme.common.SAccount
import com.mivilin.joinme.common.enums.EFeatureTracking
import com.mivilin.joinme.deeplink.DeepLinkListener
import com.mivilin.joinme.home.home2.MeetingSettingsKt.bindMeetingSettings
import com.mivilin.joinme.ui.Theme
import com.mivilin.joinme.ui.view.CircularImageView
import com.mivilin.joinme.util.PhoneTextUtils
import com.mivilin.joinme.util.ReceiverHelper

class Home2StartFragment : Fragment() {
    companion object {
        private val logger = LoggerFactory.getLogger(Home2StartFragment::class.java)

        fun newInstance(): Home2StartFragment = Home2StartFragment()
    }

    private lateinit var app: AppController
    /**
     * Set only between onResume and onPause, and checked by registerDeeplinkHandler so the
     * deep-link listener is never dispatched while the screen is not in the foreground.
     */
    private var resumed = false
    /**
     * Carries the deferred switch refresh posted by the VoIP and video switch listeners; onPause
     * clears its queue.
     */
    private val handler = Handler()
    private val refreshRunnable = Runnable {
        refreshSwitches()
    }

    /**
     * Registered in onStart and unregistered in onStop, so broadcasts sent while the fragment is
     * stopped are not seen here. The next onStart calls refreshAccountState directly to catch up.
     */
    private val messageReceiver = object: BroadcastReceiver() {
        override fun onReceive(c: Context, intent: Intent) {
            when (intent.action) {
                "accountStateChanged" -> refreshAccountState()
                "pstnNumberChanged" -> {
                    refreshAccountState()
                    // A new phone number can change whether the audio-only deep links succeed, so
                    // the listener is dispatched again while resumed.
                    registerDeeplinkHandler()
                }
                "connectingSessionChanged" -> {
                    updateStartButton()
                }
            }
        }
    }

    /**
     * Handles deep links for this screen. Each start link checks the matching radio button and
     * then calls the same helper the start button uses.
     */
    private val deeplinkHandler = object: DeepLinkListener {
        override fun onOpenApp(): Boolean = true

        override fun onSendAudioOnlyInvite(): Boolean {
            logger.info("onSendAudioOnlyInviteDeeplink")
            // This is the only path on which this method answers false. When the user is not
            // logged in and permitted, it answers true without acting.
            if (app.audioOnlyPstn.currentNumber() == null) {
                logger.info("onSendAudioOnlyInviteDeeplink: Audio only is not available")
                return false
            }

            if (app.isLoggedInAndPermitted) {
                AppGlobals.analytics.logEvent("deep_link",
                        "deeplink_invite_audioonly")

                requireView().findViewById<RadioButton>(R.id.audioOnlyRadioButton).isChecked = true
                (activity as JoinMeActivity).sendAudioOnlyInvitation()
            }

            return true
        }

        override fun onStartAudioOnly(): Boolean {
            logger.info("onStartAudioOnlyDeeplink")

            // Notification 9990 is cancelled first, so it is gone even when audio-only is
            // unavailable and the method returns false.
            val notificationManager = context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancel(9990)

            if (app.audioOnlyPstn.currentNumber() == null) {
                logger.info("onStartAudioOnlyDeeplink: Audio only is not available")
                return false
            }

            if (app.isLoggedInAndPermitted) {
                logger.info("onStartAudioOnlyDeeplink: Valid audio-only available")
                AppGlobals.analytics.logEvent("deep_link",
                        "deeplink_start_audioonly")

                requireView().findViewById<RadioButton>(R.id.audioOnlyRadioButton).isChecked = true
                startAudioOnly()
            }

            return true
        }

        override fun onStartPurl(): Boolean {
            logger.info("onStartPurlDeeplink")

            val account = app.account
            // A missing, logged-out or non-pro account still answers true. Only a warning is
            // logged, and no radio button changes.
            if (account == null || SAccount.isLoggedIn(account) == false ||
                    account.canUseProFeatures() == false) {
                logger.warn("onStartPurlDeeplink: Account does not have permission to start a purl meeting!")
                return true
            }

            AppGlobals.analytics.logEvent("deep_link",
                    "deeplink_start_purl")

            requireView().findViewById<RadioButton>(R.id.purlRadioButton).isChecked = true
            // A deep link passes false as the flag, while the start button passes the inverse of
            // the lock switch.
            setPurlEnabled(false)
            return true
        }

        override fun onStartUnlockedPurl(): Boolean {
            logger.info("onStartPurlDeeplink")

            val account = app.account
            if (account == null || SAccount.isLoggedIn(account) == false ||
                    account.canUseProFeatures() == false) {
                logger.warn("onStartPurlDeeplink: Account does not have permission to start a purl meeting!")
                return true
            }

            AppGlobals.analytics.logEvent("deep_link",
                    "deeplink_start_unlocked_purl")

            requireView().findViewById<RadioButton>(R.id.purlRadioButton).isChecked = true
            setPurlEnabled(true)
            return true
        }

        override fun onStartOtc(): Boolean {
            logger.info("onStartOTCDeeplink")

            if (SAccount.isLoggedIn(app.account)) {
                AppGlobals.analytics.logEvent("deep_link",
                        "deeplink_start_otc")

                requireView().findViewById<RadioButton>(R.id.otcRadioButton).isChecked = true
                // Unlike the start button, this passes false regardless of the lock switch, and it
                // requires only a logged-in account.
                setOtcEnabled(false)
            }

            return true

        }

        // An invite link starts the meeting whose link is shared, as the start link does.
        override fun onInviteOtc(): Boolean = onStartOtc()

        override fun onInvitePurl(): Boolean = onStartPurl()

        // These three answer false, and onOpenApp, onViewerCode and onOpenSettings answer true.
        // None of the six touch the view.
        override fun onAutoLogin(autoLoginTicket: String): Boolean = false

        override fun onViewerCode(viewerCode: String): Boolean = true

        override fun onOpenSettings(): Boolean = true

        override fun onJoinMeeting(meetingCode: String, showMeetingAsViewer: Boolean): Boolean = false

        override fun onOpenUpgrade(): Boolean = false
    }

    private fun createPersonalUrl() {
        AppGlobals.sessionTracker.track(EFeatureTracking.FT_UI_CREATE_PURL_CLICK_CREATE)
        (activity as JoinMeActivity).showEditPurl(Theme.PRESENTER)
    }

    private fun registerDeeplinkHandler() {
        if (resumed) {
            app.deeplinkHandler.dispatch(deeplinkHandler)
        }
    }

    private fun refreshSwitches() {
        updateSwitches()
    }

    /**
     * The start button and a share press take the same path, so the checked radio option alone
     * decides what starts.
     */
    private fun onStartButtonClick(view: View) {
        onShareButtonClick()
    }

    private fun onNameClick(view: View) {
        AppGlobals.analytics.logEvent("home2_start", "your_name_tap")
        AppGlobals.sessionTracker.track(EFeatureTracking.FT_UI_SETTINGS_NAME)
        openNameEditor()
    }

    private fun onAvatarClick(view: View) {
        AppGlobals.analytics.logEvent("home2_start", "avatar_tap")
        AppGlobals.sessionTracker.track(EFeatureTracking.FT_UI_SETTINGS_AVATAR_CHANGE)
        openAvatarPicker()
    }

    private fun onNavigationClick(view: View) {
        activity?.onBackPressed()
    }

    private fun onStartSelectorChanged(group: RadioGroup, checkedId: Int) {
        // This runs for user taps and for isChecked assignments made in code, such as the initial
        // selection in refreshAccountState. So the label and switches follow every change of
        // option.
        requireView().findViewById<CircularProgressButton>(R.id.startButton).setText(if (checkedId == R.id.audioOnlyRadioButton) R.string.DIAL else R.string.COMMON_LAUNCH_SHARE_BUTTON)
        updateSwitches()
    }

    private fun onVoipSwitchChanged(button: CompoundButton, checked: Boolean) {
        // updateSwitches disables a switch before forcing it off, so that change arrives here with
        // isEnabled false and is neither tracked nor saved.
        if (button.isEnabled) {
            val trackingName = if (checked) "enable_auto_connect_voip" else "disable_auto_connect_voip"
            AppGlobals.analytics.logEvent("home2_start", trackingName)

            // The preference is not written here. The posted refreshRunnable runs after this
            // callback returns and resets the switch from the unchanged preference, so the switch
            // falls back to off.
            if (checked && !(activity as JoinMeActivity).isVoipEnabled) {
                (activity as JoinMeActivity).showCameraOptions(Theme.PRESENTER)
                handler.post(refreshRunnable)
                return
            }
            AppGlobals.preferences.isAutoConnectVoIPEnabled = checked
        }
    }

    private fun onVideoSwitchChanged(button: CompoundButton, checked: Boolean) {
        if (button.isEnabled) {
            val trackingName = if (checked) "enable_auto_connect_video" else "disable_auto_connect_video"
            AppGlobals.analytics.logEvent("home2_start", trackingName)

            // Same pattern as the VoIP switch, but it is gated on isChatEnabled and opens the
            // profile options instead.
            if (checked && !(activity as JoinMeActivity).isChatEnabled) {
                (activity as JoinMeActivity).showProfileOptions(Theme.PRESENTER)
                handler.post(refreshRunnable)
                return
            }
            AppGlobals.preferences.isAutoConnectVideoEnabled = checked
        }
    }

    private fun onLockSwitchChanged(button: CompoundButton, checked: Boolean) {
        if (button.isEnabled) {
            val trackingName = if (checked) "lock_meeting" else "unlock_meeting"
            AppGlobals.analytics.logEvent("home2_start", trackingName)
            AppGlobals.preferences.isLockMeetingEnabled = checked
        }
    }

    private fun refreshAccountState() {
        val account = app.account
        val purlUrl = account?.personalURLDesc?.personalUrl
        // Null both when the user is not logged in and permitted and when no number exists. It
        // therefore disables the audio-only option and switches its label to the explanation text.
        val audioOnlyPhone = audioOnlyDialString()

        requireView().findViewById<RadioButton>(R.id.otcRadioButton).let {
                it.isEnabled = true
                requireView().findViewById<RadioButton>(R.id.audioOnlyRadioButton).isEnabled = !audioOnlyPhone.isNullOrEmpty()
            }

        val startSelector = requireView().findViewById<RadioGroup>(R.id.startSelector)
        // The initial option is chosen only when nothing is checked yet, so later refreshes keep
        // the user's choice. Example: a pro account with purl enabled and personal link "abc"
        // starts on purl. The same account with an empty link starts on otc.
        if (startSelector.checkedRadioButtonId == -1) {
            // Set the initial radio button.
            if (account?.isPurlEnabled == true &&
                    account.canUseProFeatures() &&
                    !purlUrl.isNullOrEmpty()) {
                requireView().findViewById<RadioButton>(R.id.purlRadioButton).isChecked = true
            } else {
                requireView().findViewById<RadioButton>(R.id.otcRadioButton).isChecked = true
            }
        }

        // When the account has no profile, the avatar and name views keep whatever they showed
        // before.
        app.account?.profile?.let {
            GlideRequests.getRequestManager(this)
                    .load(Uri.parse(it.avatarUri))
                    .placeholder(R.drawable.ic_joinmoji_164dp)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(requireView().findViewById<CircularImageView>(R.id.profileAvatar))

            requireView().findViewById<TextView>(R.id.profileYourName).text = it.selfName.trim()
        }

        // The three spans are shared by the labels below: a subhead style for each title,
        // disabled-colour caption text for instructions and an accent-colour caption for the link
        // or number.
        val bodyTypeface = TextAppearanceSpan(context, R.style.TextViewSubhead)
        val instructionTypeface = TextAppearanceSpan(context, R.style.TextViewCaption_DisabledColor)
        val typefaceSpan = TextAppearanceSpan(context, R.style.TextViewCaption_AccentColor)

        SpannableStringBuilder().apply {
            val boundPurlUrl = app.account?.personalURLDesc?.personalUrl
            // When the account has no personal link, a placeholder string is put into PURL_PATTERN
            // instead, so the purl label still shows a link shape.
            val purlMeetingCode = String.format(
                    getString(R.string.PURL_PATTERN),
                    if (boundPurlUrl.isNullOrEmpty()) getString(R.string.PERSONAL_LINK_WITH_UNDERSCORE) else boundPurlUrl)

            appendSpannedText(getString(R.string.YOUR_PERSONAL_LINK) + "\n", bodyTypeface)
            appendSpannedText("https://", instructionTypeface)
            appendSpannedText(purlMeetingCode, typefaceSpan)
            requireView().findViewById<RadioButton>(R.id.purlRadioButton).text = this
        }

        SpannableStringBuilder().apply {
            appendSpannedText(getString(R.string.OTC_LINK) + "\n", bodyTypeface)
            appendSpannedText(getString(R.string.OTC_EXPLANATION), instructionTypeface)
            requireView().findViewById<RadioButton>(R.id.otcRadioButton).text = this
        }

        SpannableStringBuilder().apply {
            appendSpannedText(getString(R.string.CONFERENCE_CALL_ONLY) + "\n", bodyTypeface)
            if (audioOnlyPhone.isNullOrEmpty()) {
                appendSpannedText(getString(R.string.AUDIO_ONLY_EXPLANATION), instructionTypeface)
            } else {
                appendSpannedText(getString(R.string.DIAL_THIS) + " ", instructionTypeface)
                appendSpannedText(audioOnlyPhone, typefaceSpan)
            }
            requireView().findViewById<RadioButton>(R.id.audioOnlyRadioButton).text = this
        }

        // These assignments come last and decide the final enabled state of the purl and otc
        // options for this refresh.
        requireView().findViewById<RadioButton>(R.id.purlRadioButton).isEnabled = app.account?.isPurlEnabled == true
        requireView().findViewById<RadioButton>(R.id.otcRadioButton).isEnabled = app.account?.isOtcEnabled == true
        updateStartButton()
    }

    private fun audioOnlyDialString(): String? {
        // The kind of number object chosen by audioOnlyPstn decides the formatting. Any other
        // type, including null, gives null.
        if (!app.isLoggedInAndPermitted) return null

        return when (val number = app.audioOnlyPstn.currentNumber()) {
            // CallInNumbers already holds the number to dial
            is CallInNumbers -> {
                number.audioOnlyNumber()
            }
            // DefaultPhoneLine holds a raw number that still needs formatting
            is DefaultPhoneLine -> {
                val rawNumbers = number.rawNumber()
                PhoneTextUtils.formatNumberWithCountry(rawNumbers)
            }
            // We don't have an audio-only phone number.
            else -> null
        }
    }

    private fun openAvatarPicker() {
        (activity as JoinMeActivity).showImageOptions(Theme.PRESENTER)
    }

    /**
     * The enabled flag is set before the checked flag, so the change listeners see the new
     * availability when the checked change fires.
     */
    private fun setSwitchState(switch: SwitchCompat, isAvailable: Boolean, isChecked: Boolean) {
        switch.isEnabled = isAvailable
        switch.isChecked = isChecked
    }

    private fun openNameEditor() {
        (activity as JoinMeActivity).showSetName(Theme.PRESENTER)
    }

    private fun showUpgradePrompt(promotionDisplay: Int, isMah: Boolean) {
        (activity as JoinMeActivity).showSubscriptionRequired(Theme.PRESENTER, promotionDisplay, isMah)
    }

    /**
     * Nothing happens for a null account. A non-pro account gets upgrade prompt 0 instead of the
     * conference.
     */
    private fun startAudioOnly() {
        val account = app.account
        if (account != null) {
            if (!account.canUseProFeatures()) {
                showUpgradePrompt(0, account.isMah())
            } else {
                (activity as JoinMeActivity).startAudioConference()
            }
        }
    }

    private fun onShareButtonClick() {
        val lockMeetingSwitch = requireView().findViewById<SwitchCompat>(R.id.lockMeetingSwitch)
        // updateSwitches keeps this switch disabled and off unless purl is selected. With otc
        // selected, lockMeetingOn is false and setOtcEnabled receives true.
        val lockMeetingOn = lockMeetingSwitch?.isChecked ?: false
        when (requireView().findViewById<RadioGroup>(R.id.startSelector).checkedRadioButtonId) {
            // No option checked matches no branch, so the press does nothing.
            R.id.audioOnlyRadioButton -> {
                AppGlobals.analytics.logEvent("home2_start", "audio_only")
                startAudioOnly()
            }
            R.id.purlRadioButton -> {
                AppGlobals.sessionTracker.track(EFeatureTracking.FT_UI_LAUNCHPAD_CLICK_SHARE_BUTTON_PERSONAL_URL)
                AppGlobals.analytics.logEvent("home2_start", "purl")
                setPurlEnabled(!lockMeetingOn)
            }
            R.id.otcRadioButton -> {
                AppGlobals.sessionTracker.track(EFeatureTracking.FT_UI_LAUNCHPAD_CLICK_SHARE_BUTTON_ONE_TIME_CODE)
                AppGlobals.analytics.logEvent("home2_start", "otc")
                setOtcEnabled(!lockMeetingOn)
            }
        }
    }

    /**
     * Passes lock as the third startSession argument, after false, false, and only when an account
     * exists. The button state is then refreshed right away rather than waiting for the
     * connectingSessionChanged broadcast.
     */
    private fun setOtcEnabled(lock: Boolean) {
        val account = app.account
        if (account != null) {
            app.startSession(false, false, lock)
            updateStartButton()
        }
    }

    /**
     * Checks are made in order. A non-pro account gets upgrade prompt 1. An empty personal link
     * opens the link editor. A link with purl disabled shows the lite warning for lite accounts
     * and posts FEATURE_NOT_ENABLED for other accounts. Only a pro account with a link and purl
     * enabled calls startSession with true first.
     */
    private fun setPurlEnabled(lock: Boolean) {
        val account = AppGlobals.requireApp().account
        if (account != null) {
            if (account.canUseProFeatures()) {
                val personalUrl = account.personalURLDesc.personalUrl
                if (!personalUrl.isEmpty()) {
                    if (account.isPurlEnabled) {
                        app.startSession(true, false, lock)
                        updateStartButton()
                    } else {
                        if (account.isLite) {
                            if (getActivity() is JoinMeActivity) {
                                (activity as JoinMeActivity).showLiteFeatureWarning()
                            }
                        } else {
                            app.notifications.post(
                                    AppEvent(AppEvent.AppEventType.FEATURE_NOT_ENABLED))
                        }
                    }
                } else {
                    createPersonalUrl()
                }
            } else {
                showUpgradePrompt(1, account.isMah)
            }
        }
    }

    private fun updateSwitches() {
        // True for a null account. Example: a lite account gives false, so the video switch is
        // disabled and unchecked even when the saved video preference is on.
        val videoAvailable = app.account?.isLite != true
        when (requireView().findViewById<RadioGroup>(R.id.startSelector).checkedRadioButtonId) {
            R.id.otcRadioButton -> {
                // Otc create options variations for the switches
                requireView().findViewById<SwitchCompat>(R.id.connectVoipSwitch)?.run { setSwitchState(this, true, AppGlobals.preferences.isAutoConnectVoIPEnabled) }
                requireView().findViewById<SwitchCompat>(R.id.connectVideoSwitch)?.run { setSwitchState(this, videoAvailable, videoAvailable && AppGlobals.preferences.isAutoConnectVideoEnabled) }
                // For otc, the lock switch is always disabled and off, which makes the start
                // button treat the meeting as not locked.
                requireView().findViewById<SwitchCompat>(R.id.lockMeetingSwitch)?.run { setSwitchState(this, false, false) }
            }
            R.id.purlRadioButton -> {
                // Purl create options variations for the switches
                requireView().findViewById<SwitchCompat>(R.id.connectVoipSwitch)?.run { setSwitchState(this, true, AppGlobals.preferences.isAutoConnectVoIPEnabled) }
                requireView().findViewById<SwitchCompat>(R.id.connectVideoSwitch)?.run { setSwitchState(this, videoAvailable, videoAvailable && AppGlobals.preferences.isAutoConnectVideoEnabled) }
                requireView().findViewById<SwitchCompat>(R.id.lockMeetingSwitch)?.run { setSwitchState(this, true, AppGlobals.preferences.isLockMeetingEnabled) }
            }
            else -> {
                // Audio-only or no selection: all switches disabled and off.
                requireView().findViewById<SwitchCompat>(R.id.connectVoipSwitch)?.run { setSwitchState(this, false, false) }
                requireView().findViewById<SwitchCompat>(R.id.connectVideoSwitch)?.run { setSwitchState(this, false, false) }
                requireView().findViewById<SwitchCompat>(R.id.lockMeetingSwitch)?.run { setSwitchState(this, false, false) }
            }
        }
    }

    /**
     * Runs after each session start, on connectingSessionChanged and at the end of
     * refreshAccountState. It chooses between l() and n() from connectingState2 and session2.
     */
    private fun updateStartButton() {
        requireView().findViewById<CircularProgressButton>(R.id.startButton).ifNotNull { button ->
            // Idle only when nothing is connecting and no session exists
            if (app.connectingState2 == ConnectionStep.NULL && app.session2 == null) {
                button.l()
            } else {
                button.n()
            }
        }
    }

    fun SpannableStringBuilder.appendSpannedText(text: String, span: Any) {
        val inferredStart = this.length
        this.append(text)
        this.setSpan(span, inferredStart, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * Turns off auto-connect preferences whose feature is disabled. This runs before onStart and
     * onResume refresh the switches, so those switches first appear off.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val activity = activity as JoinMeActivity

        // Auto-disable the settings that are unavailable.
        if (!activity.isVoipEnabled) {
            AppGlobals.preferences.isAutoConnectVoIPEnabled = false
        }

        if (!activity.isChatEnabled) {
            AppGlobals.preferences.isAutoConnectVideoEnabled = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        app = AppGlobals.requireApp()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        logger.info("onCreateView")

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.home2_start, container, false)
    }

    /**
     * Clears resumed and any pending refreshRunnable, so no queued refresh calls requireView after
     * the fragment leaves the foreground.
     */
    override fun onPause() {
        resumed = false
        handler.removeCallbacksAndMessages(null)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        AppGlobals.analytics.logScreen("home2_start")

        resumed = true

        // Reloads the switches from preferences on every resume, picking up values changed on
        // screens opened from here, such as camera or profile options.
        refreshSwitches()

        // Done last, after resumed is true, because registerDeeplinkHandler dispatches only when
        // resumed is set.
        registerDeeplinkHandler()
    }

    override fun onStart() {
        super.onStart()

        logger.info("onStart")

        (activity as JoinMeActivity).setTransparentStatusBar()

        // The receiver is registered before refreshAccountState reads the account, so a change
        // broadcast during or after the read still triggers a later refresh.
        val messageReceiverFilter = ReceiverHelper.createFilter("accountStateChanged", "pstnNumberChanged", "connectingSessionChanged")
        AppGlobals.broadcastManager.register(messageReceiver, messageReceiverFilter)

        refreshAccountState()
    }

    override fun onStop() {
        // Pairs with the registration in onStart. After this, account and session changes reach
        // the screen only through the next onStart refresh.
        AppGlobals.broadcastManager.unregister(messageReceiver)
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Listeners are attached here, before onStart, so the initial radio selection made by
        // refreshAccountState already reaches onStartSelectorChanged.
        requireView().findViewById<CircularProgressButton>(R.id.startButton).setOnClickListener(::onStartButtonClick)

        requireView().findViewById<TextView>(R.id.profileYourName).setOnClickListener(::onNameClick)
        requireView().findViewById<CircularImageView>(R.id.profileAvatar).setOnClickListener(::onAvatarClick)

        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_back_white_24dp)
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(::onNavigationClick)

        requireView().findViewById<RadioGroup>(R.id.startSelector)
                .setOnCheckedChangeListener(::onStartSelectorChanged)

        val scrollView = requireView().findViewById<ScrollView>(R.id.scrollView)
        val meetingSettingsExpander = requireView().findViewById<ExpandableLayout>(R.id.meetingSettingsExpander)
        val meetingSettingsHeader = requireView().findViewById<TextView>(R.id.meetingSettingsHeader)
        bindMeetingSettings(scrollView, meetingSettingsExpander, meetingSettingsHeader, AppGlobals.preferences)

        // Switch listeners are attached after bindMeetingSettings. Any later checked change, from
        // the user or from updateSwitches, goes through the isEnabled guard in these handlers.
        requireView().findViewById<SwitchCompat>(R.id.connectVoipSwitch).setOnCheckedChangeListener(::onVoipSwitchChanged)
        requireView().findViewById<SwitchCompat>(R.id.connectVideoSwitch).setOnCheckedChangeListener(::onVideoSwitchChanged)
        requireView().findViewById<SwitchCompat>(R.id.lockMeetingSwitch).setOnCheckedChangeListener(::onLockSwitchChanged)
    }
}
