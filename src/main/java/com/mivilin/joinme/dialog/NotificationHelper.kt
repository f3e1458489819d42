/*
 * Shows system notifications in place of in-app dialogs for two request types, a knocking peer and
 * a presenter switch request, and removes them again. showDialog and hideDialog pick the kind from
 * the dialog type and look up the peer in the app session. Each notification has an Allow and a
 * Deny action that send intents to the app service, plus a tap action that opens the startup
 * activity. Each peer gets its own notification ID per kind, so showing a request again replaces
 * that peer's notification and hiding cancels it.
 */
package com.mivilin.joinme.dialog

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import org.slf4j.LoggerFactory
import com.mivilin.joinme.R
import com.mivilin.joinme.application.AppGlobals
import com.mivilin.joinme.application.AppService
import com.mivilin.joinme.common.SPeer
import com.mivilin.joinme.dialog.ModalDialogData.DialogType
import com.mivilin.joinme.startup.StartupActivity
import com.mivilin.joinme.ui.Theme
import com.mivilin.joinme.util.IntentUtils
import com.mivilin.joinme.util.PhoneTextUtils
import com.mivilin.joinme.util.ThemeUtils
import com.mivilin.joinme.util.Util

/**
 * The notification helper class shows and manages various replacement notification UI alerts
 */
class NotificationHelper(private val context: Context) : ReplacementNotifications {

    /**
     * The system service comes from the application context, so it does not depend on the lifetime
     * of the passed context.
     */
    private val notificationManager: NotificationManager =
        context.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Returns null when there is no current session or the ID matches neither a peer nor a
     * knocker, and callers then post nothing.
     */
    private fun findPeer(peerId: Int): SPeer? =
        AppGlobals.requireApp().session2
            ?.findPeerOrKnocker(peerId)

    private fun buildServicePendingIntent(intentAction: String, peerId: Int): PendingIntent {
        // The peer URI is the intent data, so pending intents with the same action but different
        // peers stay separate even with request code 0.
        val pendingIntent = Intent(intentAction, IntentUtils.peerUri(peerId), context, AppService::class.java)
        return PendingIntent.getService(context, 0, pendingIntent, Util.getImmutableFlag())
    }

    private fun buildActivityPendingIntent(intentAction: String): PendingIntent {
        // This intent has no per-peer data, so every notification using the same action shares one
        // pending intent.
        val pendingIntent = Intent(context, StartupActivity::class.java)
        pendingIntent.action = intentAction
        return PendingIntent.getActivity(context, 0, pendingIntent, Util.getImmutableFlag())
    }

    /**
     * The notification has high priority with default sound and vibration. The Deny intent is also
     * the delete intent, so swiping the notification away sends the same deny action as the
     * button. Auto-cancel removes it when its body is tapped and the startup activity opens.
     */
    private fun showKnockingPeerNotification2(dialog: ModalDialogData) {
        log.debug("showKnockingPeerNotification() called with: dialog = [${dialog.type.name}]")
        // A knocker that is no longer in the session's knocking peers gets no notification.
        val peer = findPeer(dialog.peerId) ?: return

        val knockingPeerHeaderText = PhoneTextUtils.getFormattedString(
            context,
            R.string.ANDROID_HOST_SYSTEM_NOTIFICATION_KNOCKING_PEER_TITLE,
            peer.name
        )
        val knockingPeerText =
            PhoneTextUtils.getFormattedString(context, R.string.COMMON_CONFIRM_ENTER_SESSION, peer.name)

        // The accent color is read from the viewer theme, whatever theme the passed context has.
        val color = ThemeUtils.getThemeColor(ThemeUtils.wrapWithRole(context, Theme.VIEWER), R.attr.colorAccent)

        // Intent to jump into the app on launch
        val launchAppIntent = buildActivityPendingIntent("trackLaunchFromKnockingPeerNotif")

        // Intent to call with ALLOW action
        val allowKnockIntent = buildServicePendingIntent("knockingPeerEnterAllow", dialog.peerId)

        // Intent to call with DENY action
        val denyKnockIntent = buildServicePendingIntent("knockingPeerEnterDeny", dialog.peerId)

        // Finally show the notification
        val notification = NotificationCompat.Builder(context, "incoming")
            .setSmallIcon(R.drawable.ic_system_joiner_white_24dp)
            .setColor(color)
            .setContentTitle(knockingPeerHeaderText)
            .setPriority(1)
            .setDefaults(3)
            .addAction(
                R.drawable.ic_close_white_24dp,
                context.getString(R.string.COMMON_BUTTON_DENY),
                denyKnockIntent
            )
            .addAction(
                R.drawable.ic_done_24dp,
                context.getString(R.string.COMMON_BUTTON_ALLOW),
                allowKnockIntent
            )
            .setContentText(knockingPeerText)
            .setAutoCancel(true)
            .setContentIntent(launchAppIntent)
            .setDeleteIntent(denyKnockIntent)
            .build()

        // Posting again with the same peer ID replaces the earlier knocking notification for that
        // peer instead of adding a second one.
        notificationManager.notify(knockingNotificationId(dialog.peerId), notification)
    }

    /**
     * Built the same way as the knocking notification, with the presenter-switch actions and ID
     * range. The Deny intent again serves as the delete intent, so dismissing it declines the
     * switch.
     */
    private fun showPresenterSwitchNotification(dialog: ModalDialogData) {
        log.debug("showRequestPresenterSwitchNotification() called with: dialog = [${dialog.type.name}]")
        val peer = findPeer(dialog.peerId) ?: return

        val confirmPresenterSwitchHeaderText =
            PhoneTextUtils.getFormattedString(
                context,
                R.string.ANDROID_HOST_SYSTEM_NOTIFICATION_PRESENTER_SWITCH_TITLE,
                peer.name
            )
        val confirmPresenterSwitchText = PhoneTextUtils.getFormattedString(
            context,
            R.string.COMMON_PRESENTER_SWITCH_HOST_REQUESTED_BY_CLIENT_TITLE,
            peer.name
        )

        val color = ThemeUtils.getThemeColor(ThemeUtils.wrapWithRole(context, Theme.VIEWER), R.attr.colorAccent)

        // Intent to jump into the app on launch
        val launchAppIntent =
            buildActivityPendingIntent("trackLaunchFromRequestPresenterSwitchNotif")

        // Intent to call with ALLOW action
        val allowSwitchPresenterIntent =
            buildServicePendingIntent("presenterSwitchAllow", dialog.peerId)

        // Intent to call with DENY action
        val denySwitchPresenterIntent =
            buildServicePendingIntent("presenterSwitchDeny", dialog.peerId)

        // Finally show the notification
        val notification = NotificationCompat.Builder(context, "incoming")
            .setSmallIcon(R.drawable.ic_system_presenter_white_24dp)
            .setColor(color)
            .setContentTitle(confirmPresenterSwitchHeaderText)
            .setPriority(1)
            .setDefaults(3)
            .addAction(
                R.drawable.ic_close_white_24dp,
                context.getString(R.string.COMMON_BUTTON_DENY),
                denySwitchPresenterIntent
            )
            .addAction(
                R.drawable.ic_done_24dp,
                context.getString(R.string.COMMON_BUTTON_ALLOW),
                allowSwitchPresenterIntent
            )
            .setContentText(confirmPresenterSwitchText)
            .setAutoCancel(true)
            .setContentIntent(launchAppIntent)
            .setDeleteIntent(denySwitchPresenterIntent)
            .build()

        notificationManager.notify(presenterSwitchNotificationId(dialog.peerId), notification)
    }

    /**
     * Without an app instance nothing is shown and no telemetry starts.
     */
    override fun showDialog(dialog: ModalDialogData) {
        log.info("showReplacementNotification() called with: dialog = [${dialog.type.name}]")

        val app = AppGlobals.app ?: return

        // The heads-up trace runs from here until a notification action is used.
        app.telemetry.startHeadsUpNotification()

        // The telemetry trace is started before the type is checked, so it also starts for types
        // that only log a warning.
        when (dialog.type) {
            DialogType.KNOCKING_PEER -> showKnockingPeerNotification2(dialog)
            DialogType.REQUEST_PRESENTER_SWITCH -> showPresenterSwitchNotification(dialog)
            else -> {
                log.warn("Invalid replacement dialog")
            }
        }
    }

    /**
     * The ID is computed with the same helper used when posting, so only that peer's notification
     * of that kind is removed.
     */
    override fun hideDialog(dialog: ModalDialogData) {
        log.info("removeReplacementNotification() called with: dialog = [${dialog.type.name}]")
        when (dialog.type) {
            DialogType.KNOCKING_PEER ->
                notificationManager.cancel(knockingNotificationId(dialog.peerId))
            DialogType.REQUEST_PRESENTER_SWITCH ->
                notificationManager.cancel(presenterSwitchNotificationId(dialog.peerId))
            else -> {
                log.warn("Invalid replacement dialog")
            }
        }
    }

    /**
     * cancelAll removes every notification this app has posted through the manager, not only the
     * two kinds shown here.
     */
    override fun clearDialogs() {
        log.debug("resetReplacementNotifications called")
        notificationManager.cancelAll()
    }

    // Notification IDs that are used to identify the notifications towards the system notification handler.
    private fun knockingNotificationId(peerId: Int): Int = notificationIdRangeStart + peerId

    /**
     * For example, peer 5 gets 10005 here and 20005 as a knocking peer. The two ranges stay apart
     * only while peer IDs are below 10000.
     */
    private fun presenterSwitchNotificationId(peerId: Int): Int = presenterSwitchNotificationIdRangeStart + peerId

    companion object {
        private val log = LoggerFactory.getLogger(NotificationHelper::class.java)

        /**
         * Knocking IDs start at 20000 and presenter-switch IDs start at 10000.
         */
        private const val notificationIdRangeStart = 10000 * 2
        private const val presenterSwitchNotificationIdRangeStart = 10000 * 1
    }
}
