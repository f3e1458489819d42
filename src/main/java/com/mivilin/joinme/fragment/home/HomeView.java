/*
 * Inflates the home layout, binds its widgets and forwards join-field edits and help clicks to a
 * HomeViewEventHandler. initView must run first: it picks the layout, looks up the widgets and
 * attaches the listeners. updateView then applies a HomeParams to those widgets, and getRootView
 * returns the inflated tree for the fragment to return.
 */
package com.mivilin.joinme.fragment.home;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivilin.joinme.Config;
import com.mivilin.joinme.ui.view.JoinMeBgView;
import com.mivilin.joinme.ui.view.JoinMeEditText;

public class HomeView {
    // *************************************************************************
    // Private member variables
    // *************************************************************************

    private HomeViewEventHandler mEventHandler = null;
    /**
     * Stays null until initView runs, so updateView and getRootView depend on that call.
     */
    private View mRootView = null;
    private boolean mIsTablet = false;
    private TextView mTextJoin = null;
    private ImageView mBtnJoin = null;
    private JoinMeEditText mEditJoin = null;
    private TextView mTextError = null;
    private TextView mTextCopyRight = null;
    private Button mBtnHelp = null;
    private ProgressBar mPgrJoin = null;
    private JoinMeBgView mBackGround = null;

    // *************************************************************************
    // Public API
    // *************************************************************************

    public void initView ( LayoutInflater inflater, ViewGroup container, boolean isTablet, HomeViewEventHandler eventHandler ) {
        // Must be set before initLayoutRootView runs, because that method reads it to choose the
        // layout.
        mIsTablet = isTablet;
        mEventHandler = eventHandler;
        // The fragment returns this root from onCreateView, and the system attaches it; hence
        // attachToRoot is false at inflation.
        mRootView = initLayoutRootView ( inflater, container );

        // Widgets are looked up before events, since the listener setup dereferences mEditJoin and
        // mBtnHelp.
        initComponents ( );

        // Then init events
        initEvents ( );
    }

    // *************************************************************************
    // Private Implementation
    // *************************************************************************

    private View initLayoutRootView ( final LayoutInflater inflater, final ViewGroup container ) {
        // A tablet, or a phone with audio-only mode off, gets "home"; only a phone with audio-only
        // mode on gets "home_audioonly".
        return inflater.inflate ( (mIsTablet || !Config.isAudioOnlyEnabled) ? HomeResources.LAYOUT_THIS : HomeResources.LAYOUT_AUDIO_ONLY_THIS, container, false );
    }

    private void initComponents ( ) {
        // Each cast must match the widget type in the layout, or a ClassCastException is raised
        // here.
        mBackGround = (JoinMeBgView) mRootView.findViewById ( HomeResources.ID_BACKGROUND );
        mBtnHelp = (Button) mRootView.findViewById ( HomeResources.ID_BTN_HELP );
        mTextJoin = (TextView) mRootView.findViewById ( HomeResources.ID_TEXT_JOIN );
        mEditJoin = (JoinMeEditText) mRootView.findViewById ( HomeResources.ID_EDIT_JOIN );
        mBtnJoin = (ImageView) mRootView.findViewById ( HomeResources.ID_BTN_JOIN );
        mPgrJoin = (ProgressBar) mRootView.findViewById ( HomeResources.ID_PGR_JOIN );
        mTextError = (TextView) mRootView.findViewById ( HomeResources.ID_TEXT_ERROR );
        mTextCopyRight = (TextView) mRootView.findViewById ( HomeResources.ID_COPYRIGHT );
    }

    private void initEvents ( ) {
        // Init Join internal events
        initJoinEditEvent ( );

        // Help Button Click
        initHelpClicked ( );
    }

    /**
     * Requires initView first; before that the widget fields are null.
     */
    public void updateView ( final HomeParams params ) {
        // Set parameters
        mBackGround.setBgResource ( params.getBackGround ( ) );
        mTextJoin.setTypeface ( params.getTypeFace ( ) );
        // Moves input focus to the join-code field each time params are applied.
        mEditJoin.requestFocus ( );
        mTextCopyRight.setText ( params.getCopyRight ( ) );
    }

    private void initJoinEditEvent ( ) {
        mEditJoin.addTextChangedListener ( new TextWatcher ( ) {
            @Override
            public void beforeTextChanged ( CharSequence s, int start, int count, int after ) {
            }

            @Override
            public void onTextChanged ( CharSequence s, int start, int before, int count ) {
                // Fires on every change with the whole current text, so typing "7" after "12"
                // sends "127".
                mEventHandler.joinEdited ( s.toString ( ) );
            }

            @Override
            public void afterTextChanged ( Editable s ) {
            }
        } );
    }

    private void initHelpClicked() {
        mBtnHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // HomeFragment answers this by asking the activity to show its first-time-user
                // fragment.
                mEventHandler.showHelpFragment();
            }
        });
    }

    public View getRootView () {
        return mRootView;
    }
}
