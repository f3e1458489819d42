package com.mivilin.joinme.video;

import com.mivilin.joinme.common.SPeer;
import com.mivilin.joinme.common.enums.EMediaError;
import com.mivilin.joinme.common.generated.MediaDevice;

import java.util.List;

/**
 * The state and camera values are integer codes defined by the implementation.
 */
public interface VideoController {
	void addListener(VideoStateListener listener);
	void removeListener(VideoStateListener listener);

	int getState();
	boolean isConnected();
	boolean isSendingPaused();

	boolean hasMultipleCameras();
	int getSelectedCamera();
	boolean isFrontCameraSelected();

	void switchCamera();
	void startSession();
	void endSession();

	/**
	 * Update whether presenting.
	 *
	 * Video is paused while presenting, in the background or with the screen off; resumed otherwise.
	 */
	void setPresenting(boolean presenting);

	/**
	 * Turning the screen off pauses video, as do presenting and being in the background.
	 */
	void setScreenOn(boolean on);

	/**
	 * Update whether the app is in the background.
	 *
	 * Video is paused while presenting, in the background or with the screen off; resumed otherwise.
	 */
	void setBackground(boolean background);

	/**
	 * Controls local preview rendering and re-applies the camera selection.
	 */
	void setVisible(boolean visible);

	void requestConnect();
	void requestDisconnect();

	void onDeviceList(List<MediaDevice> list);
	void onConnected(SPeer peer);
	void onDisconnected(SPeer peer, EMediaError error);
}
