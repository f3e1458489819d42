package com.mivilin.joinme.service;

import android.app.Service;

import com.mivilin.joinme.JoinMeFragmentActivity;
import com.mivilin.joinme.R;
import com.mivilin.joinme.Res;
import com.mivilin.joinme.common.ChatMessage;
import com.mivilin.joinme.common.ChatMessages;
import com.mivilin.joinme.common.JoinMeFlagSet;
import com.mivilin.joinme.common.SFeature;
import com.mivilin.joinme.common.SFeatureSet;
import com.mivilin.joinme.common.SIntlPhoneNumber;
import com.mivilin.joinme.common.SIntlPhoneNumberRegion;
import com.mivilin.joinme.common.SPeer;
import com.mivilin.joinme.common.SPeers;
import com.mivilin.joinme.common.SSession;
import com.mivilin.joinme.common.annotations.Annotations;
import com.mivilin.joinme.common.enums.FSessionStatus;
import com.mivilin.joinme.common.renderers.RenderTarget;
import com.mivilin.joinme.common.renderers.ScreenRenderer;
import com.mivilin.joinme.fragment.DisplayScreenFragment;
import com.mivilin.joinme.iface.IJoinMeBroadcastProvider;
import com.mivilin.joinme.ui.JoinMeFragment;
import com.mivilin.joinme.ui.subscaleview.ImageViewState;
import com.mivilin.joinme.util.LMIConnectivity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stores the state of the Server Session
 * 
 */
public class JoinMeSession
	implements
	IJoinMeBroadcastProvider, JoinMeBroadcastConsumer
{
	/**
	 * Besides holding session state, this registers as a consumer of every broadcast type, but its
	 * own onReceiveBroadcast ignores all of them.
	 */
	public static final String TAG = "JoinMeSession";

	private static final Logger log = LoggerFactory.getLogger(TAG);

	/**
	 * peers, chatMessages, pendingNotifications, mSession, annotations and screenRenderer stay
	 * null until initSession runs, so the wrappers below that dereference them must not be called
	 * before it.
	 */
	private SPeers peers; // Stores Peers

	private ChatMessages chatMessages; // Stores ChatMessages

	private JoinMePendingNotifications pendingNotifications; // stores PendingNotifications

	private SSession mSession;

	private Annotations annotations;

	private boolean allViewersCanAnnotate;

	private boolean selfCanAnnotate;

	private boolean annotationHide;

	private boolean isSessionInProgress;

	private boolean isSessionPaused;

	private SIntlPhoneNumber phoneNumberInSession = null; // stores last seen phone number in session
	private SPeer recipientInSession = null; // stores last seen recipient in session
	private ChatMessage lastVisibleChatMessage = null; // stores last visible message
	private boolean recordingActive = false; // state of recording
	/**
	 * Kept between calls, because the one-argument setRecordingState reuses the audio-error choice
	 * from the last two-argument call.
	 */
	private boolean recordingWithoutAudio = false; // set if there was an error when recording client with audio
	private boolean recordingNotificationShowed = false; // whether the recording start notification was already shown

	// broadcast/consumer/provider stuff
	private List<WeakReference<JoinMeBroadcastConsumer>> broadcastConsumers =
		new ArrayList<WeakReference<JoinMeBroadcastConsumer>>();
	/**
	 * Holds only the latest data per type, since a new sticky broadcast of the same type
	 * overwrites the old one. It is cleared together with the consumer list in initSession.
	 */
	private Map<JoinMeBroadcastType, JoinMeBroadcastData> stickyBroadcasts =
		new HashMap<JoinMeBroadcastType, JoinMeBroadcastData>();

	private ScreenRenderer screenRenderer;

	/**
	 * True when the connection fails during the session
	 */
	private boolean mReconnecting = false;
	private boolean mMeetingIsOver = false;

	private JoinMeService service;
	private JoinMeFragmentActivity jmActivity;

	private JoinMeSystemBarNotification systemBarNotification;

	// stored user's scale
	private ImageViewState mImageViewState = null;

	public JoinMeSession()
	{

	}

	/**
	 * The no-argument constructor leaves service null. initSession passes service to the
	 * connectivity check, and startSession replaces it.
	 */
	public JoinMeSession( JoinMeService service )
	{
		this.service = service;
	}

	public void initActivity( JoinMeFragmentActivity jmActivity )
	{
		this.jmActivity = jmActivity;
	}

	public JoinMeFragmentActivity getJMActivity()
	{
		return jmActivity;
	}

	public Service  getService()
	{
		return service;
	}

	public SPeers getPeers()
	{
		return peers;
	}

	public ChatMessages getMessages()
	{
		return chatMessages;
	}

	public JoinMePendingNotifications getPendingNotifications()
	{
		return pendingNotifications;
	}

	public SSession getSession()
	{
		return mSession;
	}

	/**
	 * Returns the stored screen view state.
	 * @return current image scale
	 */
	public ImageViewState getScaleImageViewState()
	{
		return mImageViewState;
	}

	/**
	 * Store current image scale state.
	 * @param imageViewState
	 */
	public void setScaleImageViewState(ImageViewState imageViewState)
	{
		this.mImageViewState = imageViewState;
	}

	public void updateSession( SSession session )
	{
		mSession = session;

		// instanceof also rejects null, so a null session is still stored but leaves the recording
		// state unchanged.
		if( session instanceof SSession )
			setRecordingState( session.getSessionStatus().contains( FSessionStatus.Recording ) );
	}

	public void initSession( boolean destroySession )
	{
		isSessionInProgress = false;
		isSessionPaused = false;

		// null is not an SIntlPhoneNumberRegion, so this call does clear the stored number.
		setPhoneNumberInSession( null );

		pendingNotifications = JoinMePendingNotifications.create();

		// Starts in the reconnecting state when no network is available. The field is set
		// directly, so no NET broadcast is sent, unlike setReconnecting.
		mReconnecting = !LMIConnectivity.isNetworkAvailable( service );

		peers = new SPeers( this );
		chatMessages = new ChatMessages();
		mSession = null;

		RenderTarget renderTarget = new RenderTarget();
		annotations =  new Annotations(renderTarget);
		annotations.startPointerTrailUpdates();

		screenRenderer = new ScreenRenderer(annotations, renderTarget);

		// Consumers registered during a previous session must register again, and sticky data from
		// that session is not replayed to them.
		broadcastConsumers.clear();
		stickyBroadcasts.clear();

		// clear user's scale
		mImageViewState = null;

		isVoIPCallInProgress = false;
		isVoIPCallMuted = false;

		mActualAudioFragment = null;
	}

	/**
	 * Creates the system bar notification. showNotification, hideNotification and setClosed
	 * dereference systemBarNotification, which is null until this has run.
	 */
	public void startSession( JoinMeService service )
	{
		isSessionInProgress = true;
		this.service = service;

		systemBarNotification = new JoinMeSystemBarNotification( service, Res.getString( R.string.COMMON_ABOUTBOX_JOINME ),
		                                                         R.drawable.icon, R.drawable.icon, 1, JoinMeFragmentActivity.class,
		                                                         JoinMeFragmentActivity.class );

		showNotification();

		// The started ticker is shown only while the app is in the background.
		if( !JoinMeService.isAppInTheForeground() )
			systemBarNotification.sessionStarted();

	}

	public boolean isSessionInProgress()
	{
		return isSessionInProgress;
	}

	public void doneSession()
	{
		// Resets to the same state as a fresh session, including dropping all broadcast consumers
		// and sticky data.
		initSession( false );
	}

	public ScreenRenderer getScreenRenderer()
	{
		return screenRenderer;
	}

	public JoinMeSystemBarNotification getSystemBarNotification()
	{
		return systemBarNotification;
	}

	/**
	 * displays the default notification bar notification
	 */
	public void showNotification()
	{
		systemBarNotification.showNotification();
	}

	/**
	 * hides the  notification bar notification
	 */
	public void hideNotification()
	{
		systemBarNotification.hideNotification();
	}

	public boolean canAllViewersAnnotate()
	{
		return allViewersCanAnnotate;
	}

	public boolean canSelfAnnotate()
	{
		return selfCanAnnotate;
	}

	public void setAnnotationHide( boolean annotationHide )
	{
		// Changing annotation visibility also clears the annotation stack.
		this.annotationHide = annotationHide;
		annotations.reset();
	}

	public boolean isAnnotationHide()
	{
		return annotationHide;
	}

	public void annotationReset()
	{
		annotations.reset();
	}

	public void annotationReset( int peerID )
	{
		annotations.reset( peerID );
	}

	public Annotations getAnnotations()
	{
		return annotations;
	}

	/**
	 * Resets the annotations stack
	 */
	public void resetAnnotations()
	{
		getAnnotations().reset();
	}

	/**
	 * Sets the session to be paused/unpaused
	 * 
	 * @param pause
	 */
	public void setPaused( boolean pause )
	{
		isSessionPaused = pause;
	}

	/**
	 * Gets true if the session is in the paused state
	 * 
	 * @return
	 */
	public boolean isPaused()
	{
		return isSessionPaused;
	}

	// Access # Features
	public boolean isChatEnabled()
	{
		return isFeatureEnabled("FS_CHAT");
	}

	public boolean isVoIPEnabled()
	{
		return isFeatureEnabled( "FS_VOIP" );
	}

	public boolean isPSTNEnabled()
	{
		return isFeatureEnabled( "FS_PSTN" );
	}

	public boolean isFreeSession()
	{
		return isFeatureEnabled( "FS_FREE_MODE" );
	}

    /**
     * A feature counts as enabled only if the session, its feature set and the feature exist and
     * the feature's value is true.
     */
    private boolean isFeatureEnabled(String feature)
	{
		boolean isChatEnabled = false;
		if(mSession != null){
			Map<String, Boolean> featureSet = mSession.getFeatureSet();
			if(featureSet != null){
				Boolean sFeature = featureSet.get(feature);
				if(sFeature != null && sFeature){
					isChatEnabled = true;
				}
			}
		}
		return isChatEnabled;
	}

	public boolean isOwnConferenceLine()
	{
		return jmActivity.getAudioOnly().getPSTNInfo().isUseOwnConferenceLine();
	}

	/**
	 * sets the notification bar state to session closed
	 */
	public void setClosed()
	{
		systemBarNotification.sessionClosed();
	}

	/**
	 * gets the phone number that was used for joining the current session
	 * 
	 * @return dialed phone number
	 */
	public SIntlPhoneNumber getPhoneNumberInSession()
	{
		return phoneNumberInSession;
	}

	/**
	 * checks the phone number against the internal dialed phone number
	 * 
	 * @param phoneNumber
	 * @return true if the two phone numbers are equal
	 */
	public boolean isCurrentPhoneNumber( SIntlPhoneNumber phoneNumber )
	{
		return phoneNumberInSession.equals( phoneNumber );
	}

	/**
	 * sets the phone number that was used for joining the current session
	 * 
	 * @param phoneNumber
	 */
	public void setPhoneNumberInSession( SIntlPhoneNumber phoneNumber )
	{
		// The previous number stays in place when a region number is passed.
		if( !( phoneNumber instanceof SIntlPhoneNumberRegion ) ) // region phone numbers are not stored
			phoneNumberInSession = phoneNumber;
	}

	/**
	 * gets the recipient that was last seen in a peer status update
	 * 
	 * @return recipient from last valid peer status update - may be null
	 */
	public SPeer getRecipientInSession()
	{
		return recipientInSession;
	}

	/**
	 * sets the recipient that was last seen in a peer status update
	 * 
	 * @param recipient from latest peer status update - may be null
	 */
	public void setRecipientInSession( SPeer recipient )
	{
		recipientInSession = recipient;
	}

	/**
	 * gets the last visible chat message for the session
	 * 
	 * @return last chat message - may be null
	 */
	public ChatMessage getLastVisibleChatMessage()
	{
		return lastVisibleChatMessage;
	}

	/**
	 * sets the last visible chat message for this session
	 * 
	 * @param msg - may be null
	 */
	public void setLastVisibleChatMessage( ChatMessage msg )
	{
		lastVisibleChatMessage = msg;
	}

	// record session
	public void setRecordingState( boolean isActive )
	{
		setRecordingState( isActive, recordingWithoutAudio );
	}

	// record session; withoutAudio selects the audio error text for the JoinMeNotificationType.CENTER_RECORDING
	// notification
	public void setRecordingState( boolean isActive, boolean withoutAudio )
	{
		// The display fragment is notified only in the foreground and while visible. The
		// notifications below are queued either way.
		if( JoinMeService.isAppInTheForeground() ) {
			final DisplayScreenFragment displayScreen = DisplayScreenFragment.find( getJMActivity() );

			if( displayScreen instanceof DisplayScreenFragment && displayScreen.isVisible() )
				displayScreen.recordingStateChanged( isActive, withoutAudio );
		}

		// Compared against the previous state before recordingActive is overwritten at the end. A
		// change from inactive to active allows the start notification again.
		if( ( isActive != recordingActive ) && isActive )
			recordingNotificationShowed = false;

		if( isActive && !recordingNotificationShowed ) {
			addPendingCenterNotification( Res.getString(
			  ( withoutAudio ? R.string.COMMON_NOTIFICATION_RECORDING_START_AUDIO_ERROR
			    : R.string.COMMON_NOTIFICATION_RECORDING_START_CLIENT ) ), JoinMeNotificationType.CENTER_RECORDING );
			recordingNotificationShowed = true;
		}

		// Stopping the recording drops any start notification that is still pending.
		if( !isActive )
			getPendingNotifications().removePendingNotifications( JoinMeNotificationType.CENTER_RECORDING );

		recordingActive = isActive;
		recordingWithoutAudio = withoutAudio;
	}

	public boolean isRecordingActive()
	{
		return recordingActive;
	}

	// returns true if the recording was started on client but without Audio
	public boolean isRecordingWithoutAudio()
	{
		return recordingWithoutAudio;
	}


	// wrappers for pending notifications
	public void addPendingCenterNotification( String notificationText )
	{
		pendingNotifications.addPendingCenterNotification( notificationText );
	}

	public void addPendingCenterNotification( String notificationText, JoinMeNotificationType notificationType )
	{
		pendingNotifications.addPendingCenterNotification( notificationText, notificationType );
	}

	public void removePendingNotificationBlockedType( JoinMeNotificationType notificationType )
	{
		pendingNotifications.removePendingNotificationBlockedType( notificationType );
	}

	public void removePendingNotifications( JoinMeNotificationType notificationType )
	{
		pendingNotifications.removePendingNotifications( notificationType );
	}

	public void resetPendingNotifications()
	{
		pendingNotifications.reset();
	}

	public void setPendingNotificationBlockedType( JoinMeNotificationType notificationType )
	{
		pendingNotifications.setPendingNotificationBlockedType( notificationType );
	}

	private boolean isPresenterSwitch = false;

	public void presenterSwitch( SPeers peers, int newPresenterId )
	{
		// Read before updatePeers replaces the peer data; reading it afterwards would always
		// compare the new presenter with itself.
		int oldPresenterId = getPeers().getPresenterPeerId();

		if( peers instanceof SPeers )
			getPeers().updatePeers( peers );

		SPeer presenter = getPeers().getPeer( newPresenterId );
		// With an unknown newPresenterId nothing is reset, no notification is queued and the
		// switch flag stays unchanged.
		if( presenter instanceof SPeer ) {
			resetAnnotations();
			// All pending notifications are cleared whenever the presenter is found, even if the
			// ID did not change. Only the switch message depends on an actual change.
			resetPendingNotifications();

			if( newPresenterId != oldPresenterId ) {
				String msg = Res.getString( R.string.COMMON_NOTIFICATION_PRESENTER_SWITCH_CHANGED, presenter.getName() );
				addPendingCenterNotification( msg, JoinMeNotificationType.CENTER_PRESENTERSWITCH );
			}

			setPresenterSwitch( true );
		}
	}

	public void annotationAllowed( SPeers peers, boolean selfCanAnnotate, boolean allViewersCanAnnotate )
	{
		if( peers instanceof SPeers )
			getPeers().updatePeers( peers );

		this.selfCanAnnotate = selfCanAnnotate;

		this.allViewersCanAnnotate = allViewersCanAnnotate;

		// The notification text follows allViewersCanAnnotate only. selfCanAnnotate is stored
		// without any notification.
		String msg = Res.getString( ( allViewersCanAnnotate ? R.string.COMMON_NOTIFICATION_ANNOTATION_ENABLED
		                : R.string.COMMON_NOTIFICATION_ANNOTATION_DISABLED ) );
		addPendingCenterNotification( msg, JoinMeNotificationType.CENTER_ANNOTATION );
	}

// registers a broadcast consumer
	@Override
	public void registerConsumer( JoinMeBroadcastConsumer broadcastConsumer )
	{
		// add the consumer to the list (if necessary); the list holds weak references to the consumers
		boolean registered = false;
		// The comparison is by identity, so registering the same object twice keeps a single
		// reference.
		for( WeakReference<JoinMeBroadcastConsumer> ref : broadcastConsumers )
			if( ref.get() == broadcastConsumer )
				registered = true;

		if( !registered )
			broadcastConsumers.add( new WeakReference<JoinMeBroadcastConsumer>( broadcastConsumer ) );

		// check if any broadcast types are registered as sticky and set the data to the consumer
		JoinMeFlagSet<JoinMeBroadcastType> consumerTypes = broadcastConsumer.getBroadcastTypes();
		List<JoinMeBroadcastType> consumerTypesList = JoinMeBroadcastType.getTypes();

		for( JoinMeBroadcastType bt : consumerTypesList )
		{
			if( consumerTypes.isSet( bt ) && stickyBroadcasts.containsKey( bt ) )
			{
				// Sticky data is delivered whether or not the consumer reports itself valid.
				// Validity only selects the log text.
				if( broadcastConsumer.isValidBroadcastConsumer() )
					log.info( "sending sticky broadcast to consumer: " + broadcastConsumer );
				else
					log.info( "invalid broadcast consumer - not sending sticky " + broadcastConsumer );

				// Delivered directly, because the type filter was already applied above.
				sendBroadcast(broadcastConsumer, bt, stickyBroadcasts.get(bt));
			}
		}

	}

	@Override
	public void unregisterConsumer( JoinMeBroadcastConsumer broadcastConsumer )
	{
		// cleared references are removed from the list by sendBroadcast
		for( WeakReference<JoinMeBroadcastConsumer> ref : broadcastConsumers )
			if( ref.get() == broadcastConsumer )
				ref.clear();
	}

	// sends a broadcast and remembers it - all consumers registered with consumerType correspondingly
	// will receive the data as soon as they become registered
	@Override
	public void sendStickyBroadcast( JoinMeBroadcastType broadcastType, JoinMeBroadcastData dataObj )
	{
		// send the broadcast (will be sent to all consumers that are currently registered)
		sendBroadcast( broadcastType, dataObj );

		// store the data for later
		stickyBroadcasts.put( broadcastType, dataObj );
	}

	/**
	 * No type filtering and no weak-reference handling here; callers must check the consumer's
	 * types themselves.
	 */
	private void sendBroadcast(JoinMeBroadcastConsumer broadcastConsumer,
			JoinMeBroadcastType broadcastType, JoinMeBroadcastData dataObj)
	{
		broadcastConsumer.onReceiveBroadcast(broadcastType, dataObj);
	}

	@Override
	public void sendBroadcast( JoinMeBroadcastType consumerType, JoinMeBroadcastData dataObj )
	{
		// Dead references are removed through the iterator. Removing them from the list directly
		// inside this loop would throw ConcurrentModificationException.
		Iterator<WeakReference<JoinMeBroadcastConsumer>> i = broadcastConsumers.iterator();

		while( i.hasNext() )
		{
			WeakReference<JoinMeBroadcastConsumer> ref = i.next();

			JoinMeBroadcastConsumer consumer = ref.get();

			// This check also fails for a cleared reference, because get() then returns null.
			if( consumer instanceof JoinMeBroadcastConsumer )
			{
				// every consumer has a list of the types it is interested in; check that the type of the
				// respective broadcast is in the list of the consumer's types
				if( consumer.getBroadcastTypes().isSet( consumerType ) )
					consumer.onReceiveBroadcast( consumerType, dataObj );
			}
			else
			{
				// cleanup (remove) the dead weak reference from the list
				i.remove();
			}
		}
	}

	public boolean isReconnecting()
	{
		return mReconnecting;
	}

	// set a boolean to indicate that the connection has failed
	public void setReconnecting( boolean reconnecting )
	{
		// Repeated calls with an unchanged value send nothing.
		if( mReconnecting != reconnecting ) {
			mReconnecting = reconnecting;

			// Sent as sticky, so consumers that register later still receive the current network
			// state.
			sendStickyBroadcast(JoinMeBroadcastType.NET,
					new JoinMeBroadcastDataNet(mReconnecting ? JoinMeBroadcastTypeNet.RECONNECTING : JoinMeBroadcastTypeNet.RECONNECTING_SUCCEEDED));

			// After reconnecting, individual chat notifications are dropped and blocked. If unread
			// messages exist, a single collected notification stands for all of them.
			if(!mReconnecting) {
				JoinMeService.getSession().removePendingNotifications(JoinMeNotificationType.CHAT);

				// and set JoinMeNotificationType.CHAT as a blocked type (don't insert new notifications of that type)
				JoinMeService.getSession().setPendingNotificationBlockedType(JoinMeNotificationType.CHAT);

				if ( getMessages().getNewMessages() > 0 ) {

					// The collected type is unblocked before the check, so that it can be added.
					JoinMeService.getSession().removePendingNotificationBlockedType(JoinMeNotificationType.CHAT_COLLECTED);

					// check if JoinMeNotificationType.CHAT_COLLECTED notification hasn't been already added
					final JoinMePendingNotification chatCollectedNotification =
							JoinMeService.getSession().getPendingNotifications().getFirstPendingNotification(JoinMeNotificationType.CHAT_COLLECTED);

					// if first pending notification is in fact chat collected notfication,
					// no need to add it again
					if(!(chatCollectedNotification instanceof JoinMePendingNotificationCollectedChat)) {

						// add notification of type CHAT_COLLECTED
						JoinMeService.getSession().getPendingNotifications().addPendingCollectedChatNotification();

					}
				}
			}
		}
	}

	@Override
	public JoinMeFlagSet<JoinMeBroadcastType> getBroadcastTypes()
	{
		// A new set is built on every call, with ALL set so that every broadcast type reaches this
		// consumer.
		final JoinMeFlagSet<JoinMeBroadcastType> types = new JoinMeFlagSet<JoinMeBroadcastType>( 0 );
		types.set( JoinMeBroadcastType.ALL );

		return types;
	}

	@Override
	public void onReceiveBroadcast( JoinMeBroadcastType type, JoinMeBroadcastData data )
	{
		switch( type )
		{
			default:
				break;
		}
	}

	@Override
	public String getBroadcastConsumerDescription()
	{
		return TAG;
	}

	@Override
	public boolean isValidBroadcastConsumer()
	{
		return true;
	}

	public void setMeetingIsOver()
	{
		mMeetingIsOver = true;
	}

	public boolean isMeetingOver()
	{
		return mMeetingIsOver;
	}

	/** Indicates whether a VoIP call is in progress */
	private boolean isVoIPCallInProgress = false;

	public boolean isVoIPCallInProgress()
	{
		return isVoIPCallInProgress;
	}

	public void setVoIPCallInProgress( boolean isVoIPCallInProgress )
	{
		this.isVoIPCallInProgress = isVoIPCallInProgress;
	}

	/** Indicates whether the current VoIP call is muted*/
	private boolean isVoIPCallMuted = false;

	public boolean isVoIPCallMuted()
	{
		return isVoIPCallMuted;
	}

	public void setVoIPCallMuted( boolean isVoIPCallMuted )
	{
		this.isVoIPCallMuted = isVoIPCallMuted;
	}

	public void setPresenterSwitch( boolean isPresenterSwitch )
	{
		this.isPresenterSwitch = isPresenterSwitch;
	}

	public boolean isPresenterSwitch()
	{
		return isPresenterSwitch;
	}

	/** keeps the current audio fragment */
	private JoinMeFragment mActualAudioFragment;

	public JoinMeFragment getActualAudioFragment()
	{
		return mActualAudioFragment;
	}

	public void setActualAudioFragment( JoinMeFragment actualAudioFragment )
	{
		this.mActualAudioFragment = actualAudioFragment;
	}
}
