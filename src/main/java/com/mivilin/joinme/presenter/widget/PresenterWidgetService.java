/*
 * Shows a draggable floating widget over other apps while a session is running. It adds the widget
 * as an overlay window in onCreate and removes it when the service is destroyed or its task is
 * removed. onCreate builds the window layout params, and the touch listener then changes them in
 * place on each drag move and passes them back to the window manager. A confirmed single tap
 * reaches the service through a gesture detector that is fed every touch event. The tap logs an
 * analytics event labelled with the widget's state and hides the widget. Destruction posts a
 * screenshare-paused event to the app state dispatcher.
 */
package com.mivilin.joinme.presenter.widget;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.os.IBinder;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.mivilin.joinme.AppEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.mivilin.joinme.MotionEventCompat;
import com.mivilin.joinme.application.AppController;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.util.DisplayUtils;

public class PresenterWidgetService extends Service  {

	private final static Logger LOG = LoggerFactory.getLogger(PresenterWidgetService.class);
	/**
	 * Set in onCreate only after the session and window manager checks pass, so it stays null when
	 * the service stops early; onTaskRemoved also sets it back to null.
	 */
	private PresenterWidget widget;
	private WindowManager windowManager;
	private GestureDetector gestureDetector;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	// Position of the view on screen, relative to the visible display frame
	private Point getViewPosition(View view) {
		// Subtracting the visible frame's left and top measures the position from that frame's
		// origin; for example, a view at screen (500, 900) with a frame top of 63 yields (500,
		// 837).
		final Rect statusBarFrame = new Rect();
		view.getWindowVisibleDisplayFrame(statusBarFrame);

		final int[] xyLocation = new int[2];
		view.getLocationOnScreen(xyLocation);

		return new Point(xyLocation[0] - statusBarFrame.left, xyLocation[1] - statusBarFrame.top);
	}

	private class SingleTapListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			LOG.debug("onSingleTapConfirmed");
			handleWidgetTap();
			return true;
		}
	}

	private void handleWidgetTap() {
		// The null check matters because onTaskRemoved clears the widget and an early-stopped
		// onCreate never sets it.
		if (widget != null) {
			AppGlobals.getAnalytics().trackEvent("presenter_widget", "widget_tap", widget.getStateLabel());

			LOG.info("onWidgetClick called");
			widget.hideWidget();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LOG.info("onCreate called");

		AppController session = AppGlobals.getApp();

		// Stops before any detector or view is created, so the fields stay null and onDestroy
		// skips the view removal.
		if (session == null || !session.isRunning()) {
			stopSelf();
			return;
		}

		windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		if (windowManager == null) {
			stopSelf();
			return;
		}
		gestureDetector = new GestureDetector(PresenterWidgetService.this, new SingleTapListener());
		widget = new PresenterWidget(PresenterWidgetService.this);

		// TYPE_PHONE is used below Android O; from O onward overlay windows must use
		// TYPE_APPLICATION_OVERLAY.
		int type = WindowManager.LayoutParams.TYPE_PHONE;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			type =
					WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		}

		// FLAG_NOT_FOCUSABLE keeps key input going to the window beneath, and WRAP_CONTENT sizes
		// the window to the widget.
		final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				type,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				PixelFormat.TRANSLUCENT);
		// With top-left gravity, x and y are offsets from the top-left corner, so the widget
		// starts 72 dp in from the right edge and 98 dp up from the bottom; if 72 dp is 216 px on
		// a 1080 px wide screen, x = 1080 - 216 = 864.
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.x = DisplayUtils.getScreenWidth(this) - DisplayUtils.dpToPx(this, 72.0F);
		params.y = DisplayUtils.getScreenHeight(this) - DisplayUtils.dpToPx(this, 98.0F);

		widget.setOnTouchListener(new View.OnTouchListener() {
			private PointF startPoint = new PointF();
			private Point windowStartPos = new Point();

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every event reaches the detector first, including the up event that the switch
				// ignores, so taps are still recognised even though down and move are consumed
				// here.
				gestureDetector.onTouchEvent(event);

				switch (MotionEventCompat.getActionMasked(event)) {
					case MotionEvent.ACTION_DOWN:
						// On down, the window's position and the finger's raw screen point are
						// recorded; each move then adds the finger's total displacement from that
						// point rather than summing per-event deltas.
						windowStartPos = getViewPosition(v);
						startPoint = new PointF(event.getRawX(), event.getRawY());
						return true;
					case MotionEvent.ACTION_MOVE:
						// Example: a start of (864, 2000) and a finger moving from (900, 2050) to
						// (850, 1950) give x = 864 - 50 = 814 and y = 2000 - 100 = 1900.
						params.x = windowStartPos.x + (int) (event.getRawX() - startPoint.x);
						params.y = windowStartPos.y + (int) (event.getRawY() - startPoint.y);

						if (windowManager != null) {
							windowManager.updateViewLayout(widget, params);
						}
						return true;
				}
				// Up and any other actions return false.
				return false;
			}
		});
		windowManager.addView(widget, params);
	}

	@Override
	public void onDestroy() {
		LOG.info("onDestroy called");
		if (windowManager != null && widget != null) {
			// Skipped when onCreate stopped early or onTaskRemoved already removed the view.
			windowManager.removeView(widget);
		}

		// The paused event is posted even when no widget was ever shown.
		if (AppGlobals.getAppState() != null) {
			AppGlobals.getAppState().post(new AppEvent(AppEvent.AppEventType.SCREENSHARE_PAUSED_PRESENTER));
		}
		super.onDestroy();
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		LOG.info("onTaskRemoved called");
		// Removing the view here and clearing the widget keeps the onDestroy that follows stopSelf
		// from removing the same view a second time.
		if (windowManager != null && widget != null) {
			windowManager.removeView(widget);
			widget = null;
		}
		super.onTaskRemoved(rootIntent);
		stopSelf();
	}
}
