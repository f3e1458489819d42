package com.mivilin.joinme.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mivilin.joinme.JoinMeFragmentActivity;
import com.mivilin.joinme.R;
import com.mivilin.joinme.adapter.FirstTimeUserAdapter;
import com.mivilin.joinme.common.enums.EFeatureTracking;
import com.mivilin.joinme.ui.FirstTimeUserPageScroller;
import com.mivilin.joinme.ui.JoinMeFragment;
import com.mivilin.joinme.ui.view.JoinMeBgView;
import com.mivilin.joinme.ui.view.JoinMePagerView;
import com.mivilin.joinme.util.LMIException;
import com.mivilin.joinme.util.LMITracking;

import java.lang.reflect.Field;

/**
 * First usage fragment.
 *
 */
public class FirstTimeUserFragment extends JoinMeFragment {

    public static final String TAG = "FirstTimeUserFragment";

    /** The activity. */
    private JoinMeFragmentActivity mActivity = null;

    /** The view pager. */
    private ViewPager mPager = null;

    /** The pager adapter. */
    private FirstTimeUserAdapter mPageAdapter = null;

    /** The page indicator. */
    private JoinMePagerView mPagerIndicator = null;

    /** The start application button. */
    private Button mStartApp = null;

    /** The background on first time user pages */
    JoinMeBgView mFirstTimeBg = null;

    /**
     * Instantiates a new first time user fragment for re-creating.
     */
    public FirstTimeUserFragment() {
    }

    /**
     * Instantiates a new first time user fragment.
     *
     * @param activity the activity
     */
    public FirstTimeUserFragment(JoinMeFragmentActivity activity) {
        super(activity, R.layout.firsttimeuserfragment, FragmentLayoutSize.NOFULLSCREEN);
        // Only this constructor sets the activity. After re-creation it is taken from the host
        // activity in onInitView().
        mActivity = activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Inits the view.
     *
     * @param inflater the inflater
     * @param container the container
     * @param savedInstanceState the saved instance state
     * @return the view
     */
    @Override
    public View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onInitView(inflater, container, savedInstanceState);
        if (mActivity == null) {
            mActivity = (JoinMeFragmentActivity) getActivity();
        }
        // Network state tracking is fully off for the tutorial.
        setNetStateAware(false, false, false);

        int currentPage = 0;
        // restore the current page index
        if (savedInstanceState instanceof Bundle) {
            // Same key as saveState(); a missing key gives page 0.
            currentPage = savedInstanceState.getInt("FirstTimeUserFragment");
        } else if (currentPage == 0) {
            LMITracking.sendFeatureTrackingIncremenet(EFeatureTracking.FT_UI_TUTORIAL_PAGE_1_DISPLAYED);
        }

        // configure the background image
        mFirstTimeBg = (JoinMeBgView) view.findViewById(R.id.firsttimescreenbg);
        mFirstTimeBg.setBgResource(R.drawable.bg_home_2560);

        mPager = (ViewPager) view.findViewById(R.id.firsttimeuser_pager);
        mPageAdapter = new FirstTimeUserAdapter(mActivity);
        mPager.setAdapter(mPageAdapter);
        // The listener is set after this call, so selecting the initial page sends no tracking
        // event and does not update the indicator.
        mPager.setCurrentItem(currentPage);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Only pages 0 to 3 are tracked. Higher positions still update the indicator.
                switch (position) {
                case 0:
                    LMITracking.sendFeatureTrackingIncremenet(EFeatureTracking.FT_UI_TUTORIAL_PAGE_1_DISPLAYED);
                    break;
                case 1:
                    LMITracking.sendFeatureTrackingIncremenet(EFeatureTracking.FT_UI_TUTORIAL_PAGE_2_DISPLAYED);
                    break;
                case 2:
                    LMITracking.sendFeatureTrackingIncremenet(EFeatureTracking.FT_UI_TUTORIAL_PAGE_3_DISPLAYED);
                    break;
                case 3:
                    LMITracking.sendFeatureTrackingIncremenet(EFeatureTracking.FT_UI_TUTORIAL_PAGE_4_DISPLAYED);
                    break;
                default:
                    break;
                }
                showPageNumber(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mPagerIndicator = (JoinMePagerView) view.findViewById(R.id.firsttimeuser_pagerindicator);
        mPagerIndicator.setActivity(mActivity);

        mStartApp = (Button) view.findViewById(R.id.firsttimeuser_startapp);
        mStartApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LMITracking.sendFeatureTrackingIncremenet(EFeatureTracking.FT_UI_TUTORIAL_CLICK_JOIN);
                getJMActivity().startApp();
            }
        });
        // Needed because the page listener does not fire for the initial item.
        showPageNumber(mPager.getCurrentItem());

        try {
            // Replace the pager's private scroller to change the page animation duration.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            // If the support ViewPager has no field with this name, the exception is logged and
            // the default scroller and duration remain.
            scroller.setAccessible(true);
            scroller.set(mPager, new FirstTimeUserPageScroller(getActivity()));
        } catch (Exception ex) {
            LMIException.handleException(TAG, ex);
        }

        return view;
    }

    /**
     * Saves the current page index to the Bundle object.
     * @param outState the state that can be loaded on onInitView()
     */
    @Override
    public void saveState(Bundle outState) {
        // Key read back in onInitView() to restore the page.
        outState.putInt("FirstTimeUserFragment", mPager.getCurrentItem());
    }

    /**
     * Shows the current page number with indicators (e.g. dots).
     *
     * @param number to show
     */
    private void showPageNumber(int number) {
        mPagerIndicator.setPager(number);
    }


    /**
     * Creates a new first time user fragment.
     *
     * @param activity the activity
     * @return the first time user fragment
     */
    public static FirstTimeUserFragment create(JoinMeFragmentActivity activity) {
        return new FirstTimeUserFragment(activity);
    }

    /**
     * Find an existing first time user fragment instance in the activity.
     *
     * @param activity the activity
     * @return the first time user fragment
     */
    public static FirstTimeUserFragment find(JoinMeFragmentActivity activity) {
        Fragment fragment = find(activity, TAG);
        // Returns null when nothing is registered under TAG or the fragment is of another type.
        return (fragment instanceof FirstTimeUserFragment) ? (FirstTimeUserFragment) fragment : null;
    }

}
