/*
 * Receives Firebase Cloud Messaging pushes and turns them into system notifications, choosing a
 * builder by the message's "category" field. Each builder reads string fields from the message
 * data and checks global app state (a running session, a stored autologin ticket, remote config),
 * and it may return without posting anything. The ongoing-meeting and send-details builders share
 * createPstnIntent, which turns a JSON phone-number list into a PendingIntent for dialing in, or
 * for a no-SIM screen. Refreshed tokens are saved to preferences and then passed to the app's FCM
 * manager when there is one.
 */
package com.mivilin.joinme.fcm

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import com.mivilin.joinme.R
import com.mivilin.joinme.application.AnalyticsService
import com.mivilin.joinme.application.AppGlobals
import com.mivilin.joinme.common.SIntlPhoneNumber
import com.mivilin.joinme.pstnline.NoSimCardModalActivity
import com.mivilin.joinme.pstnline.PstnLineActivity
import com.mivilin.joinme.startup.StartupActivity
import com.mivilin.joinme.util.DeviceUtils
import com.mivilin.joinme.util.NetworkUtils
import com.mivilin.joinme.util.PhoneTextUtils

/**
 * The class has no instance fields, so each message is handled only from its data map and from
 * what AppGlobals returns at that moment.
 */
class FbMessagingService : FirebaseMessagingService() {
	/**
	 * Returns the tap target for dialing into the meeting, or null when no call option should be
	 * offered. The checks run in this order: SIM state, audio-only call, number list, then
	 * conferenceId.
	 */
	private fun createPstnIntent(data: Map<String, String>): PendingIntent? {
		// Without a ready SIM, this returns the no-SIM screen before the audio-only and data
		// checks run. So a Call action still appears even when the message carries no numbers.
		if (!NetworkUtils.hasSimReady(AppGlobals.getContext())) {
			val noSim = Intent(this, NoSimCardModalActivity::class.java).apply {
				flags = (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
			}
			return PendingIntent.getActivity(this, 34, noSim, DeviceUtils.addImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT))
		}
		val app = AppGlobals.getApp()
		// A null app counts as not busy, because the comparison is against true.
		val isBusyWithAudioOnly = app?.getAudioOnlyPstn()?.isActive() == true
		if (isBusyWithAudioOnly) {
			return null
		}
		var conferenceId = data["conferenceId"] ?: ""
		val phoneNumberListJson = data["phoneNumberList"] ?: ""
		// A missing key falls back to "" above, so a message without a list also yields null here.
		if (phoneNumberListJson == "") {
			return null
		}
		val reader = Gson()
		// A JSON literal null makes Gson return null, which also ends with no intent.
		val phoneNumberList: ArrayList<ArrayList<String>> = reader.fromJson<ArrayList<ArrayList<String>>?>(phoneNumberListJson, PhoneNumberListType().getType()) ?: return null
		val sIntlPhoneNumbers = ArrayList<SIntlPhoneNumber>()
		for (phoneNumber in phoneNumberList) {
			// Each row is ordered [locationName, phoneInE164, countryCode, countryName], the
			// SIntlPhoneNumber order of city, number, country code and country.
			val countryCode = phoneNumber[2]
			val countryName = phoneNumber[3]
			val locationName = phoneNumber[0]
			val phoneInE164 = phoneNumber[1]
			val sIntlPhoneNumber = SIntlPhoneNumber(locationName, phoneInE164, countryCode, countryName, "", null)
			sIntlPhoneNumbers.add(sIntlPhoneNumber)
		}
		// This URI is only data on an explicit PstnLineActivity intent. It does not resolve to
		// another app.
		val uri = Uri.parse("pstnLine")
		val call = Intent(Intent.ACTION_VIEW, uri, this, PstnLineActivity::class.java).apply {
			flags = (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
			putExtra("numbers", sIntlPhoneNumbers)
			// A conferenceId that does not parse as an Int yields no intent; it is only read once a
			// non-empty number list has been parsed.
			putExtra("conferenceId", conferenceId.toIntOrNull() ?: return null)
		}
		return PendingIntent.getActivity(this, 33, call, DeviceUtils.addImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT))
	}

	/**
	 * Posts or removes the ongoing-meeting notification under id 9991. The message's "active" flag
	 * decides which.
	 */
	private fun showOngoingMeetingNotification(data: Map<String, String>) {
		if (!AppGlobals.getRemoteConfig().isOngoingMeetingNotificationEnabled()) {
			LOG.debug("Ongoing meeting ignored, remote config is off")
			return
		}
		val app = AppGlobals.getApp()
		// A non-null session2 suppresses the notice, so nothing is posted or cancelled while a
		// session is running.
		if (app?.session2 != null) {
			LOG.info("Ongoing meeting ignored during session")
			return
		}
		val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
		// String.toBoolean is true only for "true" in any letter case. A missing or other value
		// means inactive, so the notification is cancelled.
		val active = data["active"]?.toBoolean() ?: false
		if (active) {
			val meetingCode = data["meetingCode"] ?: ""
			// If the code is rejected, the method returns before building anything, and any
			// notification already shown under 9991 stays.
			if (!PhoneTextUtils.isValidPhone(meetingCode)) {
				LOG.warn("Invalid meeting code")
				return
			}
			val preferences = AppGlobals.getPreferences()
			val ticket = preferences.getSecureAppSetting(preferences.getJoinMeSite(), "AutologinTicket")
			val isPresenter = data["isPresenter"]?.toBoolean() ?: false
			// Take-over is offered only when all three hold: a non-empty stored ticket, the
			// presenter flag, and a meeting code that passes the conference-code check.
			val canTakeOver = (!ticket.isNullOrEmpty()
					&& isPresenter
					&& PhoneTextUtils.looksLikeConferenceCode(meetingCode))
			val joinUrl = "https://meet.example/$meetingCode"
			val joinIntent = Intent(Intent.ACTION_VIEW, Uri.parse(joinUrl), this, StartupActivity::class.java).apply {
				putExtra("trackLaunchFromOngoingMeetingNotifJoin", true)
			}
			@Suppress("DEPRECATION")
			val joinPending = PendingIntent.getActivity(this, 31, joinIntent, DeviceUtils.getImmutableFlags())
			// The dismiss intent goes to AnalyticsService, not an activity. That is why
			// PendingIntent.getService is used, and it runs as the delete intent when the user
			// swipes the notification away.
			val dismissIntent = Intent(Intent.ACTION_VIEW, Uri.parse("dismiss"), this, AnalyticsService::class.java).apply {
				putExtra("trackDismissFromOngoingMeetingNotif", true)
			}
			@Suppress("DEPRECATION")
			val dismissPending = PendingIntent.getService(this, 32, dismissIntent, DeviceUtils.getImmutableFlags())
			val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
			// Both notification builders here and the viewer ping use the same "incoming" channel
			// id.
			val notificationBuilder = NotificationCompat.Builder(this, "incoming")
			notificationBuilder.setDeleteIntent(dismissPending)
			notificationBuilder.setSmallIcon(R.drawable.ic_system_jm_white_24dp)
			notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX)
			notificationBuilder.setSound(soundUri)
			notificationBuilder.setAutoCancel(true)
			notificationBuilder.setContentTitle(getString(R.string.ONGOING_MEETING))
			// With take-over, tapping the body takes over and joining becomes a secondary action.
			// Otherwise tapping the body joins.
			if (canTakeOver) {
				notificationBuilder.setContentText(getString(R.string.TAP_TO_TAKEOVER))
				val takeoverUrl = "joinme://start/unlockedpurl"
				val takeoverIntent = Intent(Intent.ACTION_VIEW, Uri.parse(takeoverUrl), this, StartupActivity::class.java).apply {
					putExtra("trackLaunchFromOngoingMeetingNotifTakeover", true)
				}
				@Suppress("DEPRECATION")
				val takeoverPending = PendingIntent.getActivity(this, 30, takeoverIntent, DeviceUtils.getImmutableFlags())
				notificationBuilder.setContentIntent(takeoverPending)
				notificationBuilder.addAction(0, getString(R.string.TAKE_OVER), takeoverPending)
				notificationBuilder.addAction(0, getString(R.string.JOIN_AS_VIEWER), joinPending)
			} else {
				notificationBuilder.setContentText(getString(R.string.TAP_TO_JOIN))
				notificationBuilder.setContentIntent(joinPending)
			}
			// The Call action is added only when createPstnIntent returns non-null. For example,
			// with an audio-only call active, the notification shows without it.
			val pstnIntent = createPstnIntent(data)
			pstnIntent?.also {
				notificationBuilder.addAction(0, getString(R.string.COMMON_CALL), it)
			}
			// The same id as the cancel below, so an inactive message removes exactly this
			// notification.
			notificationManager.notify(9991, notificationBuilder.build())
		} else {
			notificationManager.cancel(9991)
		}
	}

	/**
	 * Shows a call-in prompt whose tap opens the dialing screen from createPstnIntent.
	 */
	private fun showSendDetailsNotification(data: Map<String, String>) {
		// This returns before "active" is read, so with no usable intent nothing happens, even for
		// an inactive message. An inactive message never cancels 9992.
		val pstnIntent = createPstnIntent(data) ?: return
		val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
		val active = data["active"]?.toBoolean() ?: false
		if (active) {
			val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
			val notificationBuilder = NotificationCompat.Builder(this, "incoming")
			notificationBuilder.setSmallIcon(R.drawable.ic_system_jm_white_24dp)
			notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX)
			notificationBuilder.setSound(soundUri)
			notificationBuilder.setAutoCancel(true)
			notificationBuilder.setContentTitle(getString(R.string.EASY_CALL_IN_NOTIFICATION_TITLE))
			notificationBuilder.setContentText(getString(R.string.EASY_CALL_IN_NOTIFICATION_SUBTITLE))
			notificationBuilder.setContentIntent(pstnIntent)
			notificationManager.notify(9992, notificationBuilder.build())
		}
	}

	/**
	 * Posts a join-request notice under id 9990, but only when no session is running and an
	 * autologin ticket is stored.
	 */
	private fun showViewerPingNotification(data: Map<String, String>) {
		val app = AppGlobals.getApp()
		if (app?.session2 != null) {
			LOG.info("Viewer ping ignored during session")
			return
		}
		val preferences = AppGlobals.getPreferences()
		val ticket = preferences.getSecureAppSetting(preferences.getJoinMeSite(), "AutologinTicket")
		if (ticket.isNullOrEmpty()) {
			LOG.info("Viewer ping ignored, autologinticket is null")
			return
		}
		@Suppress("DEPRECATION")
		val autologinIntent = Intent(Intent.ACTION_VIEW, Uri.parse("joinme://start/unlockedpurl"), this, StartupActivity::class.java).apply {
			putExtra("trackLaunchFromViewerPingNotif", true)
		}
		// This is the body tap target. Audio Only and Dismiss get their own PendingIntents below.
		val autologinPending = PendingIntent.getActivity(this, 20, autologinIntent, DeviceUtils.getImmutableFlags())
		val callIntent = Intent(Intent.ACTION_VIEW, Uri.parse("joinme://start/ao"), this, StartupActivity::class.java).apply {
			putExtra("trackLaunchFromViewerPingNotifAudioOnly", true)
		}
		val callPending = PendingIntent.getActivity(this, 21, callIntent, DeviceUtils.getImmutableFlags())
		val dismissIntent = Intent(Intent.ACTION_VIEW, Uri.parse("dismiss"), this, AnalyticsService::class.java).apply {
			putExtra("trackDismissFromViewerPingNotif", true)
		}
		// dismissPending serves both as the Dismiss action and as the delete intent. Tapping
		// Dismiss and swiping away both reach AnalyticsService with the same tracking extra.
		val dismissPending = PendingIntent.getService(this, 22, dismissIntent, DeviceUtils.getImmutableFlags())
		// A missing sender or URL is formatted as an empty string. The notification is still
		// posted.
		val senderName = data["senderName"] ?: ""
		val pUrl = data["pURL"] ?: ""
		val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
		val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
		val notification = NotificationCompat.Builder(this, "incoming")
				.setSmallIcon(R.drawable.ic_system_jm_white_24dp)
				.setContentTitle(PhoneTextUtils.getFormattedString(this, R.string.PING_WOULD_LIKE_TO_JOIN, senderName))
				.setContentText(PhoneTextUtils.getFormattedString(this, R.string.PING_TAP_TO_START, pUrl))
				.setPriority(NotificationCompat.PRIORITY_MAX)
				.setSound(soundUri)
				.setAutoCancel(true)
				.addAction(R.drawable.ic_call_white_24dp, getString(R.string.AUDIO_ONLY), callPending)
				.addAction(R.drawable.ic_close_white_24dp, getString(R.string.DISMISS), dismissPending)
				.setContentIntent(autologinPending)
				.setDeleteIntent(dismissPending)
				.build()
		notificationManager.notify(9990, notification)
	}

	override fun onMessageReceived(remoteMessage: RemoteMessage) {
		val data = remoteMessage.data
		LOG.info("onMessageReceived $data")
		// A missing or unknown category matches no branch and is only logged above.
		when (data["category"]) {
			"ongoingMeeting" -> showOngoingMeetingNotification(data)
			"SendDetails" -> showSendDetailsNotification(data)
			"viewerPing" -> showViewerPingNotification(data)
		}
	}

	override fun onNewToken(refreshedToken: String) {
		super.onNewToken(refreshedToken)
		LOG.debug("Refreshed token $refreshedToken")
		// The token is saved before the app check, so it persists even when no app instance or FCM
		// manager exists yet.
		val preferences = AppGlobals.getPreferences()
		preferences.setFcmToken(refreshedToken)
		val app = AppGlobals.getApp()
		if (app != null) {
			val fcmManager = app.fcmManager
			fcmManager?.updateToken(refreshedToken)
		}
	}

	companion object {
		/**
		 * Shared by all handlers. Message data and tokens are written to it in full.
		 */
		private val LOG: Logger = LoggerFactory.getLogger(FbMessagingService::class.java)
	}
}
