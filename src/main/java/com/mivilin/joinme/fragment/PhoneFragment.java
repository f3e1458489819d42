/*
 * Shows how to join the conference by phone: the dial-in number, the access code and a call
 * button. Free sessions and sessions using their own conference line show the conference number;
 * otherwise the session's selected international number is shown, a default is chosen if none is
 * set, and tapping it opens the numbers screen. The call button opens the phone dialer with the
 * number and the access code. A help link opens a web page and is disabled while the network is
 * reconnecting.
 */
package com.mivilin.joinme.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mivilin.joinme.JoinMeFragmentActivity;
import com.mivilin.joinme.R;
import com.mivilin.joinme.Res;
import com.mivilin.joinme.common.SIntlPhoneNumber;
import com.mivilin.joinme.common.SIntlPhoneNumberList;
import com.mivilin.joinme.common.enums.EFeatureTracking;
import com.mivilin.joinme.service.JoinMeBroadcastData;
import com.mivilin.joinme.service.JoinMeBroadcastDataNet;
import com.mivilin.joinme.service.JoinMeBroadcastType;
import com.mivilin.joinme.service.JoinMeService;
import com.mivilin.joinme.service.JoinMeSession;
import com.mivilin.joinme.ui.JoinMeFragment;
import com.mivilin.joinme.ui.view.JoinMeBar;
import com.mivilin.joinme.ui.view.JoinMeTextView;
import com.mivilin.joinme.ui.view.JoinMeTitleView;
import com.mivilin.joinme.util.LMIConnectivity;
import com.mivilin.joinme.util.LMITracking;

import java.util.List;

public class PhoneFragment extends JoinMeFragment {

    public static final String TAG = "PhoneFragment";

    private JoinMeTextView phoneNumberView = null;

    private JoinMeTextView conferenceId = null;

    private JoinMeTextView ownConferenceLine = null;
    private JoinMeTextView ownConferenceLineTitle = null;

    private JoinMeTextView faqDialingin = null;

    private JoinMeTextView phoneNote = null;

    private Button callBtn = null;

    private LinearLayout ownConferenceLineLayout = null;
    private LinearLayout phoneNumberLayout = null;

    private JoinMeBar jmBar = null;

    private JoinMeTitleView title = null;

    public PhoneFragment() {
        super();
    }

    /**
     * The bar passed here is handed on when the numbers screen is opened.
     */
    public PhoneFragment(JoinMeFragmentActivity jmActivity, JoinMeBar joinMeBar) {

        super(jmActivity, R.layout.phonefragment, FragmentLayoutSize.NOFULLSCREEN);

        this.jmBar = joinMeBar;
    }

    @Override
    public View onInitView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View result = super.onInitView(inflater, container, savedInstanceState);

        setNetStateAware(true, !getJMActivity().isTablet());

        title = (JoinMeTitleView) result.findViewById(R.id.phonetitle);
        title.setText(Res.getString(R.string.COMMON_CONFERENCE_OPTION_DIALIN));

        phoneNumberView = (JoinMeTextView) result.findViewById(R.id.phonenumber);

        ownConferenceLineTitle = (JoinMeTextView) result.findViewById(R.id.ownconferenceline_title);
        ownConferenceLine = (JoinMeTextView) result.findViewById(R.id.ownconferenceline);

        ownConferenceLineLayout = (LinearLayout) result.findViewById(R.id.ownconferencelinelayout);
        phoneNumberLayout = (LinearLayout) result.findViewById(R.id.phonenumberlayout);

        faqDialingin = (JoinMeTextView) result.findViewById(R.id.faqdialingin);

        phoneNote = (JoinMeTextView) result.findViewById(R.id.phone_note);

        faqDialingin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LMITracking.sendFeatureTrackingIncremenet(EFeatureTracking.FT_UI_PHONE_VOIP_CLICK_PROBLEMS_DIALING_IN);

                Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://help.conference.example/knowledgebase/articles/149455-i-m-having-trouble-with-my-conference-call"));
                getJMActivity().startActivity(intent);
            }
        });

        JoinMeSession session = JoinMeService.getSession();

        // Free sessions relabel the number section's title; the own-conference-line branch keeps
        // the layout's title. Both show only the conference number, and only the remaining branch
        // makes the number row tappable.
        if (session.isFreeSession()) {

            phoneNumberView.setVisibility(View.GONE);
            phoneNumberLayout.setVisibility(View.GONE);

            ownConferenceLine.setVisibility(View.VISIBLE);
            ownConferenceLineLayout.setVisibility(View.VISIBLE);

            ownConferenceLineTitle.setText(Res.getString(R.string.COMMON_PHONE_NUMBER));
            ownConferenceLine.setText(getJMActivity().getAudioOnly().getPSTNInfo().getConferencePhoneNumber());
        } else {
            if (getJMActivity().getAudioOnly().getPSTNInfo().isUseOwnConferenceLine()) {

                phoneNumberView.setVisibility(View.GONE);
                phoneNumberLayout.setVisibility(View.GONE);

                ownConferenceLine.setVisibility(View.VISIBLE);
                ownConferenceLineLayout.setVisibility(View.VISIBLE);

                ownConferenceLine.setText(getJMActivity().getAudioOnly().getPSTNInfo().getConferencePhoneNumber());
            } else {

                ownConferenceLine.setVisibility(View.GONE);
                ownConferenceLineLayout.setVisibility(View.GONE);

                phoneNumberView.setVisibility(View.VISIBLE);
                phoneNumberLayout.setVisibility(View.VISIBLE);

                // A default must be stored before updatePhoneNumber reads the session's number.
                setDefaultPhoneNumber();

                updatePhoneNumber();

                phoneNumberLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        LMITracking.sendFeatureTrackingIncremenet(EFeatureTracking.FT_UI_PHONE_CLICK_NUMBERS_GLOBE);
                        setPhoneNumberListFragment(jmBar);
                    }
                });
            }
        }

        conferenceId = (JoinMeTextView) result.findViewById(R.id.conferenceid);
        // The access code is shown as given; dashes are only removed when dialing.
        conferenceId.setText(getJMActivity().getAudioOnly().getPSTNInfo().getConferenceAccessCode());

        callBtn = (Button) result.findViewById(R.id.call);
        callBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Free sessions and UseOwnConferenceLine use the conference number. Otherwise the session's
                // selected number is read at click time, so a change made on the numbers screen is
                // picked up.
                if (JoinMeService.getSession().isFreeSession() || getJMActivity().getAudioOnly().getPSTNInfo().isUseOwnConferenceLine()) {
                    startCallbyPhone(getJMActivity().getAudioOnly().getPSTNInfo().getConferencePhoneNumber());
                } else {
                    startCallbyPhone(JoinMeService.getSession().getPhoneNumberInSession().getPhoneNumber());
                }
            }
        });

        // Without telephony the call button and its note are hidden but keep their layout space.
        if (!LMIConnectivity.isTelephonyEnabled(getJMActivity())) {
            callBtn.setVisibility(View.INVISIBLE);
            phoneNote.setVisibility(View.INVISIBLE);
        }
        return result;
    }

    /**
     * Keeps an existing selection. Otherwise the first US entry wins, because the inner check
     * stops later matches from overwriting it. For example, [GB, US-a, US-b] gives US-a. With no
     * US entry, the first listed number is stored, or null if the list is empty.
     */
    public void setDefaultPhoneNumber() {

        SIntlPhoneNumber phone = JoinMeService.getSession().getPhoneNumberInSession();

        if (!(phone instanceof SIntlPhoneNumber)) {

            // No current phone number is set
            // Find US number

            List<SIntlPhoneNumber> phoneList = getJMActivity().getAudioOnly().getPSTNInfo().getIntlPhoneNumberList();

            for (SIntlPhoneNumber phoneNumber : phoneList) {

                if (phoneNumber.getCountryCode().startsWith("US")) {
                    if (!(phone instanceof SIntlPhoneNumber)) {

                        phone = phoneNumber;
                    }
                }
            }

            if (!(phone instanceof SIntlPhoneNumber) && !phoneList.isEmpty()) {
                phone = phoneList.get(0);
            }

            // Set US number, if there is no default

            JoinMeService.getSession().setPhoneNumberInSession(phone);
        } else {

            JoinMeService.getSession().setPhoneNumberInSession(phone);
        }
    }

    /**
     * Needs a session number whose country code has at least two characters; only the first two
     * are shown, so a number with country code "GBR" appears as "<number> (GB)".
     */
    public void updatePhoneNumber() {

        phoneNumberView.setText(JoinMeService.getSession().getPhoneNumberInSession().getPhoneNumber() + " (" + JoinMeService.getSession().getPhoneNumberInSession().getCountryCode().substring(0, 2) + ")");
    }

    /**
     * The telephony check is repeated here, so nothing is dialed on a device without telephony.
     * ACTION_DIAL only opens the dialer pre-filled; the user still starts the call.
     */
    private void startCallbyPhone(String phone) {

        if (LMIConnectivity.isTelephonyEnabled(getJMActivity())) {

            Intent callintent = new Intent(Intent.ACTION_DIAL);

            String conferenceId = getJMActivity().getAudioOnly().getPSTNInfo().getConferenceAccessCode();

            // For example, an access code "123-456-789" becomes "123456789", and the URI becomes
            // "tel:<phone>;123456789%23", because Uri.encode turns "#" into "%23".
            conferenceId = conferenceId.replace("-", "");

            // Dial the number, then send the access code after a pause
            Uri uri = Uri.parse("tel:" + phone + ";" + conferenceId + Uri.encode("#"));

            callintent.setData(uri);
            startActivity(callintent);
        }
    }

    public static PhoneFragment create(JoinMeFragmentActivity jmActivity, JoinMeBar joinMeBar) {

        return new PhoneFragment(jmActivity, joinMeBar);
    }

    /**
     * Switches the activity to the numbers screen, where the user can change the session's
     * selected number.
     */
    public void setPhoneNumberListFragment(JoinMeBar joinMeBar) {

        getJMActivity().setPhoneNumbersScreenFragment(joinMeBar);
    }

    public static PhoneFragment find(JoinMeFragmentActivity activity) {
        PhoneFragment result = null;
        Fragment fragment = JoinMeFragment.find(activity, TAG);
        if (fragment instanceof PhoneFragment) {
            result = (PhoneFragment) fragment;
        }
        return result;
    }

    @Override
    public void onReceiveBroadcast(JoinMeBroadcastType type, JoinMeBroadcastData data) {

        super.onReceiveBroadcast(type, data);

        if (type.equals(JoinMeBroadcastType.NET)) {
            if (data instanceof JoinMeBroadcastDataNet) {
                JoinMeBroadcastDataNet netData = (JoinMeBroadcastDataNet)data;
                // Only the help link reacts; it is disabled while reconnecting or after a failed
                // reconnect and enabled for every other network state.
                switch (netData.getTypeNet()) {
                    case RECONNECTING:
                    case RECONNECTING_FAILED:
                        faqDialingin.setEnabled(false);
                        break;
                    default:
                        faqDialingin.setEnabled(true);
                        break;
                }
            }
        }
    }
}
