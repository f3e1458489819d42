/*
 * Shows a short message inside a layout provided by a host fragment, as a toast-like overlay that
 * hides itself after a timeout. create picks the toast layout from the gravity and resolves the
 * host fragment by tag. show(boolean) puts this fragment into the host layout, positions that
 * layout by gravity and makes it visible, and startTimeout schedules the hide. An animated hide
 * plays the fade-out, whose end clears the static active toast and, 500 ms later, tells the
 * activity. A click hides the toast at once and passes the notification type to the host.
 * saveState stores the remaining state so onInitView can show a replacement toast.
 */
package com.mivilin.joinme.ui;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivilin.joinme.JoinMeFragmentActivity;
import com.mivilin.joinme.R;
import com.mivilin.joinme.Res;
import com.mivilin.joinme.service.JoinMeNotificationType;
import com.mivilin.joinme.service.JoinMePendingNotification;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NotificationFakeToast extends JoinMeFragment {

    public static final String TAG = "NotificationFakeToast";
    private static final Logger log = LoggerFactory.getLogger(TAG);

    /**
     * Keys written by saveState and read back in onInitView.
     */
    private static final String STATE_ONGOING = "Ongoing";
    private static final String STATE_MSGTEXT = "MsgText";
    private static final String STATE_TIMEOUTMSECS = "TimeoutMsecs";
    private static final String STATE_GRAVITY = "Gravity";
    private static final String STATE_FRAGMENT = "HostFragment";
    private static final String STATE_TYPE = "NotificationType";

    private JoinMeGravity mGravity;
    private int mTimeoutMsecs;
    private String mMsgText;
    /**
     * Wall-clock time in ms when the toast is due to hide; set in show(boolean) as now plus
     * mTimeoutMsecs.
     */
    private long mHideAt;
    private TextView mMsgTextView;
    private LinearLayout mToastHostLayout;
    private JoinMeFragment mToastHostFragment;
    private Animation mInAnim, mOutAnim;
    private JoinMeNotificationType mNotificationType;

    /**
     * Static and shared by all toasts. setVisibility sets it on show, and it is cleared at the end
     * of the fade-out, by reset, on restore, and by isFakeToastInProgress when it has gone stale.
     */
    private static NotificationFakeToast mActiveFakeToast = null;

    private Animation.AnimationListener mHideAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        // Fires only for animated hides, that is, the timeout path; a click hides without
        // animation, so the activity is not told from here.
        @Override
        public void onAnimationEnd(Animation animation) {
            mActiveFakeToast = null;
            // The activity is told 500 ms after the fade ends, not straight away.
            getHandler().postDelayed(new Runnable() {
                
                @Override
                public void run() {
                    onToastAnimationEnded();
                }
            }, 500L);
        }
    };

    private Runnable mHideToastRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted by startTimeout; the hide is animated so that mHideAnimationListener runs.
            setVisibility(View.INVISIBLE, true);
        }
    };

    public NotificationFakeToast() {
    }

    private View.OnClickListener mDefaultClickHandler = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Hides without the fade, clears the active toast and cancels the pending timeout
            // before the host is told.
            setVisibility(View.INVISIBLE, false);
            reset();
            stopTimeout();

            if (mToastHostFragment instanceof NotificationFakeToastHost) {
                NotificationFakeToastHost host = (NotificationFakeToastHost) mToastHostFragment;
                host.onToastClick(mNotificationType);
            }
        }
    };

    private NotificationFakeToast(
            JoinMeFragmentActivity activity, int toastLayoutId, String msgText,
            JoinMeNotificationType notificationType, 
            int timeoutMsecs, JoinMeGravity dialogPlace, String hostFragmentTag) {
        super(activity, toastLayoutId,
                FragmentLayoutSize.FULLSCREEN);

        mMsgText = msgText;
        mTimeoutMsecs = timeoutMsecs;
        mGravity = dialogPlace;
        mNotificationType = notificationType;

        // If the lookup fails, mToastHostLayout stays null and later calls to setVisibility do
        // nothing.
        setHostFragment(hostFragmentTag);

        mInAnim = Res.getDefaultFadeInAnimation();
        mOutAnim = Res.getDefaultFadeOutAnimation();
        // Only the fade-out carries the listener, so only animated hides reach
        // onToastAnimationEnded.
        mOutAnim.setAnimationListener(mHideAnimationListener);

    }

    public static NotificationFakeToast create(JoinMeFragmentActivity activity, 
            String msgText,  JoinMeNotificationType notificationType, 
            int timeoutMsecs,
            JoinMeGravity dialogPlace, String hostFragmentTag) {

        int toastLayoutId;

        // Only BOTTOMRIGHT has its own layout; every other gravity, for example CENTER, falls back
        // to the centred layout.
        switch (dialogPlace) {
        case BOTTOMRIGHT:
            toastLayoutId = R.layout.notification_fake_toast_bottom_right;
            break;

        default:
            toastLayoutId = R.layout.notification_fake_toast_center;
        }

        return new NotificationFakeToast(activity, toastLayoutId, msgText,
                notificationType, timeoutMsecs, dialogPlace, hostFragmentTag);
    }

    public static NotificationFakeToast create(JoinMeFragmentActivity activity, JoinMePendingNotification notif) {
        return create(activity, notif.getNotificationText(), notif.getNotificationType(), 
                notif.getToastTimeout(), notif.getToastGravity(), notif.getToastClickHandlerFragmentTag());
    }

    private void onToastAnimationEnded() {
        getJMActivity().onFakeToastEndedOn(mToastHostFragment);
    }

    
    /**
     * The checks run in order and each failure logs and returns. mToastHostFragment is kept even
     * when later checks fail, and the layout is hidden only when every check passes, so show can
     * fade it in.
     */
    public void setHostFragment(String hostFragmentTag) {
        Fragment fragment = find(getJMActivity(), hostFragmentTag);
        if (!(fragment instanceof JoinMeFragment)) {
            log.error("fake toast host fragment not found");
            return;
        }

        mToastHostFragment = (JoinMeFragment) fragment;

        if (!(fragment instanceof NotificationFakeToastHost)) {
            log.error("fake toast host doesn't implement NotificationFakeToastHost");
            return;
        }

        NotificationFakeToastHost host = (NotificationFakeToastHost) fragment;
        mToastHostLayout = host.getToastHostLayout();

        if (!(mToastHostLayout instanceof LinearLayout)) {
            log.error("fake toast host layout is not a linearlayout");
            return;
        }
        
        ViewGroup.LayoutParams lp = mToastHostLayout.getLayoutParams();

        if (!(lp instanceof RelativeLayout.LayoutParams)) {
            log.error("fake toast host's parent isn't relativelayout");
            return;
        }

        mToastHostLayout.setVisibility(View.INVISIBLE);
    }

    public void setVisibility(int visible, boolean animate) {
        // The instanceof test also catches a null layout. Returning when the visibility already
        // matches keeps a repeated hide from replaying the fade-out.
        if (!(mToastHostLayout instanceof LinearLayout)
        || mToastHostLayout.getVisibility() == visible)
            return;
        
        switch (visible) {
        case View.VISIBLE:

            ViewGroup.LayoutParams lp = mToastHostLayout.getLayoutParams();

            if (lp instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) lp;
                // The layout params are shared with the host, so earlier gravity rules are cleared
                // before this toast's rules are applied.
                JoinMeGravity.applyResetRules(rlp);
                mGravity.applyRules(rlp);
            }

            // An active toast is only logged; this one replaces it without hiding it.
            if (mActiveFakeToast instanceof NotificationFakeToast) {
                log.warn("fake toast already active");
            }

            // remember this toast as the active one
            mActiveFakeToast = this;
            
            if(animate) mToastHostLayout.startAnimation(mInAnim);
            mToastHostLayout.setVisibility(View.VISIBLE);
            
            break;
        // GONE is treated like INVISIBLE, so the layout keeps its space; any other value is
        // ignored.
        case View.GONE:
        case View.INVISIBLE:
            if(animate) mToastHostLayout.startAnimation(mOutAnim);
            mToastHostLayout.setVisibility(View.INVISIBLE);
            
            break;
        }
    }

    @Override
    public View onInitView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = super.onInitView(inflater, container, savedInstanceState);

        setNetStateAware(false, false, false);

        // The instanceof test is a null check; a first start has no saved state.
        if (savedInstanceState instanceof Bundle) {
            boolean ongoing = savedInstanceState.getBoolean(STATE_ONGOING);
            // This re-created instance only returns its view and never sets its text. A new toast
            // built from the saved values is shown instead and replaces it in the host layout. For
            // example, a 3000 ms toast saved with 1200 ms left comes back as a 1200 ms toast.
            if (ongoing) {

                // restore former state of toast
                String msgText = savedInstanceState.getString(STATE_MSGTEXT);
                int timeoutMsecs = savedInstanceState.getInt(STATE_TIMEOUTMSECS);
                JoinMeNotificationType notificationType = JoinMeNotificationType.valueOf(
                        savedInstanceState.getString(STATE_TYPE));
                JoinMeGravity gravity = JoinMeGravity.getById(savedInstanceState.getInt(STATE_GRAVITY));
                String hostFragmentTag = savedInstanceState.getString(STATE_FRAGMENT);

                // reset global
                mActiveFakeToast = null;

                NotificationFakeToast t = create(getJMActivity(), msgText,
                        notificationType, timeoutMsecs, gravity, hostFragmentTag);

                t.show(true);
                t.startTimeout();
                return v;
            }
        }

        mMsgTextView = (TextView) v.findViewById(R.id.notification_text);
        mMsgTextView.setText(mMsgText);

        return v;
    }

    public static void show(JoinMeFragmentActivity activity, JoinMePendingNotification notif) {
        NotificationFakeToast t = create(activity, notif);
        t.show(true);
        t.startTimeout();
    }
    
    public static void show(JoinMeFragmentActivity activity, String msgText, 
            JoinMeNotificationType type, int timeoutMsecs,
            JoinMeGravity dialogPlace, String hostFragmentTag) {
        NotificationFakeToast t = create(activity, msgText, type, timeoutMsecs, dialogPlace,
                hostFragmentTag);
        t.show(true);
        t.startTimeout();
    }

    public void startTimeout() {
        // The delay is mHideAt minus now, so this must follow show(boolean). If the time has
        // already passed, the delay is negative and the hide runs as soon as the handler can.
        getHandler().postDelayed(mHideToastRunnable, getRemainingTimeout());
    }
    public void stopTimeout() {
        // Cancels the hide scheduled by startTimeout; the click handler calls this.
        getHandler().removeCallbacks(mHideToastRunnable);
    }

    public void show(boolean animate) {

        try {

            // The timeout is counted from show, not from create.
            mHideAt = System.currentTimeMillis() + mTimeoutMsecs;
            // If the host was not found, mToastHostFragment is null and the exception lands in the
            // catch below, so the toast is simply not shown.
            FragmentManager fm = mToastHostFragment.getFragmentManager();
           
            fm.beginTransaction()
                    .replace(mToastHostLayout.getId(), this, TAG).commit();

            setVisibility(View.VISIBLE,animate);

            // Replaces any click listener the host set on its layout with the default handler.
            mToastHostLayout.setOnClickListener(mDefaultClickHandler);

        } catch (Exception e) {
            log.error("fake toast could not be shown", e);
        }
    }

    public boolean isLate() {
        return System.currentTimeMillis() > mHideAt;
    }

    public int getRemainingTimeout() {
        // Example: mHideAt 10000 and now 8800 give 1200; the value turns negative once the toast
        // is late.
        return (int) (mHideAt - System.currentTimeMillis());
    }
    
    @Override
    public void saveState(Bundle b) {
        super.saveState(b);
        
        // When the toast is late, only the false flag is written, and onInitView then builds it
        // normally.
        b.putBoolean(STATE_ONGOING, !isLate());
        if(!isLate()) {
            b.putString(STATE_MSGTEXT, mMsgText);
            b.putInt(STATE_TIMEOUTMSECS, getRemainingTimeout());
            b.putInt(STATE_GRAVITY, mGravity.getGravityId());
            b.putString(STATE_FRAGMENT, mToastHostFragment.getTag());
            b.putString(STATE_TYPE, mNotificationType.name());
        }
    }

    public static boolean isFakeToastInProgress() {
        // A reference is kept only while its toast is visible, not being removed and not detached;
        // otherwise it is cleared and false is returned.
        boolean inProgress = mActiveFakeToast instanceof NotificationFakeToast;
        
        if(inProgress && 
                (!mActiveFakeToast.isVisible() ||
                  mActiveFakeToast.isRemoving() ||
                  mActiveFakeToast.isDetached())) {
            mActiveFakeToast = null;
            inProgress = false;
        }
        
        return inProgress;
    }

    public static NotificationFakeToast find(JoinMeFragmentActivity activity) {
        NotificationFakeToast toast = null;
        // Null when nothing is registered under TAG or the fragment there is of another type.
        Fragment fragment = JoinMeFragment.find(activity, TAG);
        if (fragment instanceof NotificationFakeToast) {
            toast = (NotificationFakeToast) fragment;
        }

        return toast;
    }
    
    /**
     * Only clears the static active toast; the layout stays as it is.
     */
    public void reset() {
        mActiveFakeToast = null;
    }

}
