package com.mivilin.joinme.fragment.home;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivilin.joinme.Config;
import com.mivilin.joinme.JoinMeFragmentActivity;
import com.mivilin.joinme.util.LMIOrientationUtils;

/**
 * Hosts the home screen. HomeDependencies injects the view and params through setters; a fragment
 * that the system re-creates has HomeDependencies wire new ones.
 */
public class HomeFragment extends Fragment implements HomeViewEventHandler {
    // *************************************************************************
    // Private member variables
    // *************************************************************************

    private HomeView mView = null;
    private HomeParams mParams = null;

    // *************************************************************************
    // Public API
    // *************************************************************************

    public void setView ( HomeView view ) {
        mView = view;
    }

    public void setParams ( HomeParams params ) {
        mParams = params;
    }

    // *************************************************************************
    // Fragment Implementation - lifecycle
    // *************************************************************************

    @Override
    public View onCreateView ( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        // Get Activity instance
        final JoinMeFragmentActivity context = (JoinMeFragmentActivity) getActivity ( );

        // Phones with audio-only enabled are locked to portrait. This is the same condition under
        // which HomeView inflates the audio-only layout.
        if ( !context.isTablet() && Config.isAudioOnlyEnabled ) {
            LMIOrientationUtils.lockOrientationPortrait(context);
        }

        // Re-created through the default constructor: HomeDependencies wires a new view and params.
        if ( mView == null ) {
            HomeFragment wired = new HomeDependencies ( context ).getHomeFragment ( );
            setView ( wired.mView );
            setParams ( wired.mParams );
        }

        // Init view
        mView.initView ( inflater, container, context.isTablet ( ), this );

        // Init View Params
        if (mParams == null) {
            // This check comes after initView, so a missing params object fails here and not later
            // inside updateView.
            throw new IllegalStateException ("SubscriptionParams is null");
        }

        mView.updateView ( mParams );

        // The view is inflated without being attached, and the fragment manager attaches the
        // returned root.
        return mView.getRootView ( );
    }

    // *************************************************************************
    // HomeViewEventHandler Implementation
    // *************************************************************************

    @Override
    public void joinEdited ( String joinCode ) {
    }

    @Override
    public void showHelpFragment() {
        // The host activity must be a JoinMeFragmentActivity, or this cast throws.
        final JoinMeFragmentActivity context = (JoinMeFragmentActivity) getActivity ( );
        context.setFirstTimeUserFragment();
    }
}
