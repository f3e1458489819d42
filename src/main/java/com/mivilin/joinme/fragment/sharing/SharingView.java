/*
 * Inflates the sharing layout, binds its picture view and fills it from SharingParams. initView
 * must run before updateView or getRootView, since it creates the root and binds the image.
 */
package com.mivilin.joinme.fragment.sharing;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mivilin.joinme.Res;

public class SharingView {
    // *************************************************************************
    // Private member variables
    // *************************************************************************

    private SharingViewEventHandler mEventHandler = null;
    private View mRootView = null;
    private ImageView mImgContent = null;

    // *************************************************************************
    // Public API
    // *************************************************************************

    public void initView ( LayoutInflater inflater, ViewGroup container, SharingViewEventHandler eventHandler ) {
        // Stored for callbacks, though initEvents currently attaches no listeners.
        mEventHandler = eventHandler;
        // Inflated without attaching; SharingFragment returns this root from onCreateView.
        mRootView = initLayoutRootView ( inflater, container );

        initComponents ( );

        // Then init events
        initEvents ( );
    }

    // *************************************************************************
    // Private Implementation
    // *************************************************************************

    private View initLayoutRootView ( final LayoutInflater inflater, final ViewGroup container ) {
        return inflater.inflate ( SharingResources.LAYOUT_THIS, container, false );
    }

    private void initComponents ( ) {
        // Null if the layout lacks this id, which would fail in updateView.
        mImgContent = (ImageView) mRootView.findViewById ( SharingResources.ID_CONTENT_PICTURE );
    }

    private void initEvents ( ) {

    }

    /**
     * The drawable resource id from the params is resolved through Res and set as the image view's
     * background.
     */
    public void updateView ( final SharingParams params ) {
        // Set parameters
        mImgContent.setBackground ( Res.getDrawable ( params.getPictureContent ( ) ) );
    }

    /**
     * Null until initView has run.
     */
    public View getRootView () {
        return mRootView;
    }
}
