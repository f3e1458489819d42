/*
 * Shows the splash screen layout and sets its background view to a fixed drawable when the view is
 * built. create builds a new instance and find looks up the one registered under TAG.
 */
package com.mivilin.joinme.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivilin.joinme.JoinMeFragmentActivity;
import com.mivilin.joinme.R;
import com.mivilin.joinme.ui.JoinMeFragment;
import com.mivilin.joinme.ui.view.JoinMeBgView;

public class SplashScreenFragment extends JoinMeFragment
{
    public static final String TAG = "SplashScreenFragment";
    JoinMeBgView mSplashBg;

    /**
     * Public no-argument constructor as Android requires for fragment re-creation; unlike the
     * activity constructor it passes no layout to the base class.
     */
    public SplashScreenFragment()
    {
    }

    public SplashScreenFragment(final JoinMeFragmentActivity activity)
    {
        super(activity, R.layout.splashscreen, FragmentLayoutSize.NOFULLSCREEN);
    }

    @Override
    public View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedState)
    {
        View view = super.onInitView(inflater, container, savedState);
        mSplashBg = (JoinMeBgView) view.findViewById(R.id.splashbg);
        mSplashBg.setBgResource(R.drawable.bg_home_2560);
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    public static SplashScreenFragment create(final JoinMeFragmentActivity activity)
    {
        return new SplashScreenFragment(activity);
    }

    public static SplashScreenFragment find(final JoinMeFragmentActivity activity)
    {
        // find returns null when the fragment under TAG is missing or of another type.
        Fragment f = JoinMeFragment.find(activity, TAG);

        if(f instanceof SplashScreenFragment)
            f = (SplashScreenFragment) f;
        else
            f = null;
        return (SplashScreenFragment) f;
    }
}
