package com.mivilin.joinme.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import androidx.core.app.NotificationCompat;
import android.widget.RemoteViews;

import com.mivilin.joinme.JoinMeFragmentActivity;
import com.mivilin.joinme.R;
import com.mivilin.joinme.Res;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Controlls all interactions with the system notification bar for the app; i.e.
 * - Add/remove the notification
 * - Update the notification
 * - Handle click on and removal of the notification
 * 
 */
public class JoinMeSystemBarNotification
{
	public static final String TAG = "JoinMeSystemBarNotification";
	/**
	 * Static, so it is shared by all instances, and the last initActivity call wins.
	 */
	private static JoinMeFragmentActivity mJMActivity; // optional instance of the JoinMeFragment activity
														// (set by initActivity)

	// Enum for Notification Types
	private enum ENotificationType
	{
		MESSAGE(0),
		CONNECTION(1),
		SESSIONSTATE(2);

		private int mType;

		ENotificationType(int i)
		{
			mType = i;
		}

		public int getType()
		{
			return mType;
		}
	};

	// Abstract base notification type
	private static abstract class NotificationType implements Comparable<NotificationType>
	{
		public ENotificationType type;

		public NotificationType( ENotificationType enumVal )
		{
			this.type = enumVal;
		}

		public ENotificationType getType()
		{
			return type;
		}

		public abstract String getText();

		public abstract int getPriority();

		/**
		 * Sorts by descending priority. For example, a closed session state (97) sorts before an
		 * entry with priority 0. Plain subtraction is enough for priorities this small.
		 */
		public int compareTo( NotificationType other )
		{
			return other.getPriority() - this.getPriority();
		}
	}

	// NotificationType(s) begins here...

	private static class SessionState extends NotificationType
	{
		private static int SessionState_HighPriority = 97;
		private static int SessionState_NoPriority = 0;
		boolean closed = false;

		public SessionState()
		{
			super( ENotificationType.SESSIONSTATE );
		}

		public String getTickerSessionStarted()
		{
			return Res.getString( R.string.COMMON_MEETING_IN_PROGRESS );
		}

		public String getTickerSessionClosed()
		{
			return Res.getString( R.string.CLIENT_MEETING_IS_OVER_SCREEN_SESSION_CLOSED );
		}

		public void sessionClosed()
		{
			closed = true;
		}

		@Override
		public int getPriority()
		{
			// Only a closed session raises the priority above zero.
			return closed ? SessionState_HighPriority : SessionState_NoPriority;
		}

		@Override
		public String getText()
		{
			// Returns null while the session is open; updateNotification then falls back to the
			// meeting-in-progress text.
			return closed ? Res.getString( R.string.CLIENT_MEETING_IS_OVER_SCREEN_SESSION_CLOSED ) : null;
		}

	}

	// NotificationType(s) ends here...

	private JoinMeService service;
	private Notification notification;
	private String notificationTitle;
	private int notificationSmallIconResId;
	private int notificationLargeIconResId;
	private PendingIntent notificationContentIntent;
	private PendingIntent notificationDeleteIntent;
	private SessionState notificationTypeSessionState = null;
	private List<NotificationType> notificationTypes = new ArrayList<NotificationType>();
	private int notificationId = 0xffffffff;

	public static void initActivity( JoinMeFragmentActivity jmActivity )
	{
		mJMActivity = jmActivity;
	}

	public JoinMeFragmentActivity getJMActivity()
	{
		return mJMActivity;
	}
	
	// C'tor
	@SuppressWarnings( "deprecation" )
	public JoinMeSystemBarNotification( final JoinMeService service,
	                                    String title,
	                                    int smallIconResId,
	                                    int largeIconResId,
	                                    int notificationId,
	                                    final Class<?> classForContentIntent,
	                                    final Class<?> classForDeleteIntent )
	{
		this.service = service;
		notificationTypeSessionState = new SessionState();
		this.notificationTitle = title;
		this.notificationSmallIconResId = smallIconResId;
		this.notificationLargeIconResId = largeIconResId;
		this.notificationId = notificationId;

		// notification click/delete handling
		notificationContentIntent = PendingIntent.getActivity( service, 0, new Intent( service, classForContentIntent ), 0 );
		notificationDeleteIntent = PendingIntent.getActivity( service, 0, new Intent( service, classForDeleteIntent ), 0 );

		// set default (build notification and add to notifications)
		notificationTypes.add( notificationTypeSessionState );

		// The service is put into the foreground with this notification as soon as it is
		// constructed.
		updateNotification();
	}

	public void sessionStarted()
	{
		notificationTypeSessionState.closed = false;
		updateNotification();

		showTicker( notificationTypeSessionState.getTickerSessionStarted() );
	}

	public void sessionClosed()
	{
		notificationTypeSessionState.sessionClosed();
		updateNotification();

		showTicker( notificationTypeSessionState.getTickerSessionClosed() );
	}

	/**
	 * Updates the notification with (new) content.
	 * 
	 */
	public void updateNotification()
	{
		// get(0) below needs a non-empty list. The constructor adds the session state before its
		// first call.
		Collections.sort( notificationTypes ); // sort notification types by priority
		// (i.e. the most important first)

		String text = notificationTypes.get( 0 ).getText();
		
		if(text == null || !(text instanceof String) || text.length() == 0 ) {

			// be sure to have a valid string -> no fail
			text = Res.getString( R.string.COMMON_MEETING_IN_PROGRESS );
		}

		notification = new NotificationCompat.Builder( service )
		.setContent( new RemoteViews( "com.mivilin.joinme", R.layout.status_bar_notification ) )
		.setSmallIcon( notificationSmallIconResId )
		.setOngoing( true )
		.setAutoCancel( false )
		.build();

		// Each call builds a new Notification, so the icon, the texts and both intents must be set
		// again every time.
		notification.contentView.setImageViewBitmap( R.id.notification_large_icon, Res.getBitmap( notificationLargeIconResId ) );

		notification.contentView.setTextViewText( R.id.notification_title, notificationTitle );

		notification.contentView.setTextViewText( R.id.notification_text, text );


		// notification click/delete handling
		notification.contentIntent = notificationContentIntent;
		notification.deleteIntent = notificationDeleteIntent;

		// Posting with the same id replaces the notification already shown.
		service.startForeground( notificationId, notification );
	}

	/**
	 * Displays the notification with a ticker text (if notification-bar is hidden; the ticker text won't be visible)
	 * 
	 * @param tickerText - text that will be displayed (and scrolled through) in the status area of the screen while the notification is not opened.
	 */
	public void showTicker( String tickerText )
	{
		// A null or empty ticker reposts nothing.
		if( !( tickerText instanceof String ) || tickerText.isEmpty() )
			return;

		// The ticker exists only on the current Notification object, and the next
		// updateNotification builds a new one without it.
		notification.tickerText = tickerText;

		showNotification();

		// to avoid the ticker being shown multiple times
		notification.tickerText = "";
	}

	/**
	 * Shows the default notification. Called by JoinMeSession to show the main notification...
	 */
	public void showNotification()
	{
		service.startForeground( notificationId, notification );
	}

	/**
	 * Hides the default notification
	 * 
	 */
	public void hideNotification()
	{
		// The true argument also removes the notification. showNotification posts the same object
		// again.
		service.stopForeground( true );
	}

}
