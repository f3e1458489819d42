/*
 * Between start and stop, listens for viewer-state and app-state broadcasts. When a presenter has
 * no viewer state, or a viewer is viewing or paused, and session video is inactive, it asks the
 * video manager to connect two seconds later. Registering the receiver and posting to the handler
 * tie each call to the thread that built the watcher.
 */
package com.mivilin.joinme.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.mivilin.joinme.application.AppController;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.application.SessionState;
import com.mivilin.joinme.util.ReceiverHelper;

/**
 * Watches viewer session state.
 *
 * When the session reaches a state that needs it, a video connect request is scheduled once.
 */
public class ViewerStateWatcher {

	private final AppController app;
	private final Handler handler;

	public ViewerStateWatcher(AppController app) {
		this.app = app;
		// Binds to the constructing thread's Looper, so the poll runs on that thread.
		handler = new Handler();
	}

	private void cancelCheck() {
		handler.removeCallbacks(pollTask);
	}

	private void scheduleCheck() {
		// Any pending post is removed first, so posts never stack.
		cancelCheck();
		handler.postDelayed(pollTask, 2000);
	}

	private void checkState() {
		// With no session, or one that is ending, nothing changes, including pending.
		if (app.getSession2() == null || app.getSession2().isEnding()) {
			return;
		}

		boolean neededStateChange = false;
		switch (app.getAppState2()) {
			case PRESENTER_SESSION:
				if (app.getViewerState2() == SessionState.NULL) {
					neededStateChange = true;
				}
				break;
			case VIEWER_SESSION:
				switch (app.getViewerState2()) {
				case WAITING_FOR_PRESENTER:
				case LOCKED_SESSION:
					// Waiting or locked viewers clear the flag, so a later viewing state can
					// schedule a new request.
					pending = false;
					break;
				case VIEWING:
				case PAUSED:
					neededStateChange = true;
					break;
				}
				break;
		}

		boolean needsNotification = false;
		if (neededStateChange && (app.getSession2() == null || !app.getSession2().isVideoActive())) {
			needsNotification = true;
		}

		// pending blocks further scheduling, and the poll itself never clears it, so one request
		// is made per clearing.
		if (needsNotification && !pending) {
			pending = true;
			scheduleCheck();
		}
	}

	/**
	 * Stays true after a request is scheduled, or after stop, until start or a waiting or locked
	 * viewer state clears it.
	 */
	boolean pending = false;

	public void start() {
		AppGlobals.getBroadcastManager().registerReceiver(stateReceiver, ReceiverHelper.createIntentFilter(
				"viewerStateChanged",
				"appStateChanged"));
		// Cleared before the first check so that start can schedule at once.
		pending = false;
		checkState();
	}

	public void stop() {
		cancelCheck();
		// Blocks scheduling. start() resets this flag.
		pending = true;
		AppGlobals.getBroadcastManager().unregisterReceiver(stateReceiver);
	}

	private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			checkState();
		}
	};

	private final Runnable pollTask = new Runnable() {
		@Override
		public void run() {
			requestSessionRefresh();
		}
	};

	private void requestSessionRefresh() {
		app.getVideoManager().requestConnect();
	}
}
