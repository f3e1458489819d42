/*
 * Shows a dial-in dialog for the current meeting, built with MaterialDialog on a context wrapped
 * in a theme that newInstance stores in the arguments. The call info comes from the app's meeting
 * session. A CallInNumbers value shows its own conference line and a digits-only id. A
 * DefaultPhoneLine shows a formatted number whose row opens the list of dial-in numbers. The Call
 * button is added only when a SIM is ready, and the neutral button sends an invitation. From
 * onStart to onStop a local broadcast receiver listens for "pstnNumberChanged" and rewrites the
 * shown number.
 */
package com.mivilin.joinme;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.common.enums.EFeatureTracking;
import com.mivilin.joinme.ui.Theme;
import com.mivilin.joinme.util.ImageTintUtils;
import com.mivilin.joinme.util.IntentUtils2;
import com.mivilin.joinme.util.NetworkUtils;
import com.mivilin.joinme.util.PhoneTextUtils;
import com.mivilin.joinme.util.ReceiverHelper;
import com.mivilin.joinme.util.ThemeUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.DialogAction;

public class PstnDialogFragment extends DialogFragment
{
    private static final Logger logger = LoggerFactory.getLogger(PstnDialogFragment.class);
    /**
     * Created anew in each onStart and unregistered in onStop, so it is registered only while the
     * fragment is started.
     */
    private BroadcastReceiver broadcastReceiver;

    /**
     * Method for getting conference state.
     * @return  Conference state.
     */
    private CallInfo getConferenceState()
    {
        // Stays null when there is no meeting session. onCreateDialog then takes neither branch,
        // and the Call callback joins nothing.
        CallInfo callInfo = null;
        MeetingSession meetingSession = AppGlobals.requireApp().getMeetingSession();
        if (meetingSession != null) {
            callInfo = meetingSession.getConferenceInfo().getCallInfo();
        }
        return callInfo;
    }

    /**
     * Method for getting assigned theme.
     * @return  Theme to use.
     */
    private Theme getDialogTheme() {
        // Expects the arguments set up by newInstance, holding a Theme under "THEME".
        return (Theme) getArguments().getSerializable("THEME");
    }

    /**
     * Static method for creating new dialog instance.
     *
     * @param theme Theme used to create new dialog in context.
     * @return Instance of the created dialog.
     */
    public static PstnDialogFragment newInstance(Theme theme)
    {
        PstnDialogFragment fragment = new PstnDialogFragment();
        Bundle args = new Bundle();
        // The theme goes in the arguments bundle rather than a field, because fragment arguments
        // are kept when the system recreates the fragment.
        args.putSerializable("THEME", theme);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Method for updating number after changed.
     */
    private void updatePhoneNumber()
    {
        // getDialog is null before the dialog is created or after it is gone, and then the update
        // is skipped.
        Dialog dialog = getDialog();
        if (dialog != null) {
            TextView phonenumber = dialog.findViewById(R.id.phonenumber);

            CallInfo callInfo = null;
            MeetingSession meetingSession = AppGlobals.requireApp().getMeetingSession();
            if (meetingSession != null) {
                callInfo = meetingSession.getConferenceInfo().getCallInfo();
            }

            // Only a DefaultPhoneLine rewrites the text. For CallInNumbers or no call info the
            // number view keeps what it had.
            if (callInfo instanceof DefaultPhoneLine) {
                DefaultPhoneLine defaultPhoneLine = (DefaultPhoneLine)callInfo;
                phonenumber.setText(PhoneTextUtils.formatNumberWithCountry(defaultPhoneLine.getPhoneNumber()));
            }
        }
    }

    /**
     * Method called when dialog is created.
     * @param savedInstanceState    Bundle with instance state
     * @return                      Created dialog.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        logger.debug("onCreateDialog called");

        // Wrapping the activity with the stored theme lets the builder, the inflated layout and
        // the colorPrimary lookup below all use that theme.
        Context context = ThemeUtils.wrapWithRole(getActivity(), getDialogTheme());

        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(R.string.COMMON_CONFERENCE_OPTION_DIALIN_TITLE);

        /* Setup custom view inflater without parent. */
        View rootView = LayoutInflater.from(builder.getContext()).inflate(R.layout.audio_pstn, null);

        /* Get custom view controls. */
        ViewGroup phonenumberLayout = rootView.findViewById(R.id.phonenumber_layout);
        TextView phonenumber = rootView.findViewById(R.id.phonenumber);
        ImageView dropdown = rootView.findViewById(R.id.dropdown_indicator);
        LinearLayout ownconferencelineLayout = rootView.findViewById(R.id.ownconferenceline_layout);
        TextView ownconferenceline = rootView.findViewById(R.id.ownconferenceline);
        TextView conferenceid = rootView.findViewById(R.id.conferenceid);
        TextView phoneNote = rootView.findViewById(R.id.phone_note);
        TextView faqdialingin = rootView.findViewById(R.id.faqdialingin);

        // The dropdown arrow is tinted with the themed primary color, so it follows the dialog's
        // theme rather than the activity's.
        ImageTintUtils.tintImage(dropdown, ThemeUtils.getThemeColor(context, R.attr.colorPrimary));

        /* Setup click call to FAQ. */
        faqdialingin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                AppGlobals.getSessionTracker().track(EFeatureTracking.FT_UI_PHONE_VOIP_CLICK_PROBLEMS_DIALING_IN);
                AppGlobals.getAnalytics().logEvent("conference_dialog", "problems_dialog");
                Intent conferenceTroubleFaqIntent = new Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse("https://help.example/support/s/article/faq-conferencetrouble"));
                // startIfExported returns false when the FAQ page can't be opened, and that
                // failure is only logged.
                if (!IntentUtils2.startIfExported(getActivity(), conferenceTroubleFaqIntent)) {
                    logger.error("onClick: Failed to launch PSTN FAQ");
                }
            }
        });

        // With CallInNumbers only the own-conference-line views are shown, and with
        // DefaultPhoneLine only the phone number views. If there is no call info, both groups keep
        // the visibility set in the layout.
        CallInfo callInfo = getConferenceState();
        if (callInfo instanceof CallInNumbers) {
            CallInNumbers callInNumbers = (CallInNumbers)callInfo;
            phonenumber.setVisibility(View.GONE);
            phonenumberLayout.setVisibility(View.GONE);
            ownconferenceline.setVisibility(View.VISIBLE);
            ownconferencelineLayout.setVisibility(View.VISIBLE);
            ownconferenceline.setText(callInNumbers.getPhoneNumber());
            // Here the conference id goes through digitsOnly, while the DefaultPhoneLine branch
            // below shows its id unchanged.
            conferenceid.setText(PhoneTextUtils.digitsOnly(callInNumbers.getConferenceId()));
        } else if (callInfo instanceof DefaultPhoneLine) {
            DefaultPhoneLine defaultPhoneLine = (DefaultPhoneLine)callInfo;
            ownconferenceline.setVisibility(View.GONE);
            ownconferencelineLayout.setVisibility(View.GONE);
            phonenumber.setVisibility(View.VISIBLE);
            phonenumberLayout.setVisibility(View.VISIBLE);
            phonenumber.setText(PhoneTextUtils.formatNumberWithCountry(defaultPhoneLine.getPhoneNumber()));
            conferenceid.setText(defaultPhoneLine.getConferenceId());

            /* Set up click listener for list callin numbers. */
            phonenumberLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    AppGlobals.getSessionTracker().track(EFeatureTracking.FT_UI_PHONE_CLICK_NUMBERS_GLOBE);
                    AppGlobals.getAnalytics().logEvent("conference_dialog", "show_conference_numbers");
                    ((JoinMeActivity)getActivity()).showPstnNumbers(getDialogTheme());
                }
            });
        }

        /* Show/hide initiate call when SIM available. */
        boolean simAvailable = NetworkUtils.hasSimReady(getActivity());
        // Without a ready SIM no positive text is set, so the dialog has no Call button and the
        // phone note is hidden too.
        if (simAvailable) {
            builder.positiveText(R.string.COMMON_CALL);
        }

        phoneNote.setVisibility(simAvailable ? View.VISIBLE : View.GONE);

        /* Setup custom view. */
        builder.customView(rootView, false);

        /* Add invite button. */
        builder.neutralText(R.string.COMMON_TOOLTIP_SCREEN_SHARE);

        /* Setup positive button callback. */
        builder.onPositive(new MaterialDialog.SingleButtonCallback()
        {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which)
            {
                AppGlobals.getSessionTracker().track(EFeatureTracking.FT_UI_PHONE_DIALOG_CLICK_CALL);
                AppGlobals.getAnalytics().logEvent("conference_dialog", "start_call");

                // Call info is read again at click time rather than captured at creation. The join
                // uses the session as it is when the user taps, and with no session nothing
                // happens.
                CallInfo callInfo = getConferenceState();
                if (callInfo != null) {
                    ((JoinMeActivity)getActivity()).joinCall(callInfo, getDialogTheme());
                }
            }
        });

        /* Setup middle button callback. */
        builder.onNeutral(new MaterialDialog.SingleButtonCallback()
        {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which)
            {
                FragmentActivity activity = getActivity();
                // The invitation is sent only when the hosting activity is a JoinMeActivity.
                // Otherwise the click does nothing and logs nothing.
                if (activity instanceof JoinMeActivity) {
                    AppGlobals.getSessionTracker().track(EFeatureTracking.FT_UI_PHONE_DIALOG_CLICK_INVITE);
                    AppGlobals.getAnalytics().logEventWithValue("conference_dialog", "invite",
                            "conference_invite");
                    ((JoinMeActivity)activity).sendInvitation();
                }
            }
        });

        /* Create dialog object and forward to caller */
        return builder.build();
    }

    /**
     * Method for tracking when resuming.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        // Logs the screen view on every resume, not just once when the dialog is created.
        AppGlobals.getAnalytics().logScreen("conference_dialog");
    }

    /**
     * Method for updating phone number when changed.
     */
    @Override
    public void onStart()
    {
        super.onStart();

        // The receiver calls back into this fragment, so updatePhoneNumber runs against whatever
        // dialog exists when a broadcast arrives.
        this.broadcastReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                updatePhoneNumber();
            }
        };

        // Every "pstnNumberChanged" broadcast on the app's broadcast manager reaches
        // updatePhoneNumber while the fragment is started.
        AppGlobals.getBroadcastManager().registerReceiver(this.broadcastReceiver,
                ReceiverHelper.createIntentFilter("pstnNumberChanged"));
    }

    /**
     * Method for releasing receiver when stopping.
     */
    @Override
    public void onStop()
    {
        // Unregisters the instance made in the matching onStart, and does so before super.onStop.
        AppGlobals.getBroadcastManager().unregisterReceiver(this.broadcastReceiver);

        super.onStop();
    }
}
