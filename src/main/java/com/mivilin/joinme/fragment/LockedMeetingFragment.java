/*
 * Screen for a locked meeting, where the user types a name and knocks to ask for entry. onInitView
 * wires the knock button, a text watcher and the keyboard action. Both knock paths call opKnock
 * with the typed name and save it as the "selfPeerName" secure setting, and a fresh start prefills
 * the field from that setting. saveState stores the visibility of the knock dialog, in-progress
 * layout, do-not-disturb text and bar, plus the title and button texts. onInitView reapplies them
 * when it receives a saved bundle. Other code moves the screen between states through
 * showEntryDeniedView, showDoNotDisturbView and showKnockingInProgress, and NET broadcasts disable
 * the name field while reconnecting.
 */
package com.mivilin.joinme.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivilin.joinme.JoinMeFragmentActivity;
import com.mivilin.joinme.R;
import com.mivilin.joinme.Res;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.common.enums.EFeatureTracking;
import com.mivilin.joinme.service.JoinMeBroadcastData;
import com.mivilin.joinme.service.JoinMeBroadcastDataNet;
import com.mivilin.joinme.service.JoinMeBroadcastType;
import com.mivilin.joinme.ui.JoinMeFragment;
import com.mivilin.joinme.ui.view.JoinMeBar;
import com.mivilin.joinme.ui.view.JoinMeBgView;
import com.mivilin.joinme.ui.view.JoinMeEditText;
import com.mivilin.joinme.util.LMIInput;
import com.mivilin.joinme.util.LMITracking;

import java.io.UnsupportedEncodingException;

public class LockedMeetingFragment extends JoinMeFragment 
{
    /**
     * Bundle keys written by saveState and read back in onInitView. Changing one side alone makes
     * the restore fall back to Bundle defaults.
     */
    public static final String TAG = "LockedMeetingFragment";
    public static final String KNOCK_DIALOG = "KnockDialogState";
    public static final String KNOCK_PROGRESS = "KnockProgressState";
    public static final String KNOCK_DONOTDISTURB = "KnockDoNotDisturbState";
    public static final String KNOCK_JONMEBAR = "KnockJMBarState";
    public static final String KNOCK_TITLE = "KnockTitleState";
    public static final String KNOCK_BUTTON = "KnockButtonState";

    View lockedMeetingView = null;
    LinearLayout knockDialog = null;
    LinearLayout knockInProgress = null;
    JoinMeEditText nameEditText = null;
    TextView lockedTitle = null;
    TextView doNotDisturb = null;
    Button knockButton = null;
    Drawable greenButton = null;
    Drawable whiteButton = null;
    JoinMeBar jmBar = null;
    JoinMeBgView mLockedMeetingScreenBg = null;
    
    // Default constructor, used when the fragment is re-created.
    public LockedMeetingFragment()
    {
    }
    
    /**
     * Creates an instance of the fragment.
     */
    public LockedMeetingFragment(JoinMeFragmentActivity act)
    {
        super(act, R.layout.lockedmeetingscreen,  FragmentLayoutSize.NOFULLSCREEN);
    }

    // Creates a new instance of the fragment.
    public static LockedMeetingFragment create(JoinMeFragmentActivity act)
    {
        return new LockedMeetingFragment(act);        
    }
    
    @Override
    public View onInitView( LayoutInflater inflater, ViewGroup container, Bundle savedState) 
    {
        setSoftInputMode( FragmentSoftInputMode.PAN );
        lockedMeetingView = super.onInitView(inflater, container, savedState);
        setNetStateAware(true, false);
        
        mLockedMeetingScreenBg = (JoinMeBgView)lockedMeetingView.findViewById(R.id.lockedscreenbg);
        mLockedMeetingScreenBg.setBgResource(R.drawable.bg_home_2560);
                
        jmBar = (JoinMeBar)lockedMeetingView.findViewById(R.id.joinmebar);
        jmBar.setPadding(0, 0, 0, 0);
        jmBar.initExitBar();
        // The bar stays hidden on the knock form and is shown only for the in-progress and
        // do-not-disturb states.
        jmBar.setVisibility(View.GONE);

        knockDialog = (LinearLayout)lockedMeetingView.findViewById(R.id.knock_bg);
        lockedTitle = (TextView) lockedMeetingView.findViewById(R.id.client_knocking_title);
        String title = lockedTitle.getText().toString();
        // Upper-cases the first character, for example "knock to enter" becomes "Knock to enter".
        // An empty title would make substring(0, 1) throw.
        lockedTitle.setText(title.substring(0, 1).toUpperCase() + title.substring(1));  //capitalize

        doNotDisturb = (TextView) lockedMeetingView.findViewById(R.id.donotdisturb);
        knockInProgress = (LinearLayout) lockedMeetingView.findViewById(R.id.knock_in_progress_layout);
        
        knockButton = (Button) lockedMeetingView.findViewById(R.id.knock);
        // The listener is attached before nameEditText is assigned further down. It still works
        // because onClick reads the field when clicked, after onInitView has finished.
        knockButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // An empty name does nothing, as a second guard beside the button's disabled
                // clickable state.
                if(nameEditText.length() != 0)
                {
                    // Feature tracking is sent only for the button; the keyboard path below knocks
                    // without it.
                    LMITracking.sendFeatureTrackingIncremenet(EFeatureTracking.FT_UI_VIEWER_WINDOW_CLICK_KNOCK);
                    LMIInput.hideInput(getJMActivity(), nameEditText);
                    AppGlobals.getCommon().opKnock(nameEditText.getText().toString());
                    AppGlobals.getPreferences().saveSecureAppSetting("", "selfPeerName", nameEditText.getText().toString());
                }
            }
        });

        nameEditText = (JoinMeEditText) lockedMeetingView.findViewById(R.id.participant_name);
        nameEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }
            
            @Override
            public void afterTextChanged(Editable s)
            {
                // Re-evaluated after every edit: an empty field greys out and disables the knock
                // button, and any text enables it.
                if(nameEditText.isEmpty())
                {
                    setDisableKnock();
                }
                else
                {
                    setEnableKnock();
                }
            }
        });
        // Knock on the search/next/done IME actions or on ENTER key down.
        nameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event)
            {
                boolean ret = false;

                // Example: pressing ENTER on a hardware keyboard arrives with a non-null event
                // whose action is ACTION_DOWN and key is KEYCODE_ENTER, so it knocks like
                // IME_ACTION_DONE. The event check guards soft-keyboard actions, which may come
                // with a null event.
                if(actionId == EditorInfo.IME_ACTION_SEARCH 
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_NEXT
                        || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                        )
                {
                    if(nameEditText.length() != 0)
                    {
                        LMIInput.hideInput(getJMActivity(), nameEditText);
                        AppGlobals.getCommon().opKnock(nameEditText.getText().toString());
                        AppGlobals.getPreferences().saveSecureAppSetting("", "selfPeerName", nameEditText.getText().toString());
                    }
                    // These actions are consumed even when the name is empty, so the keyboard does
                    // not run its default handling for them. Other actions return false.
                    ret = true;
                }
                return ret;
            }
        });

        View result = lockedMeetingView;
        // Each visibility is read with getInt, which yields 0 for a missing key, and 0 equals
        // View.VISIBLE. A bundle without these keys therefore shows every one of these views.
        if (savedState instanceof Bundle)
        {
            nameEditText.restoreState(savedState);
            knockDialog.setVisibility(savedState.getInt(KNOCK_DIALOG));
            knockInProgress.setVisibility(savedState.getInt(KNOCK_PROGRESS));
            doNotDisturb.setVisibility(savedState.getInt(KNOCK_DONOTDISTURB));
            knockDialog.setVisibility(savedState.getInt(KNOCK_DIALOG));
            knockButton.setText(savedState.getString(KNOCK_BUTTON));
            lockedTitle.setText(savedState.getString(KNOCK_TITLE));
            jmBar.setVisibility(savedState.getInt(KNOCK_JONMEBAR));
        } else {
            // The watcher is already registered, so setting the prefilled name runs it and sets
            // the knock button to match.
            nameEditText.setText(AppGlobals.getPreferences().getSecureAppSetting("", "selfPeerName"));
        }

        return result;
    }

    public View getInputField() {
        return nameEditText;
    }

    @Override
    public void onReceiveBroadcast(JoinMeBroadcastType action, JoinMeBroadcastData obj)
    {
        super.onReceiveBroadcast(action, obj);
        // Only NET broadcasts carrying network data are handled. While reconnecting, or after
        // reconnecting failed, the keyboard is hidden and the field disabled; any other net type
        // enables the field again.
        if(action.equals(JoinMeBroadcastType.NET) && (obj instanceof JoinMeBroadcastDataNet))
        {
            final JoinMeBroadcastDataNet info = (JoinMeBroadcastDataNet)obj;
            
            switch(info.getTypeNet())
            {
                case RECONNECTING:
                case RECONNECTING_FAILED:
                    LMIInput.hideInput(getJMActivity(), nameEditText);
                    nameEditText.setEnabled(false);
                    break;
                default:
                    nameEditText.setEnabled(true);
            }
        }
    }

    @Override
    public void saveState(Bundle stateBundle)
    {
        // The edit text writes its own state into the same bundle, and onInitView restores it
        // first with restoreState.
        nameEditText.saveState(stateBundle);
        stateBundle.putInt(KNOCK_DIALOG,   knockDialog.getVisibility() );               
        stateBundle.putInt(KNOCK_DONOTDISTURB, doNotDisturb.getVisibility() );         
        stateBundle.putInt(KNOCK_PROGRESS, knockInProgress.getVisibility() );
        stateBundle.putInt(KNOCK_JONMEBAR, jmBar.getVisibility());    
        stateBundle.putString(KNOCK_TITLE, lockedTitle.getText().toString());
        stateBundle.putString(KNOCK_BUTTON, knockButton.getText().toString());
    }

    /**
     * Returns to the knock form after a refusal: the bar is hidden, the dialog shown and the
     * progress layout hidden. The title and button are relabelled so the user can knock again.
     */
    public void showEntryDeniedView()
    {
        jmBar.setVisibility(View.GONE);
        showContent();
        hideKnockingInProgress();
        lockedTitle.setText(R.string.CLIENT_KNOCKING_SCREEN_ENTRY_DENIED_PC);
        knockButton.setText(R.string.CLIENT_KNOCKING_SCREEN_KNOCK_AGAIN_MOBILE);
    }

    /**
     * Hides the knock form and progress layout and shows the bar with the do-not-disturb text; the
     * tracking event is sent each time this is called.
     */
    public void showDoNotDisturbView()
    {
        LMITracking.sendFeatureTrackingIncremenet(EFeatureTracking.FT_UI_VIEWER_WINDOW_SHOW_DO_NOT_DISTURB);
        jmBar.setVisibility(View.VISIBLE);
        hideContent();
        hideKnockingInProgress();
        doNotDisturb.setVisibility(View.VISIBLE);
    }
    
    /**
     * Swaps the form for the progress layout and shows the bar. The do-not-disturb text is left as
     * it is.
     */
    public void showKnockingInProgress()
    {
        hideContent();
        jmBar.setVisibility(View.VISIBLE);
        knockInProgress.setVisibility(View.VISIBLE);
    }
    
    /**
     * Greys the button text and makes the button unclickable; the length check in onClick still
     * guards the action.
     */
    private void setDisableKnock()
    {
        knockButton.setTextColor(Res.getColor(R.color.joinme_gray_alpha));
        knockButton.setClickable(false);
    }
    
    private void setEnableKnock()
    {
        // Also makes the name field clickable and focusable again.
        nameEditText.setClickable(true);
        nameEditText.setFocusable(true);
        knockButton.setTextColor(Res.getColor(R.color.joinme_white));
        knockButton.setClickable(true);
    }

    private void hideContent()
    {
        knockDialog.setVisibility(View.GONE);
    }
    
    private void showContent()
    {
        knockDialog.setVisibility(View.VISIBLE);
    }
    
    public void hideKnockingInProgress()
    {
        knockInProgress.setVisibility(View.GONE);
    }

    public static LockedMeetingFragment find(JoinMeFragmentActivity act)
    {
        // Returns null when nothing is registered under TAG or when the fragment found is of
        // another type.
        final Fragment f = find(act, TAG);
        return (LockedMeetingFragment)((f instanceof LockedMeetingFragment) ? f : null);
    }
}
