/*
 * Shows a dial-in dialog built from the current session's PSTN info, picking a conference-line
 * layout or a phone-number layout depending on which interface that info implements. While the
 * fragment is started, a broadcast receiver listens for the "pstnNumberChanged" event and rewrites
 * the shown number in place. onStart registers that receiver and onStop unregisters it, so the two
 * calls must stay paired. Button and row clicks log feature-tracking and analytics events, then
 * hand off to the hosting JoinMeActivity to place a call, open the number picker or open the
 * invite dialog. The theme travels in the argument bundle so the dialog keeps it when the fragment
 * is re-created.
 */
package com.mivilin.joinme.audio.pstn;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.InviteEvent;
import com.mivilin.joinme.JoinMeActivity;
import com.mivilin.joinme.R;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.mivilin.joinme.application.AppServices;
import com.mivilin.joinme.common.enums.EFeatureTracking;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivilin.joinme.session.Session;
import com.mivilin.joinme.ui.Theme;
import com.mivilin.joinme.util.DeviceUtils;
import com.mivilin.joinme.util.EventNames;
import com.mivilin.joinme.util.IntentUtils;
import com.mivilin.joinme.util.StringUtil;
import com.mivilin.joinme.util.ThemeUtils;
import com.mivilin.joinme.util.ViewUtils;

/**
 * Fragment for PSTN info
 */
public class PstnFragment extends DialogFragment {

    private static final Logger LOG = LoggerFactory.getLogger(PstnFragment.class);
    /**
     * Replaced on every onStart and unregistered in onStop; it is the only reference that lets
     * onStop remove exactly the instance that was registered.
     */
    private BroadcastReceiver receiver;

    /**
     * Stores the theme under "THEME" in the arguments bundle, which the framework restores when it
     * re-creates the fragment; getDialogTheme reads the same key back.
     */
    public static PstnFragment newInstance(Theme theme) {
        PstnFragment fragment = new PstnFragment();
        Bundle args = new Bundle();
        args.putSerializable("THEME", theme);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Relies on the fragment having been built through newInstance, since the theme is read only
     * from the arguments bundle.
     */
    private Theme getDialogTheme() {
        return (Theme) getArguments().getSerializable("THEME");
    }

    @Override
    public void onStart() {
        super.onStart();
        //register for when the phone number changes
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updatePhoneNumber();
            }
        };
        AppServices.getBroadcastManager().registerReceiver(receiver, EventNames.getEventName("pstnNumberChanged"));
    }

    /**
     * Ignores the broadcast's contents and re-reads the PSTN info from the current session. Only
     * PhoneNumberSource info changes the view; conference-line info, a missing session or a dialog
     * that does not exist yet leave the view unchanged.
     */
    private void updatePhoneNumber() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            //if the dialog is showing, update the number immediately
            TextView phoneNumberView = dialog.findViewById(R.id.phonenumber);

            Session session = AppServices.getSessionManager().getCurrentSession();
            PstnInfo pstnInfo = (session != null) ? session.getAudioState().getPstnInfo() : null;
            if (pstnInfo instanceof PhoneNumberSource) {
                PhoneNumberSource phoneNumberSource = (PhoneNumberSource) pstnInfo;
                phoneNumberView.setText(StringUtil.formatPhoneNumber(phoneNumberSource.getPhoneNumber()));
            }
        }
    }

    @Override
    public void onStop() {
        // Unregisters before calling super, mirroring onStart, so a number-change broadcast cannot
        // reach the fragment once it has stopped.
        AppServices.getBroadcastManager().unregisterReceiver(receiver);
        super.onStop();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LOG.trace("onCreateDialog called");

        // The builder, the inflater and the tint colour all derive from this themed context, so
        // the custom view matches the theme passed to newInstance.
        Context themedContext = ThemeUtils.getThemedContext(getActivity(), getDialogTheme());
        MaterialDialog.Builder builder = new MaterialDialog.Builder(themedContext);
        builder.title(R.string.COMMON_CONFERENCE_OPTION_DIALIN_TITLE);

        LayoutInflater inflater = LayoutInflater.from(builder.getContext());
        // Inflated without a parent because the builder attaches the view later through
        // customView.
        View view = inflater.inflate(R.layout.audio_pstn, null);

        ViewGroup phoneNumberLayout = view.findViewById(R.id.phonenumber_layout);
        TextView phoneNumberView = view.findViewById(R.id.phonenumber);
        ImageView dropdownView = view.findViewById(R.id.dropdown_indicator);
        // Tints the dropdown arrow with the theme's primary colour so it follows the chosen theme.
        ViewUtils.tintImage(dropdownView, ThemeUtils.getThemeColor(themedContext, R.attr.colorPrimary));
        LinearLayout ownConferenceLineLayout = view.findViewById(R.id.ownconferenceline_layout);
        TextView ownConferenceLineView = view.findViewById(R.id.ownconferenceline);
        TextView conferenceIdView = view.findViewById(R.id.conferenceid);
        TextView phoneNoteView = view.findViewById(R.id.phone_note);

        TextView faqDialinView = view.findViewById(R.id.faqdialingin);
        faqDialinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppServices.getFeatureTracker().trackFeature(EFeatureTracking.FT_UI_PHONE_VOIP_CLICK_PROBLEMS_DIALING_IN);
                AppServices.getAnalytics().trackEvent("conference_dialog", "problems_dialog");

                Intent intent = new Intent(Intent.ACTION_VIEW).setData(
                        Uri.parse("https://support.example/faq/conference-trouble"));

                // Checking that some app can handle the intent first keeps startActivity from
                // throwing ActivityNotFoundException on devices that have no browser.
                if (IntentUtils.canResolveIntent(getActivity(), intent)) {
                    startActivity(intent);
                } else {
                    LOG.warn("onClick: Failed to launch PSTN FAQ");
                }
            }
        });

        // PstnConferenceInfo is tested first, so info implementing both types gets the
        // conference-line layout. Each branch hides the other layout. When the info is null or of
        // neither type, every view keeps its layout defaults and no text is set.
        PstnInfo pstnInfo = getPstnInfo();
        if (pstnInfo instanceof PstnConferenceInfo) {
            PstnConferenceInfo pstnConferenceInfo = (PstnConferenceInfo) pstnInfo;
            phoneNumberView.setVisibility(View.GONE);
            phoneNumberLayout.setVisibility(View.GONE);
            ownConferenceLineView.setVisibility(View.VISIBLE);
            ownConferenceLineLayout.setVisibility(View.VISIBLE);
            ownConferenceLineView.setText(pstnConferenceInfo.getOwnConferenceLine());
            // The conference id is formatted in this branch, while the phone-number branch below
            // shows it as it comes.
            conferenceIdView.setText(StringUtil.formatConferenceId(pstnConferenceInfo.getConferenceId()));

        } else if (pstnInfo instanceof PhoneNumberSource) {
            PhoneNumberSource phoneNumberSource = (PhoneNumberSource) pstnInfo;
            ownConferenceLineView.setVisibility(View.GONE);
            ownConferenceLineLayout.setVisibility(View.GONE);
            phoneNumberView.setVisibility(View.VISIBLE);
            phoneNumberLayout.setVisibility(View.VISIBLE);
            phoneNumberView.setText(StringUtil.formatPhoneNumber(phoneNumberSource.getPhoneNumber()));
            conferenceIdView.setText(phoneNumberSource.getConferenceId());

            // Only the phone-number layout is clickable; a tap opens the activity's number picker
            // with the same theme.
            phoneNumberLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppServices.getFeatureTracker().trackFeature(EFeatureTracking.FT_UI_PHONE_CLICK_NUMBERS_GLOBE);
                    AppServices.getAnalytics().trackEvent("conference_dialog", "show_conference_numbers");

                    ((JoinMeActivity) getActivity()).showPhoneNumbers(getDialogTheme());
                }
            });
        }

        // The Call button exists only on tablets, and the phone note is shown in exactly the same
        // case. On other devices onPositive has no button to fire it.
        boolean isTablet = DeviceUtils.isTablet(getActivity());
        if (isTablet) {
            builder.positiveText(R.string.COMMON_CALL);
        }

        phoneNoteView.setVisibility(isTablet ? View.VISIBLE : View.GONE);

        builder.customView(view, false);
        // The neutral button leads to the invite flow handled in onNeutral below.
        builder.neutralText(R.string.COMMON_TOOLTIP_SCREEN_SHARE);

        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(final MaterialDialog dialog, final DialogAction which) {
                AppServices.getFeatureTracker().trackFeature(EFeatureTracking.FT_UI_PHONE_DIALOG_CLICK_CALL);
                AppServices.getAnalytics().trackEvent("conference_dialog", "start_call");

                // Fetches the PSTN info again at click time instead of reusing what built the
                // view, so the call uses the session current at that moment. Nothing happens when
                // there is no session.
                PstnInfo pstnInfo = getPstnInfo();
                if (pstnInfo != null) {
                    ((JoinMeActivity) getActivity()).startPstnCall(pstnInfo, getDialogTheme());
                }
            }
        });
        builder.onNeutral(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(final MaterialDialog dialog, final DialogAction which) {
                FragmentActivity activity = getActivity();
                // Invites only when the host is a JoinMeActivity; on any other host the click does
                // nothing, including no tracking.
                if (activity instanceof JoinMeActivity) {
                    AppServices.getFeatureTracker().trackFeature(EFeatureTracking.FT_UI_PHONE_DIALOG_CLICK_INVITE);
                    AppServices.getAnalytics().trackEvent("conference_dialog", "invite", "conference_invite");

                    Answers.getInstance().logInvite(new InviteEvent()
                            .putMethod("invite_from_pstn"));
                    ((JoinMeActivity) activity).showInviteDialog();
                }
            }
        });

        return builder.build();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records a screen view each time the dialog resumes, not only on creation.
        AppServices.getAnalytics().trackScreenView("conference_dialog");
    }

    /**
     * Returns null when there is no current session, which every caller here treats as "nothing to
     * show or call".
     */
    private PstnInfo getPstnInfo() {
        Session session = AppServices.getSessionManager().getCurrentSession();
        return (session != null) ? session.getAudioState().getPstnInfo() : null;
    }
}
