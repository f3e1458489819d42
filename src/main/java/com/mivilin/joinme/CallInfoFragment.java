/*
 * Fragment that acts on the current conference's call-in details: onCreate takes a ConferenceState
 * from AppGlobals, and the two AudioOnlyFragment actions read its CallInfo each time they run.
 * startAudioConference hands that CallInfo to the host JoinMeActivity to join the call and then
 * posts a call-in notification. sendAudioOnlyInvitation either shares an email text for
 * CallInNumbers or asks the activity to show call details for DefaultPhoneLine. Both actions
 * return silently while callInfoProvider is still null, and the paths that reach the activity cast
 * it to JoinMeActivity, so the fragment must be hosted by one.
 */
package com.mivilin.joinme;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.startup.StartupActivity;
import com.mivilin.joinme.ui.Theme;
import com.mivilin.joinme.util.DeviceUtils;
import com.mivilin.joinme.util.EmailBodyBuilder;
import com.mivilin.joinme.util.IntentUtils2;
import com.mivilin.joinme.util.PhoneTextUtils;
import com.mivilin.joinme.util.ThemeUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CallInfoFragment extends BaseFragment implements AudioOnlyFragment {

    private final static Logger log = LoggerFactory.getLogger(CallInfoFragment.class);

    /**
     * Set once in onCreate; until then it is null and both actions do nothing.
     */
    private ConferenceState callInfoProvider;

    public static CallInfoFragment newInstance() {
        return new CallInfoFragment();
    }

    /**
     * The notification text depends on the CallInfo subtype: a CallInNumbers with access code
     * "123" gets the access-code label plus " 123" as title and the call-in message as body, an
     * empty code puts the call-in message in the title with no body, and any other subtype posts
     * nothing.
     */
    private void showCallInNotification(CallInfo callInfo) {
        log.info("showCallInNotification called");

        androidx.core.app.NotificationCompat.Builder builder;
        String title;
        String contentText;

        Intent audioOnlyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("joinme://invite/ao"), getActivity(), StartupActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(), 0, audioOnlyIntent, DeviceUtils.getImmutableFlags());
        if (callInfo instanceof CallInNumbers) {
            CallInNumbers ownLineCallInfo = (CallInNumbers) callInfo;
            String accessCode = ownLineCallInfo.getAccessCode();
            if (accessCode.length() == 0) {
                title = getString(R.string.COMMON_CALLIN_DETAILS_LOCAL_NOTIFICATION_IOS);
                contentText = null;
            } else {
                title = getString(R.string.COMMON_OWN_CONFERENCE_ACCESS_CODE) + " " + accessCode;
                contentText = getString(R.string.COMMON_CALLIN_DETAILS_LOCAL_NOTIFICATION_IOS);
            }
        } else if (callInfo instanceof DefaultPhoneLine) {
            DefaultPhoneLine intlCallInfo = (DefaultPhoneLine) callInfo;
            // Unlike the CallInNumbers code, this access code is passed through phone-number
            // formatting before being shown.
            title = getString(R.string.COMMON_CONFERENCE_ACCESS_CODE) + " " + PhoneTextUtils.formatPhoneNumber(intlCallInfo.getAccessCode());
            contentText = getString(R.string.COMMON_CALLIN_DETAILS_LOCAL_NOTIFICATION_IOS);
        } else {
            return;
        }

        // The accent color is read through a context wrapped in the PRESENTER role, so the
        // notification tint follows the presenter styling.
        int themeColor = ThemeUtils.getThemeColor(ThemeUtils.wrapWithRole(getActivity(), Theme.PRESENTER), R.attr.colorAccent);
        NotificationManager mNotificationManager = (NotificationManager)  getActivity().getApplicationContext().getSystemService(
                Context.NOTIFICATION_SERVICE);

        // Posted on the "meeting controls" channel, neither ongoing nor auto-cancelled, so the
        // user can swipe it away but tapping it leaves it in place; priority 0 is the default
        // level.
        builder = new androidx.core.app.NotificationCompat.Builder(getActivity(), "meeting controls")
                .setSmallIcon(R.drawable.ic_system_jm_white_24dp)
                .setColor(themeColor)
                .setOngoing(false)
                .setAutoCancel(false)
                .setContentTitle(title)
                .setContentText(contentText)
                .setPriority(0)
                .setContentIntent(pendingIntent);

        Notification notification = builder.build();

        if (mNotificationManager != null) {
            // The fixed id -234 makes each new notification replace the previous one instead of
            // stacking.
            mNotificationManager.notify(-234, notification);
        }
    }

    @Override
    public void sendAudioOnlyInvitation() {

        if (callInfoProvider == null) {
            return;
        }

        CallInfo callInfo = callInfoProvider.getCallInfo();

        // Only the two known subtypes are handled; a null or any other CallInfo leaves this method
        // doing nothing.
        if (callInfo instanceof CallInNumbers) {
            log.debug("sendAudioOnlyInvitation called with OwnLineCallInfo");
            String emailBody = EmailBodyBuilder.buildConferenceEmail(this.getResources(), (CallInNumbers) callInfo);
            final Intent sendEmail = new Intent(Intent.ACTION_SEND);
            sendEmail.setType("text/plain");
            sendEmail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.COMMON_CALLIN_DETAILS_MESSAGE_SUBJECT));
            sendEmail.putExtra(Intent.EXTRA_TEXT, emailBody);

            // The chooser lists any app that accepts a text/plain send, not only mail clients.
            IntentUtils2.createShareChooser(getActivity(), sendEmail, getString(R.string.ANDROID_SEND_INVITATION_VIA));
        } else if (callInfo instanceof DefaultPhoneLine) {
            log.debug("sendAudioOnlyInvitation called with IntlCallInfo");
            JoinMeActivity context = (JoinMeActivity) getActivity();
            context.showCallDetails(Theme.PRESENTER);
        }
    }

    @Override
    public void startAudioConference() {

        log.info("startAudioConference called");

        if (callInfoProvider == null) {
            return;
        }

        final CallInfo callInfo = callInfoProvider.getCallInfo();

        if (callInfo != null) {
            JoinMeActivity context = (JoinMeActivity) getActivity();
            // The call is handed to the activity first; the notification follows and only appears
            // for the subtypes showCallInNotification recognizes.
            context.joinCall(callInfo, Theme.PRESENTER);
            showCallInNotification(callInfo);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Resolved once per fragment creation; later actions ask this same provider for the
        // current CallInfo.
        callInfoProvider = AppGlobals.requireApp().getConferenceState();
        log.debug("onCreate called");
    }
}
