/*
 * Drives the viewer screen of a session, where a participant watches shared content. Its layout
 * holds a toolbar with a menu, a bubble view, a background, a status message and a bottom overlay
 * child fragment. Broadcast actions (registered in onStart) and VoIP callbacks all land in
 * refreshViews, updateViewerMessage and updateBubbleAnimation. These read app.viewerState,
 * app.session2 and app.voIPManager and rebuild the menu, message and background from that state.
 * The lifecycle order matters: onAttach sets app, onViewCreated builds the toolbar and
 * toolbarAnimator, and onStart and onResume attach receivers, listeners and the bubble view, which
 * onPause and onStop detach again. Toolbar visibility and the full-screen bubble id survive
 * recreation through the saved-state bundle.
 */
package com.mivilin.joinme.viewer

import android.content.BroadcastReceiver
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
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.mivilin.joinme.BaseFragment
import com.mivilin.joinme.BubbleEventListener
import com.mivilin.joinme.Callback
import com.mivilin.joinme.CallAudioManager
import com.mivilin.joinme.JoinMeActivity
import org.slf4j.LoggerFactory
import com.mivilin.joinme.MediaListener
import com.mivilin.joinme.PeopleEventListener
import com.mivilin.joinme.R
import com.mivilin.joinme.Validatable
import com.mivilin.joinme.ViewIds
import com.mivilin.joinme.application.AppController
import com.mivilin.joinme.application.AppGlobals
import com.mivilin.joinme.application.MeetingStatus
import com.mivilin.joinme.application.SessionState
import com.mivilin.joinme.bubbles.BubbleOptions
import com.mivilin.joinme.bubbles.BubbleView
import com.mivilin.joinme.common.enums.ConferenceMode
import com.mivilin.joinme.common.enums.EFeatureTracking
import com.mivilin.joinme.dialog.ModalDialogData
import com.mivilin.joinme.ui.AnimatedVisibility
import com.mivilin.joinme.ui.AutoHideVisibility
import com.mivilin.joinme.ui.InvisibleFab
import com.mivilin.joinme.ui.MenuItemBadge
import com.mivilin.joinme.ui.Theme
import com.mivilin.joinme.ui.view.BackgroundView
import com.mivilin.joinme.util.AppDebugUtils
import com.mivilin.joinme.util.FontUtils
import com.mivilin.joinme.util.OrientationUtils
import com.mivilin.joinme.util.PhoneTextUtils
import com.mivilin.joinme.util.ReceiverHelper
import com.mivilin.joinme.util.bindActionViewClicks
import com.mivilin.joinme.util.setActionIcon
import com.mivilin.joinme.util.setAllVisible
import com.mivilin.joinme.util.setCheckableChecked
import com.mivilin.joinme.util.setGreyedOut
import com.mivilin.joinme.video.BottomOverlayFragment
import me.zhanghai.android.materialprogressbar.MaterialProgressBar
import org.webrtc.MediaCodecVideoDecoder
import org.webrtc.MediaCodecVideoEncoder

/**
 * Implements several listener interfaces so the VoIP manager, bubble events and completion
 * callbacks can call back into the fragment; most of those callbacks end in refreshViews.
 */
class ViewerFragment : BaseFragment(), Validatable, PeopleEventListener, Callback, MediaListener, BubbleEventListener {

    /**
     * Assigned in onAttach from AppGlobals.requireApp(); every method reaches session and VoIP
     * state through it, so none may run before the fragment is attached.
     */
    private lateinit var app: AppController
    /**
     * Built in onViewCreated; onSaveInstanceState checks isInitialized because state can be saved
     * for an instance whose view was never created, while other methods assume it exists.
     */
    private lateinit var toolbarAnimator: AutoHideVisibility
    /**
     * Holds the toolbar's menu after inflateMenu in onViewCreated; it is null before that, which
     * is why every menu access is null-safe.
     */
    private var menu: Menu? = null
    /**
     * A single instance is reused so isCurrentDialog can recognise the knock dialog already on
     * screen instead of adding another.
     */
    private val knockDialogData = ModalDialogData(ModalDialogData.DialogType.VIEWER_KNOCKING)

    /**
     * Kept as fields so MenuItemBadge gets the same listener instance on every refresh, and the
     * badge action views open chat or people just like the menu items do.
     */
    private val chatClickListener: View.OnClickListener = View.OnClickListener { onChatClicked() }
    private val peopleClickListener: View.OnClickListener = View.OnClickListener { onPeopleClicked() }


    /**
     * Hidden when there is no session, because a null session2 makes the comparison false.
     */
    private fun updateRecordingIndicator() {
        requireView().findViewById<ImageView>(ViewIds.recordingIndicator).visibility =
            if (app.session2?.isRecording == true) View.VISIBLE else View.GONE
    }

    /**
     * Skipped while the session is connecting; afterwards only VIEWING shows the shared screen,
     * and every other state, including NULL, hides it.
     */
    private fun updateBubbleAnimation() {
        if (isLoading()) {
            return
        }
        if (app.viewerState == SessionState.VIEWING) {
            app.session2?.bubblePresenter?.showSharedScreen()
        } else {
            app.session2?.bubblePresenter?.hideSharedScreen()
        }
    }

    /**
     * Shared refresh path for broadcasts, VoIP callbacks and onResume; it only touches the toolbar
     * and the recording indicator, not the message or background.
     */
    private fun refreshViews() {
        updateMenuItems()
        updateToolbarTitle()
        updateRecordingIndicator()
    }

    /**
     * While connecting, the progress bar replaces the message. Otherwise the background darkness
     * animates to 0 and getViewerMessageResId picks the text, with 0 meaning hide; e.g. PAUSED
     * with no sharing shows CLIENT_NO_SHARE_MESSAGE_VIEWER.
     */
    private fun updateViewerMessage() {
        if (isLoading()) {
            requireView().findViewById<TextView>(ViewIds.viewerMessage).visibility = View.GONE
            requireView().findViewById<MaterialProgressBar>(ViewIds.progress).visibility = View.VISIBLE
        } else {
            requireView().findViewById<MaterialProgressBar>(ViewIds.progress).visibility = View.GONE
            requireView().findViewById<BackgroundView>(ViewIds.background).animateDarkness(0f)
            val messageResId = getViewerMessageResId()
            if (messageResId == 0) {
                requireView().findViewById<TextView>(ViewIds.viewerMessage).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(ViewIds.viewerMessage).visibility = View.VISIBLE
                requireView().findViewById<TextView>(ViewIds.viewerMessage).setText(messageResId)
            }
        }
    }

    /**
     * Acts only in LOCKED_SESSION when a dialog manager exists, and adds the knock dialog only if
     * it is not already the current dialog, so repeated calls from onResume and broadcasts do not
     * stack it.
     */
    private fun showKnockingDialog() {
        if (app.viewerState == SessionState.LOCKED_SESSION) {
            AppGlobals.dialogManager?.let {
                if (!it.isCurrentDialog(knockDialogData)) {
                    AppGlobals.dialogManager?.addDialog(knockDialogData)
                }
            }
        }
    }

    /**
     * Runs from onDestroyView while the view still exists; it detaches the toolbar, title and
     * every menu action-view click listener so those views stop calling into this fragment.
     */
    private fun clearListeners() {
        val toolbar = requireView().findViewById<Toolbar>(ViewIds.toolbar)
        toolbar.setNavigationOnClickListener(null)
        toolbar.setOnMenuItemClickListener(null)
        requireView().findViewById<TextView>(ViewIds.toolbarTitle).setOnClickListener(null)
        menu?.let { menu ->
            (0 until menu.size())
                .map { menu.getItem(it).actionView }
                .forEach { it?.setOnClickListener(null) }
        }
    }

    /**
     * Registered in onStart and unregistered in onStop, so it reacts only while the fragment is
     * started; each action triggers its own subset of updates, and actions without a branch are
     * ignored.
     */
    private val messageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            logger.debug("onReceive() called with:  intent = [$intent]")
            when (intent.action) {
                "peerUpdate" -> {
                    refreshViews()
                    updateViewerMessage()
                }
                "recordingChanged",
                "chatReceived", "audioStateChanged",
                "conferenceModeChanged",
                -> {
                    refreshViews()
                }
                "backgroundChanged" -> {
                    updateBackground()
                }
                "knockingStateChanged", "viewerStateChanged" -> {
                    refreshViews()
                    updateBubbleAnimation()
                    updateViewerMessage()
                    // The knock dialog is raised from this broadcast only when the session is
                    // locked and the knocking state is FIRST_KNOCK.
                    if (app.viewerState == SessionState.LOCKED_SESSION) {
                        if (app.knockingState2 == MeetingStatus.FIRST_KNOCK) {
                            showKnockingDialog()
                        }
                    }
                }
                "exitingSessionChanged" -> {
                    refreshViews()
                    updateBubbleAnimation()
                    updateViewerMessage()
                }
            }
        }
    }

    /**
     * VIEWING, PAUSED and any other unlisted state (NULL) ask the activity to confirm through
     * queryExitSession. Waiting, finished and locked sessions end the meeting at once without
     * asking.
     */
    private fun exitViewer() {
        when (app.viewerState) {
            SessionState.VIEWING, SessionState.PAUSED ->
                (activity as? JoinMeActivity)?.queryExitSession(Theme.VIEWER)
            SessionState.WAITING_FOR_PRESENTER -> app.endMeeting()
            SessionState.MEETING_IS_OVER -> app.endMeeting()
            SessionState.LOCKED_SESSION -> app.endMeeting()
            else -> (activity as? JoinMeActivity)?.queryExitSession(Theme.VIEWER)
        }
    }

    /**
     * While a bubble is full screen the toolbar is scheduled to hide; otherwise it is shown with
     * animation. Called from onResume, the full-screen listener and the restore listener.
     */
    private fun toggleToolbar() {
        if (requireView().findViewById<BubbleView>(ViewIds.bubbles).hasFullScreenBubble()) {
            toolbarAnimator.postHide()
        } else {
            toolbarAnimator.show(true)
        }
    }

    /**
     * A muted speaker wins over any output. Otherwise output codes 2, 0 and 3 each get their own
     * icon and anything else gets the speaker icon, which updateMenuItems treats as the non-custom
     * case.
     */
    private fun getAudioIcon(audioManager: CallAudioManager): Int {
        if (audioManager.isSpeakerMuted) {
            return R.drawable.ic_speaker_disabled_white_24dp
        }
        return when (audioManager.currentOutput) {
            2 ->
                return R.drawable.ic_headphones_on_white_24dp
            0 ->
                return R.drawable.ic_telephone_audio_on_white_24dp
            3 ->
                return R.drawable.ic_bluetooth_audio_on_white_24dp
            else ->
                return R.drawable.ic_speaker_on_white_24dp
        }
    }

    /**
     * Fills the hw_acc_debug_msg format with three arguments in order: the VP8 encoder's hw/sw
     * label, the decoder's hw/sw label and the layer type name of the bubble view.
     */
    private fun buildHwAccDebugMessage(): String {
        return String.format(
            getString(R.string.hw_acc_debug_msg),
            getString(if (MediaCodecVideoEncoder.isVp8HwSupported()) R.string.debug_hw else R.string.debug_sw),
            getString(if (MediaCodecVideoDecoder.isVp8HwSupported()) R.string.debug_hw else R.string.debug_sw),
            AppDebugUtils.layerTypeName(requireView().findViewById<BubbleView>(ViewIds.bubbles))
        )
    }

    /**
     * Returns 0 for "no message". Active sharing suppresses the message in every state, and the
     * when covers each SessionState, so there is no default branch.
     */
    private fun getViewerMessageResId(): Int {
        if (app.session2?.isSharing == true) return 0
        return when (app.viewerState) {
            SessionState.NULL -> 0
            SessionState.LOCKED_SESSION -> R.string.CLIENT_BACKGROUND_LOCKED_MEETING_NOTIFICATION2_IOS
            SessionState.PAUSED -> R.string.CLIENT_NO_SHARE_MESSAGE_VIEWER
            SessionState.WAITING_FOR_PRESENTER -> R.string.CLIENT_NO_PRESENTER_SCREEN_WAITING_FOR_PRESENTER
            SessionState.MEETING_IS_OVER -> R.string.CLIENT_BACKGROUND_MEETING_IS_OVER_NOTIFICATION_IOS
            SessionState.VIEWING -> 0
        }
    }

    /**
     * True only when a session exists and reports connecting; a null session counts as not
     * loading.
     */
    private fun isLoading(): Boolean {
        return app.session2?.isConnecting == true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.viewer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val toolbar: Toolbar = view.findViewById(ViewIds.toolbar)
        toolbar.title = null
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp)
        // Returns true only for invite and start/stop recording; every other handled item and
        // unknown ids fall through to false.
        toolbar.setOnMenuItemClickListener(object : Toolbar.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                val resourceName = resources.getResourceName(item.itemId)
                // Resource names have the form "package:type/entry", so the part after the slash
                // is the bare entry, e.g. "com.mivilin.joinme:id/action_chat" logs as
                // "action_chat".
                logger.info("onMenuItemClick() " + this + " called with: item = [" + resourceName.split("\\/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1] + "]")
                when (item.itemId) {
                    // Both audio ids open the same audio screen; updateMenuItems shows only one of
                    // them at a time, depending on whether the icon is custom.
                    R.id.action_audio, R.id.action_audio_non_default -> {
                        AppGlobals.sessionTracker.track(EFeatureTracking.FT_UI_PHONE_CLICK_BUTTON)
                        AppGlobals.analytics.trackEvent("viewer", "toolbar_audio")
                        (activity as JoinMeActivity).showAudio2(Theme.VIEWER)
                    }
                    R.id.action_chat -> onChatClicked()
                    R.id.action_getting_started -> {
                        AppGlobals.sessionTracker.track(EFeatureTracking.FT_UI_GETTING_STARTED)
                        AppGlobals.analytics.trackEvent("viewer", "toolbar_getting_started")
                        AppDebugUtils.showNotImplemented(activity)
                    }
                    R.id.action_meeting_code -> {
                        AppGlobals.sessionTracker.track(EFeatureTracking.UI_TOOLBAR_INVITE_CLICK)
                        AppGlobals.analytics.trackEventWithLabel("viewer", "invite", "toolbar_viewer_overflow_invite")
                        (activity as JoinMeActivity).sendInvitation()
                        return true
                    }
                    R.id.action_people -> {
                        onPeopleClicked()
                    }
                    R.id.action_reclaim_presenter_role -> {
                        AppGlobals.sessionTracker.track(EFeatureTracking.FT_UI_MEETING_TOOLS_PRESENTER_ROLE_RECLAIM)
                        AppGlobals.analytics.trackEvent("viewer", "toolbar_reclaim_presenter")
                        app.session2?.presenterSwitcher?.reclaimPresenterRole()
                    }
                    R.id.action_start_recording -> {
                        AppGlobals.sessionTracker.track(EFeatureTracking.FT_UI_MOUSE_CLICK_RECORDING_START)
                        AppGlobals.analytics.trackEvent("viewer", "toolbar_start_recording")
                        (activity as JoinMeActivity).startRecording()
                        return true
                    }
                    R.id.action_stop_recording -> {
                        AppGlobals.sessionTracker.track(EFeatureTracking.FT_UI_MOUSE_CLICK_RECORDING_STOP)
                        AppGlobals.analytics.trackEvent("viewer", "toolbar_stop_recording")
                        AppGlobals.common?.opRecordingStop()
                        return true
                    }
                    R.id.action_mute -> {
                        AppGlobals.analytics.trackEvent("viewer", "toolbar_mute")
                        mute(true)
                    }
                    R.id.action_unmute -> {
                        AppGlobals.analytics.trackEvent("viewer", "toolbar_mute")
                        mute(false)
                    }
                }
                return false
            }
        })
        toolbar.setNavigationOnClickListener {
            AppGlobals.analytics.trackEvent("viewer", "toolbar_viewer_exit")
            exitViewer()
        }
        toolbar.inflateMenu(R.menu.viewer)
        menu = toolbar.menu

        // After recreation the child fragment manager already holds the restored overlay, so a new
        // one is added only when the container is empty.
        if (childFragmentManager.findFragmentById(R.id.bottom_overlay_fragment_container) == null) {
            val bottomOverlayFragment: Fragment = BottomOverlayFragment()
            // The overlay receives the hosting activity's intent extras as its arguments, or null
            // when there is no activity or intent.
            bottomOverlayFragment.arguments = activity?.intent?.extras ?: null
            val transaction = childFragmentManager.beginTransaction()
            transaction.replace(R.id.bottom_overlay_fragment_container, bottomOverlayFragment)
            transaction.commit()
        }

        val toolbarTitle: TextView = view.findViewById(ViewIds.toolbarTitle)
        toolbarTitle.setOnClickListener {
            AppGlobals.sessionTracker.track(EFeatureTracking.UI_TOOLBAR_INVITE_CLICK)
            AppGlobals.analytics.trackEventWithLabel("viewer", "invite", "toolbar_viewer_title_invite")
            (activity as? JoinMeActivity)?.sendInvitation()
        }

        FontUtils.applyFont(view.findViewById(ViewIds.viewerMessage), "Rubik-Bold")
        // The formatted meeting title, empty when there is no session, goes to both the menu item
        // and the title view; updateToolbarTitle later decides which of the two is visible.
        val invitation = PhoneTextUtils.formatMeetingTitle(app.session2?.sessionInfo?.clientUrl ?: "")
        menu?.findItem(R.id.action_meeting_code)?.title = invitation
        toolbarTitle.text = invitation

        val bubbles: BubbleView = view.findViewById(ViewIds.bubbles)
        // Animation stays off until onResume, which enables it only on JellyBeanMr2 or newer with
        // video enabled.
        bubbles.setAnimationEnabled(false)

        // The toolbar, its shadow, the bottom overlay container and the bubbles are grouped so
        // they show and hide together, with AutoHideVisibility adding the delayed hide used by
        // postHide.
        toolbarAnimator = AutoHideVisibility(
            AnimatedVisibility(
                toolbar,
                view.findViewById(ViewIds.toolbarShadow),
                view.findViewById(ViewIds.bottomOverlayHidingContainer),
                bubbles
            )
        )

        // The debug text appears only when the bubbleDebugOverlay preference is set.
        if (AppGlobals.preferences.bubbleDebugOverlay) {
            view.findViewById<TextView>(ViewIds.debugMessage).visibility = View.VISIBLE
            view.findViewById<TextView>(ViewIds.debugMessage).text = buildHwAccDebugMessage()
        }

        updateBackground()

        // The full-screen bubble id is restored at once, but toolbar visibility waits for the
        // first global layout so it is applied to a laid-out view.
        if (savedInstanceState != null) {
            bubbles.fullScreenId = savedInstanceState.getInt(STATE_FULL_SCREEN_ID)

            view.viewTreeObserver.addOnGlobalLayoutListener(ViewerRestoreListener(view, this, savedInstanceState))
        }
    }

    /**
     * A one-shot layout listener: it unregisters itself first so later layouts do not reapply the
     * saved state, then restores visibility. toggleToolbar runs next, so a full-screen bubble
     * still schedules a hide.
     */
    private class ViewerRestoreListener(
        private val view: View,
        private val fragment: ViewerFragment,
        private val bundle: Bundle
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        @Suppress("NAME_SHADOWING")
        override fun onGlobalLayout() {
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            fragment.restoreToolbarVisibility(bundle)
            fragment.toggleToolbar()
        }
    }

    /**
     * False while sharing or while mute is locked; with no session both checks are not true, so
     * this returns true.
     */
    private fun canToggleMute(): Boolean {
        return (app.session2?.isSharing != true && app.session2?.isMuteLocked != true)
    }

    /**
     * The tracking event is always sent, but the mic state changes only while a VoIP call is
     * active.
     */
    private fun mute(mute: Boolean) {
        logger.info("mute() called with: mute = [$mute]")
        AppGlobals.sessionTracker.track(if (mute) EFeatureTracking.FT_UI_PHONE_CLICK_VOIP_MUTE_ON else EFeatureTracking.FT_UI_PHONE_CLICK_VOIP_MUTE_OFF)
        val voip = app.voIPManager
        if (voip.isInCall) {
            voip.setMicMuted(mute)
        }
    }

    /**
     * Undoes onResume: removes the snackbar target from the invisible FAB and unbinds the bubble
     * view from the presenter after hiding the shared screen.
     */
    override fun onPause() {
        logger.debug("onPause called $this")
        (activity?.findViewById<View>(R.id.invisible_fab) as? InvisibleFab)
            ?.removeTarget(requireView().findViewById(ViewIds.snackbarCoordinatedBottom))
        // Remove event listeners before hiding shared screen
        requireView().findViewById<BubbleView>(ViewIds.bubbles).also {
            it.setAnimationEnabled(false)
            it.setOnFullscreenListener(null)
            it.setOnBubbleClickListener(null)
        }
        app.session2?.bubblePresenter?.hideSharedScreen()
        app.session2?.bubblePresenter?.setBubbleView(null)
        // Cancels any pending toolbar show or hide so it cannot run while the fragment is paused.
        toolbarAnimator.cancel()
        super.onPause()
    }

    /**
     * Rebinds the bubble view that onPause detached before updating, and runs the
     * session-dependent updates only when a session exists.
     */
    override fun onResume() {
        super.onResume()
        logger.debug("onResume called $this")
        AppGlobals.analytics.trackScreen("viewer")
        (activity?.findViewById<View>(R.id.invisible_fab) as? InvisibleFab)
            ?.addTarget(requireView().findViewById(ViewIds.snackbarCoordinatedBottom))
        if (app.session2 != null) {
            app.session2?.bubblePresenter?.setBubbleView(requireView().findViewById(ViewIds.bubbles))
            updateBubbleAnimation()
            refreshViews()
            updateViewerMessage()
            showKnockingDialog()
        }
        app.voIPManager.acquireAudioFocus()
        requireView().findViewById<BubbleView>(ViewIds.bubbles).also {
            // The bubbles are padded by the toolbar's and bottom container's minimum heights so
            // content clears both bars.
            it.setPaddings(
                requireView().findViewById<Toolbar>(ViewIds.toolbar).minimumHeight,
                requireView().findViewById<FrameLayout>(ViewIds.bottomOverlayHidingContainer).minimumHeight
            )
            it.setAnimationEnabled(app.isJellyBeanMr2OrNewer && app.preferences.isVideoEnabled)
            // Full-screen changes re-evaluate the toolbar, bubble count changes re-evaluate the
            // message, and a bubble tap goes to onBubbleSelected.
            it.setOnFullscreenListener { toggleToolbar() }
            it.setOnBubbleCountListener { updateViewerMessage() }
            it.setOnBubbleClickListener { onBubbleSelected(it) }
        }
        toggleToolbar()
    }

    /**
     * Toolbar visibility is saved only once the animator exists, and the full-screen id only while
     * the view exists; restoreToolbarVisibility defaults to visible when the key is missing.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (::toolbarAnimator.isInitialized) {
            outState.putBoolean(STATE_TOOLBAR_VISIBILITY, toolbarAnimator.isVisible())
        }
        view?.findViewById<BubbleView>(ViewIds.bubbles)?.let {
            outState.putInt(STATE_FULL_SCREEN_ID, it.fullScreenId)
        }
    }

    /**
     * Called when the Fragment is visible to the user.  This is generally
     * tied to [Activity.onStart][Activity] of the containing Activity's lifecycle.
     */
    override fun onStart() {
        super.onStart()
        logger.info("onStart called $this")
        val activity = requireActivity()
        // Orientation is unlocked whenever this screen starts.
        OrientationUtils.unlockOrientation(activity)
        // Also subscribes to reconnectingChanged, which messageReceiver has no branch for.
        AppGlobals.broadcastManager.register(
            messageReceiver, ReceiverHelper.createFilter(
                "peerUpdate", "reconnectingChanged", "chatReceived",
                "recordingChanged",
                "viewerStateChanged", "knockingStateChanged", "audioStateChanged",
                "exitingSessionChanged", "backgroundChanged",
                "conferenceModeChanged"
            )
        )
        (activity as? JoinMeActivity)?.applyStatusBarTheme(Theme.VIEWER)
        // Registers for four VoIP listener kinds; onStop removes the same four, so callbacks
        // arrive only while started.
        app.voIPManager.addStateListener(this)
        app.voIPManager.addMuteListener(this)
        app.voIPManager.addSpeakerListener(this)
        app.voIPManager.addOutputListener(this)
    }


    override fun onStop() {
        logger.info("onStop called $this")
        AppGlobals.broadcastManager.unregister(messageReceiver)
        // Voip events
        app.voIPManager.removeStateListener(this)
        app.voIPManager.removeMuteListener(this)
        app.voIPManager.removeSpeakerListener(this)
        app.voIPManager.removeOutputListener(this)
        super.onStop()
    }

    /**
     * Listeners are cleared before super so requireView still returns the view.
     */
    override fun onDestroyView() {
        clearListeners()
        super.onDestroyView()
    }

    /**
     * Only call states 1 and 3 cause a refresh; every other state is ignored.
     */
    override fun onCallStateChanged(state: Int) {
        when (state) {
            1, 3 ->
                refreshViews()
            else -> {
            }
        }
    }

    private fun restoreToolbarVisibility(bundle: Bundle) {
        // Applied without animation, and a missing key counts as visible.
        if (bundle.getBoolean(STATE_TOOLBAR_VISIBILITY, true)) {
            toolbarAnimator.show(false)
        } else {
            toolbarAnimator.hide(false)
        }
    }

    /**
     * Tapping the bubble already in full screen flashes the toolbar (show now, hide later);
     * tapping any other bubble makes it the full-screen one.
     */
    private fun onBubbleSelected(bubbleTag: BubbleOptions) {
        requireView().findViewById<BubbleView>(ViewIds.bubbles).let {
            if (it.fullScreenId == bubbleTag.peerId) {
                toolbarAnimator.show(true)
                toolbarAnimator.postHide()
            } else {
                it.fullScreenId = bubbleTag.peerId
            }
        }
    }

    private fun onChatClicked() {
        logger.debug("onChatClicked called")
        AppGlobals.sessionTracker.track(EFeatureTracking.FT_UI_CHAT_CLICK_BUTTON)
        AppGlobals.analytics.trackEvent("viewer", "toolbar_chat")
        (activity as? JoinMeActivity)?.showChat(Theme.VIEWER)
    }

    private fun onPeopleClicked() {
        logger.debug("onPeopleClicked called")
        AppGlobals.sessionTracker.track(EFeatureTracking.FT_UI_PEOPLE_CLICK_BUTTON)
        AppGlobals.analytics.trackEvent("viewer", "toolbar_people")
        (activity as? JoinMeActivity)?.showPeople(Theme.VIEWER)
    }

    override fun onSpeakerMuteChanged() {
        refreshViews()
    }

    /**
     * Starts the same exit flow as the close button and always reports true.
     */
    override fun isValid(): Boolean {
        exitViewer()
        return true
    }

    /**
     * Skipped while connecting. A non-empty personal background URI is loaded; a null or empty one
     * falls back to the splash image.
     */
    private fun updateBackground() {
        if (isLoading()) {
            return
        }
        val backgroundLink = app.session2?.sessionInfo?.personalBackgroundUri
        if (!backgroundLink.isNullOrEmpty()) {
            requireView().findViewById<BackgroundView>(ViewIds.background)
                .loadImage(Uri.parse(backgroundLink))
        } else {
            requireView().findViewById<BackgroundView>(ViewIds.background)
                .showSplashImage()
        }
    }

    /**
     * The badge shows the chat manager's received count, or 0 without a session.
     */
    private fun updateChatBadge() {
        val size = app.session2?.chatManager?.receivedCount ?: 0
        MenuItemBadge.setupMenuItem(
            activity,
            chatClickListener,
            R.drawable.ic_chat_white_24dp,
            menu?.findItem(R.id.action_chat),
            size
        )
    }

    /**
     * With narrow_toolbar true the title view is hidden and the meeting-code item appears only in
     * VIEWING, PAUSED or WAITING_FOR_PRESENTER; with it false the title view is shown and the item
     * stays hidden.
     */
    private fun updateToolbarTitle() {
        val isTablet = resources.getBoolean(R.bool.narrow_toolbar)
        val state = app.viewerState
        val inSession = state == SessionState.VIEWING ||
            state == SessionState.PAUSED ||
            state == SessionState.WAITING_FOR_PRESENTER

        menu?.findItem(R.id.action_meeting_code)?.isVisible = inSession && isTablet
        requireView().findViewById<TextView>(ViewIds.toolbarTitle).visibility =
            if (isTablet) View.GONE else View.VISIBLE
    }

    /**
     * Starts by hiding every item, so anything not re-enabled below stays hidden; without a
     * session, or while connecting, the toolbar is left empty.
     */
    private fun updateMenuItems() {
        menu.setAllVisible(false)
        val session = app.session2
        if (session == null || isLoading()) {
            return
        }
        updateChatBadge()
        updatePeopleBadge()
        val voip = app.voIPManager

        val inCall = voip.isInCall

        val mode = session.conferenceMode
        // Mute and unmute can appear only in the two EveryoneCanTalk modes.
        val audioSharing = mode == ConferenceMode.EveryoneCanTalkShareVideo ||
            mode == ConferenceMode.EveryoneCanTalkPresenterCanShareVideo

        menu?.findItem(R.id.muted_session)?.isVisible = false
        menu?.findItem(R.id.action_mute)?.isVisible = false
        menu?.findItem(R.id.action_unmute)?.isVisible = false
        // A session-wide mute takes precedence and shows the muted_session indicator while in
        // call; otherwise mute or unmute appears by mic state, if canToggleMute allows it.
        if (voip.isSessionMuted) {
            menu?.findItem(R.id.muted_session)?.isVisible = inCall
        } else if (canToggleMute()) {
            val isMuted = voip.isMicMuted
            menu?.findItem(R.id.action_mute)?.isVisible = inCall && !isMuted && audioSharing
            menu?.findItem(R.id.action_unmute)?.isVisible = inCall && isMuted && audioSharing
        }

        // E.g. not in call: call icon, not custom, so plain action_audio shows. In call with
        // output 2: headphones icon, custom, so action_audio_non_default shows its action view
        // instead.
        var isAudioIconCustom = false
        var audioIconResId = R.drawable.ic_call_white_24dp
        if (inCall) {
            audioIconResId = getAudioIcon(app.voIPManager)
            isAudioIconCustom = audioIconResId != R.drawable.ic_speaker_on_white_24dp
        }
        menu?.findItem(R.id.action_audio)?.setIcon(audioIconResId)
        menu.setActionIcon(R.id.action_audio_non_default, audioIconResId)
        menu?.findItem(R.id.action_audio)?.isVisible = !isAudioIconCustom
        menu?.findItem(R.id.action_audio_non_default)?.isVisible = isAudioIconCustom

        // Wires clicks for these two items, whose action views would otherwise not forward taps to
        // the menu listener.
        menu.bindActionViewClicks(R.id.action_audio_non_default)
        menu.bindActionViewClicks(R.id.action_unmute)

        // Getting started is visible in every state once the early return is passed.
        menu?.findItem(R.id.action_getting_started)?.isVisible = true
        when (app.viewerState) {
            SessionState.NULL -> {
            }
            SessionState.PAUSED, SessionState.VIEWING -> {
                menu?.findItem(R.id.action_audio)?.isVisible = !isAudioIconCustom
                menu?.findItem(R.id.action_audio_non_default)?.isVisible = isAudioIconCustom

                menu?.findItem(R.id.action_people)?.isVisible = true
                menu?.findItem(R.id.action_chat)?.isVisible = true

                val isRecording = session.isRecording
                // canRecord gates the reclaim-presenter item and both recording items; start and
                // stop are mutually exclusive by isRecording.
                val isPresenterAndRecorder = session.canRecord()

                menu?.findItem(R.id.action_reclaim_presenter_role)?.isVisible = isPresenterAndRecorder
                val startRecording = menu?.findItem(R.id.action_start_recording)
                startRecording?.isVisible = isPresenterAndRecorder
                menu?.findItem(R.id.action_start_recording)?.isVisible = isPresenterAndRecorder && !isRecording
                menu?.findItem(R.id.action_stop_recording)?.isVisible = isPresenterAndRecorder && isRecording

                // Start recording is enabled only for pro-capable, non-lite accounts; otherwise
                // isMah accounts get it marked checked and all others get it greyed out.
                if (isPresenterAndRecorder) {
                    startRecording?.isEnabled = app.account?.canUseProFeatures() == true && app.account?.isLite != true
                    if (app.account?.canUseProFeatures() == true && app.account?.isLite != true) {
                        // All good
                    } else if (app.account?.isMah == true) {
                        startRecording.setCheckableChecked(true)
                    } else {
                        startRecording.setGreyedOut(true)
                    }
                }
            }
            // While waiting for a presenter, chat is offered only if messages already exist.
            SessionState.WAITING_FOR_PRESENTER -> {
                menu?.findItem(R.id.action_audio)?.isVisible = !isAudioIconCustom
                menu?.findItem(R.id.action_audio_non_default)?.isVisible = isAudioIconCustom
                menu?.findItem(R.id.action_chat)?.isVisible = session.chatManager.hasMessages()
            }
            SessionState.MEETING_IS_OVER -> {
                // Keep the chat enabled
                menu?.findItem(R.id.action_chat)?.isVisible = session.chatManager.hasMessages()
                // No audio
                menu?.findItem(R.id.action_audio)?.isVisible = false
                menu?.findItem(R.id.action_audio_non_default)?.isVisible = false
            }
            SessionState.LOCKED_SESSION -> {
            }
        }
    }

    /**
     * The badge uses the peer count, or 0 without a session; e.g. 3 peers show 3.
     */
    private fun updatePeopleBadge() {
        val size = app.session2?.peerList?.peers?.size ?: 0
        MenuItemBadge.setupMenuItem(
            activity,
            peopleClickListener,
            R.drawable.ic_people_white_24dp,
            menu?.findItem(R.id.action_people),
            if (size == 1) 0 else size // a single peer shows no badge
        )
    }

    /**
     * Completion callbacks only refresh the toolbar and recording indicator.
     */
    override fun onComplete() {
        refreshViews()
    }

    /**
     * The audio icon depends on the output, so every output change rebuilds the menu.
     */
    override fun onOutputChanged(output: Int) {
        refreshViews()
    }

    /**
     * Sets app before any view or lifecycle method can use it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        app = AppGlobals.requireApp()
    }

    companion object {
        private val logger = LoggerFactory.getLogger(ViewerFragment::class.java)

        /**
         * Bundle keys used by onSaveInstanceState, onViewCreated and restoreToolbarVisibility.
         */
        private const val STATE_TOOLBAR_VISIBILITY = "TOOLBAR_VISIBILITY"
        private const val STATE_FULL_SCREEN_ID = "FULL_SCREEN_ID"

        /**
         * Factory with no arguments; the fragment reads everything it needs from AppGlobals.
         */
        fun create(): ViewerFragment {
            return ViewerFragment()
        }
    }

    init {
        logger.debug("ViewerFragment() called with: constructor")
    }

}
