/*
 * Shows the sharing picture and pushes a bitmap's pixels to the common core as the shared screen
 * frame. onCreateView builds the view from the injected params and unlocks the session. Then each
 * onStart decodes a drawable and passes its pixel buffer, width, height and row stride to
 * AppGlobals.getCommon().
 */
package com.mivilin.joinme.fragment.sharing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivilin.joinme.R;
import com.mivilin.joinme.application.AppGlobals;

import java.nio.ByteBuffer;

public class SharingFragment extends Fragment implements SharingViewEventHandler {
    // *************************************************************************
    // Private member variables
    // *************************************************************************

    public final static String TAG = "SharingFragment";

    /**
     * setView must be called before onCreateView, which dereferences this field without a null
     * check.
     */
    private SharingView mView = null;
    private SharingParams mParams = null;

    // *************************************************************************
    // Public API
    // *************************************************************************

    public void setView ( SharingView view ) {
        mView = view;
    }

    public void setParams ( SharingParams params ) {
        mParams = params;
    }

    // *************************************************************************
    // Fragment Implementation - lifecycle
    // *************************************************************************

    @Override
    public View onCreateView ( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {

        // Init view
        mView.initView ( inflater, container, this );

        // Init View Params
        if ( mParams == null ) {
            // The view has already been inflated by this point, so the params check comes after
            // initView.
            throw new IllegalStateException ( "SharingParams is null" );
        }

        // Sets the picture background from the params.
        mView.updateView ( mParams );

        // Unlock session
        lockSession ( false );

        // Returns the view tree inflated with attachToRoot false, for the system to attach.
        return mView.getRootView ( );
    }

    @Override
    public void onStart () {
        super.onStart ( );

        // Runs on every start, so the frame is re-sent each time the fragment becomes visible
        // again.
        updateScreenFrameSource ( BitmapFactory.decodeResource ( this.getResources ( ), R.drawable.cool_cat ) );
    }

    // *************************************************************************
    // SharingViewEventHandler Implementation
    // *************************************************************************

    @Override
    public void lockSession ( boolean lock ) {
        // Change session behaviour
        AppGlobals.getCommon().opLockSession( lock );
    }

    /**
     * The buffer size is getByteCount, i.e. row bytes times height: a 100x50 ARGB_8888 bitmap
     * gives 400 row bytes and 20000 bytes. Each call allocates a new direct buffer.
     */
    @Override
    public void updateScreenFrameSource ( Bitmap content ) {
        // The bitmap's pixels go to the core as a frame buffer with its row stride.
        ByteBuffer buffer = ByteBuffer.allocateDirect ( content.getByteCount ( ) );
        content.copyPixelsToBuffer ( buffer );
        // The row stride is passed separately because rows can hold more bytes than width times
        // pixel size.
        AppGlobals.getCommon ( ).updateScreenFrameBuffer ( buffer, content.getWidth ( ), content.getHeight ( ), content.getRowBytes ( ) );
        // Called after the buffer is handed over, so the core switches to the frame just supplied.
        AppGlobals.getCommon ( ).updateScreenFrameSource ( );
    }
}
