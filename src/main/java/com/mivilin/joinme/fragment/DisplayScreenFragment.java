package com.mivilin.joinme.fragment;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mivilin.joinme.JoinMeFragmentActivity;
import com.mivilin.joinme.R;
import com.mivilin.joinme.common.enums.EFeatureTracking;
import com.mivilin.joinme.service.JoinMeNotificationType;
import com.mivilin.joinme.service.JoinMePendingNotification;
import com.mivilin.joinme.service.JoinMeService;
import com.mivilin.joinme.ui.JoinMeFragment;
import com.mivilin.joinme.ui.NotificationDialogFragment;
import com.mivilin.joinme.ui.NotificationFakeToast;
import com.mivilin.joinme.ui.NotificationFakeToastHost;
import com.mivilin.joinme.ui.view.JoinMeBar;
import com.mivilin.joinme.ui.view.RedDotView;
import com.mivilin.joinme.ui.view.ScaleImageView;
import com.mivilin.joinme.util.LMIDisplay;
import com.mivilin.joinme.util.LMIException;
import com.mivilin.joinme.util.LMITracking;

import java.lang.reflect.Method;

/**
 * The Class DisplayScreenFragment displays the
 * screen.
 */
public class DisplayScreenFragment extends JoinMeFragment implements NotificationFakeToastHost {

    /**
     * This tag is the key for find() and also serves as both the toast host tag and the broadcast
     * consumer description.
     */
    public static final String TAG = "DisplayScreenFragment";
    /** The join.me bar. */
    private JoinMeBar mJoinMeBar = null;
    /** The red dot view that shows that we are recording. */
    private RedDotView mRedDot = null;
    /** The image view that shows the screen. */
    private ScaleImageView mScaleImageView;

    //layout holding fake toasts
    private LinearLayout mFakeToastContainer;
    private View mFragmentCover;
    /**
     * Instantiates a new display screen fragment for re-creating.
     */
    public DisplayScreenFragment() {
    }

    /**
     * Instantiates a new display screen fragment.
     *
     * @param activity
     *            the activity
     */
    public DisplayScreenFragment(JoinMeFragmentActivity activity) {
        super(activity, R.layout.displayscreen, FragmentLayoutSize.FULLSCREEN);
        // The instance survives configuration changes, but onInitView runs again and reassigns
        // every view field from the new layout.
        setRetainInstance(true);
    }

    /**
     * Inits the view.
     *
     * @param inflater
     *            the inflater
     * @param container
     *            the container
     * @param savedInstanceState
     *            the saved instance state
     * @return the view
     */
    @Override
    public View onInitView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = super.onInitView(inflater, container, savedInstanceState);
        setNetStateAware(true, true);

        // A paused session puts the sharing-paused interrupt screen on top as soon as the view is
        // built.
        if (JoinMeService.getSession().isPaused()) {
            getJMActivity().setInterruptScreenFragment(InterruptScreenFragment.InterruptScreen.SHARING_PAUSED);
        }
        try {
            // Apply full display insets through the hidden fitSystemWindows method.
            Rect insets = new Rect(0, 0, LMIDisplay.getDisplayWidth(getJMActivity()), LMIDisplay.getDisplayHeight(getJMActivity()));
            // If the method cannot be found or invoked, the exception is only logged and the rest
            // of the setup still runs.
            Method method = View.class.getDeclaredMethod("fitSystemWindows", Rect.class);
            method.setAccessible(true);
            method.invoke(view, insets);
        } catch (Exception ex) {
            LMIException.handleException(TAG, ex);
        }

        mScaleImageView = (ScaleImageView) view.findViewById(R.id.scaleimageview);
        Bitmap screenBitmap = JoinMeService.getSession().getScreenRenderer().getScreenBitmap();
        // With no bitmap yet, the image view stays empty and the stored scale state is not
        // applied.
        if (screenBitmap != null) {
            mScaleImageView.setImageBitmap(screenBitmap, JoinMeService.getSession().getScaleImageViewState());
        }

        mScaleImageView.setDisplayFragment(this);

        mJoinMeBar = (JoinMeBar) view.findViewById(R.id.joinmebar);
        mRedDot = (RedDotView) view.findViewById(R.id.reddotview);
        mFakeToastContainer = (LinearLayout)view.findViewById(R.id.notification_fake_toast_container);
        mJoinMeBar.setDisplayScreen(this);

        // Starts the chat button animation when unread messages exist from before this view was
        // built.
        if (JoinMeService.getSession().getMessages().getNewMessages() > 0) {
            startChatButtonAnim();
        }
        mFragmentCover = view.findViewById(R.id.fragment_cover);
        mJoinMeBar.setFragmentCover(mFragmentCover);
        mJoinMeBar.showCurrentArrow();
        // Keys match saveState(). A missing key reads as 0, which equals View.VISIBLE, so a bundle
        // without them restores the bar, cover and red dot as visible.
        if (savedInstanceState instanceof Bundle) {
            int bgVisibility = ((Bundle)savedInstanceState).getInt("JoinMeBar");
            int fragCover = ((Bundle)savedInstanceState).getInt("FragmentCover");

            switch(fragCover) {
            case View.VISIBLE:
                mJoinMeBar.showFragmentCover(false);
                break;
            default:
                mJoinMeBar.hideFragmentCover(false);
                break;
            }
            switch(bgVisibility) {
            case View.VISIBLE:
                showSystemBar();
                mJoinMeBar.setVisibility(View.VISIBLE);
                // Cancels any pending hide first, so at most one hide runnable is queued after the
                // restart below.
                stopJoinMeBarHideDelay();
                // Auto-hide is armed only when no notification dialog and no subwindow is showing;
                // otherwise the bar stays up.
                if (!(NotificationDialogFragment.find(getJMActivity()) instanceof NotificationDialogFragment) && !getJMActivity().getJMFragmentSetter().isSubwindowVisible()) {
                    startJoinMeBarHideDelay();
                }
                break;
            default:
                stopJoinMeBarHideDelay();
                mJoinMeBar.setVisibility(View.GONE);
                break;
            }
            mRedDot.setVisibility(((Bundle)savedInstanceState).getInt("RedDot"));

            // The 500 ms is added to the next toast's timeout, not used as a delay before it
            // shows.
            showNextFakeToastWithDelay(500);
        } else {

            // On a fresh start the red dot follows the session's recording state rather than saved
            // state.
            recordingStateChanged(JoinMeService.getSession().isRecordingActive(), JoinMeService.getSession().isRecordingWithoutAudio());
        }

        return view;
    }

    /**
     * Saves the current fragment state to the Bundle object.
     * @param outState the state that can be loaded on onInitView()
     */
    @Override
    public void saveState(Bundle outState) {
        // save the image view state to the session
        JoinMeService.getSession().setScaleImageViewState(mScaleImageView.getState());

        // save the JoinMeBar state
        outState.putInt("JoinMeBar", mJoinMeBar.getVisibility());

        // save RedDot state
        outState.putInt("RedDot", mRedDot.getVisibility());

        // save FragmentCover state
        outState.putInt("FragmentCover", mFragmentCover instanceof View ? mFragmentCover.getVisibility() : View.VISIBLE);
    }

    /**
     * Saves the fragment state into the instance state.
     * @param outState the state that can be loaded on onInitView()
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Runs after super so these keys are written into the same bundle the framework saves.
        saveState(outState);
    }

    /**
     * On stop.
     */
    @Override
    public void onStop() {
        super.onStop();
        // Stores the zoom and pan state in the session so a rebuilt view can restore it through
        // onInitView.
        JoinMeService.getSession().setScaleImageViewState(mScaleImageView.getState());

        NotificationFakeToast toast = NotificationFakeToast.find(getJMActivity());
        if (toast instanceof NotificationFakeToast && toast.isVisible()) {
            toast.reset();
        }
    }

    /**
     * On resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        // This toggles: a bar that was visible when paused gets hidden on resume, and a hidden one
        // is shown.
        showOrHideJoinMeBar();

        showNextFakeToastWithDelay(500);
        recordingStateChanged(JoinMeService.getSession().isRecordingActive(), JoinMeService.getSession().isRecordingWithoutAudio());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the pending hide so the runnable cannot fire while paused, and leaves the system
        // bar shown.
        stopJoinMeBarHideDelay();
        showSystemBar();
    }

    /**
     * Shows the next "fake-toast" from the pending notification queue without delay.
     */
    public void showNextFakeToast() {
        showNextFakeToastWithDelay(0);
    }

    /**
     * In effect, on phones toasts are skipped while a subwindow or a visible chat fragment covers
     * the screen. On tablets they are skipped while a subwindow is open, unless the first pending
     * notification is a chat.
     */
    public void showNextFakeToastWithDelay(int toastDelay) {
        boolean isAppForeground = JoinMeService.isAppInTheForeground();
        ChatFragment fragment = ChatFragment.find(getJMActivity());

        // show fake toasts only while this screen is in front and not covered by a subwindow or the chat
        if (!isAppForeground || !isVisible() ||
                (getJMActivity().isTablet()
                        ?   ((getJMActivity().getJMFragmentSetter().isSubwindowVisible()
                                || (getJMActivity().getJMFragmentSetter().isSubwindowVisible() && fragment instanceof ChatFragment && fragment.isVisible())
                        )
                        && !JoinMeService.getSession().getPendingNotifications().isFirstPendingNotificationChat())
                        :
                        (getJMActivity().getJMFragmentSetter().isSubwindowVisible()
                        || (fragment instanceof ChatFragment && fragment.isVisible()))
                )
        ) {
                return;
        }

        boolean toastInProgress = isFakeToastInProgress();
        boolean nextNotAvailable = !JoinMeService.getSession().getPendingNotifications().isTherePendingNotification();

        // Only one toast shows at a time; onFakeToastEnded() pulls the next one from the queue.
        if (toastInProgress || nextNotAvailable) {
            return;
        } else {
            JoinMePendingNotification notfication = JoinMeService.getSession().getPendingNotifications().getNextPendingNotification();

            if (notfication instanceof JoinMePendingNotification) {
                // Chat notifications are left out of the center notification count.
                if ((notfication.getNotificationType() != JoinMeNotificationType.CHAT) &&
                        (notfication.getNotificationType() != JoinMeNotificationType.CHAT_COLLECTED)) {
                    LMITracking.sendFeatureTrackingIncremenet(EFeatureTracking.FT_UI_CENTER_NOTIFICATION_COUNT);
                }
                showFakeToast(notfication, toastDelay);
            }
        }
    }

    /**
     * Gets the join me bar.
     *
     * @return the join me bar
     */
    public JoinMeBar getJoinMeBar() {
        return mJoinMeBar;
    }

    /**
     * Tell the DisplayScreenFragment that the recording has been
     * started or stopped, so that it can show of hide the red dot.
     *
     * @param recordingActive the new state of recording
     */
    public void recordingStateChanged(boolean recordingActive, boolean recordingWithoutAudio) {
        mRedDot.setVisibility(recordingActive ? View.VISIBLE : View.GONE);
    }


    /*
     * For hiding the JoinMeBar after  3 sec
     */

    /**
     * Start join me bar hide delay.
     */
    public void startJoinMeBarHideDelay() {
        // Each call queues another post, so callers stop the delay first to keep a single hide
        // pending.
        getHandler().postDelayed(hideJoinMeBarRunnable , 3000);
    }

    /**
     * Stop join me bar hide delay.
     */
    public void stopJoinMeBarHideDelay() {
        getHandler().removeCallbacks(hideJoinMeBarRunnable);
    }

    /**
     * removeCallbacks matches by instance, so this single field must be used for every post and
     * removal.
     */
    public Runnable hideJoinMeBarRunnable = new Runnable() {

        @Override
        public void run() {
            mJoinMeBar.hideJoinMeBarAnim();
            hideSystemBar();
        }
    };


    /**
     * Hide join me bar.
     */
    public void hideJoinMeBar() {
        stopJoinMeBarHideDelay();
        // The hide animation runs only if the bar is not already gone. The system bar is hidden
        // either way.
        if (mJoinMeBar.getVisibility() != View.GONE) {
            hideJoinMeBarRunnable.run();
        }
        hideSystemBar();
    }

    /**
     * Show join me bar.
     */
    public void showJoinMeBar() {
        showSystemBar();
        mJoinMeBar.showJoinMeBarAnim();
        startJoinMeBarHideDelay();
    }

    /**
     * Show or hide join me bar.
     */
    public void showOrHideJoinMeBar() {
        // On tablets with an open subwindow the bar is pinned: shown, with no auto-hide.
        if (getJMActivity().isTablet() && getJMActivity().getJMFragmentSetter().isSubwindowVisible()) {
            showSystemBar();
            mJoinMeBar.showJoinMeBar();
            stopJoinMeBarHideDelay();
            return;
        }

        if (mJoinMeBar.getVisibility() == View.GONE) {
            showJoinMeBar();
        } else {
            hideJoinMeBar();
        }
    }

    /**
     * Restarts the hide delay while the JoinMeBar is shown.
     */
    public void stayJoinMeBar() {
        // Restarts the 3000 ms countdown only while the bar is on screen.
        if (mJoinMeBar.getVisibility() != View.GONE) {
            stopJoinMeBarHideDelay();
            startJoinMeBarHideDelay();
        }
    }

    /**
     * Starts the chat button animation.
     */
    public void startChatButtonAnim() {
        mJoinMeBar.startChatButtonAnim();
    }

    /**
     * Creates a new display screen fragment.
     *
     * @param activity
     *            the activity
     * @return the display screen fragment
     */
    public static DisplayScreenFragment create(JoinMeFragmentActivity activity) {
        return new DisplayScreenFragment(activity);
    }

    /**
     * Find an existing display screen instance in the activity.
     *
     * @param activity
     *            the activity
     * @return the display screen fragment
     */
    public static DisplayScreenFragment find(JoinMeFragmentActivity activity) {
        Fragment fragment = find(activity, TAG);
        return (fragment instanceof DisplayScreenFragment) ? (DisplayScreenFragment)fragment : null;
    }

    public static boolean isFragmentVisible(JoinMeFragmentActivity activity) {
        DisplayScreenFragment fragment = find(activity);
        return (fragment instanceof DisplayScreenFragment) ? fragment.isVisible() : false;
    }

    /**
     * Shows the notification in a 'fake-toast' view handled by NotificationFakeToast.
     * @see NotificationFakeToastHost NotificationFakeToast
     *
     * @param notification
     * @param toastDelay - time added to the toast timeout.
     */
    public void showFakeToast(JoinMePendingNotification notification, int toastDelay) {
        // Example: a toastDelay of 500 extends this notification's timeout by 500 ms.
        notification.incToastTimeout(toastDelay);
        NotificationFakeToast.show(this.getJMActivity(), notification);
    }

    public boolean isFakeToastInProgress() {
        return NotificationFakeToast.isFakeToastInProgress();
    }

    /*
     *  NotificationFakeToast handling methods
     */
    public void onFakeToastEnded() {
        // Chains the queue: each finished toast triggers the next pending one.
        showNextFakeToast();
    }

    @Override
    public void onToastClick(JoinMeNotificationType notificationType) {
        switch(notificationType) {
            case CHAT:
            case CHAT_COLLECTED:
                LMITracking.sendFeatureTrackingIncremenet(EFeatureTracking.FT_UI_BOTTOM_NOTIFICATION_CLICK_CHAT);
                // A chat click opens the chat without advancing the queue. Other types advance to
                // the next toast.
                getJMActivity().setChatFragment(mJoinMeBar, InterruptScreenFragment.InterruptScreen.NONE, true);
                break;
            default:
                LMITracking.sendFeatureTrackingIncremenet(EFeatureTracking.FT_UI_CENTER_NOTIFICATION_CLICK);
                showNextFakeToast();
                break;
        }
    }

    @Override
    public LinearLayout getToastHostLayout() {
        return mFakeToastContainer;
    }

    @Override
    public String getToastHostTag() {
        return TAG;
    }

    @Override
    public String getBroadcastConsumerDescription() {
        return TAG;
    }
}
