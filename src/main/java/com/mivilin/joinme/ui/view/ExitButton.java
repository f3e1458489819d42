/*
 * An exit button: a click first cancels the bar's auto-hide delay through the display screen
 * fragment, if one was set, then passes the bar from setJoinMeBar to the activity's exit handler.
 * The activity is looked up from the context once, at construction.
 */
package com.mivilin.joinme.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.mivilin.joinme.JoinMeFragmentActivity;
import com.mivilin.joinme.fragment.DisplayScreenFragment;

public class ExitButton extends ImageView
{
    public static final String TAG = "ExitButton";


    private JoinMeFragmentActivity mJMActivity = null;
    private JoinMeBar mJMBar = null;
    private DisplayScreenFragment displayScreenFragment = null;

    public ExitButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Save a reference to the context, might not be the JoinMeFragmentActivity
        mJMActivity = JoinMeFragmentActivity.from(context);

        setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //Remove callbacks that may cause issues.
                removeDisplayScreenCallbacks();
                getJMActivity().onExitPressed(mJMBar);
            }
        });
    }

    private JoinMeFragmentActivity getJMActivity(){
        return mJMActivity;
    }

    public void setDisplayScreen(DisplayScreenFragment displayScreenFragment) {
        this.displayScreenFragment = displayScreenFragment;
    }

    /**
     * With no fragment set, the instanceof test fails on null and nothing is cancelled.
     */
    public void removeDisplayScreenCallbacks(){

        if ( displayScreenFragment instanceof DisplayScreenFragment ) {
            ((DisplayScreenFragment)displayScreenFragment).stopJoinMeBarHideDelay();

        }
    }

    /**
     * The bar passed on click; it stays null until this is called.
     */
    public void setJoinMeBar(JoinMeBar joinMeBar){
        mJMBar = joinMeBar;
    }

    public JoinMeBar getJMBar(){
        return mJMBar;
    }
}
