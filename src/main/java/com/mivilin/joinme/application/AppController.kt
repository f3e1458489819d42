/*
 * Drives the app's meeting lifecycle: it starts, joins and ends meetings through the ICommon
 * engine, and turns the engine's callbacks back into app state. Callbacks from CommonCallback land
 * in the on… methods, which update the MeetingSession, the account and the uploads. They then
 * publish changes as named broadcasts through BroadcastManager, or as AppEvents and dialogs.
 * AppStateMachine gates the call order: init, then onReset, which marks the app as running, then
 * shutdown, then onRequestShutdownCallback. All public state is held here, and every observable
 * field broadcasts on each assignment.
 */
package com.mivilin.joinme.application

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.util.SparseArray
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mivilin.joinme.AudioOnlyPstnSource
import com.mivilin.joinme.Callback
import com.mivilin.joinme.MediaListener
import com.mivilin.joinme.BroadcastManager
import com.mivilin.joinme.PstnConferenceLine
import com.mivilin.joinme.ConferenceState
import com.mivilin.joinme.MeetingSession
import com.mivilin.joinme.VoipAutoConnector
import com.mivilin.joinme.BackgroundUploader
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import com.mivilin.joinme.R
import com.mivilin.joinme.UserIdUtil
import com.mivilin.joinme.chat.ChatManager
import com.mivilin.joinme.chat.ChatMessage
import com.mivilin.joinme.common.ICommon
import com.mivilin.joinme.common.SAccount
import com.mivilin.joinme.common.SCursorShape
import com.mivilin.joinme.common.SPSTNInfo
import com.mivilin.joinme.common.SPeer
import com.mivilin.joinme.common.SProfile
import com.mivilin.joinme.common.SSession
import com.mivilin.joinme.common.SSessionDesc
import com.mivilin.joinme.common.annotations.AnnotationPeerSet
import com.mivilin.joinme.common.annotations.AnnotationPoint
import com.mivilin.joinme.common.api.CommonMedia
import com.mivilin.joinme.common.api.CommonVoIP
import com.mivilin.joinme.common.api.PlatformInfo
import com.mivilin.joinme.common.callback.CommonCallback
import com.mivilin.joinme.common.enums.ConferenceMode
import com.mivilin.joinme.common.enums.ECenteredNotificationType
import com.mivilin.joinme.common.enums.EErrorCode
import com.mivilin.joinme.common.enums.EMediaError
import com.mivilin.joinme.common.enums.ERecordingResult
import com.mivilin.joinme.common.enums.ESessionType
import com.mivilin.joinme.common.enums.EViewerState
import com.mivilin.joinme.common.enums.EVoIPError
import com.mivilin.joinme.common.enums.FPeerCapability
import com.mivilin.joinme.common.errorhandler.IErrorHandler
import com.mivilin.joinme.common.generated.AudioState
import com.mivilin.joinme.common.generated.Color
import com.mivilin.joinme.common.generated.FUiState
import com.mivilin.joinme.common.generated.SessionAudioParameters
import com.mivilin.joinme.common.generated.WebViewParams
import com.mivilin.joinme.common.ChangeUIOperations
import com.mivilin.joinme.common.EmbeddedQueueRunnable
import com.mivilin.joinme.common.AuthenticatedUrlOp
import com.mivilin.joinme.common.enums.EAuthURLType
import com.mivilin.joinme.VoipController
import com.mivilin.joinme.fcm.FcmTokenHandler
import com.mivilin.joinme.customtab.CustomTabLauncher
import com.mivilin.joinme.dialog.DialogManager
import com.mivilin.joinme.dialog.ModalDialogData
import com.mivilin.joinme.deeplink.DeepLinkHost
import com.mivilin.joinme.deeplink.DeepLinkListener
import com.mivilin.joinme.deeplink.DeepLinkRouter
import com.mivilin.joinme.deeplink.AppIndexingApi
import com.mivilin.joinme.fcm.FcmManager
import com.mivilin.joinme.generic.broadcastreceiver.ConnectionChangeReceiver
import com.mivilin.joinme.home.HomeDialogPolicy
import com.mivilin.joinme.home.WebLoginManager
import com.mivilin.joinme.CallAudioManager
import com.mivilin.joinme.util.AppDebugUtils
import com.mivilin.joinme.util.DeviceUtils
import com.mivilin.joinme.util.DisplayUtils
import com.mivilin.joinme.util.EmailBodyBuilder
import com.mivilin.joinme.util.IntentUtils2
import com.mivilin.joinme.util.NetworkUtils
import com.mivilin.joinme.util.PhoneTextUtils
import com.mivilin.joinme.util.ReceiverHelper
import com.mivilin.joinme.util.ThrottledRunner
import com.mivilin.joinme.video.VideoController
import com.mivilin.joinme.video.ViewerStateWatcher
import com.mivilin.joinme.meetings.ScheduledMeetingItem
import com.mivilin.joinme.SchedulerViewModel
import com.mivilin.joinme.CallController
import com.mivilin.joinme.StatusListener
import com.mivilin.joinme.EventDispatcher
import com.mivilin.joinme.AppEvent
import com.mivilin.joinme.presenter.PresenterScreenShare
import com.mivilin.joinme.profile.AvatarUploader
import com.mivilin.joinme.profile.UploadCallback
import com.mivilin.joinme.startup.StartupActivity
import com.mivilin.joinme.AvatarUploadNotifier
import org.joda.time.DateTime
import org.joda.time.Days
import kotlin.properties.Delegates

/**
 * Single owner of the current account, meeting session, login session and upload jobs. It also
 * listens to CallAudioManager for mute and speaker changes, so that it can refresh the
 * ongoing-meeting status via StatusListener. Most fields with a private setter change only through
 * engine callbacks or through the start, join and end methods below.
 */
class AppController(
    private val context: Context,
    private val broadcastManager: BroadcastManager,
    @get:JvmName("notificationDispatcher") val notifications: EventDispatcher,
    private val meetingNotification: StatusListener,
    private val dialogQueue: DialogManager,
    private val common: ICommon,
    val errorHandler: IErrorHandler,
    val preferences: IPreferences,
    private val sessionManager: ProximitySensorController?,
    val voIPManager: CallAudioManager,
    @get:JvmName("audioOnlyPstnSource") val audioOnlyPstn: AudioOnlyPstnSource,
    private val sessionPstn: PstnConferenceLine,
    val screenShare: PresenterScreenShare?,
    private val accountUpdater: UpdateScheduler,
    val fcmManager: FcmManager,
    val videoManager: VideoController,
    private val appIndexManager: AppIndexingApi,
    private val personalBgUploadNotification: AvatarUploadNotifier,
    private val avatarUploadNotification: AvatarUploadNotifier,
    val telemetry: CallController) : Callback, MediaListener {

    /**
     * Guards lifecycle order. Each transitionTo call returns false when a step is out of order,
     * and init, shutdown, onRequestShutdownCallback and notifyInitDone then do nothing beyond
     * logging.
     */
    private val stateMachine = AppStateMachine()
    val customTabs = CustomTabLauncher(context)
    private val commonMedia = CommonMedia(context)
    private val connectionReceiver = ConnectionChangeReceiver(context, common)

    var account: SAccount? = null
        private set

    var loginSession: WebLoginManager? = null
        private set
    private var avatarUpload: UploadCallback? = null
    private var backgroundUpload: UploadCallback? = null
    private var sessionCounted = false
    var presenterStart = false
        private set
    var pstnEnabled = false
        private set
    private var endRequested = false
    private var videoController: ViewerStateWatcher? = null
    private var voipController: VoipAutoConnector? = null
    var meetingList: SchedulerViewModel? = null
        private set
    var userId: String? = null
        private set
    /**
     * Wraps runDelayedRefresh with the value 3000L. It is scheduled on each peer update while a
     * session exists, and cancelled in endSession, so no refresh is left pending after the meeting
     * is torn down.
     */
    private val timeoutTask = ThrottledRunner(Runnable { runDelayedRefresh() }, 3000L)

    /**
     * Declared before accountSync on purpose, because property initializers run top to bottom and
     * accountSync is given this handler.
     */
    val deepLinkHandler: DeepLinkHost = DeeplinkHandler()

    /**
     * account is still null when this runs, so HomeDialogPolicy starts with no account.
     * updateAccount later passes the real one through setAccount.
     */
    val accountSync = HomeDialogPolicy(preferences, AppGlobals.getRemoteConfig(),
        AppGlobals.getAnalytics(), account, deepLinkHandler)

    /**
     * Listener passed to the deep link router during init. Only the auto-login ticket is handled
     * here; every other link kind returns false, so it is left unconsumed.
     */
    private val deeplinkCallback = object : DeepLinkListener {
        override fun handleAutoLoginTicket(autoLoginTicket: String): Boolean {
            // A ticket already stored for the current site is kept; a new one is saved only when
            // the stored value is empty. The method reports the link as handled either way.
            if (preferences.getSecureAppSetting(preferences.getJoinMeSite(), "AutologinTicket").isEmpty()) {
                preferences.saveSecureAppSetting(preferences.getJoinMeSite(), "AutologinTicket", autoLoginTicket)
            }
            return true
        }

        override fun handleViewerCode(viewerCode: String) = false

        override fun handleMeetingCode(meetingCode: String, isPersonalUrl: Boolean) = false

        override fun handleInviteLink() = false

        override fun handleStartLink() = false

        override fun handlePstnLink() = false

        override fun handleMeetingLink() = false

        override fun handleAudioOnlyLink() = false

        override fun handleOtcLink() = false

        override fun handlePurlLink() = false

        override fun handleLegacyLink() = false

    }

    /**
     * Delegates.observable fires on every assignment, even when the value is unchanged, so setting
     * the session to null twice broadcasts twice.
     */
    var session: MeetingSession? by Delegates.observable<MeetingSession?>(null) { _, _, _ ->
        broadcastManager.broadcast("sessionInProgressChanged")
    }
        private set

    var knockingState: MeetingStatus by Delegates.observable(MeetingStatus.UNLOCKED) { _, _, _ ->
        broadcastManager.broadcast("knockingStateChanged")
    }
        private set

    /**
     * Unlike the other observable states, this one has a public setter, so callers outside the
     * class can move the connecting step and trigger its broadcast.
     */
    var connectingState: ConnectionStep by Delegates.observable(ConnectionStep.NULL) { _, _, _ ->
        broadcastManager.broadcast("connectingSessionChanged")
    }

    var appState: SessionType by Delegates.observable(SessionType.NO_SESSION) { _, _, _ ->
        broadcastManager.broadcast("appStateChanged")
    }
        private set

    var viewerState: SessionState by Delegates.observable(SessionState.NULL) { _, _, _ ->
        broadcastManager.broadcast("viewerStateChanged")
    }
        private set

    var sessionCallback: ConferenceState? = null

    /**
     * Remembered so that each session started later in onStartSession gets the last mode chosen,
     * even if it was set while no session existed.
     */
    private var conferenceMode = ConferenceMode.EveryoneCanTalkShareVideo

    /**
     * Invoked once the engine confirms shutdown and the state machine reaches STOPPED.
     */
    private var shutdownCallback: (() -> Unit)? = null

    /**
     * Registers this controller for mute and speaker changes before any session exists.
     * CookieSyncManager must be created before the legacy cookie path in logout can use it.
     */
    init {
        voIPManager.addMuteListener(this)
        voIPManager.addSpeakerListener(this)
        CookieSyncManager.createInstance(context)
    }

    val isRunning: Boolean
        get() = stateMachine.getState() == AppState.RUNNING

    val isJellyBeanMr2OrNewer: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2

    /**
     * False when there is no account; otherwise the account must be both registered and allowed
     * pro features.
     */
    val hasProFeatures: Boolean
        get() = account?.run { isRegisteredUser && canUseProFeatures() } ?: false

    /**
     * Requires both a network connection and a logged-in account; either one alone gives false.
     */
    val isLoggedInAndAvailable: Boolean
        get() = NetworkUtils.isAvailable(context) && SAccount.isLoggedIn(account)

    val getTelemetry: CallController
        get() = telemetry

    val getDeepLinkHandler: DeepLinkHost
        get() = deepLinkHandler

    val getErrorHandler: IErrorHandler
        get() = errorHandler

    val getFcmManager: FcmManager
        get() = fcmManager

    val getVoIPManager: CallAudioManager
        get() = voIPManager

    val getVideoManager: VideoController
        get() = videoManager

    val getAccountSync: HomeDialogPolicy
        get() = accountSync

    val getLoginSession: WebLoginManager?
        get() = loginSession

    val getPreferences: IPreferences
        get() = preferences

    val getCustomTabs: CustomTabLauncher
        get() = customTabs

    fun getNotifications(): EventDispatcher = notifications

    fun getAudioOnlyPstn(): ConferenceState = audioOnlyPstn

    fun getProfileUpload(): UploadCallback? = avatarUpload

    val getProfileBackground: UploadCallback?
        get() = backgroundUpload

    val accountValue: SAccount?
        get() = account

    val meetingListValue: SchedulerViewModel?
        get() = meetingList

    val getScreenShare: PresenterScreenShare?
        get() = screenShare

    fun setShutdownCallback(callback: (() -> Unit)?) {
        shutdownCallback = callback
    }

    /**
     * The other names the callers use for the session and the states.
     */
    val session2: MeetingSession?
        get() = session

    fun getMeetingSession(): MeetingSession? = session

    fun getCurrentSession(): MeetingSession? = session

    fun getCurrentMeetingSession(): MeetingSession? = session

    fun getActiveSession(): MeetingSession? = session

    val appState2: SessionType
        get() = appState

    val viewerState2: SessionState
        get() = viewerState

    val knockingState2: MeetingStatus
        get() = knockingState

    val connectingState2: ConnectionStep
        get() = connectingState

    val isLoggedInAndPermitted: Boolean
        get() = isLoggedInAndAvailable

    val deeplinkHandler: DeepLinkHost
        get() = deepLinkHandler

    /**
     * Video needs API level 18 (Jelly Bean MR2) or higher and the user preference.
     * buildCapabilities uses the same test to decide whether to advertise the video bits.
     */
    val isVideoEnabled: Boolean
        get() = isJellyBeanMr2OrNewer && preferences.isVideoEnabled()

    /**
     * Call-in details are offered to pro accounts.
     */
    val isCallInEnabled: Boolean
        get() = hasProFeatures

    val isCallInAvailable: Boolean
        get() = isCallInEnabled

    val isVideoSupported: Boolean
        get() = isJellyBeanMr2OrNewer

    fun getString(resId: Int): String = context.getString(resId)

    /**
     * The other names the callers use for the collaborators.
     */
    fun getVoipController(): VoipController = voIPManager

    fun getAudio(): VoipController = voIPManager

    fun getCallAudioManager(): CallAudioManager = voIPManager

    fun getVideo(): VideoController = videoManager

    fun getVideoController(): VideoController = videoManager

    fun getConferenceState(): ConferenceState = audioOnlyPstn

    fun n(): ConferenceState = audioOnlyPstn

    fun getFcmTokenHandler(): FcmTokenHandler = fcmManager

    fun getNavigator(): CustomTabLauncher = customTabs

    fun getBrowserLauncher(): CustomTabLauncher = customTabs

    fun getCustomTabLauncher(): CustomTabLauncher = customTabs

    fun getPurchase(): CustomTabLauncher = customTabs

    fun getPresenterBridge(): PresenterScreenShare? = screenShare

    fun getSettings(): IPreferences = preferences

    fun getEventDispatcher(): EventDispatcher = notifications

    fun leaveMeeting() = endMeeting()

    fun getUserIdHash(): String? = userId

    fun setPeerName(name: String) {
        fullName = name
    }

    fun setAvatarFromPath(path: String) = uploadAvatarPath(path)

    fun setBackgroundFromPath(path: String) = startBackgroundUploadPath(path)

    fun clearAvatarImage() = common.opDeleteAvatar()

    fun clearBackgroundImage() = common.opDisablePersonalBackground()

    /**
     * Starts the meeting again as last asked for, after the user chose to end the other running
     * meeting.
     */
    fun startMeeting(usePersonalUrl: Boolean, enableAudio: Boolean, withPstn: Boolean) =
        startSession(usePersonalUrl, enableAudio, withPstn)

    /**
     * Returns the usePersonalUrl flag from the last startSession call, not whether a meeting is
     * pending.
     */
    fun getPendingMeeting(): Boolean = presenterStart

    fun getPendingMeetingRequest(): Boolean = presenterStart

    /**
     * Returns the withPstn flag stored by the last startSession call.
     */
    fun getPendingMeetingOptions(): Boolean = pstnEnabled

    /**
     * True between endMeeting deferring the exit for an active call and the next onStartSession.
     */
    fun isEndRequested(): Boolean = endRequested

    fun opRemovePeer(peerId: Int) = common.opRemovePeer(peerId)

    /**
     * Opens the page where the account is upgraded to pro, signed in.
     */
    fun openSubscriptionPage() {
        // Asks for an authenticated BuyPro URL and opens whatever URL the callback delivers in a
        // custom tab; the callback's first argument is ignored.
        AuthenticatedUrlOp().getAuthenticatedUrl(EAuthURLType.BuyPro) { _, url ->
            customTabs.openUrl(url)
        }
    }

    /**
     * Stores the mode for future sessions and applies it at once to the running session, if there
     * is one.
     */
    fun setConferenceModeValue(value: Int) {
        val mode = ConferenceMode.getByValue(value)
        conferenceMode = mode
        session?.setConferenceMode(mode)
    }

    /**
     * Both listener callbacks only refresh the meeting status, so it shows the current mute and
     * speaker state.
     */
    override fun onSpeakerMuteChanged() {
        refreshMeetingNotification()
    }

    override fun onComplete() {
        refreshMeetingNotification()
    }

    /**
     * Starts a meeting as presenter. Tracking runs first, then account polling stops, capabilities
     * are sent before the start request, and the connecting state moves last.
     */
    fun startSession(usePersonalUrl: Boolean, enableAudio: Boolean, withPstn: Boolean) {
        if (usePersonalUrl) {
            telemetry.trackStartPersonalUrl()
        } else {
            telemetry.trackStartOneTimeCode()
        }
        accountUpdater.stop()
        common.opSetCapabilities(buildCapabilities())
        // A personal URL is requested only when the caller asks for one and the account offers the
        // option; without an account this is false. presenterStart below still records the
        // caller's raw flag.
        common.opStartSession(usePersonalUrl && (account?.showPersonalURLOption() ?: false), enableAudio, withPstn)
        presenterStart = usePersonalUrl
        pstnEnabled = withPstn
        // Example: startSession(true, …) sets CONNECTING_PURL_PRESENTER even when the engine was
        // asked for a one-time code because the account lacks the personal URL option.
        connectingState = when {
            usePersonalUrl -> ConnectionStep.CONNECTING_PURL_PRESENTER
            else -> ConnectionStep.CONNECTING_OTC_PRESENTER
        }
    }

    /**
     * Joins someone else's meeting by code. meetingCode must not be empty, because its first
     * character is read. The error handler is reset after the request, so earlier errors don't
     * carry into the new attempt.
     */
    fun joinMeeting(meetingCode: String) {
        telemetry.trackJoinWithCode()
        accountUpdater.stop()
        common.opSetCapabilities(buildCapabilities())

        // A code whose first character is a digit is treated as a one-time code; any other first
        // character means a personal link name.
        val isOneTimeCode = Regex("\\d").matches(meetingCode.substring(0, 1))
        var formattedCode: String
        // Example: "123-456-789" is sent as "123456789", while "teamroom" passes through
        // unchanged. The second argument to the engine is true only in the personal-link case.
        if (isOneTimeCode) {
            formattedCode = meetingCode.replace("-", "")
        } else {
            formattedCode = meetingCode
        }
        common.opStartSessionWithCode(formattedCode, !isOneTimeCode)
        errorHandler.reset()
        appIndexManager.indexJoinMeeting(context, formattedCode)
        connectingState = ConnectionStep.CONNECTING_VIEWER
    }

    /**
     * Starts a meeting from a full session description, as built from a scheduled meeting in
     * joinFromMeetingList. Capabilities are not sent again here.
     */
    fun startSessionWithDesc(sessionDesc: SSessionDesc) {
        telemetry.trackStartScheduledMeeting()
        accountUpdater.stop()
        common.opStartSessionWithSessionDesc(sessionDesc)
    }

    /**
     * Moves to STARTING, sets up the runtime version, then wires the engine to this controller.
     * The engine receives a Handler, a queue runnable, UI operations and a callback object, and
     * the callback object routes engine events back to the on… methods. The app only reaches
     * RUNNING later, when onReset calls notifyInitDone.
     */
    fun init() {
        if (!stateMachine.transitionTo(AppState.STARTING)) {
            LOG.warn("Init called in state ${stateMachine}.state")
            return
        }
        initRuntime()
        // The no-argument Handler constructor binds to the calling thread's Looper, so init must
        // run on a thread that has one, normally the main thread.
        val handler = Handler()
        val queue = EmbeddedQueueRunnable()
        val changeUIOperations = ChangeUIOperations(this, stateMachine)
        val callbackHandler = CommonCallback(context, this@AppController, stateMachine, audioOnlyPstn, fcmManager)
        // A deep link already stored before init is processed now with deeplinkCallback. In
        // practice only an auto-login ticket is saved before the engine is initialized.
        deepLinkHandler.handleDeepLink(deeplinkCallback)
        initCommon(handler, queue, commonMedia, changeUIOperations, callbackHandler)
        updateDaysSinceSignup()
        // Paired with unregisterReceiver in shutdown; connectivity changes are handled by
        // ConnectionChangeReceiver with the engine.
        ReceiverHelper.registerActions(context, connectionReceiver, "android.net.conn.CONNECTIVITY_CHANGE")
    }

    /**
     * Moves to STOPPING. Shutdown then proceeds in order: it drops upload jobs, stops polling and
     * sharing, and tears down any session locally before the receiver is unregistered. Shutdown is
     * finished only when the engine answers through onRequestShutdownCallback.
     */
    fun shutdown() {
        if (!stateMachine.transitionTo(AppState.STOPPING)) {
            LOG.warn("Shutdown called in state ${stateMachine}.state")
            return
        }
        backgroundUpload?.onUploadCleared()
        avatarUpload?.onUploadCleared()
        accountUpdater.stop()
        screenShare?.stopSharing()
        // Local teardown runs even without a session; endSession still cancels the pending refresh
        // and resets session telemetry.
        endSession()
        context.unregisterReceiver(connectionReceiver)
        common.opRequestShutdown()
        LOG.debug("Shutdown request sent")
    }

    /**
     * Final lifecycle step. The shutdown callback runs only if the move to STOPPED is allowed, so
     * a stray or repeated engine answer does not run it.
     */
    fun onRequestShutdownCallback() {
        if (stateMachine.transitionTo(AppState.STOPPED)) {
            shutdownCallback?.invoke()
        } else {
            LOG.warn("opRequestShutdownCallback received in state ${stateMachine}.state")
        }
    }

    /**
     * Locks or unlocks the meeting. It needs both a session and an account, and otherwise returns
     * silently.
     */
    fun lockSession(request: Boolean) {
        val currentSession = session ?: return
        val current = account ?: return
        // A presenter without pro features gets a pro-required event; this check comes first and
        // applies to unlocking too.
        if (currentSession.isPresenter() && !current.canUseProFeatures()) {
            notifications.show(AppEvent(AppEvent.AppEventType.ACTIVE_PRO_REQUIRED))
            return
        }
        // Only locking is blocked when the session has locking disabled; an unlock request goes
        // through.
        if (request && !currentSession.isLockEnabled()) {
            notifications.show(AppEvent(AppEvent.AppEventType.FEATURE_NOT_ENABLED))
            return
        }
        common.opLockSession(request)
    }

    @TargetApi(21)
    fun startRecording() {
        // Recording needs a session, an account with pro features and an account that is not lite.
        // The first failures return silently, and a session with recording disabled raises
        // FEATURE_NOT_ENABLED.
        val currentSession = session ?: return
        val current = account ?: return
        if (!(current.canUseProFeatures() && !current.isLite())) {
            LOG.debug("startRecording: can't use Pro features")
            return
        }
        if (!currentSession.isRecordingEnabled()) {
            notifications.show(AppEvent(AppEvent.AppEventType.FEATURE_NOT_ENABLED))
            return
        }
        // The recording size is derived from the screen's width, height and density, and sent to
        // the engine as its two parts.
        val size = DisplayUtils.getRecordingSize(DisplayUtils.getScreenWidth(context),
            DisplayUtils.getScreenHeight(context), DisplayUtils.getScreenDensity(context))
        common.opRecordingStart(size.first, size.second)
    }

    /**
     * Reads the profile's self name, or "" with no account. Setting it does nothing without an
     * account, and sends a profile update only when the trimmed name differs from the current one.
     */
    var fullName: String
        get() = account?.profile?.selfName ?: ""
        set(fullName) {
        val current = account ?: return
        // Trims every character at or below the space code, so control characters are stripped as
        // well as spaces.
        val trimmedName = fullName.trim { it <= ' ' }
        val currentName = current.profile.selfName
        if (trimmedName != currentName) {
            // The split hint is the word count of the normalized current first name, but only when
            // the new name has the same word count as the old one; otherwise it is -1. Example:
            // current "Ann Marie Smith" (first name "Ann Marie") renamed to "Anne Marie Smith"
            // gives 3 == 3, so the hint is 2. Renaming to "Jo Smith" gives 2 ≠ 3, so the hint is
            // -1.
            val splitName = PhoneTextUtils.smartSplitName(
                trimmedName, PhoneTextUtils.wordCount(trimmedName).takeIf { count -> PhoneTextUtils.wordCount(currentName) == count }
                    ?.let { _ -> PhoneTextUtils.wordCount(PhoneTextUtils.normalizeName(current.profile.firstName)) } ?: -1)
            updateProfileName(splitName.first, splitName.second)
        }
    }

    /**
     * Copies the current profile, changes only the two names and asks the engine to store it. The
     * local account changes only when onProfileUpdated arrives.
     */
    fun updateProfileName(firstName: String, lastName: String) {
        val acc = account
        if (acc != null) {
            val profile = acc.profile.copy().setFirstName(firstName).setLastName(lastName).build()
            common.opUpdateProfile(profile)
        }
    }

    /**
     * Only one avatar upload may be in flight. A non-null avatarUpload means busy, and a second
     * request just shows an in-progress event. The slot is freed by onAvatarUploadResult or
     * cancelAvatarUpload.
     */
    fun uploadAvatarPath(path: String) {
        if (avatarUpload == null) {
            val avatarUploader = AvatarUploader(context, common, avatarUploadNotification, notifications)
            avatarUploader.uploadAvatarFromPath(path)
            avatarUpload = avatarUploader
        } else {
            notifications.show(AppEvent(AppEvent.AppEventType.IMAGE_UPLOAD_IN_PROGRESS))
        }
    }

    /**
     * Tells the job it was cleared and frees the slot, so a new upload can start right away.
     */
    fun cancelAvatarUpload() {
        avatarUpload?.onUploadCleared()
        avatarUpload = null
    }

    fun uploadAvatar(imageUri: Uri) {
        if (avatarUpload == null) {
            val avatarUploader = AvatarUploader(context, common, avatarUploadNotification, notifications)
            avatarUploader.uploadAvatarFromUri(imageUri)
            avatarUpload = avatarUploader
        } else {
            notifications.show(AppEvent(AppEvent.AppEventType.IMAGE_UPLOAD_IN_PROGRESS))
        }
    }

    /**
     * Same single-job rule as the avatar. The background slot is freed by the success or error
     * callbacks, or by cancelBackgroundUpload.
     */
    fun startBackgroundUpload(imageUri: Uri) {
        LOG.info("onStartBGUpload")
        if (backgroundUpload == null) {
            val backgroundUploader = BackgroundUploader(context, common, personalBgUploadNotification, notifications)
            backgroundUploader.uploadUri(imageUri)
            backgroundUpload = backgroundUploader
        } else {
            notifications.show(AppEvent(AppEvent.AppEventType.IMAGE_UPLOAD_IN_PROGRESS))
        }
    }

    fun startBackgroundUploadPath(path: String) {
        LOG.info("onStartBGUpload")
        if (backgroundUpload == null) {
            val backgroundUploader = BackgroundUploader(context, common, personalBgUploadNotification, notifications)
            backgroundUploader.uploadPath(path)
            backgroundUpload = backgroundUploader
        } else {
            notifications.show(AppEvent(AppEvent.AppEventType.IMAGE_UPLOAD_IN_PROGRESS))
        }
    }

    fun cancelBackgroundUpload() {
        backgroundUpload?.onUploadCleared()
        backgroundUpload = null
    }

    /**
     * Broadcasts the platform's close-system-dialogs action, which dismisses open system dialogs
     * such as the notification shade.
     */
    fun sendCloseDialogs() {
        context.sendBroadcast(Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"))
    }

    /**
     * Engine callback for a session that has started. Per-meeting helpers are reset first, then a
     * MeetingSession is built and published. After that the account, UI state, video and
     * auto-connectors are set up. When accountUpdate is true the session is paused and tracked by
     * its type, and analytics get setPresenterSession(true); otherwise the meeting code is
     * remembered and a viewer session is tracked.
     */
    fun onStartSession(account: SAccount,
                       peerList: List<SPeer>,
                       session: SSession,
                       uiState: FUiState,
                       accountUpdate: Boolean) {
        telemetry.trackSessionStart()
        LOG.info("opStartSession")
        voIPManager.resetCallState()
        notifications.reset()
        dialogQueue.reset()
        // Leaving the connecting state here ends the connecting screen flow started by
        // startSession or joinMeeting; endRequested is cleared so an old end request cannot exit
        // the new meeting.
        connectingState = ConnectionStep.NULL
        endRequested = false


        // Peer id 0 with the localized "all" label serves as the chat's everyone target.
        val chatManager = ChatManager(common, broadcastManager, notifications, SPeer(
            AppGlobals.requireApp().getString(R.string.COMMON_CHAT_ALL), 0))
        val activeSession = MeetingSession(broadcastManager,
            notifications,
            dialogQueue,
            session,
            peerList,
            sessionPstn,
            chatManager)
        // Mode and pointer trails are set up before the session is assigned, so observers of the
        // session broadcast see it configured.
        activeSession.setConferenceMode(conferenceMode)
        activeSession.getAnnotations().startPointerTrailUpdates()

        this.session = activeSession
        if (accountUpdate) {
            common.opPauseSession(true)
            screenShare?.pauseSharing()
        } else {
            // Only valid, non-empty codes taken from the client URL go into MeetingCodeHistory.
            val clientUrl = PhoneTextUtils.extractMeetingCode(session.clientUrl)
            if (clientUrl != null && clientUrl.isNotEmpty()) {
                if (PhoneTextUtils.isValidMeetingCode(clientUrl)) {
                    MeetingCodeHistory(preferences).addMeetingCode(clientUrl)
                }
            }
        }
        refreshMeetingNotification()
        updateAccount(account)
        applyUiState(uiState)
        // Cleared so that the first update with remote peers in this meeting counts it once; see
        // incrementSessionCount.
        sessionCounted = false
        videoManager.startSession()
        // Frames from CommonMedia go to the new session's dispatcher until endSession sets it back
        // to null.
        commonMedia.setVideoFrameDispatcher(this.session!!.getVideoFrameDispatcher())
        this.session?.run {
            // With no video peers yet, the video controller is told that the self peer is
            // connected, so local video can start.
            if (getPeers().getVideoPeers().isEmpty()) {
                videoManager.onConnected(getPeers().getSelfPeer())
            }
        }
        // Each auto-connector is created only when its preference is on. endSession stops them and
        // drops them.
        if (preferences.isAutoConnectVideoEnabled()) {
            val viewerState = ViewerStateWatcher(this@AppController)
            viewerState.start()
            videoController = viewerState
        }
        if (preferences.isAutoConnectVoIPEnabled()) {
            val voipAutoConnector = VoipAutoConnector(this@AppController)
            voipAutoConnector.start()
            voipController = voipAutoConnector
        }
        if (accountUpdate) {
            when (this.session!!.getSessionType()) {
                ESessionType.OneTime -> telemetry.trackOneTimeSession()

                ESessionType.PersonalUrl -> telemetry.trackPersonalUrlSession()

                ESessionType.Scheduled -> telemetry.trackScheduledSession()

                else -> { }
            }
        } else {
            telemetry.trackViewerSession()
        }
        AppGlobals.getAnalytics().setPresenterSession(accountUpdate)
    }

    fun onUpdateAccount(event: SAccount) {
        LOG.info("opUpdateAccount")
        updateAccount(event)
    }

    /**
     * Updates peers when a session exists. It counts the meeting once remote peers are present
     * while not knocking, and schedules the delayed status refresh. The UI state is applied even
     * with no session.
     */
    fun onUpdatePeers(peerList: List<SPeer>, uiState: FUiState) {
        LOG.info("opUpdatePeers peerList=$peerList")
        val activeSession = session
        if (activeSession != null) {
            activeSession.getPeers().update(peerList)
            if (activeSession.getPeers().getRemotePeers().size > 0 && knockingState == MeetingStatus.UNLOCKED) {
                incrementSessionCount()
            }
            timeoutTask.schedule()
        }
        applyUiState(uiState)
    }

    /**
     * Starting or ending the call in CallAudioManager comes before the refresh, so the status
     * shows the new call state.
     */
    fun onVoIPConnected() {
        LOG.info("opVoIPConnected")
        voIPManager.startCall()
        refreshMeetingNotification()
    }

    fun onVoIPDisconnected() {
        LOG.info("opVoIPDisconnected")
        voIPManager.endCall()
        refreshMeetingNotification()
        // Completes an exit deferred by endMeeting. The engine is told to leave the session only
        // after VoIP has disconnected.
        if (endRequested) {
            common.opExitSession()
        }
    }

    /**
     * Audio state is acted on only for a self peer that is an admin but not the presenter. The
     * broadcast goes out only when CallAudioManager reports a change, while the status is
     * refreshed in any case.
     */
    fun onVoIPAudioStateUpdated(state: AudioState) {
        LOG.debug("opVoIPUpdateAudioState audioState=$state")
        val peer = session?.getPeers()?.getSelfPeer()
        if (peer != null && peer.isAdminPeer() && !peer.isPresenter()) {
            if (voIPManager.onAudioStateChanged(state)) {
                broadcastManager.broadcast("audioStateChanged")
            }
            refreshMeetingNotification()
        }
    }

    /**
     * No event is shown while the whole session is already reconnecting, so the user does not get
     * a second notice.
     */
    fun onVoIPReconnectStarted() {
        val activeSession = session ?: return
        LOG.info("opVoIPReconnectStarted")
        if (!activeSession.isReconnecting()) {
            notifications.show(AppEvent(AppEvent.AppEventType.VOIP_RECONNECT_STARTED))
        }
    }

    /**
     * SUCCESS resumes the call. The two known failures show their own event and end the call, and
     * any other value changes nothing here.
     */
    fun onVoIPReconnectEnded(error: EVoIPError) {
        LOG.error("opVoIPReconnectEnded error=$error.value")
        when(error) {
            EVoIPError.SUCCESS -> voIPManager.startCall()

            EVoIPError.RECONNECT_FAILED -> {
                notifications.show(AppEvent(AppEvent.AppEventType.VOIP_RECONNECT_FAILED))
                voIPManager.endCall()
            }

            EVoIPError.SERVICE_UNAVAILABLE -> {
                notifications.show(AppEvent(AppEvent.AppEventType.VOIP_RECONNECT_SERVICE_UNAVAILABLE))
                voIPManager.endCall()
            }

            else -> { }
        }
        // Every outcome other than SUCCESS is recorded as a non-fatal Crashlytics exception named
        // after the error.
        if(error != EVoIPError.SUCCESS) {
            FirebaseCrashlytics.getInstance().recordException(Exception(error.name))
        }
    }

    fun onSystemChatMessage(message: String) {
        LOG.info("opSystemChatMessageReceived")
        notifications.show(AppEvent(AppEvent.AppEventType.SYSTEM_CHAT, message))
    }

    /**
     * An id with no upcoming meeting, or no meeting list because the user is logged out, does
     * nothing.
     */
    fun joinFromMeetingList(meetingId: Int) {
        meetingList?.getUpcomingMeeting(meetingId)?.run {
            startSessionWithDesc(buildSessionDesc(this))
        }
    }

    fun onPeerKnocking(peer: SPeer) {
        LOG.info("opPeerKnocking")
        session?.getKnockingPeers()?.addKnockingPeer(peer)
    }

    /**
     * Removes by peer id, so any copy of the knocking peer with that id is dropped.
     */
    fun onKnockingPeerLeft(peer: SPeer) {
        LOG.info("opKnockingPeerLeft")
        val knockingPeers = session?.getKnockingPeers() ?: return
        knockingPeers.removeKnockingPeer(peer.getPeerId())
    }

    fun onClearCursorShapes() {
        LOG.info("opClearCursorShapes")
        session?.run {
            getScreen().getCursorRenderer().clearCursorShapes()
        }
    }

    fun onSetCursorShape(cursorId: Int, shape: SCursorShape) {
        LOG.info("opSetCursorShape")
        session?.run {
            getScreen().getCursorRenderer().setCursorShape(cursorId, shape)
        }
    }

    fun onHideCursor(animate: Boolean) {
        LOG.info("opHideCursor")
        session?.run {
            getScreen().getCursorRenderer().opHideCursor(animate)
        }
    }

    fun onShowCursor(cursorId: Int, x: Int, y: Int, animate: Boolean) {
        session?.run {
            getScreen().getCursorRenderer().opShowCursor(x, y, cursorId, animate)
        }
    }

    fun onPresenterSwitchCanceled(peerId: Int) {
        LOG.info("opPresenterSwitchCanceled")
        session?.getPresenterSwitcher()?.onPresenterSwitchCanceled(peerId)
    }

    fun onPresenterSwitchRequest(peerId: Int) {
        LOG.info("opPresenterSwitchRequest")
        val presenterSwitcher = session?.getPresenterSwitcher() ?: return
        presenterSwitcher.requestPresenterSwitch(peerId)
    }

    fun onPresenterSwitchOffer(peerId: Int) {
        LOG.info("opPresenterSwitchOffer")
        val presenterSwitcher = session?.getPresenterSwitcher() ?: return
        presenterSwitcher.offerPresenterSwitch(peerId)
    }

    /**
     * This device lost the presenter role. Sharing is stopped and released, and the peers,
     * knocking list and presenter switcher are updated before the UI state is applied.
     */
    fun onPresenterRoleLost(peerId: Int,
                            list: List<SPeer>,
                            uiState: FUiState) {
        LOG.info("opPresenterSwitchPresenterRoleLost")
        // Captured before stopSharing, since afterwards isSharing would no longer say whether the
        // user was sharing.
        var wasSharing = false
        screenShare?.run {
            LOG.info("opPresenterSwitchPresenterRoleLost stopping screen sharing!")
            wasSharing = isSharing()
            stopSharing()
            release()
        }
        session?.run {
            getPeers().update(list)
            getKnockingPeers().onPresenterRoleLost()
            getPresenterSwitcher().onPresenterRoleLost(peerId)
            refreshMeetingNotification()
        }
        applyUiState(uiState)
        // A user who was sharing is likely outside the app, so the app is brought back to the
        // front.
        if (wasSharing) {
            LOG.info("opPresenterSwitchPresenterRoleLost: launchUi()")
            launchUi2()
        }
    }

    /**
     * The session and screen sharing are paused before the peer and role updates. The UI state is
     * applied even when no session exists.
     */
    fun onPresenterRoleReceived(eventPeers: List<SPeer>, state: FUiState) {
        LOG.info("opPresenterSwitchPresenterRoleReceived")
        session?.run {
            common.opPauseSession(true)
            screenShare?.pauseSharing()
            getPeers().update(eventPeers)
            getKnockingPeers().onPresenterRoleGained(eventPeers)
            getPresenterSwitcher().onPresenterRoleReceived()
            refreshMeetingNotification()
        }
        applyUiState(state)
    }

    /**
     * Unlike onPresenterRoleReceived, the UI state is applied only when a session exists, because
     * it sits inside the run block.
     */
    fun onPresenterRoleReclaimed(eventPeers: List<SPeer>, state: FUiState) {
        session?.run {
            LOG.info("opPresenterSwitchPresenterRoleReclaimed")
            setPaused(true)
            getPeers().update(eventPeers)
            getKnockingPeers().onPresenterRoleGained(eventPeers)
            getPresenterSwitcher().onPresenterRoleReclaimed()
            common.opPauseSession(true)
            screenShare?.pauseSharing()
            refreshMeetingNotification()
            applyUiState(state)
        }
    }

    /**
     * Peers are updated before onPresenterSwapped so the session sees the new roles.
     */
    fun onPresenterSwitchRemoteSwap(eventPeers: List<SPeer>,
                                    state: FUiState,
                                    upgradedPeerId: Int) {
        LOG.info("opPresenterSwitchRemoteSwap")
        session?.run {
            getPeers().update(eventPeers)
            onPresenterSwapped()
            getPresenterSwitcher().onRemoteSwap(upgradedPeerId)
        }
        applyUiState(state)
    }

    fun onBackgroundChanged(personalBackgroundUrl: String) {
        session?.run {
            setPersonalBackground(personalBackgroundUrl)
            broadcastManager.broadcast("backgroundChanged")
        }
    }

    fun onAnnotationBatchUpdate(messageBatch: SparseArray<AnnotationPeerSet>) {
        LOG.info("opAnnotationBatchUpdate")
        session?.run {
            getAnnotations().updateAnnotations(messageBatch)
        }
    }

    fun onAnnotationHide() {
        LOG.info("opAnnotationHide")
        session?.hideAnnotations()
    }

    /**
     * A reset from this device's own peer clears its own annotations; any other id clears only
     * that peer's.
     */
    fun onAnnotationReset(sourcePeerId: Int) {
        LOG.info("opAnnotationReset")
        session?.run {
            if (getPeers().isSelf(sourcePeerId)) {
                clearOwnAnnotations()
            } else {
                clearPeerAnnotations(sourcePeerId)
            }
        }
    }

    fun onPointerUpdate(peerId: Int, point: AnnotationPoint, color: Color) {
        LOG.info("opPointerUpdate")
        session?.run {
            getAnnotations().pointerUpdate(peerId, point, color)
        }
    }

    fun onPointerHide(peerId: Int) {
        LOG.info("opPointerHide")
        session?.run {
            getAnnotations().pointerHide(peerId)
        }
    }

    fun onPeerLimitReached(maxPeers: Int) {
        LOG.info("opPeerLimitReached maxPeers=$maxPeers")
        session?.run {
            showPeerLimitReached()
        }
    }

    /**
     * Sends the admit or deny decision to the engine and then drops the peer from the knocking
     * list in either case.
     */
    fun onPeerEnterSession(peerId: Int, allow: Boolean) {
        LOG.debug("peerEnterSession peerId:$peerId, allow:$allow")
        session?.run {
            common.opPeerEnterSession(peerId, allow)
            getKnockingPeers().removeKnockingPeer(peerId)
        }
    }

    /**
     * Space and email problems open a modal dialog; a start failure and any other result show a
     * notification event.
     */
    fun onRecordingResult(result: ERecordingResult) {
        when (result) {
            ERecordingResult.NoMoreCubbySpace -> {
                LOG.error("Recording failed because of ran out of cubby space")
                dialogQueue.addDialog(
                    ModalDialogData(ModalDialogData.DialogType.RECORDING_OUT_OF_SPACE))
            }

            ERecordingResult.UnverifiedEmail -> {
                LOG.error("Recording failed because of email is unverified")
                dialogQueue.addDialog(
                    ModalDialogData(ModalDialogData.DialogType.RECORDING_VERIFY_EMAIL))
            }

            ERecordingResult.FailedToStart -> {
                LOG.error("Recording failed because of service error")
                notifications.show(AppEvent(AppEvent.AppEventType.RECORDING_FAILED_TO_START))
            }

            else -> {
                LOG.error("Recording failed because of service error")
                notifications.show(AppEvent(AppEvent.AppEventType.RECORDING_SERVICE_ERROR))
            }
        }
    }

    /**
     * Applies the new recording state and refreshes the status notice.
     */
    fun onRecordingStateChanged(isRecordingActive: Boolean, isRecordingWithoutAudio: Boolean) {
        LOG.debug(
            "opRecordingStateChanged recordingActive=" + isRecordingActive + ", recordingWithoutAudio=" + isRecordingWithoutAudio)
        session?.run {
            // Worked out before setRecordingState; it is true only on the change from recording to
            // not recording.
            val finished = isRecording() && !isRecordingActive
            setRecordingState(isRecordingActive, isRecordingWithoutAudio)
            refreshMeetingNotification()
            // The owner of a recording that ends is told where it will be found, unless they asked not to be.
            if (finished && isOwner() && !preferences.isRecordingProcessedShouldNotShow()) {
                dialogQueue.addDialog(ModalDialogData(ModalDialogData.DialogType.RECORDING_FINISHED))
            }
        }
    }

    fun onPstnInfoReceived(callInfo: SessionAudioParameters) {
        sessionPstn.setPstnInfo(SPSTNInfo(callInfo.pstnInfo()))
    }

    fun onAnnotationAllowed(peerList: List<SPeer>,
                            state: FUiState,
                            voipStatus: Boolean,
                            pointerTrails: Boolean) {
        LOG.info("opAnnotationAllowed")
        session?.setAnnotationAllowed(peerList, voipStatus, pointerTrails)
        applyUiState(state)
    }

    /**
     * Success and error both free the background slot, so a new upload can start after either
     * outcome.
     */
    fun onBackgroundUploadSuccess() {
        LOG.info("onBGUploadSuccessfulCallback")
        backgroundUpload?.onUploadFinished()
        backgroundUpload = null
    }

    fun onBackgroundUploadError(error: String) {
        LOG.info("onBGUploadErrorCallback errorMsg=$error")
        backgroundUpload?.onUploadError(error)
        backgroundUpload = null
    }

    fun onBackgroundUploadProgress(progress: Int) {
        LOG.debug("onBGUploadProgressCallback progress=$progress")
        backgroundUpload?.onUploadProgress(progress)
    }

    /**
     * A connection error resets all three states and the connecting step before the error handler
     * runs, so any UI it opens sees the idle state.
     */
    fun onConnectionError(error: EErrorCode) {
        LOG.info("opConnectionError")
        setStates(SessionType.NO_SESSION, SessionState.NULL, MeetingStatus.UNLOCKED)
        connectingState = ConnectionStep.NULL
        errorHandler.handleError(error)
    }

    /**
     * A result with no job in flight is ignored. A failure is reported with a generic
     * internal-error message, whatever the engine's reason.
     */
    fun onAvatarUploadResult(result: Boolean, uploadedAvatarUrl: String) {
        when {
            avatarUpload != null -> {
                when {
                    result -> {
                        avatarUpload?.onUploadFinished()
                    }
                    else -> {
                        val message = context.getString(
                            R.string.PERSONAL_BACKGROUND_ERROR_INTERNAL_ERROR)
                        avatarUpload?.onUploadError(message)
                    }
                }
            }
        }
        // Frees the slot on every result, even when no job was registered.
        avatarUpload = null
    }

    /**
     * The self peer tells the video controller it is connected. Any peer sending and receiving
     * video is added to the session's video peers.
     */
    fun onMediaConnected(peer: SPeer) {
        LOG.debug("opMediaConnected peer=$peer")
        session?.run {
            if (peer.isSelfPeer()) {
                videoManager.onConnected(peer)
            }
            if (peer.isSendingAndReceivingVideo()) {
                addVideoPeer(peer.getPeerId())
            }
        }
    }

    /**
     * The peer is removed from the video peers on every disconnect. The self peer also reports the
     * error to the video controller.
     */
    fun onMediaDisconnected(peer: SPeer, error: EMediaError) {
        LOG.debug("opMediaDisconnected peer=$peer mediaError=$error")
        session?.run {
            removeVideoPeer(peer.getPeerId())
            if (peer.isSelfPeer()) {
                videoManager.onDisconnected(peer, error)
            }
        }
        // Only SenderLimitReached is shown to the user, as an event carrying the peer id.
        when (error) {
            EMediaError.SenderLimitReached -> {
                notifications.show(AppEvent(AppEvent.AppEventType.MEDIA_VIDEO_LIMIT_REACHED, peer.peerId))
            }

            else -> { }
        }
    }

    /**
     * Maps engine notices to app events. Kinds mapped to null show nothing, and a given peer adds
     * its id to the event.
     */
    fun onCenteredNotification(
        type: ECenteredNotificationType,
        peer: SPeer?) {
        LOG.info(
            "opNotificationCenteredShow called centeredNotificationType=" + type)
        // Assigned in every branch without an else, so Kotlin's definite-assignment check makes a
        // new ECenteredNotificationType value a compile error here until it is mapped.
        val event: AppEvent.AppEventType?
        when (type) {
            ECenteredNotificationType.FirstPeer -> event =
                AppEvent.AppEventType.FIRST_PEER

            ECenteredNotificationType.ReconnectedWindowSharing -> event =
                AppEvent.AppEventType.RECONNECTED_SCREEN_BEING_SHARED

            ECenteredNotificationType.ReconnectedScreenSharing -> event =
                AppEvent.AppEventType.RECONNECTED_SCREEN_BEING_SHARED

            ECenteredNotificationType.ReconnectedSharingPaused -> event =
                AppEvent.AppEventType.RECONNECTED

            ECenteredNotificationType.ReconnectedViewer -> event =
                AppEvent.AppEventType.RECONNECTED

            ECenteredNotificationType.LockMeetingPersonalLink, ECenteredNotificationType.LockMeetingOneTimeCode -> event =
                AppEvent.AppEventType.LOCK_MEETING

            ECenteredNotificationType.UnlockMeetingPersonalLink, ECenteredNotificationType.UnlockMeetingOneTimeCode -> event =
                AppEvent.AppEventType.UNLOCK_MEETING

            ECenteredNotificationType.NewPresenter -> event =
                AppEvent.AppEventType.PRESENTER_SWITCH_CHANGED

            ECenteredNotificationType.PresenterReconnecting -> event =
                AppEvent.AppEventType.RECONNECTING_CLIENT_SITE

            ECenteredNotificationType.DeclinedPresenterRole -> event =
                AppEvent.AppEventType.PRESENTER_SWITCH_HOST_CLIENT_DECLINED_TITLE

            ECenteredNotificationType.PresenterRequestRefused -> event =
                AppEvent.AppEventType.PRESENTER_SWITCH_CLIENT_REQUESTED_BY_CLIENT_DECLINED_TITLE

            ECenteredNotificationType.ProfileUpdateFailed -> event =
                AppEvent.AppEventType.PROFILE_UPDATE_FAILED

            ECenteredNotificationType.Invalid, ECenteredNotificationType.StartupOneTimeCode, ECenteredNotificationType.StartupPersonalLink, ECenteredNotificationType.ReconnectingHost, ECenteredNotificationType.RcStartClient, ECenteredNotificationType.RcStartHost, ECenteredNotificationType.RcEndClient, ECenteredNotificationType.RcEndHost, ECenteredNotificationType.RcRefused, ECenteredNotificationType.ShareStop, ECenteredNotificationType.ShareStart, ECenteredNotificationType.MonitorSharing, ECenteredNotificationType.MonitorSharingPaused, ECenteredNotificationType.RcNotAvailable, ECenteredNotificationType.SharedWindowNotAvailable, ECenteredNotificationType.WindowPartiallyAvailable, ECenteredNotificationType.WindowCoveredButAvailable, ECenteredNotificationType.WindowBeingShared, ECenteredNotificationType.SystemMessage, ECenteredNotificationType.ViewersCanAnnotate, ECenteredNotificationType.ViewersCannotAnnotate, ECenteredNotificationType.PresenterDeclineAnnotationRequest, ECenteredNotificationType.IncomingViewerWithoutAnnotate, ECenteredNotificationType.FirstAnnotateWhatSomebodyCantSee, ECenteredNotificationType.ShareStopWhileRecording, ECenteredNotificationType.ShareStopWhileRecordingNoAudio -> event =
                null
        }
        if (event != null) {
            if (peer == null) {
                notifications.show(AppEvent(event))
            } else {
                notifications.show(AppEvent(event,
                    peer.getPeerId()))
            }
        }
    }

    /**
     * The new profile is set on the current account and the account is republished, which runs the
     * broadcasts and analytics; with no account nothing happens.
     */
    fun onProfileUpdated(profile: SProfile) {
        LOG.info("opProfileUpdated")
        account?.run {
            setProfile(profile)
            updateAccount(this)
        }
    }

    /**
     * Marks the session as exiting, which also stops status refreshes, stops sharing and clears
     * the meeting notice. The exit goes to the engine now when no call is active; otherwise the
     * call is disconnected first, and onVoIPDisconnected sends the exit.
     */
    fun endMeeting() {
        telemetry.trackEndMeeting()
        session?.run {
            markExiting()
        }
        screenShare?.run {
            stopSharing()
        }
        meetingNotification.onFinished()

        if (!voIPManager.isInCall()) {
            common.opExitSession()
        } else {
            endRequested = true
            voIPManager.disconnect()
        }
    }

    fun onChatMessageReceived(messageId: Int, peerId: Int, time: DateTime, message: String) {
        LOG.info("opChatMessageReceived")
        session?.getChat()?.onMessageReceived(ChatMessage(messageId, peerId, time, message))
    }

    /**
     * Delivered messages are credited to this device's own peer; -1 is used when the self peer
     * cannot be found.
     */
    fun onChatMessageDelivered(messageId: Int, time: DateTime, message: String) {
        session?.run {
            LOG.info("opChatMessageDelivered")
            val selfPeer = getPeers().getSelfPeer()
            val selfId = selfPeer?.getPeerId() ?: -1
            getChat().onMessageDelivered(ChatMessage(messageId, selfId, time, message))
        }
    }

    fun onSessionLockChanged(locked: Boolean) {
        session?.run {
            setLocked(locked)
            refreshMeetingNotification()
        }
    }

    /**
     * Session pause, reconnect and reconnect-start callbacks all update the session before
     * applying the UI state, and do nothing at all without a session.
     */
    fun onSessionPaused(paused: Boolean, uiState: FUiState) {
        session?.run {
            LOG.info("opSessionPaused")
            setPaused(paused)
            applyUiState(uiState)
        }
    }

    fun onReconnectSuccess(peers: List<SPeer>, uiState: FUiState) {
        session?.run {
            LOG.info("opReconnectSuccess")
            getPeers().update(peers)
            setReconnecting(false)
            applyUiState(uiState)
        }
    }

    fun onReconnectStarted(uiState: FUiState) {
        session?.run {
            LOG.info("opReconnectStarted")
            setReconnecting(true)
            applyUiState(uiState)
        }
    }

    /**
     * Ends the meeting as seen by this device. Sharing stops, the switcher and knocking list are
     * cleared, and the session is marked over. The result notice gets the role and title. The UI
     * state is applied even without a session.
     */
    fun onSessionClosed(uiState: FUiState) {
        LOG.info("opSessionClosed")
        // Taken before stopSharing for the same reason as in onPresenterRoleLost; it decides
        // whether the app is brought back to the front.
        val wasSharing = screenShare?.isSharing() ?: false
        screenShare?.stopSharing()
        session?.run {
            if (isReconnecting()) {
                setReconnecting(false)
            }
            getPresenterSwitcher().reset()
            getKnockingPeers().removeAllKnockingPeers()
            markMeetingOver()
            val isPresenter = isPresenter()
            val title = PhoneTextUtils.formatMeetingTitle(getSessionInfo().clientUrl)
            meetingNotification.onResult(isPresenter, title)
        }
        applyUiState(uiState)
        if (wasSharing) {
            LOG.info("opSessionClosed: launchUi()")
            launchUi2()
        }
    }

    fun onScreenResolutionChanged(screenVersion: Int, width: Int, height: Int) {
        LOG.debug("opChangeScreenResolution newScreenVersion=$screenVersion, $width x $height")
        session?.getScreen()?.opChangeScreenResolution(screenVersion, width, height)
    }

    /**
     * Engine reset, also the point at which init completes. The order matters: the account is set
     * before hasProFeatures is checked, states are reset, and the old session is torn down before
     * notifyInitDone moves to RUNNING and broadcasts initDone.
     */
    fun onReset(account: SAccount, errorCode: EErrorCode, params: WebViewParams) {
        LOG.info("opReset")
        LOG.debug("WebViewParams::URL: " + params.url())
        accountSync.setWebViewParams(params)
        common.opSetCapabilities(buildCapabilities())
        updateAccount(account)
        // PSTN info is requested only for pro accounts; the answer arrives in onPstnInfoReceived.
        if (hasProFeatures) {
            common.opGetPSTNInfo()
            telemetry.trackProAccount()
        }
        telemetry.trackReset()
        telemetry.trackAppReady()
        errorHandler.handleError(errorCode)
        clearLoginSession()
        setStates(SessionType.NO_SESSION, SessionState.NULL, MeetingStatus.UNLOCKED)
        connectingState = ConnectionStep.NULL
        endSession()
        notifyInitDone()
        // Account polling restarts here; startSession, joinMeeting, startSessionWithDesc, logout
        // and shutdown stop it.
        accountUpdater.start()
        if (SAccount.isLoggedIn(this.account)) {
            fcmManager.register()
        }
        updateAppIndexing()
    }

    /**
     * Stops polling and push registration, clears web cookies, logs out in the engine, and then
     * publishes no account. Publishing no account also releases the meeting list.
     */
    @TargetApi(21)
    fun logout() {
        accountUpdater.stop()
        fcmManager.unregister()
        // API 22 and later use the asynchronous remove and flush; older versions use the legacy
        // sync manager to remove and sync cookies.
        if (DeviceUtils.isLollipopMr1OrLater()) {
            LOG.debug("Using removeAllCookies code for LollipopMR1+")
            CookieManager.getInstance().removeAllCookies(null)
            CookieManager.getInstance().flush()
        } else {
            LOG.debug("Using old removeAllCookies code for pre LollipopMR1+")
            val cookieSyncManager = CookieSyncManager.createInstance(context)
            cookieSyncManager.startSync()
            val cookieManager = CookieManager.getInstance()
            cookieManager.removeAllCookie()
            cookieManager.removeSessionCookie()
            cookieSyncManager.stopSync()
            cookieSyncManager.sync()
        }
        common.opLogout()
        updateAccount(null)
        preferences.setEmailAddress("")
        clearLoginSession()
    }

    /**
     * Builds a plain-text share intent with the invite email body. It uses the session's role,
     * client URL and dial-in info, and does nothing without a session.
     */
    fun shareInvitation() {
        val activeSession = session ?: return
        val emailBody = EmailBodyBuilder.buildJoinEmail(context,
                activeSession.isPresenter(),
                activeSession.getSessionInfo().clientUrl,
                activeSession.getPstn().getCallInfo())
        Intent("android.intent.action.SEND").apply {
            type = "text/plain"
            putExtra("android.intent.extra.SUBJECT",
                context.getString(R.string.COMMON_STARTUP_BUBBLE_EMAIL_SUBJECT))
            putExtra("android.intent.extra.TEXT", emailBody)
        }.also {
            IntentUtils2.createShareChooser(
                context, it, context.getString(R.string.ANDROID_SEND_INVITATION_VIA))
        }
    }

    /**
     * Logged-out users have all indexes removed. Logged-in users always get the one-time-code
     * entry, plus the personal-link entry when the account has the option and pro features. The
     * audio-only entry needs pro and a network connection.
     */
    fun updateAppIndexing() {
        if (SAccount.isLoggedIn(account)) {
            val current = account
            if (current != null && current.showPersonalURLOption() && current.canUseProFeatures()) {
                appIndexManager.indexStartPurlMeeting(context, null)
            }
            appIndexManager.indexStartOtcMeeting(context, null)
            if (isLoggedInAndAvailable) {
                val loggedIn = account
                if (loggedIn != null && loggedIn.canUseProFeatures()) {
                    appIndexManager.indexAudioOnlyMeeting(context)
                }
            }
        } else {
            appIndexManager.removeIndexes()
        }
    }

    /**
     * Each assignment triggers its own broadcast, in the order app state, viewer state, then
     * knocking state.
     */
    private fun setStates(sessionType: SessionType, state: SessionState, status: MeetingStatus) {
        LOG.debug("setAppState appState=$sessionType, viewerState=$state, knockingState=$status")
        appState = sessionType
        viewerState = state
        knockingState = status
    }

    /**
     * Maps the engine's viewer state to the three app states. Any state not listed, including
     * SwitchedToNative, keeps the current values. setStates still runs for every call, so all
     * three broadcasts fire even when nothing changed.
     */
    private fun applyUiState(state: FUiState) {
        // The session is marked over before the states change, so observers already see it over
        // when they react.
        if (EViewerState.getByValue(state.viewerState()) == EViewerState.MeetingIsOver) {
            session?.run {
                markMeetingOver()
            }
        }
        // Start from the current values so that branches can keep any of them unchanged.
        var currentSessionType = appState
        var currentViewerSessionType = viewerState
        var currentKnockingSessionType = knockingState
        when (EViewerState.getByValue(state.viewerState())) {
            EViewerState.Viewing -> {
                LOG.info("updateUiState Viewing")
                currentSessionType = SessionType.VIEWER_SESSION
                currentViewerSessionType = SessionState.VIEWING
                currentKnockingSessionType = MeetingStatus.UNLOCKED
            }
            EViewerState.WaitingForPresenter -> {
                LOG.info("updateUiState WaitingForPresenter")
                currentSessionType = SessionType.VIEWER_SESSION
                currentViewerSessionType = SessionState.WAITING_FOR_PRESENTER
                currentKnockingSessionType = MeetingStatus.UNLOCKED
            }
            EViewerState.NoRemoteWindow -> {
                LOG.info("updateUiState NoRemoteWindow")
                currentSessionType = SessionType.PRESENTER_SESSION
                currentViewerSessionType = SessionState.NULL
                currentKnockingSessionType = MeetingStatus.UNLOCKED
            }
            EViewerState.Paused -> {
                LOG.info("updateUiState Paused")
                currentSessionType = SessionType.VIEWER_SESSION
                currentViewerSessionType = SessionState.PAUSED
                currentKnockingSessionType = MeetingStatus.UNLOCKED
            }
            EViewerState.MeetingIsOver -> {
                LOG.info("updateUiState MeetingIsOver")
                currentSessionType = appState
                currentViewerSessionType = SessionState.MEETING_IS_OVER
                currentKnockingSessionType = MeetingStatus.UNLOCKED
            }
            EViewerState.LockedSession -> {
                LOG.info("updateUiState LockedSession")
                currentSessionType = SessionType.VIEWER_SESSION
                currentViewerSessionType = SessionState.LOCKED_SESSION
                currentKnockingSessionType = MeetingStatus.FIRST_KNOCK
            }
            EViewerState.LockedSessionKnocking -> {
                LOG.info("updateUiState LockedSessionKnocking")
                currentSessionType = SessionType.VIEWER_SESSION
                currentViewerSessionType = SessionState.LOCKED_SESSION
                currentKnockingSessionType = MeetingStatus.KNOCKED_IN
            }
            EViewerState.LockedSessionEntryDenied -> {
                LOG.info("updateUiState LockedSessionEntryDenied")
                currentSessionType = SessionType.VIEWER_SESSION
                currentViewerSessionType = SessionState.LOCKED_SESSION
                currentKnockingSessionType = MeetingStatus.FIRST_ENTRY_DENIED
            }
            EViewerState.LockedSessionDoNotDisturb -> {
                LOG.info("updateUiState LockedSessionDoNotDisturb")
                currentSessionType = SessionType.VIEWER_SESSION
                currentViewerSessionType = SessionState.LOCKED_SESSION
                currentKnockingSessionType = MeetingStatus.DO_NOT_DISTURB
            }
            // A full, unlocked meeting sends the app back to no session rather than to a viewer
            // state.
            EViewerState.MeetingIsFull -> {
                LOG.info("updateUiState MeetingIsFull")
                currentSessionType = SessionType.NO_SESSION
                currentViewerSessionType = SessionState.NULL
                currentKnockingSessionType = MeetingStatus.UNLOCKED
            }
            EViewerState.LockedSessionIsFull -> {
                LOG.info("updateUiState LockedSessionIsFull")
                currentSessionType = SessionType.VIEWER_SESSION
                currentViewerSessionType = SessionState.LOCKED_SESSION
                currentKnockingSessionType = MeetingStatus.IS_FULL
            }
            // Reconnecting keeps the app and viewer states and changes only the knocking status;
            // the locked variant below also forces a viewer session.
            EViewerState.Reconnecting -> {
                LOG.info("updateUiState Reconnecting")
                currentSessionType = appState
                currentViewerSessionType = viewerState
                currentKnockingSessionType = MeetingStatus.RECONNECTING
            }
            EViewerState.LockedSessionReconnecting -> {
                LOG.info("updateUiState LockedSessionReconnecting")
                currentSessionType = SessionType.VIEWER_SESSION
                currentViewerSessionType = viewerState
                currentKnockingSessionType = MeetingStatus.RECONNECTING
            }
            EViewerState.SwitchedToNative -> LOG.info("updateUiState SwitchedToNative")
            else -> { }
        }
        setStates(currentSessionType, currentViewerSessionType, currentKnockingSessionType)
    }

    /**
     * Starts StartupActivity from a non-activity context, which needs FLAG_ACTIVITY_NEW_TASK.
     * REORDER_TO_FRONT brings an existing instance forward instead of stacking another.
     */
    private fun launchUi2() {
        val intent = Intent(context, StartupActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_NEW_TASK
            action = "trackLaunchFromLosingPresenterRole"
        }
        context.startActivity(intent)
    }

    /**
     * Broadcasts initDone only on the first successful move to RUNNING; later resets in the
     * running state don't repeat it.
     */
    private fun notifyInitDone() {
        if (stateMachine.transitionTo(AppState.RUNNING)) {
            LOG.info("init done")
            broadcastManager.broadcast("initDone")
        }
    }

    /**
     * Local teardown. With a session it stops the auto-connectors, releases sharing and VoIP,
     * detaches media and clears per-session helpers before dropping the session. Cancelling the
     * refresh and resetting telemetry happen whether a session existed or not.
     */
    private fun endSession() {
        LOG.info("endOfSession")
        session?.run {
            connectingState = ConnectionStep.NULL
            // Marks a pending NPS prompt each time a real session ends.
            accountSync.setNpsPending(true)
            videoController?.stop()
            videoController = null
            voipController?.stop()
            voipController = null
            screenShare?.release()
            voIPManager.disconnect()
            commonMedia.setVideoFrameDispatcher(null)
            videoManager.endSession()
            getPresenterSwitcher().reset()
            getKnockingPeers().removeAllKnockingPeers()
            getAnnotations().stopPointerTrailUpdates()
            getScreen().setScaleImageView(null)
            getDialogs().reset()
            session = null
        }
        timeoutTask.cancel()
        telemetry.trackSessionEnd()
        telemetry.resetSession()
    }

    /**
     * Adds one to the stored session count at most once per meeting, as guarded by sessionCounted.
     * The analytics value is pushed on every call.
     */
    private fun incrementSessionCount() {
        if (!sessionCounted) {
            val count = preferences.getSessionCount() + 1
            LOG.info("Session count=$count")
            preferences.setSessionCount(count)
            sessionCounted = true
        }
        updateSessionCountStat()
    }

    /**
     * Reports whole calendar days between the stored signup date and today; nothing is sent when
     * no signup date is stored.
     */
    private fun updateDaysSinceSignup() {
        val signupDate = preferences.getSignupDate()
        if (signupDate != null) {
            AppGlobals.getAnalytics()
                .setDaysSinceSignup(Days.daysBetween(signupDate.toLocalDate(), DateTime.now().toLocalDate()).days)
        }
    }

    private fun updateSessionCountStat() {
        if (preferences.getSignupDate() != null) {
            AppGlobals.getAnalytics().setSessionCount(preferences.getSessionCount())
        }
    }

    private fun updateRegisteredFlag(account: SAccount?) {
        if (null != account) {
            AppGlobals.getAnalytics().setRegisteredUser(account.isRegisteredUser)
        }
    }

    /**
     * Broadcasts only when a login session existed, so repeated calls are quiet.
     */
    private fun clearLoginSession() {
        if (null != loginSession) {
            loginSession = null
            broadcastManager.broadcast("loginStateChanged")
        }
    }

    /**
     * Starts a web login and keeps it reachable through loginSession until onReset or logout
     * clears it.
     */
    fun startHomeSession() {
        val loginSession = WebLoginManager(context, this.common, this.preferences, this.broadcastManager, this.telemetry)
        loginSession.startLogin()
        this.loginSession = loginSession
    }

    /**
     * Skipped once the meeting is over or exiting, so a late callback cannot bring the ongoing
     * notice back after onFinished or onResult.
     */
    private fun refreshMeetingNotification() {
        session?.run {
            if(!isMeetingOver() && !isExiting()) {
                val presenterSession = isPresenter()
                val size = getPeers().getAll().size
                val title = PhoneTextUtils.formatMeetingTitle(getSessionInfo().clientUrl)
                meetingNotification.onStatusChanged(presenterSession, size, title)
            }
        }
    }

    /**
     * The version string must have at least four dot-separated numeric parts after the suffix is
     * removed; otherwise indexing or toInt throws during init.
     */
    private fun initRuntime() {
        // drop any "-suffix" before splitting the version into its four numbers
        val version = Regex("-\\w+$").replace("5.6.0.1828", "")
        val runtimeVersion = version.split(Regex("\\.")).dropLastWhile { it.isEmpty() }.toTypedArray()
        common.initRuntime(runtimeVersion[0].toInt(), runtimeVersion[1].toInt(),
            runtimeVersion[2].toInt(), runtimeVersion[3].toInt(), preferences.getCommonLogSeverity())
    }

    /**
     * Passes the engine everything it calls back into, together with platform info, preferences,
     * media and VoIP adapters, the language and debug config.
     */
    private fun initCommon(handler: Handler,
                           queueHandler: EmbeddedQueueRunnable,
                           media: CommonMedia,
                           operations: ChangeUIOperations,
                           callback: CommonCallback) {
        val locale = context.resources.configuration.locale.toString()
        // Keeps the first two characters of the locale. Example: "en_US" becomes "en-US" and then
        // "en". The locale string must be at least two characters long.
        val language = locale.replace("_", "-").substring(0, 2)
        common.initCommon(
            handler,
            queueHandler,
            operations,
            callback,
            PlatformInfo(context),
            preferences,
            media,
            CommonVoIP(),
            language,
            AppDebugUtils.getCommonConfig(preferences),
            AppDebugUtils.getCommonOverrides(preferences),
            preferences.getEnableVoipTraceLog())
    }

    /**
     * Publishes a new account or none. Analytics are updated first, then the field is set and
     * accountStateChanged is broadcast. A non-empty email also updates the stored email and the
     * user id. The meeting list lives only while a logged-in account is present.
     */
    private fun updateAccount(event: SAccount?) {
        updateAnalyticsAccount(event)
        updateRegisteredFlag(event)
        LOG.info("updateAccount")
        account = event
        accountSync.setAccount(event)
        broadcastManager.broadcast("accountStateChanged")
        val eventEmail = account?.emailAddress ?: ""
        if (eventEmail.isNotEmpty()) {
            val instance = FirebaseCrashlytics.getInstance()
            preferences.setEmailAddress(eventEmail)
            // The Crashlytics user id uses the userId held before this call, or "unknown". userId
            // is then recomputed from the new email.
            instance.setUserId(userId ?: "unknown")
            // the build type is fixed to "release" here, so this never runs
            if ("release" != "release") {
                instance.setCustomKey("USER_EMAIL", eventEmail)
            }
            userId = UserIdUtil.fromEmail(eventEmail)
        }
        // The list is created and started once, then kept across account updates. Logging out
        // releases it and clears it, so the next login builds a fresh one.
        if (account != null && SAccount.isLoggedIn(event)) {
            if (meetingList == null) {
                meetingList = SchedulerViewModel(broadcastManager).apply {
                    start()
                }
            }
        } else {
            meetingList?.releaseAll()
            meetingList = null
        }
    }

    /**
     * A null account is reported as not pro and passed on as null to analytics and the session
     * tracker.
     */
    private fun updateAnalyticsAccount(account: SAccount?) {
        AppGlobals.getAnalytics().setProUser(account?.isPro ?: false)
        AppGlobals.getAnalytics().setAccount(account)
        AppGlobals.getSessionTracker().setAccount(account)
    }

    /**
     * Describes a new meeting start for the scheduled meeting's id, with the Scheduled session
     * type.
     */
    private fun buildSessionDesc(item: ScheduledMeetingItem): SSessionDesc {
        val sessionDesc = SSessionDesc.Builder()
            .meetingId(item.getMeetingId())
            .startNewMeeting(true)
            .sessionType(ESessionType.Scheduled)
            .build()
        return sessionDesc
    }

    /**
     * Builds the capability bitmask by OR-ing flags. Client, PeerSync, AnnotationRecv, Host and
     * InputNoRecv are always set; VideoRecv and VideoSend are added only when isVideoEnabled would
     * be true.
     */
    private fun buildCapabilities(): Int {
        val defaultCaps = FPeerCapability.Client.value or FPeerCapability.PeerSync.value or
            FPeerCapability.AnnotationRecv.value
        val capsWithVideo =
            if(isJellyBeanMr2OrNewer && preferences.isVideoEnabled())
                defaultCaps or FPeerCapability.VideoRecv.value or FPeerCapability.VideoSend.value
            else
                defaultCaps
        val capsWithHost = capsWithVideo or FPeerCapability.Host.value
        return capsWithHost or FPeerCapability.InputNoRecv.value
    }

    /**
     * Body run by timeoutTask; it refreshes the status so the peer count shown catches up after
     * peer updates.
     */
    private fun runDelayedRefresh() {
        refreshMeetingNotification()
    }

    /**
     * Holds at most one pending deep link. It decides whether a new link replaces the running
     * meeting, and hands the link to DeepLinkRouter when asked.
     */
    private inner class DeeplinkHandler : DeepLinkHost {
        private var uri: Uri? = null

        /**
         * The stored link is cleared only when the router reports it consumed. The method returns
         * false whatever happens.
         */
        override fun handleDeepLink(view: DeepLinkListener): Boolean {
            if (DeepLinkRouter(view).processUri(getDeepLinkUri())) {
                LOG.debug("consumeStartUri: consumed ${getDeepLinkUri()}")
                setDeepLinkUri(null)
            }
            return false
        }

        /**
         * Ignores a link equal to the one already held. With a session running, a link that
         * matches it is dropped. Any other link ends the meeting and stays stored, so the next
         * handleDeepLink call can act on it.
         */
        override fun setDeepLinkUri(newUri: Uri?) {
            if (!DeviceUtils.safeEquals(uri, newUri)) {
                uri = newUri
                val activeSession = session
                if (activeSession != null) {
                    if (activeSession.matchesDeeplink(getDeepLinkUri(), account)) {
                        LOG.info("processDeeplink: Session is already running")
                        uri = null
                    } else {
                        LOG.info("processDeeplink: Different deeplink requested, stopping current session")
                        endMeeting()
                    }
                }
            }
        }

        override fun getDeepLinkUri(): Uri? {
            return uri
        }
    }

    companion object {
        private val LOG: Logger = LoggerFactory.getLogger(AppController::class.java)
    }
}
