/*
 * Runs the presenter screen of a meeting. It covers the toolbar actions for audio, chat, people,
 * recording, passing the presenter role and inviting, plus the bubble view of shared content, a
 * status message, a meeting-time card and a screen-share tip. onViewCreated builds the toolbar,
 * menu, bottom overlay child fragment and toolbar animator, then restores saved state. onStart
 * registers the broadcast receiver and VoIP listeners, and onStop removes them. onResume wires the
 * bubble view and the tip, and onPause unwires them. Every change notification ends in update
 * methods that re-read app.session2 and app.account and rewrite visibility from scratch, sharing
 * only menu, toolbarAnimator, meetingTimeClosed and onboardingTip.
 */
package com.mivilin.joinme.presenter

import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import com.mivilin.joinme.BaseFragment
import com.mivilin.joinme.BubbleEventListener
import com.mivilin.joinme.Callback
import com.mivilin.joinme.CallAudioManager
import com.mivilin.joinme.JoinMeActivity
import org.slf4j.LoggerFactory
import com.mivilin.joinme.MediaListener
import com.mivilin.joinme.OnboardingTip
import com.mivilin.joinme.PeopleEventListener
import com.mivilin.joinme.R
import com.mivilin.joinme.Validatable
import com.mivilin.joinme.ViewIds
import com.mivilin.joinme.application.AppController
import com.mivilin.joinme.application.AppGlobals
import com.mivilin.joinme.application.SessionState
import com.mivilin.joinme.bubbles.BubbleOptions
import com.mivilin.joinme.bubbles.BubbleView
import com.mivilin.joinme.common.enums.EFeatureTracking
import com.mivilin.joinme.ui.AnimatedVisibility
import com.mivilin.joinme.ui.AutoHideVisibility
import com.mivilin.joinme.ui.InvisibleFab
import com.mivilin.joinme.ui.MenuItemBadge
import com.mivilin.joinme.ui.Theme
import com.mivilin.joinme.ui.view.BackgroundView
import com.mivilin.joinme.ui.view.DismissListener
import com.mivilin.joinme.util.AppDebugUtils
import com.mivilin.joinme.util.DeviceUtils
import com.mivilin.joinme.util.FontUtils
import com.mivilin.joinme.util.MenuUtils
import com.mivilin.joinme.util.OrientationUtils
import com.mivilin.joinme.util.PhoneTextUtils
import com.mivilin.joinme.util.ReceiverHelper
import com.mivilin.joinme.video.BottomOverlayFragment
import me.zhanghai.android.materialprogressbar.MaterialProgressBar
import org.webrtc.MediaCodecVideoDecoder
import org.webrtc.MediaCodecVideoEncoder

/**
 * The listener interfaces let the fragment register itself with voIPManager and others;
 * call-state, speaker-mute, output and completion callbacks all end in a menu refresh.
 */
class PresenterFragment : BaseFragment(), Validatable, PeopleEventListener, Callback, MediaListener, BubbleEventListener {
    /**
     * Assigned in onAttach; any use before attach throws because the lateinit property is still
     * uninitialized.
     */
    private lateinit var app: AppController
    /**
     * Set in onViewCreated right after the menu is inflated; while null, every menu?. call below
     * is a silent no-op.
     */
    private var menu: Menu? = null
    /**
     * Created in onViewCreated; the !! uses in restoreToolbarVisibility, toggleToolbar,
     * onBubbleTapped and onPause depend on onViewCreated having run first.
     */
    private var toolbarAnimator: AutoHideVisibility? = null
    /**
     * One-way latch: it turns true when the user closes the card or when more than one peer is
     * seen, is never reset to false here, and is saved and restored; it also gates the
     * screen-share tip.
     */
    private var meetingTimeClosed = false
    /**
     * Non-null only while a tip is built; updateScreenShareTip uses null to avoid building a
     * second tip, and onPause clears it so the next resume can rebuild.
     */
    private var onboardingTip: OnboardingTip? = null
    /**
     * Shared with MenuItemBadge so taps on the badged chat item open the chat the same way the
     * menu click does.
     */
    private val chatClickListener = View.OnClickListener {
        openChat()
    }
    /**
     * Same role as chatClickListener, for the badged people item.
     */
    private val peopleClickListener = View.OnClickListener {
        openPeople()
    }

    /**
     * Maps each broadcast action to only the refreshes it affects; the receiver is registered from
     * onStart to onStop, while the view exists, so the requireView calls below hold.
     */
    private val messageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // An intent with a null action is dropped by the elvis return before any branch runs.
            logger.debug("onReceive() called with: intent = [$intent]")
            when (intent.action
                ?: return) {
                "recordingChanged" -> {
                    updateRecordingIndicator()
                    updateMenu()
                }
                "peerUpdate", "pauseChanged",
                "sessionLockChanged", "chatReceived" -> {
                    // Peer, pause, lock and chat changes can alter menu items, the message, the
                    // one-peer card and the tip gate, so all four are refreshed.
                    updateMenu()
                    updatePresenterMessage()
                    updateMeetingTimeCard()
                    updateScreenShareTip()
                }
                "reconnectingChanged", "viewerStateChanged" -> {
                    refreshToolbarState()
                    updatePresenterMessage()
                }
                "exitingSessionChanged" -> {
                    refreshToolbarState()
                    updatePresenterMessage()

                    // Once the session is exiting, the tip is dismissed so it does not stay over
                    // the exiting progress.
                    if (isExiting) {
                        onboardingTip?.dismiss()
                    }
                }
                "backgroundChanged" -> updateBackground()
            }
        }
    }

    /**
     * Called from a one-shot global layout listener so the animator acts on laid-out views; a
     * missing key counts as visible.
     */
    private fun restoreToolbarVisibility(savedInstanceState: Bundle) {
        val toolbarVisible = savedInstanceState.getBoolean("TOOLBAR_VISIBILITY", true)
        if (toolbarVisible) {
            toolbarAnimator!!.show(false)
        } else {
            toolbarAnimator!!.hide(false)
        }
    }

    /**
     * A null session, null info or empty URI all fall back to the splash image; otherwise the
     * personal background URI is loaded.
     */
    private fun updateBackground() {
        val session = app.session2
        val backgroundLink = session?.sessionInfo?.personalBackgroundUri
        val background = requireView().findViewById<BackgroundView>(ViewIds.background)
        if (!backgroundLink.isNullOrEmpty()) {
            background.loadImage(Uri.parse(backgroundLink))
        } else {
            background.showSplashImage()
        }
    }

    /**
     * The badge shows the chat's received count, or 0 when there is no session or chat.
     */
    private fun updateChatButton() {
        val chat = app.session2?.chat
        MenuItemBadge.setupMenuItem(
                activity,
                chatClickListener,
                R.drawable.ic_chat_white_24dp,
                menu?.findItem(R.id.action_chat),
                chat?.receivedCount ?: 0
        )
    }

    /**
     * Exactly one of the two shows: on a narrow toolbar (a configuration-dependent resource) the
     * title hides and the meeting-code menu item appears; otherwise the reverse.
     */
    private fun updateNarrowToolbar() {
        val narrowToolbar = resources.getBoolean(R.bool.narrow_toolbar)
        menu?.findItem(R.id.action_meeting_code)?.isVisible = narrowToolbar
        requireView().findViewById<TextView>(ViewIds.toolbarTitle).visibility = if (narrowToolbar) View.GONE else View.VISIBLE
    }

    /**
     * The card is visible only with exactly one peer and the latch still open. Example: 1 peer
     * shows it; a second peer joins, 2 > 1 sets the latch and hides it; dropping back to 1 keeps
     * it hidden.
     */
    private fun updateMeetingTimeCard() {
        val session = app.session2
        val peers = session?.peers?.peers()
        val peersCount = peers?.size ?: 0
        if (peersCount > 1) {
            meetingTimeClosed = true
        }
        val visibility = when {
            peersCount == 1 && !meetingTimeClosed -> View.VISIBLE
            else -> View.GONE
        }
        requireView().findViewById<View>(ViewIds.meetingTimeCard).visibility = visibility
    }

    /**
     * Checkable and checked flags are cleared first so an earlier purchase-prompt marker cannot
     * linger; a missing session, missing account or exiting session hides every item and stops.
     */
    private fun updateMenu() {
        MenuUtils.setAllCheckable(menu, false)
        MenuUtils.setAllChecked(menu, false)

        val session = app.session2

        if (session == null || app.account == null) {
            MenuUtils.setAllVisible(menu, false)
            return
        }

        if (session.isExiting()) {
            MenuUtils.setAllVisible(menu, false)
            return
        }

        updateChatButton()
        updatePeopleButton()

        // At most one of mute and unmute shows, and only during a call with audio available.
        val isInCall = app.voIPManager.isInCall
        if (!isAudioUnavailable()) {
            val isMuted = app.voIPManager.isMicMuted
            menu?.findItem(R.id.action_mute)?.isVisible = isInCall && !isMuted
            menu?.findItem(R.id.action_unmute)?.isVisible = isInCall && isMuted
        } else {
            menu?.findItem(R.id.action_mute)?.isVisible = false
            menu?.findItem(R.id.action_unmute)?.isVisible = false
        }

        // Outside a call the plain call icon is used. In a call, showDefaultAudio stays true only
        // for the speaker-on icon; any other icon (headphones, for example) switches to the
        // non-default item, whose action view carries the icon.
        val drawableRes = if (isInCall) {
            getAudioIcon(app.voIPManager)
        } else {
            R.drawable.ic_call_white_24dp
        }
        val showDefaultAudio = !isInCall || drawableRes == R.drawable.ic_speaker_on_white_24dp
        menu?.findItem(R.id.action_audio)?.setIcon(drawableRes)
        MenuUtils.setActionIcon(menu, R.id.action_audio_non_default, drawableRes)
        menu?.findItem(R.id.action_audio)?.isVisible = showDefaultAudio
        menu?.findItem(R.id.action_audio_non_default)?.isVisible = !showDefaultAudio
        MenuUtils.bindActionViewClicks(menu, R.id.action_audio_non_default)
        MenuUtils.bindActionViewClicks(menu, R.id.action_unmute)

        // After the meeting ends, everything is hidden, then chat is shown again only if messages
        // exist, along with getting started.
        if (isMeetingOver()) {
            MenuUtils.setAllVisible(menu, false)
            menu?.findItem(R.id.action_chat)?.isVisible = session.chat?.hasMessages() == true
            menu?.findItem(R.id.action_getting_started)?.isVisible = true
        } else {
            // Chat shows when at least one peer is online or the chat already has messages.
            val chatVisible = (session.peers?.onlinePeers()?.size ?: 0) > 0 || session.chat?.hasMessages() == true
            menu?.findItem(R.id.action_chat)?.isVisible = chatVisible
            val startOption = menu?.findItem(R.id.action_start_recording)
            val account = app.account

            // Recording needs pro features on a non-lite account; a null account yields false.
            val canPerformRecording = account?.canUseProFeatures() == true && !account.isLite

            // If the session allows recording but the account cannot, an isMah account gets a
            // checked, checkable start item, which the click handler treats as a purchase prompt.
            // Other accounts get a greyed-out start item. Otherwise start and stop follow
            // isRecording.
            if (session.canRecord() && !canPerformRecording && account?.isMah == true) {
                MenuUtils.setCheckableChecked(startOption, true)
                menu?.findItem(R.id.action_stop_recording)?.isVisible = false
            } else if (session.canRecord() && !canPerformRecording) {
                MenuUtils.setGreyedOut(startOption, true)
                menu?.findItem(R.id.action_stop_recording)?.isVisible = false
            } else {
                menu?.findItem(R.id.action_start_recording)?.isVisible = session.canRecord() && !session.isRecording()
                menu?.findItem(R.id.action_stop_recording)?.isVisible = session.canRecord() && session.isRecording()
            }

            // Lite or free accounts get the start option disabled, whichever branch above ran.
            if (account?.isLite == true || account?.isFree == true) startOption?.isEnabled = false

            // The item is marked for purchase (isMah) or greyed out, as with recording; otherwise
            // it is enabled only when at least one pass target exists. account.isMah compiles
            // because canUseProFeatures() == false implies a non-null account.
            val item = menu?.findItem(R.id.action_pass_presenter_role)
            when {
                session.canRecord() && (account?.canUseProFeatures() == false) && account.isMah -> MenuUtils.setCheckableChecked(item, true)
                session.canRecord() && (account?.canUseProFeatures() == false) -> MenuUtils.setGreyedOut(item, true)
                else -> item?.isEnabled = (session.peers?.passPresenterTargets?.size ?: 0) > 0
            }
        }
    }

    /**
     * The tip needs the user not to have opted out, Lollipop or later, and the meeting-time latch
     * closed. It is built once, anchored to the screen-share fab only while that fab is shown.
     * When the conditions fail it is dismissed and cleared; if they hold and a tip exists, nothing
     * changes.
     */
    private fun updateScreenShareTip() {
        val showAd = !AppGlobals.preferences.isPresenterOnboardingShouldNotShow
                && DeviceUtils.isLollipopOrLater()
                && meetingTimeClosed

        if (null == onboardingTip && showAd) {
            val screenShareFab = view?.findViewById<View>(R.id.screenShareFab)
            if (screenShareFab != null && screenShareFab.isShown) {
                val activity = requireActivity()
                onboardingTip = OnboardingTip.ScheduleDialogBuilder(activity).apply {
                    setAnchor(screenShareFab)
                    setTitle(R.string.SHARE_YOUR_SCREEN)
                    setDescription(R.string.JUST_TAP_THE_BUTTON_BELOW)
                    // OnboardingTipAction sets the preference that turns the showAd condition
                    // false from then on.
                    setAction(OnboardingTipAction)
                    setDismissListener(DismissListener())
                    setBackgroundColor(androidx.core.content.ContextCompat.getColor(activity, R.color.orange_alpha_96))
                }.build()
                onboardingTip?.show()
            }
        } else if (!showAd) {
            onboardingTip?.also {
                it.dismiss()
                onboardingTip = null
            }
        }
    }

    /**
     * Priority order: exiting first, then bubbles present, then the plain message. The screen
     * stays on only while bubbles show, and the exiting branch leaves background darkness
     * untouched.
     */
    private fun updatePresenterMessage() {
        logger.debug("updatePresenterMessage called")

        val view = requireView()
        val bubbleView = view.findViewById<BubbleView>(ViewIds.bubbles)

        if (isExiting) {
            view.findViewById<TextView>(ViewIds.presenterMessage).visibility = View.GONE
            bubbleView.visibility = View.GONE
            bubbleView.keepScreenOn = false
            view.findViewById<MaterialProgressBar>(ViewIds.exitingProgress).visibility = View.VISIBLE
        } else if (bubbleView.bubbleCount > 0) {
            view.findViewById<TextView>(ViewIds.presenterMessage).visibility = View.GONE
            bubbleView.visibility = View.VISIBLE
            bubbleView.keepScreenOn = true
            view.findViewById<MaterialProgressBar>(ViewIds.exitingProgress).visibility = View.GONE
            view.findViewById<BackgroundView>(ViewIds.background).animateDarkness(1.0f)
        } else {
            view.findViewById<TextView>(ViewIds.presenterMessage).visibility = View.VISIBLE
            view.findViewById<TextView>(ViewIds.presenterMessage).setText(presenterMessageRes)
            bubbleView.visibility = View.GONE
            bubbleView.keepScreenOn = false
            view.findViewById<MaterialProgressBar>(ViewIds.exitingProgress).visibility = View.GONE
            view.findViewById<BackgroundView>(ViewIds.background).animateDarkness(0.0f)
        }
    }

    /**
     * The indicator shows only when the session can record and is recording; a null session hides
     * it.
     */
    private fun updateRecordingIndicator() {
        val session = app.session2
        val canRecord = session?.canRecord() == true
        val isRecording = session?.isRecording() == true

        val recordingIndicator = requireView().findViewById<ImageView>(ViewIds.recordingIndicator)
        recordingIndicator.visibility = if (canRecord && isRecording) View.VISIBLE else View.GONE
    }

    /**
     * Groups the three toolbar-related refreshes used on resume, output changes and reconnect or
     * viewer-state broadcasts.
     */
    private fun refreshToolbarState() {
        updateMenu()
        updateNarrowToolbar()
        updateRecordingIndicator()
    }

    /**
     * Detaches the toolbar, title and per-item action-view listeners before the view is destroyed;
     * this.menu is needed because the local val shadows the field with the item count.
     */
    private fun clearListeners() {
        val toolbar = requireView().findViewById<Toolbar>(ViewIds.toolbar)
        toolbar.setNavigationOnClickListener(null)
        toolbar.setOnMenuItemClickListener(null)

        val textView = requireView().findViewById<TextView>(ViewIds.toolbarTitle)
        textView.setOnClickListener(null)

        val menu = menu?.size() ?: 0
        (0 until menu).forEach {
            this.menu?.getItem(it)?.actionView?.setOnClickListener(null)
        }
    }


    /**
     * When the viewer state is MEETING_IS_OVER, the meeting ends directly; otherwise the activity
     * is asked to confirm the exit, and a host that is not a JoinMeActivity does nothing.
     */
    private fun exitPresenter() {
        AppGlobals.analytics.logEvent("presenter", "toolbar_presenter_exit")

        if (app.viewerState2 == SessionState.MEETING_IS_OVER) {
            app.endMeeting()
        } else {
            (activity as? JoinMeActivity)?.queryExitSession(Theme.PRESENTER)
        }
    }

    /**
     * With a full-screen bubble the toolbar is scheduled to hide; otherwise it is shown with
     * animation.
     */
    private fun toggleToolbar() {
        val bubbleView = requireView().findViewById<BubbleView>(ViewIds.bubbles)

        if (bubbleView.hasFullScreenBubble()) {
            toolbarAnimator!!.postHide()
        } else {
            toolbarAnimator!!.show(true)
        }
    }

    /**
     * A muted speaker wins over the output. Outputs 0, 2 and 3 have their own icons, and any other
     * value gets the speaker-on icon, which updateMenu treats as the default audio item.
     */
    private fun getAudioIcon(audioManager: CallAudioManager): Int {
        if (audioManager.isSpeakerMuted)
            return R.drawable.ic_speaker_disabled_white_24dp

        when (audioManager.currentOutput) {
            0 -> return R.drawable.ic_telephone_audio_on_white_24dp
            2 -> return R.drawable.ic_headphones_on_white_24dp
            3 -> return R.drawable.ic_bluetooth_audio_on_white_24dp
            else -> return R.drawable.ic_speaker_on_white_24dp
        }
    }

    /**
     * Fills the format string with encoder hw/sw, decoder hw/sw and the bubble view's layer type;
     * it is used only when the bubbleDebugOverlay preference is set.
     */
    private fun getHwAccDebugMessage(): String {
        return String.format(
                getString(R.string.hw_acc_debug_msg),
                getString(if (MediaCodecVideoEncoder.isVp8HwSupported()) R.string.debug_hw else R.string.debug_sw),
                getString(if (MediaCodecVideoDecoder.isVp8HwSupported()) R.string.debug_hw else R.string.debug_sw),
                AppDebugUtils.layerTypeName(requireView().findViewById<BubbleView>(ViewIds.bubbles))
        )
    }

    /**
     * A finished meeting wins. With a share controller reporting zero shares, the no-share message
     * is chosen; any other case, including a null controller, gets the pause message.
     */
    private val presenterMessageRes: Int
        get() {
            if (isMeetingOver()) {
                return R.string.CLIENT_BACKGROUND_MEETING_IS_OVER_NOTIFICATION_IOS
            }

            val shareController = app.screenShare
            return if (shareController != null && shareController.sharingCount == 0) {
                R.string.CLIENT_NO_SHARE_MESSAGE
            } else {
                R.string.CLIENT_PAUSE_SCREEN_PAUSE
            }
        }

    /**
     * Reads as false when there is no session.
     */
    private val isExiting: Boolean get() = app.session2?.isExiting() ?: false

    private fun isMeetingOver(): Boolean {
        return (app.session2?.isMeetingOver ?: false)
    }

    /**
     * A missing session counts as unavailable. Once the meeting is over, audio being off no longer
     * counts, so mute items can still show during a call.
     */
    private fun isAudioUnavailable(): Boolean {
        val session = app.session2 ?: return true

        return !session.isAudioOn && !isMeetingOver()
    }

    /**
     * The tracking event is recorded even outside a call; the mic state changes only during a
     * call.
     */
    private fun muteAudio(mute: Boolean) {
        logger.debug("mute() called with: mute = [$mute]")

        AppGlobals.sessionTracker.track(if (mute) EFeatureTracking.FT_UI_PHONE_CLICK_VOIP_MUTE_ON else EFeatureTracking.FT_UI_PHONE_CLICK_VOIP_MUTE_OFF)

        if (app.voIPManager.isInCall) {
            app.voIPManager.setMicMuted(mute)
        }
    }

    /**
     * Tapping the bubble that is already full screen shows the toolbar and schedules it to hide
     * again; tapping any other bubble makes that peer full screen.
     */
    private fun onBubbleTapped(bubbleTag: BubbleOptions) {
        val bubbleId = requireView().findViewById<BubbleView>(ViewIds.bubbles).fullScreenId

        if (bubbleId == bubbleTag.peerId) {
            toolbarAnimator!!.show(true)
            toolbarAnimator!!.postHide()
        } else {
            requireView().findViewById<BubbleView>(ViewIds.bubbles).fullScreenId = bubbleTag.peerId
        }
    }

    private fun openChat() {
        AppGlobals.sessionTracker.track(EFeatureTracking.FT_UI_CHAT_CLICK_BUTTON)
        AppGlobals.analytics.logEvent("presenter", "toolbar_chat")

        (activity as? JoinMeActivity)?.showChat(Theme.PRESENTER)
    }

    private fun openPeople() {
        AppGlobals.sessionTracker.track(EFeatureTracking.FT_UI_PEOPLE_CLICK_BUTTON)
        AppGlobals.analytics.logEvent("presenter", "toolbar_people")

        (activity as? JoinMeActivity)?.showPeople(Theme.PRESENTER)
    }

    /**
     * A single target receives the role at once without a dialog; zero or several targets open the
     * chooser; a null session does nothing.
     */
    private fun passPresenterRole() {
        logger.debug("passPresenterRole")
        val session = app.session2 ?: return
        val targets = session.peers.passPresenterTargets
        if (targets.size == 1) {
            session.presenterRole.passTo(targets[0].peerId)
            return
        }

        (activity as? JoinMeActivity)?.showPassPresenter(Theme.PRESENTER)
    }

    /**
     * The badge is hidden (0) when exactly one peer is present; other counts show as they are, for
     * example 3 peers show 3.
     */
    private fun updatePeopleButton() {
        val peersCount = app.session2?.peers?.peers()?.size ?: 0
        val badgeCount = if (peersCount != 1) peersCount else 0

        MenuItemBadge.setupMenuItem(
                activity, peopleClickListener, R.drawable.ic_people_white_24dp,
                menu?.findItem(R.id.action_people),
                badgeCount
        )
    }

    override fun onCallStateChanged(state: Int) {
        // only call states 1 and 3 change the menu
        if (state == 1 || state == 3) {
            updateMenu()
        }
    }

    /**
     * Toggles the icon on the [R.id.action_audio] option
     */
    override fun onSpeakerMuteChanged() {
        updateMenu()
    }

    /**
     * Answering the validity check starts the exit flow and always reports true.
     */
    override fun isValid(): Boolean {
        exitPresenter()
        return true
    }

    override fun onComplete() {
        updateMenu()
    }

    /**
     * The app is resolved at attach so it is ready before onCreateView and onViewCreated use it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        app = AppGlobals.requireApp()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.presenter, container, false)
    }

    override fun onDestroyView() {
        // Runs before super so requireView still returns the view.
        clearListeners()
        super.onDestroyView()
    }

    /**
     * Undoes what onResume set up. It removes the snackbar target, stops bubble animation and
     * listeners, and detaches the bubble view from the presenter. It also cancels pending toolbar
     * animations, then dismisses and clears the tip so the next resume can rebuild it.
     */
    override fun onPause() {
        val invisibleFab = requireActivity().findViewById<InvisibleFab>(R.id.invisible_fab)
        invisibleFab.removeTarget(requireView().findViewById(ViewIds.snackbarCoordinatedBottom))
        val bubbleView = requireView().findViewById<BubbleView>(ViewIds.bubbles)
        bubbleView.setAnimationEnabled(false)
        bubbleView.setOnFullscreenListener(null)
        bubbleView.setOnBubbleClickListener(null)
        app.session2?.bubblePresenter?.setBubbleView(null)
        toolbarAnimator!!.cancel()
        onboardingTip?.dismiss()
        onboardingTip = null
        super.onPause()
    }

    /**
     * The toolbar state is refreshed before the bubble view is wired, so the menu matches the
     * session.
     */
    override fun onResume() {
        super.onResume()
        AppGlobals.analytics.logScreen("presenter")

        requireActivity().findViewById<InvisibleFab>(R.id.invisible_fab).addTarget(requireView().findViewById(ViewIds.snackbarCoordinatedBottom))

        refreshToolbarState()

        val bubbleView = requireView().findViewById<BubbleView>(ViewIds.bubbles)
        app.session2?.bubblePresenter?.setBubbleView(bubbleView)

        app.voIPManager.acquireAudioFocus()

        // Bubbles are padded by the toolbar and bottom-overlay minimum heights so content is laid
        // out clear of both.
        bubbleView.setPaddings(
            requireView().findViewById<Toolbar>(ViewIds.toolbar).minimumHeight,
            requireView().findViewById<FrameLayout>(ViewIds.bottomOverlayHidingContainer).minimumHeight
        )

        // toggleToolbar runs after the listeners are attached so the toolbar matches the current
        // full-screen state; the tip update comes last because it checks whether the fab is shown.
        bubbleView.setOnFullscreenListener { toggleToolbar() }
        bubbleView.setOnBubbleCountListener { updatePresenterMessage() }
        bubbleView.setOnBubbleClickListener { bubbleTag -> onBubbleTapped(bubbleTag) }
        toggleToolbar()
        bubbleView.setAnimationEnabled(true)
        updatePresenterMessage()

        updateScreenShareTip()
    }

    /**
     * Each value is saved only if its owner exists; onViewCreated reads the same keys back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        toolbarAnimator?.also { outState.putBoolean("TOOLBAR_VISIBILITY", it.isVisible) }
        outState.putBoolean("MEETING_TIME_CLOSED", meetingTimeClosed)
        view?.findViewById<BubbleView>(ViewIds.bubbles)?.also {
            outState.putInt("FULL_SCREEN_ID", it.fullScreenId)
        }
    }

    override fun onStart() {
        super.onStart()
        logger.info("onStart called")
        (activity as? JoinMeActivity)?.applyStatusBarTheme(Theme.PRESENTER)

        OrientationUtils.unlockOrientation(requireActivity())

        // The filter lists exactly the actions the receiver handles; registration here is paired
        // with unregistration in onStop.
        val intentFilter = ReceiverHelper.createFilter(
            "recordingChanged",
            "sessionLockChanged",
            "reconnectingChanged",
            "pauseChanged",
            "peerUpdate",
            "chatReceived",
            "viewerStateChanged",
            "exitingSessionChanged",
            "backgroundChanged"
        )
        AppGlobals.broadcastManager.registerReceiver(messageReceiver, intentFilter)

        // Each add here has a matching remove in onStop, so callbacks reach the fragment only
        // between start and stop.
        app.voIPManager.addStateListener(this)
        app.voIPManager.addMuteListener(this)
        app.voIPManager.addSpeakerListener(this)
        app.voIPManager.addOutputListener(this)
    }

    override fun onStop() {
        logger.info("onStop called")
        AppGlobals.broadcastManager.unregisterReceiver(messageReceiver)
        app.voIPManager.removeStateListener(this)
        app.voIPManager.removeMuteListener(this)
        app.voIPManager.removeSpeakerListener(this)
        app.voIPManager.removeOutputListener(this)
        super.onStop()
    }

    /**
     * The click listener is set before the menu is inflated, and the menu field is captured right
     * after; the later update methods depend on that field.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        FontUtils.applyFont(requireView().findViewById(ViewIds.presenterMessage), "Rubik-Bold")
        val toolbar = requireView().findViewById<Toolbar>(ViewIds.toolbar)

        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp)
        toolbar.title = null
        toolbar.setNavigationOnClickListener { exitPresenter() }
        toolbar.setOnMenuItemClickListener(object : Toolbar.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                // The resource name has the form package:type/entry, so splitting on the slash and
                // taking index 1 logs only the entry.
                val name = resources.getResourceName(item.itemId)
                logger.info(
                        "onMenuItemClick() " + this + " called with: item = [" + name.split(Regex("\\/"))
                                .dropLastWhile { it.isEmpty() }.toTypedArray()[1] + "]"
                )
                // Returns true for every item, including unknown ids, so all clicks count as
                // handled.
                when (item.itemId) {
                    R.id.action_audio, R.id.action_audio_non_default -> {
                        AppGlobals.sessionTracker.track(EFeatureTracking.FT_UI_PHONE_CLICK_BUTTON)
                        AppGlobals.analytics.logEvent("presenter", "toolbar_audio")
                        val joinMeActivity = activity
                        if (joinMeActivity is JoinMeActivity) {
                            joinMeActivity.showAudio2(Theme.PRESENTER)
                        }
                    }
                    R.id.action_chat -> openChat()
                    R.id.action_meeting_code -> {
                        // Called from the invite overflow menu item on a narrow screen
                        AppGlobals.sessionTracker.track(EFeatureTracking.UI_TOOLBAR_INVITE_CLICK)
                        AppGlobals.analytics.logEventWithLabel(
                                "presenter",
                                "invite",
                                "toolbar_presenter_overflow_invite"
                        )
                        val mainActivity = activity
                        if (mainActivity is JoinMeActivity) {
                            mainActivity.sendInvitation()
                        }
                    }
                    R.id.action_pass_presenter_role -> {
                        // Checked and checkable is the marker updateMenu sets when the role can be
                        // passed only after buying a subscription.
                        if (MenuUtils.isCheckedAndCheckable(item)) {
                            AppGlobals.analytics.logEvent("presenter", "pass_presenter_role_buy")
                            AppGlobals.sessionTracker.track(EFeatureTracking.FT_UI_PRESENTER_TOOLBAR_PASS_PRESENTER_ROLE_BUY)

                            (activity as? JoinMeActivity)?.let {
                                val isMAH = AppGlobals.requireApp().account?.isMah ?: false
                                it.showSubscriptionRequired(Theme.BASE, 2, isMAH)
                            }
                        } else {
                            AppGlobals.sessionTracker.track(EFeatureTracking.FT_UI_MOUSE_CLICK_PASS_PRESENTER)
                            AppGlobals.analytics.logEvent("presenter", "pass_presenter_role")
                            passPresenterRole()
                        }
                    }
                    R.id.action_getting_started -> {
                        AppGlobals.sessionTracker.track(EFeatureTracking.FT_UI_GETTING_STARTED)
                        AppGlobals.analytics.logEvent("presenter", "toolbar_getting_started")
                        AppDebugUtils.showNotImplemented(activity)
                    }
                    R.id.action_people -> openPeople()
                    R.id.action_start_recording -> {
                        // Same purchase marker as for passing the role, here set by updateMenu on
                        // the start-recording item.
                        if (MenuUtils.isCheckedAndCheckable(item)) {
                            AppGlobals.analytics.logEvent("presenter", "toolbar_start_recording_buy")
                            AppGlobals.sessionTracker.track(EFeatureTracking.FT_UI_PRESENTER_TOOLBAR_START_RECORDING_BUY)

                            (activity as? JoinMeActivity)?.let {
                                val isMAH = AppGlobals.requireApp().account?.isMah ?: false
                                it.showSubscriptionRequired(Theme.BASE, 2, isMAH)
                            }
                        } else {
                            AppGlobals.sessionTracker.track(EFeatureTracking.FT_UI_MOUSE_CLICK_RECORDING_START)
                            AppGlobals.analytics.logEvent("presenter", "toolbar_start_recording")
                            (activity as? JoinMeActivity)?.startRecording()
                        }
                    }
                    R.id.action_stop_recording -> {
                        AppGlobals.sessionTracker.track(EFeatureTracking.FT_UI_MOUSE_CLICK_RECORDING_STOP)
                        AppGlobals.analytics.logEvent("presenter", "toolbar_start_recording")
                        AppGlobals.common?.opRecordingStop()
                    }
                    R.id.action_mute -> {
                        AppGlobals.analytics.logEvent("presenter", "toolbar_mute")
                        muteAudio(true)
                    }
                    R.id.action_unmute -> {
                        AppGlobals.analytics.logEvent("presenter", "toolbar_mute")
                        muteAudio(false)
                    }
                    else -> {
                    }
                }
                return true
            }
        })
        toolbar.inflateMenu(R.menu.presenter)
        menu = toolbar.menu
        val bottomOverlayContainer = requireView().findViewById<FrameLayout>(ViewIds.bottomOverlayHidingContainer)
        // The overlay is added only when the container is empty, so a recreated view does not get
        // a second overlay fragment.
        if (childFragmentManager.findFragmentById(R.id.bottom_overlay_fragment_container) == null) {
            val fragment = BottomOverlayFragment()
            val intent = requireActivity().intent
            // The overlay fragment receives the activity intent's extras as its arguments.
            fragment.arguments = intent.extras

            val transaction = childFragmentManager.beginTransaction()
            transaction.replace(
                    R.id.bottom_overlay_fragment_container,
                    fragment
            )
            transaction.commit()
        }

        val toolbarTitle = requireView().findViewById<TextView>(ViewIds.toolbarTitle)
        toolbarTitle.setOnClickListener {
            AppGlobals.sessionTracker.track(EFeatureTracking.UI_TOOLBAR_INVITE_CLICK)
            AppGlobals.analytics.logEventWithLabel(
                    "presenter",
                    "invite",
                    "toolbar_presenter_title_invite"
            )

            (activity as? JoinMeActivity)?.sendInvitation()
        }

        updateBackground()

        // Without a session the title is formatted from an empty URL.
        val clientUrl = app.session2?.sessionInfo?.clientUrl ?: ""
        val meetingTitle = PhoneTextUtils.formatMeetingTitle(clientUrl)
        menu?.findItem(R.id.action_meeting_code)?.also { it.title = meetingTitle }
        toolbarTitle.text = meetingTitle
        val bubbleView = requireView().findViewById<BubbleView>(ViewIds.bubbles)
        // Animation stays off until onResume turns it on.
        bubbleView.setAnimationEnabled(false)
        val toolbarShadow = view.findViewById<View>(R.id.toolbar_shadow)
        // The toolbar, shadow, bottom overlay and bubble view are wrapped together so they show
        // and hide as one unit.
        toolbarAnimator = AutoHideVisibility(
                AnimatedVisibility(
                        toolbar,
                        toolbarShadow,
                        bottomOverlayContainer,
                        bubbleView
                )
        )
        if (AppGlobals.preferences.bubbleDebugOverlay) {
            val debugView = view.findViewById<TextView>(R.id.hw_acc_debug_message)
            debugView.visibility = View.VISIBLE
            debugView.text = getHwAccDebugMessage()
        }

        requireView().findViewById<TextView>(ViewIds.meetingCode).also {
            it.text = meetingTitle
        }

        requireView().findViewById<Button>(ViewIds.copyLink).setOnClickListener {
            // If no clipboard service is available, nothing is copied and no toast appears.
            val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager

            clipboard?.also {
                val clipData = ClipData.newPlainText(meetingTitle, meetingTitle)
                it.setPrimaryClip(clipData)
                AppGlobals.analytics.logEventWithLabel("presenter", "copy_button_click", "meeting_time")
                AppGlobals.sessionTracker.track(EFeatureTracking.FT_UI_MEETING_TIME_COPY_LINK)
                Toast.makeText(context, R.string.COPIED_TO_CLIPBOARD, Toast.LENGTH_SHORT).show()
            }
        }

        requireView().findViewById<ImageView>(ViewIds.shareIcon).setOnClickListener {
            AppGlobals.analytics.logEventWithLabel("presenter", "share_icon_click", "meeting_time")
            AppGlobals.sessionTracker.track(EFeatureTracking.FT_UI_MEETING_TIME_SHARE_ICON)
            (activity as JoinMeActivity).sendInvitation()
        }

        requireView().findViewById<Button>(ViewIds.shareLink).setOnClickListener {
            AppGlobals.analytics.logEventWithLabel("presenter", "share_button_click", "meeting_time")
            AppGlobals.sessionTracker.track(EFeatureTracking.FT_UI_MEETING_TIME_SHARE_LINK)
            (activity as JoinMeActivity).sendInvitation()
        }

        // Closing the card sets the latch, hides the card and may now let the screen-share tip
        // appear.
        requireView().findViewById<ImageButton>(ViewIds.closeCard).setOnClickListener {
            AppGlobals.analytics.logEventWithLabel("presenter", "meeting_time_exit", "meeting_time")
            AppGlobals.sessionTracker.track(EFeatureTracking.FT_UI_MEETING_TIME_CLOSE)
            meetingTimeClosed = true
            updateMeetingTimeCard()
            updateScreenShareTip()
        }

        // getInt returns 0 when the full-screen id is missing. Toolbar visibility waits for the
        // first layout, and the listener removes itself so the restore runs once.
        if (savedInstanceState != null) {
            meetingTimeClosed = savedInstanceState.getBoolean("MEETING_TIME_CLOSED", false)
            bubbleView.fullScreenId = savedInstanceState.getInt("FULL_SCREEN_ID")

            view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    restoreToolbarVisibility(savedInstanceState)
                }
            })
        }

        // Runs after the restore so a restored latch keeps the card hidden.
        updateMeetingTimeCard()
        updateBackground()
    }

    /**
     * A new audio output changes the audio icon, so the toolbar is refreshed.
     */
    override fun onOutputChanged(output: Int) {
        refreshToolbarState()
    }

    /**
     * The logger is shared by all instances; create returns a fragment with no arguments.
     */
    companion object Factory {
        private val logger = LoggerFactory.getLogger(PresenterFragment::class.java)

        fun create(): PresenterFragment {
            return PresenterFragment()
        }
    }
}
