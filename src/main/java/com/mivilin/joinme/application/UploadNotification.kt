/*
 * Shows upload state as one notification on the meeting-controls channel, under a fixed id so each
 * state replaces the last. showProgress posts an ongoing entry, showError a dismissible one whose
 * title is the error text, and showFinished and showCleared both remove it.
 */
package com.mivilin.joinme.application

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.mivilin.joinme.AvatarUploadNotifier
import com.mivilin.joinme.R
import com.mivilin.joinme.util.Util

/**
 * The status-bar notification of an avatar or personal-background upload: progress while it runs (with the
 * cancel action that AppService hands to NotificationActionHandler, where one is given), then done, failed or
 * cleared.
 */
class UploadNotification(private val context: Context, private val cancelAction: String? = null) : AvatarUploadNotifier {

    private val notificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    override fun showProgress(title: String?, indeterminate: Boolean) {
        notify(title, context.getString(R.string.COMMON_STATUS_MESSAGE_UPLOADING), true, indeterminate)
    }

    override fun showFinished() {
        notificationManager.cancel(NOTIFICATION_ID)
    }

    override fun showError(errorMessage: String?) {
        notify(errorMessage, null, false, false)
    }

    override fun showCleared(title: String?) {
        notificationManager.cancel(NOTIFICATION_ID)
    }

    private fun notify(title: String?, text: String?, ongoing: Boolean, indeterminate: Boolean) {
        val builder = NotificationCompat.Builder(context, MeetingNotification.CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_system_jm_white_24dp)
            .setContentTitle(title)
            .setContentText(text)
            .setOngoing(ongoing)
        if (ongoing) {
            // With the maximum and the progress both 0, only an indeterminate bar is drawn; when
            // indeterminate is false the library shows no bar.
            builder.setProgress(0, 0, indeterminate)
        }
        // The cancel button needs both a running upload and an action string, so an error notice
        // never has one.
        if (ongoing && cancelAction != null) {
            builder.addAction(0, context.getString(R.string.COMMON_BUTTON_CANCEL_CAPITAL), PendingIntent.getService(context, 0,
                Intent(cancelAction, null, context, AppService::class.java), Util.getImmutableFlag()))
        }
        notificationManager.notify(NOTIFICATION_ID, builder.build())
    }

    companion object {
        private const val NOTIFICATION_ID = 9992
    }
}
