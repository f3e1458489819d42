/*
 * Runs the steps needed before screen sharing can start: an optional privacy warning, then overlay
 * permission, then the system screen-capture consent. startPresenting starts the chain, and the
 * activity's privacy dialog resumes it through setPrivacyAndRequest. The overlay and capture
 * results both return through onActivityResult, which first checks that the session is still
 * active. A granted projection sends the task to the background and reaches the presenter bridge
 * after a delay posted on a handler that onDestroy clears.
 */
package com.mivilin.joinme.presenter;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.Handler;
import com.google.android.material.snackbar.Snackbar;
import androidx.fragment.app.Fragment;

import com.mivilin.joinme.JoinMeActivity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.mivilin.joinme.application.AppController;
import com.mivilin.joinme.application.AppServices;
import com.mivilin.joinme.presenter.widget.PresenterWidget;
import com.mivilin.joinme.session.Session;
import com.mivilin.joinme.util.OverlayPermissions;

@TargetApi(21)
public class PresenterFragment2 extends Fragment implements PresenterCallbacks
{

	private static final Logger LOG = LoggerFactory.getLogger(PresenterFragment2.class);
	/**
	 * The two request codes tell apart the capture result and the overlay result, which both
	 * arrive in onActivityResult.
	 */
	private static final int REQUEST_PROJECTION = 111;
	private static final int OVERLAY_PERMISSION_REQUEST = 10;

	private MediaProjectionManager projectionManager;
	/**
	 * Handler() binds to the looper of the thread that constructs the fragment, so the delayed
	 * hand-off runs on that thread.
	 */
	private final Handler handler = new Handler();

	public static PresenterFragment2 newInstance()
	{
		return new PresenterFragment2();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The application context is used for the service lookup, so the manager does not keep a
		// reference to the activity.
		projectionManager =
				(MediaProjectionManager) getActivity().getApplicationContext().getSystemService(
						Context.MEDIA_PROJECTION_SERVICE);
	}

	public void startPresenting()
	{
		checkPrivacy();
	}

	private void checkPrivacy()
	{
		LOG.trace("checkPrivacy called");

		// The privacy dialog is skipped once the user opted out. Otherwise the flow resumes from
		// setPrivacyAndRequest.
		if (AppServices.sessionManager().getSettings().isPrivacyDialogShouldNotShow())
		{
			ensureOverlayPermission();
		}
		else
		{
			((JoinMeActivity) getActivity()).showPrivacyWarningDialog(this);
		}
	}

	@Override
	public void setPrivacyAndRequest(boolean doNotShowPrivacyDialogAgain)
	{
		// If the session ended while the privacy dialog was open, neither the permission chain nor
		// the preference is processed.
		if (!isSessionActive())
		{
			return;
		}

		ensureOverlayPermission();
		// The preference is saved whichever branch ensureOverlayPermission took.
		AppServices.sessionManager().getSettings().setPrivacyDialogShouldNotShow(doNotShowPrivacyDialogAgain);
	}

	@Override
	public void dismissOnboarding()
	{
		AppServices.sessionManager().getSettings().setPresenterOnboardingShouldNotShow(false);
	}

	private void ensureOverlayPermission()
	{
		try
		{
			if (OverlayPermissions.canDrawOverlays(getActivity()))
			{
				requestScreenCapture();
			}
			else
			{
				OverlayPermissions.requestPermission(this);
			}
		}
		catch (ActivityNotFoundException e)
		{
			// When no activity can handle the overlay settings request, the overlay step is
			// skipped and capture is requested without it.
			requestScreenCapture();
		}
	}


	private void requestScreenCapture()
	{
		LOG.debug("Start screen sharing - request permission");

		// If the service lookup returned null, the chain stops here without any message to the
		// user.
		if (projectionManager != null)
		{
			startActivityForResult(projectionManager.createScreenCaptureIntent(),
					REQUEST_PROJECTION);
		}
	}

	@Override
	public void onDestroy()
	{
		// Removes a pending projection hand-off so it cannot run after the fragment is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		// Results that arrive after the session has ended are ignored, including a granted
		// projection, which is then never handed off.
		if (!isSessionActive())
		{
			return;
		}

		switch (requestCode) {
			case REQUEST_PROJECTION:
				if (projectionManager == null) {
					return;
				}
				final MediaProjection newProjection =
						projectionManager.getMediaProjection(resultCode, data);
				if (newProjection != null)
				{
					LOG.trace("Screen sharing permission granted");
					// The task is moved to the background even if this activity is not its root,
					// because true is passed.
					getActivity().moveTaskToBack(true);
					// Hand the projection to the presenter after a 530 ms delay
					handler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							// The controller and bridge are looked up when the runnable runs. If
							// either is null at that moment, the projection is dropped.
							final AppController controller = AppServices.appController();
							if (controller != null)
							{
								final PresenterBridge presenterBridge = controller.getPresenterBridge();
								if (presenterBridge != null)
								{
									presenterBridge.startPresenting(newProjection);
								}
							}
						}
					}, 530);
				}
				else
				{
					Snackbar.make(getActivity().findViewById(android.R.id.content),
							"Screen sharing is required for presenting!",
							Snackbar.LENGTH_LONG).show();
					LOG.debug("Screen sharing permission denied");
				}
				break;
			case OVERLAY_PERMISSION_REQUEST:
				// The permission is queried again instead of being read from resultCode.
				if (OverlayPermissions.canDrawOverlays(getActivity()))
				{
					requestScreenCapture();
				}
				else
				{
					// In this branch screen capture is not requested, so presenting does not
					// start.
					LOG.info("Overlay permission denied. There will be no " + PresenterWidget.class
							.getSimpleName() + " shown");
				}
				break;
			default:

				break;
		}
	}

	private boolean isSessionActive()
	{
		final Session session = AppServices.sessionManager().getSession();
		return session != null && session.isActive();
	}
}
