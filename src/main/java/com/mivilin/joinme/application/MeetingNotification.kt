/*
 * Drives one status-bar notification for the meeting from StatusListener calls: onStatusChanged
 * posts an ongoing entry with controls, onResult swaps it for a dismissible one, and onFinished
 * removes it. Every post uses the same id, so each call replaces what was shown instead of adding
 * an entry. The controls are read from the live session and audio state at posting time, so they
 * stay as they were until the next post. A tap on the body reopens StartupActivity; a tap on a
 * control sends its action string to AppService.
 */
package com.mivilin.joinme.application

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.mivilin.joinme.R
import com.mivilin.joinme.StatusListener
import com.mivilin.joinme.startup.StartupActivity
import com.mivilin.joinme.util.Util

/**
 * The status-bar notification of the running meeting: shown while a meeting is in progress, with the actions
 * that AppService hands to NotificationActionHandler, replaced by an "ended" one when it closes, and cancelled
 * when the app leaves the meeting.
 */
class MeetingNotification(private val context: Context) : StatusListener {

    private val notificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    override fun onStatusChanged(success: Boolean, operationId: Int, data: String?) {
        // success: this client presents; operationId: the number of people; data: the meeting title
        notify(data, context.getString(R.string.COMMON_MEETING_IN_PROGRESS), true,
            if (success) R.drawable.ic_system_presenter_white_24dp else R.drawable.ic_system_joiner_white_24dp)
    }

    /**
     * Not ongoing and auto-cancelled, so the ended notice can be swiped away or goes on a tap, and
     * it carries no controls.
     */
    override fun onResult(success: Boolean, data: String?) {
        notify(data, context.getString(R.string.CLIENT_MEETING_IS_OVER_SCREEN_SESSION_CLOSED), false,
            if (success) R.drawable.ic_system_presenter_white_24dp else R.drawable.ic_system_joiner_white_24dp)
    }

    override fun onFinished() {
        notificationManager.cancel(NOTIFICATION_ID)
    }

    /**
     * Example: onStatusChanged(true, 3, null) posts the title ONGOING_MEETING, the text
     * COMMON_MEETING_IN_PROGRESS and the presenter icon, as ongoing and with controls.
     */
    private fun notify(title: String?, text: String, ongoing: Boolean, icon: Int) {
        // FLAG_UPDATE_CURRENT lets each post refresh the one request-code-0 PendingIntent instead
        // of keeping an older one.
        val open = PendingIntent.getActivity(context, 0, Intent(context, StartupActivity::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or Util.getImmutableFlag())
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(icon)
            .setContentTitle(title ?: context.getString(R.string.ONGOING_MEETING))
            .setContentText(text)
            .setOngoing(ongoing)
            .setAutoCancel(!ongoing)
            .setContentIntent(open)
        if (ongoing) {
            addActions(notification)
        }
        notificationManager.notify(NOTIFICATION_ID, notification.build())
    }

    /** The presenter locks, invites and records; a viewer asks for the role, or its host takes it back; a call mutes. */
    private fun addActions(builder: NotificationCompat.Builder) {
        // Without a controller or a session, the notification is still posted, only without
        // controls.
        val app = AppGlobals.app ?: return
        val session = app.session2 ?: return
        // The presenter check comes first, so a host who is presenting gets the presenter
        // controls, not the reclaim one.
        if (session.isPresenter()) {
            action(builder, if (session.isLocked()) "unlockMeeting" else "lockMeeting",
                if (session.isLocked()) R.string.menu_unlock else R.string.menu_lock)
            action(builder, "inviteParticipants", R.string.menu_invite)
            if (session.canRecord()) {
                action(builder, if (session.isRecording()) "recordingOff" else "recordingOn",
                    if (session.isRecording()) R.string.menu_stop_recording else R.string.menu_start_recording)
            }
        } else if (session.isHost()) {
            action(builder, "reclaimPresenterRole", R.string.menu_reclaim_presenter_role)
        } else {
            action(builder, "requestPresenterRole", R.string.menu_request_presenter_role)
        }
        val audio = app.voIPManager
        // Mute controls appear only during a call; each offers the opposite of the current state,
        // so a muted mic offers unmuteMicrophone.
        if (audio.isInCall()) {
            action(builder, if (audio.isMicMuted()) "unmuteMicrophone" else "muteMicrophone",
                if (audio.isMicMuted()) R.string.menu_unmute else R.string.menu_mute)
            action(builder, if (audio.isSpeakerMuted()) "unmuteSpeaker" else "muteSpeaker",
                if (audio.isSpeakerMuted()) R.string.menu_unmute_speaker else R.string.menu_mute_speaker)
        }
    }

    private fun action(builder: NotificationCompat.Builder, action: String, title: Int) {
        // All actions share request code 0; they stay distinct PendingIntents because their
        // intents differ in the action string.
        val intent = PendingIntent.getService(context, 0, Intent(action, null, context, AppService::class.java),
            Util.getImmutableFlag())
        builder.addAction(0, context.getString(title), intent)
    }

    companion object {
        const val CHANNEL_ID = "meeting controls"
        /**
         * Differs from UploadNotification's id, so an upload notice can show beside the meeting
         * one.
         */
        private const val NOTIFICATION_ID = 9990
    }
}
