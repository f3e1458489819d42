/*
 * Controls an internet voice call in a meeting: one button connects or hangs up, one toggles
 * microphone mute and one switches the speakerphone. Call and mute state are read from and written
 * to the shared service session, while connecting and disconnecting flags live in the activity's
 * VoIP manager. refreshConnectState turns those flags into the button's label, color, enabled
 * state and status text. NET broadcasts set mReconnecting, which refreshConnectState uses to
 * disable every control.
 */
package com.mivilin.joinme.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivilin.joinme.JoinMeFragmentActivity;
import com.mivilin.joinme.R;
import com.mivilin.joinme.Res;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.common.enums.EFeatureTracking;
import com.mivilin.joinme.service.JoinMeBroadcastData;
import com.mivilin.joinme.service.JoinMeBroadcastDataNet;
import com.mivilin.joinme.service.JoinMeBroadcastType;
import com.mivilin.joinme.service.JoinMeService;
import com.mivilin.joinme.ui.JoinMeFragment;
import com.mivilin.joinme.ui.view.JoinMeBar;
import com.mivilin.joinme.ui.view.JoinMeTitleView;
import com.mivilin.joinme.util.LMIAudioOutputHandler;
import com.mivilin.joinme.util.LMITracking;

public class VoIPFragment extends JoinMeFragment
{
    public static final String TAG = "VoIPFragment";

    private Button mVoIPConnect = null;
    private ImageView mVoIPMute = null;
    private ImageView mVoIPSpeaker = null;
    private TextView mTextStatus = null;

    /**
     * True after a RECONNECTING or RECONNECTING_FAILED network broadcast and false after any other
     * network broadcast type.
     */
    private boolean mReconnecting = false;

    public VoIPFragment()
    {
    }

    public VoIPFragment(final JoinMeFragmentActivity activity, final JoinMeBar joinMeBar)
    {
        super(activity, R.layout.voipfragment, FragmentLayoutSize.NOFULLSCREEN);
    }

    @Override
    public View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedState)
    {
        View view = super.onInitView(inflater, container, savedState);
        // Passes whether the meeting is still running and whether the device is not a tablet to
        // the base class's net state handling.
        boolean conn = !JoinMeService.getSession().isMeetingOver();
        setNetStateAware(conn, !getJMActivity().isTablet());

        JoinMeTitleView mTitle = (JoinMeTitleView) view.findViewById(R.id.voiptitle);
        mTitle.setText(Res.getString(R.string.COMMON_CONFERENCE_OPTION_INTERNET));

        mTextStatus = (TextView) view.findViewById(R.id.connectinginfo);
        mVoIPConnect = (Button) view.findViewById(R.id.voipconnect);
        mVoIPConnect.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(final View v)
            {
                // The manager flag is set before refreshConnectState runs, so a disconnect lands
                // in the not-in-progress-and-disconnecting branch and a connect in the
                // in-progress-and-connecting branch, both of which disable the button.
                if(JoinMeService.getSession().isVoIPCallInProgress())
                {
                    LMITracking.sendFeatureTrackingIncremenet(EFeatureTracking.FT_UI_PHONE_CLICK_DISCONNECT);
                    getJMActivity().getVoIPManager().setVoIPDisconnecting(true);
                    AppGlobals.getCommon().opVoIPDisconnect();
                    mVoIPConnect.setText(Res.getString(R.string.COMMON_VOIP_CALL_BUTTON_IOS));
                    JoinMeService.getSession().setVoIPCallInProgress(false);
                }
                else
                {
                    LMITracking.sendFeatureTrackingIncremenet(EFeatureTracking.FT_UI_PHONE_CLICK_CONNECT);
                    getJMActivity().getVoIPManager().setVoIPConnecting(true);
                    AppGlobals.getCommon().opVoIPConnect();
                    mVoIPConnect.setText(Res.getString(R.string.COMMON_CONFERENCE_HANGUP_CALL_BIG));
                    JoinMeService.getSession().setVoIPCallInProgress(true);
                }
                // The label set in either branch above is replaced here, because the four cases in
                // refreshConnectState cover every combination of call state and manager flag.
                refreshConnectState();
            }
        });

        mVoIPMute = (ImageView) view.findViewById(R.id.voipmute);
        mVoIPMute.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(final View v)
            {
                // The session flag decides the toggle direction; the native mute call, the session
                // flag and the icon are updated together.
                if(JoinMeService.getSession().isVoIPCallMuted())
                {
                    AppGlobals.getCommon().opVoIPMute(false);
                    JoinMeService.getSession().setVoIPCallMuted(false);
                    mVoIPMute.setBackground(Res.getDrawable(R.drawable.mic_on));
                }
                else
                {
                    AppGlobals.getCommon().opVoIPMute(true);
                    JoinMeService.getSession().setVoIPCallMuted(true);
                    mVoIPMute.setBackground(Res.getDrawable(R.drawable.mic_off));
                }
                mVoIPMute.invalidate();
            }
        });
        // Sets the icon from the session so a mute made before this view existed is shown.
        refreshMuteBtnState();

        mVoIPSpeaker = (ImageView) view.findViewById(R.id.voipspeaker);
        mVoIPSpeaker.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(final View v)
            {
                // The icon changes only when changeAudioOutput returns true, so a failed switch
                // leaves the old icon.
                if(LMIAudioOutputHandler.isSpeakerphoneOn(getJMActivity()))
                {
                    if(LMIAudioOutputHandler.changeAudioOutput(getJMActivity(), false))
                    {
                        mVoIPSpeaker.setBackground(Res.getDrawable(R.drawable.speaker_off));
                    }
                }
                else
                {
                    if(LMIAudioOutputHandler.changeAudioOutput(getJMActivity(), true))
                    {
                        mVoIPSpeaker.setBackground(Res.getDrawable(R.drawable.speaker_on));
                    }
                }
            }
        });
        // The starting icon follows the device's current speakerphone state rather than a stored
        // value.
        if(LMIAudioOutputHandler.isSpeakerphoneOn(getJMActivity()))
        {
            mVoIPSpeaker.setBackground(Res.getDrawable(R.drawable.speaker_on));
        }
        else
        {
            mVoIPSpeaker.setBackground(Res.getDrawable(R.drawable.speaker_off));
        }

        refreshConnectState();

        return view;
    }

    /**
     * Brings the mute icon in line with the session flag; invalidate forces the image view to
     * redraw.
     */
    public void refreshMuteBtnState()
    {
        if(JoinMeService.getSession().isVoIPCallMuted())
            mVoIPMute.setBackground(Res.getDrawable(R.drawable.mic_off));
        else
            mVoIPMute.setBackground(Res.getDrawable(R.drawable.mic_on));
        mVoIPMute.invalidate();
    }

    /**
     * Sets the speaker icon from the passed state without querying or changing the audio output.
     */
    public void refreshUI(boolean isSpeakerPhoneOne)
    {
        if(isSpeakerPhoneOne)
        {
            mVoIPSpeaker.setBackground(Res.getDrawable(R.drawable.speaker_on));
        }
        else
        {
            mVoIPSpeaker.setBackground(Res.getDrawable(R.drawable.speaker_off));
        }
    }

    public void refreshConnectState()
    {
        // In-progress is tested with the connecting flag and not-in-progress with the
        // disconnecting flag, so exactly one of the four branches runs.
        if(JoinMeService.getSession().isVoIPCallInProgress() && !getJMActivity().getVoIPManager().isVoIPConnecting())
        {
            mVoIPConnect.setText(Res.getString(R.string.COMMON_BUTTON_HANGUP_CALL));
            mVoIPConnect.setBackground(Res.getDrawable(R.drawable.red_button_selector));
            mVoIPConnect.setEnabled(true);
            mTextStatus.setText(R.string.COMMON_STATUS_MESSAGE_CONNECTED_BIG);
        }
        else if(JoinMeService.getSession().isVoIPCallInProgress() && getJMActivity().getVoIPManager().isVoIPConnecting())
        {
            mVoIPConnect.setText(Res.getString(R.string.COMMON_BUTTON_HANGUP_CALL));
            mVoIPConnect.setBackground(Res.getDrawable(R.drawable.red_button_selector));
            mVoIPConnect.setEnabled(false);
            mTextStatus.setText(Res.getString(R.string.COMMON_LAUNCH_CONNECTING_BIG));
        }
        else if(!JoinMeService.getSession().isVoIPCallInProgress() && !getJMActivity().getVoIPManager().isVoIPDisconnecting())
        {
            mVoIPConnect.setText(Res.getString(R.string.COMMON_VOIP_CALL_BUTTON_IOS));
            mVoIPConnect.setBackground(Res.getDrawable(R.drawable.green_button_selector));
            mVoIPConnect.setEnabled(true);
            mTextStatus.setText(R.string.COMMON_VOIP_YOU_ARE_NOT_CONNECTED_ANDROID);
        }
        else if(!JoinMeService.getSession().isVoIPCallInProgress() && getJMActivity().getVoIPManager().isVoIPDisconnecting())
        {
            mVoIPConnect.setText(Res.getString(R.string.COMMON_VOIP_CALL_BUTTON_IOS));
            mVoIPConnect.setBackground(Res.getDrawable(R.drawable.green_button_selector));
            mVoIPConnect.setEnabled(false);
            mTextStatus.setText(R.string.COMMON_VOIP_YOU_ARE_NOT_CONNECTED_ANDROID);
        }

        // Example: a connected call during a reconnect takes the first branch, then loses all
        // clickability below and the connect button turns gray while its label still reads hang
        // up.
        boolean clickable = true;

        if(mReconnecting)
        {
            // disable all controls while reconnecting
            clickable = false;
        }

        mVoIPMute.setClickable(clickable);
        mVoIPMute.setEnabled(clickable);
        mVoIPSpeaker.setClickable(clickable);
        mVoIPSpeaker.setEnabled(clickable);
        mVoIPConnect.setClickable(clickable);
        // Keeps the enabled state chosen above when not reconnecting, so a button disabled while
        // connecting stays disabled.
        mVoIPConnect.setEnabled(clickable && mVoIPConnect.isEnabled());

        // The gray background replaces the red or green one set above only while reconnecting.
        if(mReconnecting)
            mVoIPConnect.setBackground(Res.getDrawable(R.drawable.gray_button_selector));
    }

    public static VoIPFragment create(final JoinMeFragmentActivity activity, final JoinMeBar joinMeBar)
    {
        return new VoIPFragment(activity, joinMeBar);
    }

    public static VoIPFragment find(final JoinMeFragmentActivity activity)
    {
        // Returns the fragment registered under TAG only when it is a VoIPFragment, otherwise
        // null.
        Fragment f = JoinMeFragment.find(activity, TAG);

        if(f instanceof VoIPFragment)
            f = (VoIPFragment) f;
        else
            f = null;
        return (VoIPFragment) f;
    }

    @Override
    public void onReceiveBroadcast(final JoinMeBroadcastType type, final JoinMeBroadcastData data)
    {
        super.onReceiveBroadcast(type, data);

        // Only NET broadcasts carrying JoinMeBroadcastDataNet are handled here; all others reach
        // only the base class.
        if(type.equals(JoinMeBroadcastType.NET) && data instanceof JoinMeBroadcastDataNet)
        {
            JoinMeBroadcastDataNet d = (JoinMeBroadcastDataNet) data;

            switch(d.getTypeNet())
            {
                case RECONNECTING:
                {
                    mReconnecting = true;
                    break;
                }
                // A failed reconnect keeps the controls disabled just like one in progress; only
                // another network state type re-enables them.
                case RECONNECTING_FAILED:
                {
                    mReconnecting = true;
                    break;
                }
                default:
                {
                    mReconnecting = false;
                    break;
                }
            }

            // When not visible only the flag is stored; the next onInitView on this instance
            // applies it through refreshConnectState.
            if(isVisible())
                refreshConnectState();
        }
    }
}
