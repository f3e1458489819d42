/*
 * Connects the activity to a Cast receiver. While the activity is resumed, a media router callback
 * watches for Cast routes matching the app ID, and selecting one builds and connects a Google API
 * client for that device. Once connected, the receiver application is launched and its session ID
 * is kept; a suspended connection sets a flag so the next connect does not relaunch it. Route
 * unselection, connection failure, receiver disconnect and a failed launch all lead to teardown,
 * which resets the shared device, client, session and flag state.
 */
package com.mivilin.joinme.chromecast;

import android.os.Bundle;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.mivilin.joinme.JoinMeFragmentActivity;
import com.mivilin.joinme.util.LMIException;

public class JoinMeChromeCast
{
	private static final String		TAG								= "JoinMeChromeCast";
	/**
	 * Used both as the Cast control category in the route selector and as the receiver application
	 * ID passed to launchApplication, so the two must match.
	 */
	private static final String     APP_ID = "com.mivilin.joinme";

	private JoinMeFragmentActivity	activity						= null;
	private MediaRouter				mediaRouter						= null;
	private MediaRouteSelector		mediaRouteSelector				= null;
	private MediaRouter.Callback	mediaRouterCallback				= null;
	private CastDevice				selectedDevice					= null;
	/**
	 * Set when the connection is suspended; the next onConnected clears it instead of launching
	 * the application again.
	 */
	private boolean					waitingForReconnect				= false;
	private GoogleApiClient			apiClient						= null;
	private boolean					applicationStarted				= false;
	private String					sessionId						= null;
	
	public JoinMeChromeCast( JoinMeFragmentActivity activity )
	{
		this.activity = activity;
		this.mediaRouter = MediaRouter.getInstance(activity.getApplicationContext());
		this.mediaRouteSelector = new MediaRouteSelector.Builder().addControlCategory(CastMediaControlIntent.categoryForCast(APP_ID)).build();
		this.mediaRouterCallback = new MyMediaRouterCallback();
	}
	
	/**
	 * Route events are received only between onResume and onPause, so the activity must call these
	 * two in lifecycle order.
	 */
	public void onResume()
	{
		this.mediaRouter.addCallback(this.mediaRouteSelector, this.mediaRouterCallback, 1);
	}
	
	public void onPause()
	{
		this.mediaRouter.removeCallback(this.mediaRouterCallback);
	}
	
	/**
	 * Stops the receiver app only if it was started and the client is still connected, then
	 * disconnects. Nulling the client afterward makes a repeated teardown skip the client steps.
	 */
	private void teardown()
	{
		if (this.apiClient != null)
		{
			if (this.applicationStarted)
			{
				if (this.apiClient.isConnected())
				{
					Cast.CastApi.stopApplication(this.apiClient, this.sessionId);
				}
				this.applicationStarted = false;
			}
			if (this.apiClient.isConnected())
			{
				this.apiClient.disconnect();
			}
			this.apiClient = null;
		}
		this.selectedDevice = null;
		this.waitingForReconnect =   false;
		this.sessionId = null;
	}

	private class MyMediaRouterCallback extends MediaRouter.Callback
	{
		@Override
		public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route)
		{
		}
	
		@Override
		public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo route)
		{
		}
	
		@Override
		public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo info)
		{
			// The device is read from the route extras and stored in shared state that teardown
			// clears.
			selectedDevice = CastDevice.getFromBundle(info.getExtras());
			Cast.Listener mCastClientListener = new Cast.Listener()
			{
				@Override
				public void onApplicationStatusChanged()
				{
					if (apiClient != null)
					{
					}
				}
	
				@Override
				public void onVolumeChanged()
				{
					if (apiClient != null)
					{
					}
				}
	
				@Override
				public void onApplicationDisconnected(int errorCode)
				{
					teardown();
				}
			};
			Cast.CastOptions.Builder	apiOptionsBuilder	= Cast.CastOptions.builder( selectedDevice,  mCastClientListener);
			// A new client is built for each selected route; connection success and failure are
			// reported to the inner listener classes below.
			apiClient = new GoogleApiClient.Builder(activity.getApplicationContext()).addApi(Cast.API, apiOptionsBuilder.build()).addConnectionCallbacks(new ConnectionCallbacks()).addOnConnectionFailedListener(new ConnectionFailedListener()).build();
			apiClient.connect();
		}
	
		@Override
		public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route)
		{
			teardown();
		}
	}

	private class ConnectionFailedListener implements GoogleApiClient.OnConnectionFailedListener
	{
		@Override
		public void onConnectionFailed( ConnectionResult result )
		{
			teardown();
		}
	}

	private class ConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks
	{
		@Override
		public void onConnected( Bundle connectionHint )
		{
			if (waitingForReconnect)
			{
				waitingForReconnect = false;
			} else
			{
				try
				{
					// The launch result arrives asynchronously; only a successful result marks the
					// application started and stores the session ID that teardown needs to stop
					// it.
					Cast.CastApi.launchApplication(apiClient, APP_ID, false).setResultCallback( new ResultCallback<Cast.ApplicationConnectionResult>()
					{
						@Override
						public void onResult( Cast.ApplicationConnectionResult result )
						{
							Status status = result.getStatus();
							if ( !status.isSuccess() )
							{
							    teardown(); 
							} else
							{
								applicationStarted = true;
								sessionId = result.getSessionId();
							}
						}
					});
				} catch ( Exception e )
				{
					LMIException.handleException( TAG, e );
				}
			}
		}
	
		@Override
		public void onConnectionSuspended( int cause )
		{
			waitingForReconnect = true;
		}
	}
}
