/*
 * Base fragment that inflates a layout chosen at construction and adapts the hosting activity's
 * window to it: soft-input mode, layout-in-screen and no-limits flags, status-bar padding and
 * status-bar visibility. Tablets are kept out of most of these changes. The layout id and size
 * survive recreation through onSaveInstanceState and onCreate. When the no-argument constructor
 * was used, onAttach supplies the activity and the handler. The fragment also keeps the dialog
 * style flags and placement that JoinMeDialogFragment reads. When made network-state aware, it
 * registers with the session as a NET broadcast consumer and slides a reconnecting banner in and
 * out; onInitView switches that off, so setNetStateAware has to be called after it.
 */
package com.mivilin.joinme.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.mivilin.joinme.JoinMeFragmentActivity;
import com.mivilin.joinme.R;
import com.mivilin.joinme.Res;
import com.mivilin.joinme.common.JoinMeFlagSet;
import com.mivilin.joinme.common.SIntlPhoneNumber;
import com.mivilin.joinme.service.JoinMeBroadcastConsumer;
import com.mivilin.joinme.service.JoinMeBroadcastData;
import com.mivilin.joinme.service.JoinMeBroadcastDataNet;
import com.mivilin.joinme.service.JoinMeBroadcastType;
import com.mivilin.joinme.service.JoinMeService;
import com.mivilin.joinme.ui.view.JoinMeTextView;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.mivilin.joinme.util.LMIOrientationUtils;
import com.mivilin.joinme.util.LMIWindow;

public class JoinMeFragment extends Fragment implements JoinMeBroadcastConsumer {

	public static final String TAG = "JoinMeFragment";
	private static final Logger log = LoggerFactory.getLogger(TAG);
	private JoinMeFragmentActivity mJMActivity;
	private int mLayoutResId;
	/**
	 * Created on the first setDialogStyle or clearDialogStyle; while it is null, isDialogStyleSet
	 * answers false for every style.
	 */
	private JoinMeFlagSet<JoinMeDialogStyle> mDialogStyle;
	private View.OnClickListener mOnClickListener;
	private JoinMeGravity mDialogPlace = JoinMeGravity.CENTER;
	/**
	 * Posts the delayed setup in setNetStateAware; the no-argument constructor leaves it null
	 * until onAttach creates one.
	 */
	private Handler mHandler;
	private ViewGroup mContainer;
	private FragmentLayoutSize mLayoutSize = FragmentLayoutSize.NOFULLSCREEN;
	private FragmentSoftInputMode mSoftInputMode = FragmentSoftInputMode.PAN;

	private Animation mNetStateInAnim;
	private Animation mNetStateOutAnim;
	private LinearLayout mNetState;
	private JoinMeTextView mNetStateText;
	private LinearLayout mReconnectingContainer;
	/**
	 * Whether RECONNECTING and RECONNECTING_SUCCEEDED broadcasts show and hide the banner.
	 */
	private boolean mHasReconnectingUI = false;
	/**
	 * Whether this fragment should be a registered session consumer; changes to it drive the
	 * register and unregister calls in setNetStateAware.
	 */
	private boolean mHasReconnectingState = false;
	/**
	 * Master switch for onReceiveBroadcast; onInitView clears it on every inflate.
	 */
	private boolean mHasReconnect = false;

	public static enum FragmentNetStateCoverBehavior {
		DOESNTMATTER, VISIBLE, CLICKTHROUGH, HIDDEN
	}

	;

	public static enum FragmentSoftInputMode {
		PAN, RESIZE;
	};

	public static enum FragmentLayoutSize {
		FULLSCREEN,
		NOFULLSCREEN,
		FULLSCREEN_EXCEPT_CONTENT,
		NOFULLSCREEN_EXCEPT_CONTENT
	};

	public JoinMeFragment() {
	}

	/**
	 * Only creates the handler; context and attrs are not read, so the activity, layout id and
	 * size come later from onAttach and onCreate.
	 */
	public JoinMeFragment(Context context, AttributeSet attrs) {

		mHandler = new Handler();
	}

	public JoinMeFragment(JoinMeFragmentActivity jmactivity, int layoutResId, FragmentLayoutSize layoutSize) {

		mJMActivity = jmactivity;
		mLayoutResId = layoutResId;
		// Tablets always get NOFULLSCREEN whatever was asked for, e.g. FULLSCREEN on a tablet is
		// stored as NOFULLSCREEN, so onInitView and onResume treat the layout as a plain one.
		mLayoutSize = getJMActivity().isTablet() ? FragmentLayoutSize.NOFULLSCREEN : layoutSize;
		mHandler = new Handler();
		LMIOrientationUtils.unlockOrientation(mJMActivity);
	}

	@Override public void onAttach(Context context) {

		super.onAttach(context);
		// Re-created through the no-argument constructor: the activity is the one it is attached to.
		if (mJMActivity == null) {
			mJMActivity = (JoinMeFragmentActivity) context;
			mHandler = new Handler();
		}
	}

	@Override public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// A zero layout id means the no-argument constructor was used, so the values saved in
		// onSaveInstanceState are restored; a fragment built with a layout id keeps its own.
		if (mLayoutResId == 0 && savedInstanceState != null) {
			mLayoutResId = savedInstanceState.getInt("jmLayoutResId");
			mLayoutSize = (FragmentLayoutSize) savedInstanceState.getSerializable("jmLayoutSize");
		}
	}

	@Override public void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
		outState.putInt("jmLayoutResId", mLayoutResId);
		outState.putSerializable("jmLayoutSize", mLayoutSize);
	}

	public LinearLayout getNetState() {

		return mNetState;
	}

	public JoinMeFragmentActivity getJMActivity() {

		return mJMActivity;
	}

	public void setSoftInputMode(FragmentSoftInputMode mode) {

		// Stored so onInitView can reapply the same mode on every inflate; it is set on the
		// activity window, so it affects the whole screen.
		mSoftInputMode = mode;
		Window aWnd = getJMActivity().getWindow();
		switch (mSoftInputMode) {
			case PAN:
			default:
				aWnd.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
				break;
			case RESIZE:
				aWnd.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				break;

		}
	}

	public View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View aView = null;
		mContainer = container;
		// Inflated without attaching, so the caller adds it: the framework for onCreateView, or
		// onConfigurationChanged itself.
		aView = inflater.inflate(mLayoutResId, container, false);
		setSoftInputMode(mSoftInputMode);

		// On tablets the window attributes are left as they are, and only the soft-input mode
		// above applies.
		if (!getJMActivity().isTablet()) {
			WindowManager.LayoutParams attrs = getJMActivity().getWindow().getAttributes();

			/* Shift the content by the status bar height */
			if (mLayoutSize == FragmentLayoutSize.FULLSCREEN_EXCEPT_CONTENT) {
				// Both EXCEPT_CONTENT sizes need a view with id content in the layout. Its top
				// padding becomes plus or minus the status bar height, e.g. a 72 px bar gives 72
				// for FULLSCREEN_EXCEPT_CONTENT and -72 for NOFULLSCREEN_EXCEPT_CONTENT.
				int aTopOffset = LMIWindow.getStatusBarHeight(getJMActivity());
				View aContentView = aView.findViewById(R.id.content);
				aContentView.setPadding(0, aTopOffset, 0, 0);
			}
			if (mLayoutSize == FragmentLayoutSize.NOFULLSCREEN_EXCEPT_CONTENT) {
				int aTopOffset = LMIWindow.getStatusBarHeight(getJMActivity());
				View aContentView = aView.findViewById(R.id.content);
				aContentView.setPadding(0, -aTopOffset, 0, 0);
			}

			attrs.flags |= android.view.WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

			// The two NOFULLSCREEN sizes clear FLAG_LAYOUT_NO_LIMITS and the two FULLSCREEN sizes
			// set it, which lets the window extend past the screen decorations.
			if (mLayoutSize == FragmentLayoutSize.NOFULLSCREEN || mLayoutSize == FragmentLayoutSize.NOFULLSCREEN_EXCEPT_CONTENT) {
				attrs.flags &= ~android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
			}
			else {
				attrs.flags |= android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
			}
			// Editing the LayoutParams from getAttributes does not by itself update the window;
			// setAttributes applies the changed flags.
			getJMActivity().getWindow().setAttributes(attrs);
		}

		// Turns reconnect handling off on every inflate, so a subclass that wants the banner must
		// call setNetStateAware after onInitView returns, including after a configuration change.
		setNetStateAware(false, false, false);
		return aView;
	}

	/**
	 * Same as the three-argument form, with reconnect handling switched on.
	 */
	public void setNetStateAware(final boolean hasReconnectingState, final boolean hasReconnectingUI) {
		setNetStateAware(true, hasReconnectingState, hasReconnectingUI);
	}

	public void setNetStateAware(final boolean hasReconnect, final boolean hasReconnectingState, final boolean hasReconnectingUI) {

		mHasReconnect = hasReconnect;
		if (hasReconnect) {
			// The setup runs 100 ms later on the handler's thread, and the banner views are looked
			// up only then. mHasReconnectingState becomes true only after those fields are
			// assigned, so onReceiveBroadcast cannot reach the show or hide code before the lookup
			// has run.
			getHandler().postDelayed(new Runnable() {

				@Override public void run() {

					mNetStateInAnim = Res.getDefaultSlideInAnimation();
					mNetStateOutAnim = Res.getDefaultSlideOutAnimation();

					mReconnectingContainer = getJMActivity().getReconnectContainer();
					mNetState = (LinearLayout) mReconnectingContainer.findViewById(R.id.netstate_message);
					mNetStateText = (JoinMeTextView) mReconnectingContainer.findViewById(R.id.netstate_message_text);
					mHasReconnectingUI = hasReconnectingUI;

					// Registration changes only when the requested state differs from the current
					// one: true registers with the session, and false hides a visible banner and
					// unregisters.
					if (mHasReconnectingState != hasReconnectingState) {
						mHasReconnectingState = hasReconnectingState;
						if (hasReconnectingState) {
							JoinMeService.getSession().registerConsumer(JoinMeFragment.this);
						}
						else {
							if (mReconnectingContainer.getVisibility() == View.VISIBLE) {
								hideReconnectingUi();
							}
							JoinMeService.getSession().unregisterConsumer(JoinMeFragment.this);
						}
					}
					else {
						if (!hasReconnectingState && !hasReconnectingUI) {
							mHasReconnectingState = hasReconnectingState;

							if (mReconnectingContainer.getVisibility() == View.VISIBLE) {
								hideReconnectingUi();
							}
							JoinMeService.getSession().registerConsumer(JoinMeFragment.this);
						}
					}
				}
			}, 100);
		}
	}

	/**
	 * Does nothing unless reconnect handling is on; a broadcast arriving while
	 * mHasReconnectingState is false unregisters this consumer instead of being handled.
	 */
	@Override public void onReceiveBroadcast(JoinMeBroadcastType aType, JoinMeBroadcastData aData) {

		if (mHasReconnect) {
			if (!mHasReconnectingState) {
				log.info("removing invalid broadcast consumer");
				JoinMeService.getSession().unregisterConsumer(JoinMeFragment.this);
			}
			else {
				// Only NET broadcasts carrying JoinMeBroadcastDataNet are handled. RECONNECTING
				// shows the banner and RECONNECTING_SUCCEEDED hides it, each only when
				// mHasReconnectingUI is set, and other types are ignored.
				switch (aType) {
					case NET:
						if (aData instanceof JoinMeBroadcastDataNet) {
							JoinMeBroadcastDataNet aNetData = (JoinMeBroadcastDataNet) aData;
							switch (aNetData.getTypeNet()) {
								case RECONNECTING:
									if (mHasReconnectingUI) {
										showReconnectiongUi();
									}
									break;
								case RECONNECTING_SUCCEEDED:
									if (mHasReconnectingUI) {
										hideReconnectingUi();
									}
									break;
								default:
									break;
							}
						}
						break;
				}
			}
		}
	}

	/**
	 * The container is made visible before the slide-in starts, and fill-after keeps the banner at
	 * the animation's end position.
	 */
	private void showReconnectiongUi() {

		mReconnectingContainer.setVisibility(View.VISIBLE);

		mNetStateText.setText(Res.getString(com.mivilin.joinme.R.string.COMMON_STATUS_MESSAGE_RECONNECTING));
		mNetStateInAnim.setFillAfter(true);
		mNetState.startAnimation(mNetStateInAnim);
		mNetState.setVisibility(View.VISIBLE);
	}

	private void hideReconnectingUi() {

		mReconnectingContainer.setVisibility(View.GONE);
		mNetState.startAnimation(mNetStateOutAnim);
		mNetStateOutAnim.setFillAfter(true);
		mNetState.setVisibility(View.GONE);
	}

	/**
	 * Final, so every subclass goes through onInitView, which receives a null bundle here; the
	 * instanceof test also acts as a null check before the click listener is attached to the root
	 * view.
	 */
	@Override public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View aViewFragment = onInitView(inflater, container, null);
		if (mOnClickListener instanceof View.OnClickListener) {
			aViewFragment.setOnClickListener(mOnClickListener);
		}
		return aViewFragment;
	}

	public Handler getHandler() {

		return mHandler;
	}

	/**
	 * Only NOFULLSCREEN and FULLSCREEN_EXCEPT_CONTENT bring the status bar back on resume; the
	 * other two sizes keep the current system UI state.
	 */
	@Override public void onResume() {

		super.onResume();
		if (mLayoutSize == FragmentLayoutSize.NOFULLSCREEN || mLayoutSize == FragmentLayoutSize.FULLSCREEN_EXCEPT_CONTENT) {
			showSystemBar();
		}
	}

	/**
	 * Rebuilds the view in place instead of letting the activity recreate it: saveState fills a
	 * bundle, the old children are dropped, onInitView re-inflates into the same root with that
	 * bundle, and the listener is reattached. getView must return a ViewGroup for the cast to
	 * hold, and onInitView also resets mContainer to that root and switches reconnect handling
	 * off.
	 */
	@Override public void onConfigurationChanged(Configuration newConfig) {

		LayoutInflater aLayoutInfater = LayoutInflater.from(getActivity());
		ViewGroup aViewGroup = (ViewGroup) getView();
		Bundle aBundle = new Bundle();
		/*
		 * Save state of fields.
		 */
		saveState(aBundle);
		/*
		 * Remove everything from the view.
		 */
		aViewGroup.removeAllViewsInLayout();
		/*
		 * Recreate view.
		 */
		View aView = onInitView(aLayoutInfater, aViewGroup, aBundle);
		if (mOnClickListener instanceof View.OnClickListener) {
			aView.setOnClickListener(mOnClickListener);
		}
		aViewGroup.addView(aView);
	}

	/**
	 * Empty hook; whatever a subclass puts in the bundle reaches onInitView on a configuration
	 * change.
	 */
	public void saveState(Bundle bundle) {

	}

	/**
	 * The instanceof test is false for null, so the set is created on first use.
	 */
	public void setDialogStyle(JoinMeDialogStyle pDialogStyle) {

		if (!(mDialogStyle instanceof JoinMeFlagSet)) {
			mDialogStyle = new JoinMeFlagSet<JoinMeDialogStyle>(0);
		}
		mDialogStyle.set(pDialogStyle);
	}

	public void clearDialogStyle(JoinMeDialogStyle pDialogStyle) {

		if (!(mDialogStyle instanceof JoinMeFlagSet)) {
			mDialogStyle = new JoinMeFlagSet<JoinMeDialogStyle>(0);
		}
		mDialogStyle.clear(pDialogStyle);
	}

	public boolean isDialogStyleSet(JoinMeDialogStyle pDialogStyle) {

		return mDialogStyle instanceof JoinMeFlagSet ? mDialogStyle.isSet(pDialogStyle) : false;
	}

	public void setDialogPlace(JoinMeGravity dialogPlace) {

		mDialogPlace = dialogPlace;
	}

	public JoinMeGravity getDialogPlace() {

		return mDialogPlace;
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {

		mOnClickListener = onClickListener;
	}

	public View.OnClickListener getOnClickListener() {

		return mOnClickListener;
	}

	/**
	 * popBackStack with a null name and no flags pops only the topmost back stack entry, and does
	 * so asynchronously.
	 */
	public void goBack() {

		getFragmentManager().popBackStack(null, 0);
	}

	public ViewGroup getContainer() {

		return mContainer;
	}

	@Override public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * FULLSCREEN hides the status bar, and LAYOUT_STABLE keeps the content insets steady as the
	 * bar comes and goes; tablets are left unchanged.
	 */
	public void hideSystemBar() {

		if (!getJMActivity().isTablet()) {

			View decorView = getJMActivity().getWindow().getDecorView();
			int uiOptions = 0;
			uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN; // hide status bar
			uiOptions = uiOptions | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
			decorView.setSystemUiVisibility(uiOptions);
		}
	}

	/**
	 * Setting only LAYOUT_STABLE drops FULLSCREEN, which brings the status bar back.
	 */
	public void showSystemBar() {

		if (!getJMActivity().isTablet()) {
			View decorView = getJMActivity().getWindow().getDecorView();
			int uiOptions = 0;
			uiOptions = uiOptions | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
			decorView.setSystemUiVisibility(uiOptions);
		}
	}

	/**
	 * Returns null when activity is null, when no fragment has the tag, or when the fragment found
	 * is not a JoinMeFragment.
	 */
	public static JoinMeFragment find(JoinMeFragmentActivity activity, String aName) {

		JoinMeFragment aSelf;
		if (activity instanceof JoinMeFragmentActivity) {
			FragmentManager aFragManager = activity.getSupportFragmentManager();
			Fragment aFragment = aFragManager.findFragmentByTag(aName);
			aSelf = aFragment instanceof JoinMeFragment ? (JoinMeFragment) aFragment : null;
		}
		else {
			aSelf = null;
		}
		return aSelf;
	}

	/**
	 * A new set holding only NET is built on each call, matching the broadcasts handled in
	 * onReceiveBroadcast.
	 */
	@Override public JoinMeFlagSet<JoinMeBroadcastType> getBroadcastTypes() {

		JoinMeFlagSet<JoinMeBroadcastType> aBroadcasts = new JoinMeFlagSet<JoinMeBroadcastType>(0);
		aBroadcasts.set(JoinMeBroadcastType.NET);
		return aBroadcasts;
	}

	@Override public String getBroadcastConsumerDescription() {

		return TAG;
	}

	@Override public boolean isValidBroadcastConsumer() {

		return this.isVisible() && this.isAdded() && !this.isDetached();
	}

	/**
	 * Does nothing; isCurrentPhoneNumber below likewise answers false for every number.
	 */
	public void setCurrentPhoneNumber(SIntlPhoneNumber number) {

	}

	public void removeCurrentPhoneNumber(SIntlPhoneNumber number) {

	}

	public boolean isCurrentPhoneNumber(SIntlPhoneNumber aNumber) {

		return false;
	}
}
