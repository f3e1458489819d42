package com.mivilin.joinme.application

import android.app.KeyguardManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.os.PowerManager
import com.mivilin.joinme.AudioOnlyPstnSource
import com.mivilin.joinme.CallAudioManager
import com.mivilin.joinme.IntentActionHandler
import com.mivilin.joinme.NotificationActionHandler
import com.mivilin.joinme.PerformanceTraces
import com.mivilin.joinme.PstnConferenceLine
import com.mivilin.joinme.common.NativeCommon
import com.mivilin.joinme.common.errorhandler.ErrorHandler
import com.mivilin.joinme.deeplink.AppIndexer
import com.mivilin.joinme.dialog.DialogQueue
import com.mivilin.joinme.dialog.NotificationHelper
import com.mivilin.joinme.fcm.FcmManager
import com.mivilin.joinme.presenter.PresenterScreenShare
import com.mivilin.joinme.video.VideoControllerImpl
import org.slf4j.LoggerFactory

/**
 * The service that holds the running app while any screen or meeting needs it: it builds the core and
 * AppController on create, starts the core, hands on the intents that notifications and activities send it,
 * and shuts the app down when it is stopped.
 */
class AppService : Service() {

    private val actionHandler: IntentActionHandler = NotificationActionHandler()

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        if (AppGlobals.app != null) {
            return
        }
        LOG.info("onCreate: building the app")
        val context: Context = applicationContext
        val broadcastManager = AppGlobals.getBroadcastManager()
        val preferences = AppGlobals.getPreferences()
        val common = NativeCommon()
        val telemetry = PerformanceTraces()
        val dialogQueue = DialogQueue(NotificationHelper(context))
        AppGlobals.setDialogManager(dialogQueue)
        val voip = CallAudioManager(context, common, telemetry)
        val uploadNotification = UploadNotification(context)
        val videoController = VideoControllerImpl(common, telemetry)
        val app = AppController(
            context,
            broadcastManager,
            AppGlobals.getAppState(),
            MeetingNotification(context),
            dialogQueue,
            common,
            ErrorHandler(broadcastManager, dialogQueue),
            preferences,
            ProximitySensorController(voip,
                getSystemService(Context.POWER_SERVICE) as PowerManager,
                getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager),
            voip,
            AudioOnlyPstnSource(context, broadcastManager, preferences),
            PstnConferenceLine(context, broadcastManager, preferences),
            PresenterScreenShare(context, common, telemetry),
            AccountUpdater(common),
            FcmManager(common, preferences),
            videoController,
            AppIndexer(),
            UploadNotification(context, "cancelFileUpload"),
            uploadNotification,
            telemetry)
        AppGlobals.setCommon(common)
        AppGlobals.setApp(app)
        AppGlobals.getBackgroundManager().setListener(BackgroundModeHandler(common, videoController))
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val app = AppGlobals.app ?: return START_NOT_STICKY
        if (intent?.action == ACTION_AUDIO_ONLY_PSTN) {
            // PstnLineActivity waits for this answer before it lists the call-in numbers. On a cold
            // start the core starts first and the account's line, once it comes, answers again.
            app.init()
            sendBroadcast(Intent(ACTION_AUDIO_ONLY_PSTN).setPackage(packageName))
        } else if (intent == null || !actionHandler.handleAction(app, intent)) {
            // The launch intent that StartupActivity forwards carries the deep link, which the core
            // start hands on; init() runs once and only logs a warning after that.
            intent?.data?.let { app.deepLinkHandler.setDeepLinkUri(it) }
            app.init()
        }
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        LOG.info("onDestroy: shutting the app down")
        AppGlobals.app?.shutdown()
        super.onDestroy()
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(AppService::class.java)
        const val ACTION_AUDIO_ONLY_PSTN = "audioOnlyPstn_Set_Called"
    }
}
