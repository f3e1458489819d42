/*
 * Pager adapter for the first-run tutorial. getCount and getItem share one condition: audio-only
 * enabled on a non-tablet device gives four pages, and every other case gives three. getItem
 * builds a new FirstTimeUserPageFragment for each position from a drawable, a description string
 * and its page index.
 */
package com.mivilin.joinme.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.mivilin.joinme.Config;
import com.mivilin.joinme.JoinMeFragmentActivity;
import com.mivilin.joinme.R;
import com.mivilin.joinme.fragment.FirstTimeUserPageFragment;

public class FirstTimeUserAdapter extends FragmentStatePagerAdapter {

	public static final String TAG = "FirstTimeUserAdapter";

    JoinMeFragmentActivity mActivity;

	public FirstTimeUserAdapter(JoinMeFragmentActivity activity) {
		// FragmentStatePagerAdapter uses the activity's support fragment manager to destroy
		// off-screen pages and save their state.
		super(activity.getSupportFragmentManager());
		mActivity = activity;
	}

	@Override
	public int getCount() {
        if (Config.isAudioOnlyEnabled && !mActivity.isTablet())
            return 4; // audio only enabled on a phone: 4 tutorial pages
        else
            return 3; // in all other cases we have 3 tutorial pages
	}

	@Override
	public Fragment getItem(int position) {
        // Must test the same condition as getCount; if the two disagree, the pager could ask for a
        // position that falls through to the null default.
        if (Config.isAudioOnlyEnabled && !mActivity.isTablet()) {
            switch (position) {
            case 0: {
                FirstTimeUserPageFragment fragment = new FirstTimeUserPageFragment(mActivity, R.drawable.tut_1, R.string.ANDROID_HOMESCREEN_TUTORIAL_JOIN_PAGE1_DESCRIPTION, 0);
                return fragment;
            }
            case 1: {
                FirstTimeUserPageFragment fragment = new FirstTimeUserPageFragment(mActivity, R.drawable.tut_2, R.string.ANDROID_HOMESCREEN_TUTORIAL_JOIN_PAGE2_DESCRIPTION, 1);
                return fragment;
            }
            case 2: {
                FirstTimeUserPageFragment fragment = new FirstTimeUserPageFragment(mActivity, R.drawable.tut_3, R.string.ANDROID_HOMESCREEN_TUTORIAL_JOIN_PAGE3_DESCRIPTION, 2);
                return fragment;
            }
            case 3: {
                // The fourth page exists only in this branch, so tablets and builds without
                // audio-only never show it.
                FirstTimeUserPageFragment fragment = new FirstTimeUserPageFragment(mActivity, R.drawable.tut_4, R.string.IOS_IPHONE_GET_STARTED_TUTORIAL_PAGE4_DESCRIPTION, 3);
                return fragment;
            }
            // Returns null for positions outside 0 to 3; the pager asks only for positions below
            // getCount, which is 4 here.
            default: return null;
            }
        }else
            switch (position)
            {
            case 0: {
                FirstTimeUserPageFragment fragment = new FirstTimeUserPageFragment(mActivity, R.drawable.tut_1, R.string.ANDROID_HOMESCREEN_TUTORIAL_JOIN_PAGE1_DESCRIPTION, 0);
                return fragment;
            }
            case 1: {
                FirstTimeUserPageFragment fragment = new FirstTimeUserPageFragment(mActivity, R.drawable.tut_2, R.string.ANDROID_HOMESCREEN_TUTORIAL_JOIN_PAGE2_DESCRIPTION, 1);
                return fragment;
            }
            case 2: {
                FirstTimeUserPageFragment fragment = new FirstTimeUserPageFragment(mActivity, R.drawable.tut_3, R.string.ANDROID_HOMESCREEN_TUTORIAL_JOIN_PAGE3_DESCRIPTION, 2);
                return fragment;
            }
            // Pages 0 to 2 match the first branch exactly; any higher position returns null.
            default: return null;
            }
	}
}
