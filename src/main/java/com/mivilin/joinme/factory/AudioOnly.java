/*
 * Handles dial-in ("audio only") joining: it picks a phone number from the current PSTN info,
 * opens the dialer with that number and the conference code, and posts a status-bar notification
 * showing the access code. The PSTN info and the fixed viewer code must be set through
 * onPSTNInfoUpdated/setPSTNInfo and setFixedViewerCode before any lookup, dial or notification
 * method runs, because those methods dereference them. Number selection reads the per-account
 * saved number and country code from app preferences. If there is no match, it picks a random
 * number whose country code starts with the same two characters. If that also fails, it uses the
 * default number and writes it back to preferences. cancelNotification only works after
 * showCallInNotification has stored the notification manager.
 */
package com.mivilin.joinme.factory;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.core.app.NotificationCompat;
import android.widget.RemoteViews;

import com.mivilin.joinme.AppState;
import com.mivilin.joinme.JoinMeFragmentActivity;
import com.mivilin.joinme.R;
import com.mivilin.joinme.Res;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.common.SAccount;
import com.mivilin.joinme.common.SIntlPhoneNumber;
import com.mivilin.joinme.common.SPSTNInfo;
import com.mivilin.joinme.iface.IAudioOnly;
import com.mivilin.joinme.util.LMIFormattedText;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AudioOnly implements IAudioOnly
{
    private JoinMeFragmentActivity mActivity = null;
    private SPSTNInfo mAudioOnlyPSTNInfo = null;
    private String mFixedViewerCode = null;
    /**
     * The same id is used to post and to cancel, so showCallInNotification and cancelNotification
     * act on one notification slot, and each new post replaces the previous one.
     */
    private int mAudioOnylNotificationId = -2;
    /**
     * Stays null until the first showCallInNotification call, so cancelNotification does nothing
     * before a notification has been shown.
     */
    private NotificationManager mNotificationManager = null;

    public AudioOnly(JoinMeFragmentActivity joinMeFragmentActivity)
    {
        mActivity = joinMeFragmentActivity;
    }

    public void startCallIn()
    {
        mActivity.changeAppState(AppState.APPSTATE_CALL_IN);
    }

    @Override
    public void stopCallIn()
    {
        // The exiting state is entered first and the no-remote-window state second, so observers
        // of the state change see the exit step before the final idle state.
        mActivity.changeAppState(AppState.APPSTATE_CALL_IN_EXITING);
        mActivity.changeAppState(AppState.APPSTATE_NO_REMOTE_WINDOW);
    }

    @Override
    public String getIntlNumber(boolean addCountryCodeToResult)
    {
        String result;
        // With an own conference line the saved preferences are not consulted, and the conference
        // number is returned without a country code whatever the flag says.
        if (!mAudioOnlyPSTNInfo.isUseOwnConferenceLine())
        {
            String number = AppGlobals.getPreferences().getAppSetting(getAccount().getEmailAddress(), "audioonlynumber");
            String countryCode = AppGlobals.getPreferences().getAppSetting(getAccount().getEmailAddress(), "audioonlycountrycode");
            boolean isNumberAndCountryCodeCorrect = false;
            // A saved number counts as valid only if one list entry matches both the number and
            // the country code exactly.
            for (SIntlPhoneNumber intlNumber : mAudioOnlyPSTNInfo.getIntlPhoneNumberList())
            {
                if (intlNumber.getPhoneNumber().equals(number) && intlNumber.getCountryCode().equals(countryCode))
                {
                    isNumberAndCountryCodeCorrect = true;
                    break;
                }
            }

            // Stays empty if every fallback below fails to produce a usable number.
            result = "";
            if (isNumberAndCountryCodeCorrect)
            {
                if (addCountryCodeToResult)
                {
                    // For example, saved number "5550100" with code "XY" gives "5550100 (XY)" when
                    // the flag is true, and just "5550100" when it is false.
                    result = String.format("%1$s (%2$s)", number, countryCode);
                }
                else
                {
                    result = number;
                }
            }
            else
            {
                // The saved pair is stale, so the method tries a random listed number whose
                // country code shares its first two characters.
                SIntlPhoneNumber phoneNumber = getNumberWithSameCountryCode(countryCode);
                if (phoneNumber != null)
                {
                    if (addCountryCodeToResult)
                    {
                        result = phoneNumber.getPhoneNumber() + " (" + phoneNumber.getCountryCode() + ")";
                    }
                    else
                    {
                        result = phoneNumber.getPhoneNumber();
                    }
                }
                else
                {
                    // Last fallback: the default number is stored as the new saved pair, so the
                    // next call finds an exact match at the loop above.
                    SIntlPhoneNumber selectedPhoneNumber = mAudioOnlyPSTNInfo.getDefaultIntlPhoneNumber();
                    AppGlobals.getPreferences().saveAppSetting(getAccount().getEmailAddress(), "audioonlynumber", selectedPhoneNumber.getPhoneNumber());
                    AppGlobals.getPreferences().saveAppSetting(getAccount().getEmailAddress(), "audioonlycountrycode", selectedPhoneNumber.getCountryCode());

                    // Preferences are overwritten even when the default has an empty number or
                    // country code; in that case the result stays "".
                    if (!selectedPhoneNumber.getPhoneNumber().equals("") && !selectedPhoneNumber.getCountryCode().equals(""))
                    {
                        if (addCountryCodeToResult)
                        {
                            result = String.format("%1$s (%2$s)", selectedPhoneNumber.getPhoneNumber(), selectedPhoneNumber.getCountryCode());
                        }
                        else
                        {
                            result = selectedPhoneNumber.getPhoneNumber();
                        }
                    }
                }
            }
        }
        else
        {
            result = mAudioOnlyPSTNInfo.getConferencePhoneNumber();
        }
        return result;
    }

    @Override
    public SIntlPhoneNumber getIntlPhoneNumber()
    {
        SIntlPhoneNumber intlPhoneNumber = null;

        String number = AppGlobals.getPreferences().getAppSetting(getAccount().getEmailAddress(), "audioonlynumber");
        String countryCode = AppGlobals.getPreferences().getAppSetting(getAccount().getEmailAddress(), "audioonlycountrycode");

        // Unlike getIntlNumber, this matches on the phone number alone, so a saved number is
        // accepted even if its saved country code differs.
        for (SIntlPhoneNumber curIntlNumber : mAudioOnlyPSTNInfo.getIntlPhoneNumberList())
        {
            if (curIntlNumber.getPhoneNumber().equals(number))
            {
                intlPhoneNumber = curIntlNumber;
                break;
            }
        }

        if (intlPhoneNumber != null)
        {
            return intlPhoneNumber;
        }

        // The same fallback chain as getIntlNumber follows: a same-prefix random number, then the
        // default number, which is persisted.
        SIntlPhoneNumber phoneNumber = getNumberWithSameCountryCode(countryCode);

        if (phoneNumber != null)
        {
            return phoneNumber;
        }

        SIntlPhoneNumber defaultPhoneNumber = mAudioOnlyPSTNInfo.getDefaultIntlPhoneNumber();
        AppGlobals.getPreferences().saveAppSetting(getAccount().getEmailAddress(), "audioonlynumber", defaultPhoneNumber.getPhoneNumber());
        AppGlobals.getPreferences().saveAppSetting(getAccount().getEmailAddress(), "audioonlycountrycode", defaultPhoneNumber.getCountryCode());

        return defaultPhoneNumber;
    }

    @Override
    public SIntlPhoneNumber getNumberWithSameCountryCode(String countryCode)
    {
        SIntlPhoneNumber intlPhoneNumber = null;
        List<SIntlPhoneNumber> intlPhoneNumberList;

        // Returns null for an empty country code; otherwise only the first two characters are
        // compared.
        if (countryCode.length() >= 1)
        {
            String first2CharCountryCode = countryCode.substring(0, 2);
            if (first2CharCountryCode.length() >= 2)
            {
                intlPhoneNumberList = new ArrayList<>();

                for (SIntlPhoneNumber curIntlNumber : mAudioOnlyPSTNInfo.getIntlPhoneNumberList())
                {
                    // Each listed country code is also cut to its first two characters, so saved
                    // "ABx" matches entries "ABy" and "ABz".
                    if (curIntlNumber.getCountryCode().substring(0, 2).equals(first2CharCountryCode))
                    {
                        intlPhoneNumberList.add(curIntlNumber);
                    }
                }

                if (intlPhoneNumberList.size() > 0)
                {
                    // The choice is random and is not saved here, so two calls can return
                    // different numbers from the same candidates.
                    Random rand = new Random();
                    intlPhoneNumber = intlPhoneNumberList.get(rand.nextInt(intlPhoneNumberList.size()));
                }
            }
        }

        return intlPhoneNumber;
    }

    @Override
    public void startAudioConference()
    {
        Intent callIntent = new Intent(Intent.ACTION_DIAL);

        // An own line dials its access code; otherwise the session's fixed viewer code is used.
        String conferenceId = (mAudioOnlyPSTNInfo.isUseOwnConferenceLine()) ? mAudioOnlyPSTNInfo.getConferenceAccessCode() : getFixedViewerCode();

        // Hyphens are removed so the dialed digits are continuous, e.g. "123-456-789" becomes
        // "123456789".
        conferenceId = conferenceId.replace("-", "");

        // Gives "tel:<number>;<code>%23". The ";" separates the number from the digits dialed
        // after it, and "#" is encoded because a raw "#" would start a URI fragment. ACTION_DIAL
        // only fills in the dialer; the user still places the call.
        Uri callUri = Uri.parse("tel:" + getIntlNumber(false) + ";" + conferenceId + Uri.encode("#"));
        callIntent.setData(callUri);
        mActivity.startActivity(callIntent);

        // The notification is posted right after the dialer opens, so the access code stays
        // visible in the status bar during the call.
        showCallInNotification();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void showCallInNotification()
    {
        // The extra and the action let JoinMeFragmentActivity recognise being reopened from this
        // notification. SINGLE_TOP reuses the instance already on top instead of stacking a new
        // one.
        Bundle bundle = new Bundle();
        bundle.putBoolean("audioonlypendingintent", true);
        Context context = mActivity.getApplicationContext();
        Intent intent = new Intent(mActivity, JoinMeFragmentActivity.class);
        intent.putExtras(bundle);
        intent.setAction("audioonlyaction");
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(mActivity, 0, intent, 0);

        // Uses a custom layout; its title, text and icon views are filled in below through
        // notification.contentView.
        RemoteViews view = new RemoteViews("com.mivilin.joinme", R.layout.status_bar_notification);

        Notification notification = new NotificationCompat.Builder(context)
                .setContent(view)
                .setSmallIcon(R.drawable.icon)
                .setOngoing(false)
                .setAutoCancel(false)
                .setPriority(Notification.PRIORITY_MAX)
                .build();

        if (mAudioOnlyPSTNInfo.isUseOwnConferenceLine())
        {
            // With no access code, only the generic call-in details string is shown, as the title,
            // and the text view is left unset.
            if (mAudioOnlyPSTNInfo.getConferenceAccessCode().length() == 0)
            {
                String title = Res.getString(R.string.COMMON_CALLIN_DETAILS_LOCAL_NOTIFICATION_IOS);
                notification.tickerText = title;
                notification.contentView.setTextViewText(R.id.notification_title, title);
            }
            else
            {
                String title = Res.getString(R.string.COMMON_OWN_CONFERENCE_ACCESS_CODE) + " " + mAudioOnlyPSTNInfo.getConferenceAccessCode();
                notification.tickerText = title;
                notification.contentView.setTextViewText(R.id.notification_title, title);
                notification.contentView.setTextViewText(R.id.notification_text, Res.getString(R.string.COMMON_CALLIN_DETAILS_LOCAL_NOTIFICATION_IOS));
            }
        }
        else
        {
            // A shared line shows the fixed viewer code in formatted form, while the dial URI uses
            // it with hyphens stripped.
            String conferenceId = new LMIFormattedText().getFormattedConferenceId(getFixedViewerCode());
            String title = Res.getString(R.string.COMMON_CONFERENCE_ACCESS_CODE) + " " + conferenceId;
            notification.tickerText = title;
            notification.contentView.setTextViewText(R.id.notification_title, title);
            notification.contentView.setTextViewText(R.id.notification_text, Res.getString(R.string.COMMON_CALLIN_DETAILS_LOCAL_NOTIFICATION_IOS));
         }

        notification.contentView.setImageViewBitmap(R.id.notification_large_icon, Res.getBitmap(R.drawable.icon));

        notification.contentIntent = pendingIntent;
        // Stored so cancelNotification and getNotificationManager can reach the manager later.
        mNotificationManager = (NotificationManager)mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(mAudioOnylNotificationId, notification);
    }

    @Override
    public void showCallInSettings()
    {
        Bundle bundle = new Bundle();
        bundle.putString("callinuser", getAccount().getEmailAddress());
        // An own line passes the raw access code, while a shared line passes the formatted fixed
        // viewer code.
        bundle.putString("callinaccess", (mAudioOnlyPSTNInfo.isUseOwnConferenceLine()) ? mAudioOnlyPSTNInfo.getConferenceAccessCode() : new LMIFormattedText().getFormattedConferenceId(getFixedViewerCode()));

        mActivity.setCallInSettingsFragment(bundle);
    }

    @Override
    public void cancelNotification()
    {
        if (mNotificationManager != null)
        {
            mNotificationManager.cancel(mAudioOnylNotificationId);
        }
    }

    @Override
    public void onPSTNInfoUpdated(SPSTNInfo pstnInformation)
    {
        // Sets the same field as setPSTNInfo; every number lookup above reads whatever info was
        // stored last.
        mAudioOnlyPSTNInfo = pstnInformation;
    }

    @Override
    public NotificationManager getNotificationManager()
    {
        return mNotificationManager;
    }

    @Override
    public SAccount getAccount()
    {
        return mActivity.getAccount();
    }

    @Override
    public SPSTNInfo getPSTNInfo()
    {
        return mAudioOnlyPSTNInfo;
    }

    @Override
    public void setPSTNInfo(SPSTNInfo pstnInfo)
    {
        mAudioOnlyPSTNInfo = pstnInfo;
    }

    @Override
    public String getFixedViewerCode()
    {
        return mFixedViewerCode;
    }

    @Override
    public void setFixedViewerCode(String mFixedViewerCode)
    {
        this.mFixedViewerCode = mFixedViewerCode;
    }

}
