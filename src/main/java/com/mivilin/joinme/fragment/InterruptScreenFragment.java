/*
 * Full-screen fragment that shows a message in place of meeting content when the meeting is over,
 * no presenter is present yet, or sharing is paused. The mode comes from the constructor, or from
 * the saved serializable in onCreate. In onInitView that mode selects which setter fills the
 * message text and enables extra bar buttons. The setters also record the mode, so calling one
 * later switches the screen and changes what getInterruptMode returns and what gets saved. The
 * static find and isFragmentVisible look up the registered instance by TAG.
 */
package com.mivilin.joinme.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivilin.joinme.JoinMeFragmentActivity;
import com.mivilin.joinme.R;
import com.mivilin.joinme.Res;
import com.mivilin.joinme.service.JoinMeService;
import com.mivilin.joinme.ui.JoinMeFragment;
import com.mivilin.joinme.ui.view.JoinMeBar;
import com.mivilin.joinme.ui.view.JoinMeBgView;

/**
 * This fragment is the interupt screen.
 *
 */
public class InterruptScreenFragment extends JoinMeFragment {
    public static final String TAG = "InterruptScreenFragment";
    private static final String KEY_INTERRUPT_SCREEN = "interruptScreen";

    /**
     * NONE has no case in the switch in onInitView, so that mode keeps the layout's default text
     * and enables no extra buttons.
     */
    public static enum InterruptScreen {
        NONE,
        MEETING_IS_OVER,
        WAITING_FOR_PRESENTER,
        SHARING_PAUSED
    }
    /**
     * These view fields are set only in onInitView. The public setters below dereference
     * interruptText and jmBar, so calling them before the view exists throws a
     * NullPointerException.
     */
    View interruptScreenView = null;
    InterruptScreen interruptScreen = null;
    JoinMeBgView mInterruptScreenBg = null;
    JoinMeBar jmBar = null;
    TextView interruptText = null;
    View mFragmentCover = null;

    // Default constructor, used when the fragment is re-created.
    public InterruptScreenFragment() {
    }
    /**
     * Creates an instance of the fragment.
     * @param interruptScreen InterruptScreen object.
     * {@link InterruptScreen}
     */
    public InterruptScreenFragment(JoinMeFragmentActivity act, InterruptScreen interruptScreen) 
    {
        super(act, R.layout.interruptscreen, FragmentLayoutSize.FULLSCREEN );
        this.interruptScreen = interruptScreen;
    }

    // Creates a new instance of the fragment.
    public static InterruptScreenFragment create(JoinMeFragmentActivity act, InterruptScreen interruptScreen)
    {
        return new InterruptScreenFragment(act, interruptScreen);
    }
    
    @Override
    public View onInitView( LayoutInflater inflater, ViewGroup container, Bundle savedState) 
    {
        interruptScreenView = super.onInitView(inflater, container, savedState);

        setSoftInputMode(FragmentSoftInputMode.RESIZE);
        // A finished meeting passes false, false to setNetStateAware; every other mode passes
        // true, true.
        if ( interruptScreen==InterruptScreen.MEETING_IS_OVER )
        {   // Meeting ended
            setNetStateAware(false, false);
        }
        else
            setNetStateAware( true, true);

        mInterruptScreenBg = (JoinMeBgView) interruptScreenView.findViewById(R.id.interruptscreenbg);
        mInterruptScreenBg.setBgResource(R.drawable.bg_home_2560);
                
        jmBar = (JoinMeBar) interruptScreenView.findViewById(R.id.joinmebar);
        jmBar.initExitBar();
        jmBar.showCurrentArrow();
        
        // True only when a session exists and holds at least one message. The null check comes
        // first, so getMessages is never called on a missing session.
        final boolean chatBtn = (JoinMeService.getSession() != null && JoinMeService.getSession().getMessages().getMessages().size() > 0);
        // Paused sharing always shows the chat button, even with no messages yet.
        if ( interruptScreen == InterruptScreen.SHARING_PAUSED || chatBtn )
            setChatButtonEnabled();
        
        // The animation needs both an enabled chat button and a new-message count above 0.
        if ( jmBar.isChatButtonEnabled() && JoinMeService.getSession().getMessages().getNewMessages() > 0 )
            startChatButtonAnim();
        
        mFragmentCover = interruptScreenView.findViewById(R.id.fragment_cover);
        jmBar.setFragmentCover(mFragmentCover);
        
        interruptText = (TextView) interruptScreenView.findViewById(R.id.interrupttext);
        switch (interruptScreen) {
            case MEETING_IS_OVER:
                setMeetingIsOverScreen();
            break;

            case WAITING_FOR_PRESENTER:
                setWaitingForPresenterScreen();
            break;

            case SHARING_PAUSED:
                setSharingPausedScreen();
            break;
        }
        return interruptScreenView;
    }
    
    /**
     * Each screen setter records its mode in interruptScreen, so getInterruptMode and
     * onSaveInstanceState reflect a switch made after the view was built.
     */
    public void setMeetingIsOverScreen() {
        interruptText.setText(Res.getString(R.string.CLIENT_BACKGROUND_MEETING_IS_OVER_NOTIFICATION_IOS));
        interruptScreen = InterruptScreen.MEETING_IS_OVER;
    }

    /**
     * Paused sharing enables both the phone and people buttons. Waiting for a presenter enables
     * only the phone button. Meeting over enables neither.
     */
    public void setSharingPausedScreen() {
        interruptText.setText(Res.getString(R.string.CLIENT_NO_SHARE_MESSAGE));
        interruptScreen = InterruptScreen.SHARING_PAUSED;
        setPhoneButtonEnabled();
        setPeopleButtonEnabled();
    }

    public void setWaitingForPresenterScreen(){
        interruptText.setText(Res.getString(R.string.CLIENT_NO_PRESENTER_SCREEN_WAITING_FOR_PRESENTER));
        interruptScreen = InterruptScreen.WAITING_FOR_PRESENTER;
        setPhoneButtonEnabled();
    }
    
    public void setChatButtonEnabled(){
        jmBar.setChatButtonEnabled();
    }
    
    public void setPhoneButtonEnabled(){
        jmBar.setPhoneButtonEnabled(); 
    }
    
    public void setPeopleButtonEnabled(){
        jmBar.setPeopleButtonEnabled();
    }
    
    public JoinMeBar getJoinMeBar(){
        return jmBar;
    }
    
    /**
     * 
     * @return InterruptScreenFragment if it was registered, otherwise null.
     */
    public static InterruptScreenFragment find(JoinMeFragmentActivity act) 
    {
        // The base lookup may find a fragment of another type under this tag; in that case the
        // result is null instead of a failed cast.
        final Fragment f = find(act, TAG);
        return (InterruptScreenFragment)( (f instanceof InterruptScreenFragment) ? f : null); 
    }

    /**
     * 
     * @return true if the given fragment is visible.
     */
    public static boolean isFragmentVisible(JoinMeFragmentActivity act) { 
        final InterruptScreenFragment f = find(act);
        // instanceof is false for null, so this returns false when no instance is registered.
        return (f instanceof InterruptScreenFragment && f.isVisible());
    }

    public InterruptScreen getInterruptMode() {
        return interruptScreen;        
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The mode is restored only when the no-argument constructor left it null. A fragment
        // built with a mode keeps the one it was given.
        if ( interruptScreen == null && savedInstanceState != null )
            interruptScreen = (InterruptScreen) savedInstanceState.getSerializable(KEY_INTERRUPT_SCREEN);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(KEY_INTERRUPT_SCREEN, interruptScreen);
    }

    public void startChatButtonAnim()
    {
        jmBar.startChatButtonAnim();
    }
}
