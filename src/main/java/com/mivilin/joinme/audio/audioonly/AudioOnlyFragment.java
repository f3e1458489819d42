/*
 * Drives the audio-only flow for presenters: it starts a dial-in audio conference and shares its
 * call-in details. The PSTN state is fetched from the app controller in onCreate. Both actions do
 * nothing while that state is missing or has no PSTN info. Starting a conference shows it in the
 * hosting activity and posts a notification with the access code; tapping the notification opens
 * the startup activity through a joinme invite URI. Invitations either share an own-line message
 * directly or open the activity's number selection screen.
 */
package com.mivilin.joinme.audio.audioonly;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.InviteEvent;
import com.mivilin.joinme.JoinMeActivity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.mivilin.joinme.R;
import com.mivilin.joinme.application.AppServices;
import com.mivilin.joinme.audio.pstn.PhoneNumberSource;
import com.mivilin.joinme.audio.pstn.PstnAudioState;
import com.mivilin.joinme.audio.pstn.PstnConferenceInfo;
import com.mivilin.joinme.audio.pstn.PstnInfo;
import com.mivilin.joinme.generic.BaseFragment;
import com.mivilin.joinme.startup.StartupActivity;
import com.mivilin.joinme.ui.Theme;
import com.mivilin.joinme.util.CallInDetailsFormatter;
import com.mivilin.joinme.util.IntentUtils;
import com.mivilin.joinme.util.StringUtil;
import com.mivilin.joinme.util.ThemeUtils;

public class AudioOnlyFragment extends BaseFragment implements AudioOnlyActions {
    private static final Logger LOG = LoggerFactory.getLogger(AudioOnlyFragment.class);

    /**
     * Set in onCreate; startAudioConference and sendInvitation both read it and return early while
     * it is null.
     */
    private PstnAudioState pstnManager;

    public static AudioOnlyFragment newInstance() {
        return new AudioOnlyFragment();
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pstnManager = AppServices.getAppController().getPstnAudioState();
        LOG.debug("onCreate called");
    }

    @Override
    public void startAudioConference() {
        LOG.info("startAudioConference called");

        if (pstnManager == null) {
            return;
        }

        final PstnInfo pstnInfo = pstnManager.getPstnInfo();

        // Nothing is shown or posted when there is no PSTN info yet. The activity cast requires
        // the fragment to be hosted by JoinMeActivity.
        if (pstnInfo != null) {
            ((JoinMeActivity)getActivity()).showAudioConference(pstnInfo, Theme.PRESENTER);

            showCallInNotification(pstnInfo);
        }
    }

    @Override()
    public void sendInvitation() {
        if (pstnManager == null) {
            return;
        }

        final PstnInfo pstnInfo = pstnManager.getPstnInfo();

        // Own-line conference info is checked before PhoneNumberSource, so info matching both gets
        // the direct share. Info of any other type sends nothing.
        if (pstnInfo instanceof PstnConferenceInfo) {
            LOG.debug("sendAudioOnlyInvitation called with OwnLineCallInfo");
            final PstnConferenceInfo callInDetails = (PstnConferenceInfo)pstnInfo;
            final String callInDetailsMessage = CallInDetailsFormatter.buildOwnLineMessage(
                    getResources(), callInDetails);

            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(
                    R.string.COMMON_CALLIN_DETAILS_MESSAGE_SUBJECT));
            shareIntent.putExtra(Intent.EXTRA_TEXT, callInDetailsMessage);
            // The invite is logged to Answers before the chooser opens, so it is counted even if
            // the user backs out of the chooser.
            Answers.getInstance().logInvite(new InviteEvent().putMethod("invite_from_audio_only"));
            IntentUtils.startChooser(getActivity(), shareIntent, getString(
                    R.string.ANDROID_SEND_INVITATION_VIA));
        } else if (pstnInfo instanceof PhoneNumberSource) {
            LOG.debug("sendAudioOnlyInvitation called with IntlCallInfo");
            ((JoinMeActivity)getActivity()).showSendCallInDetails(Theme.PRESENTER);
        }
    }

    @SuppressWarnings("deprecation")
    private void showCallInNotification(@NonNull final PstnInfo pstnInfo) {
        LOG.info("showCallInNotification called");

        // Create local invite intent
        final Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("joinme://invite/ao"), getActivity(), StartupActivity.class);
        final PendingIntent startupIntent = PendingIntent.getActivity(getActivity(),
                0, intent, 0);

        String message = null;
        String title = null;

        // Example: own-line info with access code 12345 gives a message made of the own-conference
        // access-code label, a space and 12345, with the local-notification string as the title.
        // An empty code makes that string the message and leaves the title null. Other PSTN types
        // post nothing.
        if (pstnInfo instanceof PstnConferenceInfo) {
            final PstnConferenceInfo callInDetails = (PstnConferenceInfo) pstnInfo;

            if (callInDetails.getAccessCode().length() == 0) {
                message = getString(R.string.COMMON_CALLIN_DETAILS_LOCAL_NOTIFICATION_IOS);
            } else {
                message = getString(R.string.COMMON_OWN_CONFERENCE_ACCESS_CODE) + " " +
                        callInDetails.getAccessCode();
                title = getString(R.string.COMMON_CALLIN_DETAILS_LOCAL_NOTIFICATION_IOS);
            }
        } else if (pstnInfo instanceof PhoneNumberSource) {
            // Unlike the own-line case, this access code goes through StringUtil.formatAccessCode
            // before it is appended, and the title is always set.
            final PhoneNumberSource pstnNumberSource = (PhoneNumberSource) pstnInfo;
            message = getString(R.string.COMMON_CONFERENCE_ACCESS_CODE) + " " +
                    StringUtil.formatAccessCode(pstnNumberSource.getAccessCode());
            title = getString(R.string.COMMON_CALLIN_DETAILS_LOCAL_NOTIFICATION_IOS);
        } else {
            return;
        }

        // The accent colour comes from the presenter theme, matching the Theme.PRESENTER used when
        // the conference is shown.
        final Context contextThemeWrapper = ThemeUtils.createThemedContext(getActivity(), Theme.PRESENTER);
        final int colorAccent = ThemeUtils.resolveColorAttr(contextThemeWrapper, R.attr.colorAccent);

        final NotificationManager notificationManager = (NotificationManager) getActivity()
                .getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // Built on the meeting controls channel from the message, title, accent colour and pending
        // intent prepared above.
        final Notification notification = new NotificationCompat.Builder(getActivity(), "meeting controls")
                .a(R.drawable.ic_system_jm_white_24dp)
                .d(colorAccent)
                .a(false)
                .c(false)
                .a(message)
                .b(title)
                .c(0)
                .a(startupIntent)
                .a();
        // A fixed id is used, so each new call-in notification replaces the previous one instead
        // of stacking.
        if (notificationManager != null) {
            notificationManager.notify(-234, notification);
        }
    }
}
