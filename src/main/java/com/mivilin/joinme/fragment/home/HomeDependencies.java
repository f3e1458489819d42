/*
 * Builds a HomeFragment and hands it a new HomeView and a HomeParams filled from string, drawable
 * and font resources and from the activity's locale. The constructor does all the wiring, so
 * getHomeFragment returns a fragment that is ready to attach. HomeFragment also builds one of
 * these itself when it is re-created without a view, and takes the view and params from it.
 */
package com.mivilin.joinme.fragment.home;

import android.graphics.Typeface;

import com.mivilin.joinme.JoinMeFragmentActivity;
import com.mivilin.joinme.R;
import com.mivilin.joinme.Res;

public class HomeDependencies {
    private final HomeFragment mHomeFragment = new HomeFragment ( );

    // *************************************************************************
    // Public API
    // *************************************************************************

    public HomeFragment getHomeFragment () {
        return mHomeFragment;
    }

    // *************************************************************************
    // Construction / Deconstruction
    // *************************************************************************

    public HomeDependencies ( JoinMeFragmentActivity context ) {
        final HomeView view = new HomeView ( );
        final HomeParams params = new HomeParams ( );

        // Set copyright
        String copyRightText = Res.getString ( R.string.COMMON_ABOUTBOX_COPYRIGHT );

        copyRightText = copyRightText.replace ( "$1", Res.getString ( R.string.COMMON_ABOUTBOX_MIVILIN_INC ) );

        // Fill params
        params.setBackGround ( R.drawable.bg_home_2560 );
        // Locale.toString gives forms such as "en_US", which is stored as "en_us".
        params.setLocale ( context.getResources ( ).getConfiguration ( ).locale.toString ( ).toLowerCase ( ) );
        // The asset path resolves to "fonts/Swis721_BdRndBT.ttf"; the font must be in the assets
        // for this to load.
        params.setTypeFace ( Typeface.createFromAsset ( context.getResources ( ).getAssets ( ), String.format ( "fonts/%s.ttf", "Swis721_BdRndBT" ) ) );
        params.setCopyRight ( copyRightText );

        // Passing the view/params to the Home fragment
        mHomeFragment.setView ( view );
        // Both setters must run before the fragment's onCreateView, which uses the view and
        // params.
        mHomeFragment.setParams ( params );
    }
}
