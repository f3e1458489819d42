/*
 * Creates a SharingFragment and gives it a new SharingView and a SharingParams that names the
 * picture to show. All the wiring happens in the constructor, and getSharingFragment returns the
 * same instance each time.
 */
package com.mivilin.joinme.fragment.sharing;

import com.mivilin.joinme.JoinMeFragmentActivity;
import com.mivilin.joinme.R;

public class SharingDependencies {
    private final SharingFragment mSharingFragment = new SharingFragment ( );

    // *************************************************************************
    // Public API
    // *************************************************************************

    public SharingFragment getSharingFragment () {
        return mSharingFragment;
    }

    // *************************************************************************
    // Construction / Deconstruction
    // *************************************************************************

    public SharingDependencies ( JoinMeFragmentActivity context ) {
        final SharingView view = new SharingView ( );
        final SharingParams params = new SharingParams ( );

        // SharingView shows this drawable id as the picture background; SharingFragment.onStart
        // decodes the same drawable itself to build frames.
        params.setPictureContent ( R.drawable.cool_cat );

        // Passing the view/params to the fragment
        mSharingFragment.setView ( view );
        // Must happen before onCreateView, which throws if the params are null.
        mSharingFragment.setParams ( params );
    }
}
