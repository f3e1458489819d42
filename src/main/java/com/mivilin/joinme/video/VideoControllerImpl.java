/*
 * Drives local video as a state machine. Setters and connect requests store flags and call
 * updateMediaState, which sends pause, resume, connect-as-sender or disconnect commands to the
 * core and moves to a waiting state; the core's onConnected and onDisconnected callbacks then
 * settle the state. Each real state change re-checks local preview rendering and notifies
 * listeners. Camera selection owns a CameraFrameCapturer that is rebuilt and handed to the core as
 * its capture listener. Nothing acts outside startSession/endSession, and updates are skipped
 * while the app session reports reconnecting.
 */
package com.mivilin.joinme.video;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivilin.joinme.CallController;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.mivilin.joinme.application.AppController;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.common.ICommon;
import com.mivilin.joinme.common.SPeer;
import com.mivilin.joinme.common.enums.EMediaError;
import com.mivilin.joinme.common.generated.MediaDevice;
import com.mivilin.joinme.util.DeviceUtils;
import com.mivilin.joinme.util.ReceiverHelper;
import com.mivilin.mediaclientlibjava.IVideoCaptureListener;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.webrtc_lmi.CameraEnumerationAndroid;
import org.webrtc_lmi.VideoCapturer;

public class VideoControllerImpl implements VideoController {
	private static final Logger logger = LoggerFactory.getLogger(VideoControllerImpl.class);

	/**
	 * RECV states only receive, while SEND_RECV states also send. The CONNECTING, PAUSING and
	 * DISCONNECTING states wait for a core callback.
	 */
	private static final int DISCONNECTED = 0;
	private static final int RECV_CONNECTING = 1;
	private static final int RECV_CONNECTED = 2;
	private static final int RECV_PAUSING = 3;
	private static final int RECV_PAUSED = 4;
	private static final int SEND_RECV_CONNECTING = 5;
	private static final int SEND_RECV_CONNECTED = 6;
	private static final int SEND_RECV_DISCONNECTING = 7;
	private static final int SEND_RECV_PAUSING = 8;
	private static final int SEND_RECV_PAUSED = 9;

	/**
	 * CAMERA_NONE means no capture device was found. CAMERA_UNSELECTED is the value after a
	 * session starts.
	 */
	private static final int CAMERA_NONE = -1;
	private static final int CAMERA_UNSELECTED = 0;
	private static final int CAMERA_FRONT = 1;
	private static final int CAMERA_BACK = 2;

	// State
	private int state = DISCONNECTED;

	private int selectedCamera = CAMERA_UNSELECTED;

	private boolean inSession;
	private boolean connectRequested;
	private boolean presenting;
	private boolean screenOn = true;
	private boolean background;
	private boolean visible;
	private boolean localRenderingActive;
	/**
	 * Computed once at construction, so cameras added or removed later are not noticed.
	 */
	private boolean multipleCameras = CameraFrameCapturer.getDeviceNames().length > 1;

	private final ICommon common;
	private final CallController sessionManager;
	private ReconnectWatcher reconnectWatcher;

	private final Set<VideoStateListener> listeners = DeviceUtils.newWeakSet();

	private MediaDevice selectedDevice;
	private VideoCapturer capturer;
	private IVideoCaptureListener capturerListener;

	public VideoControllerImpl(ICommon common, CallController sessionManager) {
		this.common = common;
		this.sessionManager = sessionManager;
		this.selectedDevice = null;
	}

	@Override
	public boolean hasMultipleCameras() {
		return multipleCameras;
	}

	@Override
	public boolean isConnected() {
		return state == SEND_RECV_CONNECTED;
	}

	@Override
	public boolean isSendingPaused() {
		return state == SEND_RECV_PAUSED;
	}

	@Override
	public boolean isFrontCameraSelected() {
		return selectedCamera == CAMERA_FRONT;
	}

	@Override
	public void switchCamera() {
		if (multipleCameras) {
			setSelectedCamera(selectedCamera == CAMERA_FRONT ? CAMERA_BACK : CAMERA_FRONT);
		}
	}

	/**
	 * Does nothing when the state is unchanged, so rendering updates and listeners only react to
	 * real transitions. startSession and endSession assign state directly and notify no one.
	 */
	private void setState(int newState) {
		if (newState != state) {
			logger.info("setCurrentState: " + stateName(state) + " -> " + stateName(newState));
			state = newState;
			updateLocalRendering();
			notifyStateChanged();
		}
	}

	/**
	 * Any real change re-creates the capturer before listeners hear about it.
	 */
	private void setSelectedCamera(int camera) {
		if (camera != selectedCamera) {
			logger.info("setSelectedCamera: " + selectedCamera + " -> " + camera);
			selectedCamera = camera;
			applyCameraSelection();
			notifyCameraSelected();
		}
	}

	@SuppressLint("SwitchIntDef")
	private void updateMediaState() {
		// Flags stored by the setters still count later, because the next update after the session
		// starts or reconnecting ends reads them.
		if (!inSession) {
			logger.info("update: ignore, not in session");
			return;
		} else if (reconnectWatcher != null && reconnectWatcher.checkConnected()) {
			logger.info("update: ignore, reconnecting");
			return;
		}

		// always pause while in background
		if (!presenting && screenOn && !background) {
			// unpause if needed and prepare connection
			switch (state) {
				case RECV_PAUSED:
					common.opMediaPauseSendingAndReceiving(false);
					setState(RECV_CONNECTING);
					break;
				case RECV_CONNECTED:
					if (connectRequested) {
						common.opMediaConnectAsSender();
						setState(SEND_RECV_CONNECTING);
					} else {
						// No transition happens here, but visibility may have changed, so preview
						// rendering is re-checked.
						updateLocalRendering();
					}
					break;
				case SEND_RECV_PAUSED:
					common.opMediaPauseSendingAndReceiving(false);
					setState(SEND_RECV_CONNECTING);
					break;
				case SEND_RECV_CONNECTED:
					// A sender whose request was withdrawn is disconnected, and onDisconnected
					// with NoError then returns it to RECV_CONNECTED.
					if (!connectRequested) {
						common.opMediaDisconnectAsSender();
						setState(SEND_RECV_DISCONNECTING);
					}
					break;
			}
		} else {
			// A receiver pauses straight to RECV_PAUSED, while a sender goes to SEND_RECV_PAUSING
			// and waits for onDisconnected. States that are waiting on a callback are left alone.
			switch (state) {
				case RECV_CONNECTED:
					common.opMediaPauseSendingAndReceiving(true);
					setState(RECV_PAUSED);
					break;
				case SEND_RECV_CONNECTED:
					common.opMediaPauseSendingAndReceiving(true);
					setState(SEND_RECV_PAUSING);
					break;
			}
		}
	}

	private void updateLocalRendering() {
		// The preview runs while visible or while sending. For example, with visible false in
		// SEND_RECV_PAUSED, rendering stops.
		boolean startRendering = visible || state == SEND_RECV_CONNECTING || state == SEND_RECV_CONNECTED;

		// localRenderingActive keeps start and stop from being sent to the core twice in a row.
		if (startRendering && !localRenderingActive) {
			logger.info("start localStreamRendering");
			common.opMediaStartLocalStreamRendering();
			localRenderingActive = true;
		} else if (!startRendering && localRenderingActive) {
			logger.info("stop localStreamRendering");
			common.opMediaStopLocalStreamRendering();
			localRenderingActive = false;
		}
	}

	private void stopCapturer() {
		if (capturer != null) {
			try {
				// stopCapture can throw InterruptedException, which is rethrown unchecked; when it
				// throws, dispose is skipped and the field keeps the old capturer.
				capturer.stopCapture();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			capturer.dispose();
			capturer = null;
		}
	}

	/*
	 * Apply the camera selection to the core, possibly re-creating the capturer.
	 */
	private void applyCameraSelection() {
		// The current capturer is always stopped first, even when the same camera is picked again,
		// so only one camera is ever open.
		stopCapturer();

		if (selectedCamera == CAMERA_FRONT) {
			// When no matching camera exists, openCamera returns null, and both the listener and
			// the capturer become null.
			CameraFrameCapturer ourCapturer = openCamera(CameraFrameCapturer.findFrontCamera());
			capturerListener = ourCapturer;
			capturer = ourCapturer != null ? ourCapturer.getCapturer() : null;
		} else if (selectedCamera == CAMERA_BACK) {
			CameraFrameCapturer ourCapturer = openCamera(CameraFrameCapturer.findBackCamera());
			capturerListener = ourCapturer;
			capturer = ourCapturer != null ? ourCapturer.getCapturer() : null;
		} else {
			capturerListener = null;
			capturer = null;
		}

		// The core is updated even with null, which detaches any earlier listener.
		common.opMediaSetVideoCaptureListener(capturerListener);
	}

	private CameraFrameCapturer openCamera(String cameraName) {
		if (cameraName == null) {
			return null;
		}
		CameraEnumerationAndroid.CaptureFormat format = chooseCaptureFormat(cameraName);
		return new CameraFrameCapturer(cameraName, format, AppGlobals.context);
	}

	private CameraEnumerationAndroid.CaptureFormat chooseCaptureFormat(String cameraName) {
		// The target is 352x288 for the front camera and 720x480 for the back one. selectedCamera
		// is already set when this runs.
		return findClosestFormat(CameraFrameCapturer.getSupportedFormats(cameraName), isFrontCameraSelected() ? 352 : 720,
                isFrontCameraSelected() ? 288 : 480);
	}

	// Comparator ordering objects by an integer score
	private abstract static class ScoreComparator<T> implements Comparator<T> {
		@Override
		public int compare(T object1, T object2) {
			return score(object1) - score(object2);
		}

		abstract int score(T object);
	}

	// return the format closest to the specified dimensions
	// the score is the sum of the width and height differences
	private static CameraEnumerationAndroid.CaptureFormat findClosestFormat(List<CameraEnumerationAndroid.CaptureFormat> formats, final int width, final int height) {
		return Collections.min(formats, new ScoreComparator<CameraEnumerationAndroid.CaptureFormat>() {
			@Override
            int score(CameraEnumerationAndroid.CaptureFormat format) {
				// For example, with a 720x480 target, 640x480 scores 80 and 1280x720 scores 800,
				// so 640x480 is picked. An empty list makes Collections.min throw.
				return Math.abs(width - format.width) + Math.abs(height - format.height);
			}
		});
	}

	@SuppressLint("WrongConstant")
	private void notifyCameraSelected() {
		for (VideoStateListener listener : listeners) {
			if (listener != null) {
				listener.onCameraSelected(selectedCamera);
			}
		}
	}

	@SuppressLint("WrongConstant")
	private void notifyStateChanged() {
		for (VideoStateListener listener : listeners) {
			if (listener != null) {
				listener.onStateChanged(state);
			}
		}
	}

	@Override
	public void setVisible(boolean visible) {
		// Stored before the guards, so an ignored call still affects the next rendering decision.
		this.visible = visible;

		if (!inSession) {
			logger.info("update: ignore, not in session");
			return;
		} else if (reconnectWatcher != null && reconnectWatcher.checkConnected()) {
			logger.info("update: ignore, reconnecting");
			return;
		}

		updateLocalRendering();
		// Every accepted visibility change re-opens the selected camera.
		applyCameraSelection();
	}

	@Override
	@SuppressLint("SwitchIntDef")
	public void onDisconnected(SPeer peer, EMediaError error) {
		logger.info("onDisconnected peer:" + peer + " mediaError:" + error);

		// The session manager is told even when no session is active.
		sessionManager.onVideoDisconnected();

		if (!inSession) {
			logger.info("onDisconnected: ignore, not in session");
			return;
		}

		// Service errors only clear the request and leave the state as it is. Limit, not-allowed
		// and switching errors drop back to receiving, and updateMediaState then applies the pause
		// flags. NoError answers a disconnect or pause command.
		switch (error) {
		case Invalid:
		case AutoConnectServiceError:
		case ServiceError:
			connectRequested = false;
			break;
		case LimitReached:
		case SenderLimitReached:
			connectRequested = false;
			setState(RECV_CONNECTED);
			updateMediaState();
			break;
		case SendingNotAllowed:
			connectRequested = false;
			setState(RECV_CONNECTED);
			updateMediaState();
			break;
		case SwitchingToReceiver:
			connectRequested = false;
			setState(RECV_CONNECTED);
			updateMediaState();
			break;
		case NoError:
			switch (state) {
			case SEND_RECV_CONNECTING:
			case SEND_RECV_CONNECTED:
			case SEND_RECV_DISCONNECTING:
				connectRequested = false;
				setState(RECV_CONNECTED);
				updateMediaState();
				break;
			// connectRequested is kept here, so a later resume goes from SEND_RECV_PAUSED to
			// SEND_RECV_CONNECTING.
			case SEND_RECV_PAUSING:
				setState(SEND_RECV_PAUSED);
				updateMediaState();
				break;
			case RECV_PAUSING:
				setState(RECV_PAUSED);
				updateMediaState();
				break;
			}
			break;
		}
	}

	@Override
	public void onConnected(SPeer peer) {
		logger.info("onConnected peer:" + peer);

		// A null peer is also ignored, although the log message mentions only the session.
		if (!inSession || peer == null) {
			logger.info("onConnected: ignore, not in session");
			return;
		}

		// updateMediaState runs right away, so, for example, a connection that arrives while the
		// app is in the background is paused at once.
		setState(peer.isSendingAndReceivingVideo() ? SEND_RECV_CONNECTED : RECV_CONNECTED);
		updateMediaState();
		sessionManager.onVideoConnected();
	}

	@Override
	public void onDeviceList(List<MediaDevice> list) {
		// Keeps the first device with this exact name. If none matches, the earlier selectedDevice
		// is kept rather than cleared.
		for (MediaDevice device : list) {
			if (device.name().equals("CustomFramesDevice")) {
				selectedDevice = device;
				break;
			}
		}
		refreshCaptureDevice();
	}

	@Override
	public void startSession() {
		logger.info("startSession");
		// Calling this again does nothing. screenOn is not reset, so it keeps the last reported
		// value across sessions.
		if (!inSession) {
			common.opMediaSetRemoteFrameListener();
			common.opMediaSetLocalFrameListener();
			inSession = true;
			state = DISCONNECTED;
			selectedCamera = CAMERA_UNSELECTED;
			connectRequested = false;
			presenting = false;
			visible = false;
			localRenderingActive = false;
			background = false;
			reconnectWatcher = new ReconnectWatcher();
			reconnectWatcher.register();
		}
	}

	@Override
	public void endSession() {
		logger.info("endSession");
		// Session state is cleared and the capturer released here. No core media operations are issued.
		if (inSession) {
			if (reconnectWatcher != null) {
				reconnectWatcher.unregister();
				reconnectWatcher = null;
			}
			// localRenderingActive is not cleared here; startSession resets it.
			stopCapturer();
			inSession = false;
			state = DISCONNECTED;
			selectedCamera = CAMERA_UNSELECTED;
		}
	}

	@Override
	public void requestConnect() {
		logger.info("requestConnect");
		sessionManager.onVideoConnectRequested();
		// A capturer is only created when none exists, so a repeated request keeps the camera that
		// is open. While no camera is selected, applyCameraSelection leaves it null.
		connectRequested = true;
		if (capturer == null) {
			applyCameraSelection();
		}
		updateMediaState();
	}

	@Override
	public void requestDisconnect() {
		logger.info("requestDisconnect");
		sessionManager.onVideoDisconnectRequested();
		connectRequested = false;
		// The camera stops at once, before updateMediaState sends any disconnect to the core.
		stopCapturer();
		updateMediaState();
	}

	@Override
	public void addListener(VideoStateListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeListener(VideoStateListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void setPresenting(boolean presenting) {
		logger.info("setPresenting " + presenting);
		this.presenting = presenting;
		updateMediaState();
	}

	@Override
	public void setScreenOn(boolean screenOn) {
		logger.info("setScreenOn " + screenOn);
		this.screenOn = screenOn;
		updateMediaState();
	}

	@Override
	public void setBackground(boolean background) {
		logger.info("setBackground " + background);
		this.background = background;
		updateMediaState();
	}

	@Override
	public int getState() {
		return state;
	}

	@Override
	public int getSelectedCamera() {
		return selectedCamera;
	}

	private String stateName(int state) {
		switch (state) {
			case DISCONNECTED:
				return "DISCONNECTED";
			case RECV_CONNECTING:
				return "RECV_CONNECTING";
			case RECV_CONNECTED:
				return "RECV_CONNECTED";
			case SEND_RECV_CONNECTING:
				return "SEND_RECV_CONNECTING";
			case SEND_RECV_CONNECTED:
				return "SEND_RECV_CONNECTED";
			case SEND_RECV_DISCONNECTING:
				return "SEND_RECV_DISCONNECTING";
			case RECV_PAUSING:
				return "RECV_PAUSING";
			case RECV_PAUSED:
				return "RECV_PAUSED";
			case SEND_RECV_PAUSING:
				return "SEND_RECV_PAUSING";
			case SEND_RECV_PAUSED:
				return "SEND_RECV_PAUSED";
			default:
				return "UNKNOWN";
		}
	}

	/**
	 * With a matching device, a real camera is ensured (front by default) and its device id is
	 * passed to the core. Without one, the selection becomes CAMERA_NONE, and only a connected
	 * sender gets the "errorNoCamera" id.
	 */
	public void refreshCaptureDevice() {
		if (selectedDevice != null) {
			if (selectedCamera != CAMERA_FRONT && selectedCamera != CAMERA_BACK) {
				setSelectedCamera(CAMERA_FRONT);
			}
			common.opMediaSetCaptureDevice(selectedDevice.deviceId(), 0);
		} else {
			setSelectedCamera(CAMERA_NONE);
			if (isConnected()) {
				common.opMediaSetCaptureDevice("errorNoCamera", 0);
			}
		}
	}

	/**
	 * Re-runs updateMediaState once the app session stops reporting reconnecting, so updates
	 * skipped while reconnecting are applied. connected holds the latest checkConnected result.
	 */
	private class ReconnectWatcher {

		private boolean connected; // Initially computed in register(), subsequent changes matched to notifications.

		boolean checkConnected() {
			AppController app = AppGlobals.getApp();
			// True only when the app, its session and the session's reconnecting flag are all
			// present and set.
			return app != null && app.getSession2() != null && app.getSession2().isReconnecting();
		}

		void register() {
			AppGlobals.getBroadcastManager().registerReceiver(receiver, ReceiverHelper.createIntentFilter(
					"reconnectingChanged",
					"sessionInProgressChanged",
					"appStateChanged"));
			// Read after registering, so a change between the two steps still reaches onReceive.
			connected = checkConnected();
		}

		void unregister() {
			AppGlobals.getBroadcastManager().unregisterReceiver(receiver);
		}

		private final BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Any of the three broadcasts triggers an update while not reconnecting. Each
				// command in updateMediaState moves the state away from the case that sent it, so
				// repeated calls send no duplicate commands.
				connected = checkConnected();
				if (!connected) {
					updateMediaState();
				}
			}
		};
	}
}
