/*
 * Stores user and app settings in the default SharedPreferences, one key per setting. Getters
 * supply a default when a key is missing, and setters write through apply(). The constructor first
 * registers a receiver for the "accountStateChanged" broadcast that caches the account email,
 * which is needed because the international phone number key ends with that email. It then loads
 * defaults from R.xml.settings before opening the preferences. Structured values are stored as
 * text: meeting codes as a JSON array, the phone number as a JSON object, dates as DateTime
 * strings and the log severity as an enum ordinal.
 */
package com.mivilin.joinme.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import com.mivilin.joinme.R;
import com.mivilin.joinme.common.DefaultCommonLogSeverity;
import com.mivilin.joinme.common.SAccount;
import com.mivilin.joinme.common.SIntlPhoneNumber;
import com.mivilin.joinme.common.enums.CommonLogSeverityLevel;
import com.mivilin.joinme.BroadcastManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.mivilin.joinme.IntRanges;
import com.mivilin.joinme.util.ReceiverHelper;
import com.mivilin.joinme.IntIterator;
import com.mivilin.joinme.ConstructorMarker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Preferences implements IPreferences {
    public static final Companion companion = new Companion(null);
    private static final Logger logger = LoggerFactory.getLogger(Preferences.class);
    private final BroadcastManager broadcastManager;
    /**
     * Email of the current account, refreshed only by the broadcast receiver. It is null until the
     * first accountStateChanged broadcast arrives, or whenever the app has no account.
     */
    private String accountEmail;
    private final SharedPreferences prefs;

    public Preferences(Context context, BroadcastManager broadcastManager) {
        BroadcastReceiver broadcastReceiver;
        IntentFilter intentFilter;
        this.broadcastManager = broadcastManager;
        broadcastReceiver = new BroadcastReceiver(){

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action != null && action.equals("accountStateChanged")) {
                    // The account is read from the global app when the broadcast arrives. If the
                    // app is gone, the cached email keeps its previous value.
                    AppController app = AppGlobals.getApp();
                    if (app != null) {
                        logger.debug("onReceive: Updating account information");
                        SAccount account = app.getAccount();
                        Preferences.this.accountEmail = account != null ? account.getEmailAddress() : null;
                    } else {
                        logger.info("onReceive: Failed to update account information due to App no longer existing");
                    }
                }
            }
        };
        intentFilter = ReceiverHelper.createIntentFilter("accountStateChanged");
        broadcastManager.registerReceiver(broadcastReceiver, intentFilter);
        // With readAgain set to true, defaults from the settings XML are applied even if they were
        // applied before. Keys that already hold a value are not overwritten.
        PreferenceManager.setDefaultValues(context, R.xml.settings, true);
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public void cleanPreferences() {
        // Removes every key, including the per-account phone number and the meeting code history.
        // The account receiver stays registered.
        this.prefs.edit().clear().apply();
    }

    @Override
    public String getAppSetting(String domain, String name) {
        logger.debug("getAppSetting");
        // Keys have the form app_setting_<domain>_<name>. For example, domain "ui" and name
        // "theme" read app_setting_ui_theme, and a missing key yields an empty string.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("app_setting_");
        stringBuilder.append(domain);
        stringBuilder.append('_');
        stringBuilder.append(name);
        // String.valueOf keeps the result non-null, and the "" default comes back for a missing
        // key.
        return String.valueOf(this.prefs.getString(stringBuilder.toString(), ""));
    }

    @Override
    public boolean getBubbleDebugOverlay() {
        return this.prefs.getBoolean("bubble_debug_overlay", false);
    }

    @Override
    public CommonLogSeverityLevel getCommonLogSeverity() {
        // The level is stored as the decimal text of its ordinal, defaulting to the ordinal of
        // DefaultCommonLogSeverity.VALUE. For example, "2" selects values()[2]. Because matching
        // is by ordinal, reordering CommonLogSeverityLevel changes which level a stored value
        // selects.
        String stored = this.prefs.getString("pref_common_log_severity", String.valueOf(DefaultCommonLogSeverity.VALUE.ordinal()));
        // Integer.parseInt throws NumberFormatException for non-numeric text. An ordinal outside
        // the enum falls through the loop to the NoSuchElementException below.
        Integer ordinal = stored != null ? Integer.parseInt(stored) : null;
        for (CommonLogSeverityLevel level : CommonLogSeverityLevel.values()) {
            if (ordinal != null && level.ordinal() == ordinal) {
                return level;
            }
        }
        throw new NoSuchElementException("Array contains no element matching the predicate.");
    }

    @Override
    public boolean getDeveloperModeEnabled() {
        return this.prefs.getBoolean("pref_developer_mode_enabled", false);
    }

    @Override
    public String getDeviceId() {
        return String.valueOf(this.prefs.getString("device_id", ""));
    }

    @Override
    public String getEmailAddress() {
        return String.valueOf(this.prefs.getString("email_address", ""));
    }

    @Override
    public boolean getEnableVoipTraceLog() {
        return this.prefs.getBoolean("pref_enable_voip_trace_log", false);
    }

    @Override
    public String getFcmToken() {
        logger.debug("getToken");
        // Unlike most string getters here, this returns the raw stored value without wrapping it
        // in String.valueOf.
        return this.prefs.getString("fcm_token", "");
    }

    @Override
    public String getGateway() {
        logger.debug("getGateway");
        return String.valueOf(this.prefs.getString("forcedGateway", ""));
    }

    @Override
    public SIntlPhoneNumber getIntlPhoneNumber() {
        logger.info("getIntlPhoneNumber called");
        try {
            // The key is "pstnNumber" followed by the cached email, so each account keeps its own
            // number. When no email is cached, string concatenation makes the suffix the text
            // "null".
            String stored = this.prefs.getString("pstnNumber" + this.accountEmail, "");
            Boolean notEmpty = stored != null ? Boolean.valueOf(stored.length() > 0) : null;
            // An empty stored string means no number and yields null. Only a JSONException from
            // parsing is caught, and it also yields null.
            if (notEmpty.booleanValue()) {
                return new SIntlPhoneNumber(new JSONObject(stored));
            }
        }
        catch (JSONException e) {
            logger.error("Failed to get international phone number!", e);
        }
        return null;
    }

    @Override
    public String getJoinMeSite() {
        logger.debug("getJoinMeSite");
        // Falls back to the built-in default site when none is stored.
        return String.valueOf(this.prefs.getString("join_me_site", "secure.join.me"));
    }

    @Override
    public List<String> getMeetingCodeHistory() {
        ArrayList<String> list = new ArrayList<String>();
        try {
            // A missing or empty entry gives an empty list, and text that does not parse as a JSON
            // array is logged and also gives an empty list. Otherwise, entries are copied by index
            // in array order.
            String stored = this.prefs.getString("meeting_code_history", (String)null);
            if (!TextUtils.isEmpty(stored)) {
                JSONArray jsonArray = new JSONArray(stored);
                Iterator iterator = IntRanges.until(0, jsonArray.length()).iterator();
                while (iterator.hasNext()) {
                    list.add(jsonArray.getString(((IntIterator) iterator).nextInt()));
                }
            }
        }
        catch (JSONException e) {
            logger.error("Failed to parse the MeetingCodeHistory", e);
        }
        return list;
    }

    @Override
    public boolean getMeetingSettingsExpanded() {
        return this.prefs.getBoolean("meetings_settings_expanded", false);
    }

    @Override
    public String getOnboardingState() {
        // Returns null, not an empty string, when no onboarding state is stored.
        return this.prefs.getString("pref_onboarding_state", (String)null);
    }

    @Override
    public boolean getPreOnboardingShown() {
        return this.prefs.getBoolean("preonboarding_shown", false);
    }

    @Override
    public boolean getRegisteredAfterNewTrialIntro() {
        return this.prefs.getBoolean("registered_after_new_trial_intro", false);
    }

    @Override
    public DateTime getReviewSuggestionNotNowSetDate() {
        String date = this.prefs.getString("review_suggestion_not_now_date", (String)null);
        // When no date is stored, this returns the current time, so callers cannot tell an unset
        // date from one set just now. Stored values come from DateTime.toString in the setter and
        // are read back with DateTime.parse.
        return date != null ? DateTime.parse(date) : DateTime.now();
    }

    @Override
    public String getSecureAppSetting(String domain, String name) {
        // Reads the same app_setting_<domain>_<name> key as getAppSetting, so a secure and a plain
        // setting with the same domain and name share one value.
        logger.debug("getSecureAppSetting");
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("app_setting_");
        stringBuilder.append(domain);
        stringBuilder.append('_');
        stringBuilder.append(name);
        return String.valueOf(this.prefs.getString(stringBuilder.toString(), ""));
    }

    @Override
    public int getSessionCount() {
        return this.prefs.getInt("session_count", 0);
    }

    @Override
    public DateTime getSignupDate() {
        // Unlike the review suggestion date, a missing signup date yields null.
        String date = this.prefs.getString("signup_time", (String)null);
        if (date != null) {
            return DateTime.parse(date);
        }
        return null;
    }

    @Override
    public int getTrackingSendingInterval() {
        // Stored as an int under an app_setting_-prefixed key, with a default of 30.
        return this.prefs.getInt("app_setting_debug_TrackingSendingInterval", 30);
    }

    @Override
    public boolean getTrialEndShowed() {
        return this.prefs.getBoolean("trial_end", false);
    }

    @Override
    public boolean getTrialIntroShowed() {
        return this.prefs.getBoolean("trial_intro", false);
    }

    @Override
    public boolean getVoIPLinkedToVideo() {
        logger.debug("voIPLinkedToVideo");
        // The in-code default is true, as it is for lock_meeting and pref_video_enabled; any value
        // from the settings XML takes precedence once applied.
        return this.prefs.getBoolean("voip_linked_to_video", true);
    }

    @Override
    public boolean hasAppSetting(String domain, String name) {
        // True only for a non-empty stored string, so a setting saved as "" counts as absent; the
        // XOR with true negates isEmpty.
        boolean hasSetting = TextUtils.isEmpty((CharSequence)this.prefs.getString("app_setting_" + domain + '_' + name, "")) ^ true;
        return hasSetting;
    }

    @Override
    public boolean isAutoConnectVideoEnabled() {
        logger.debug("isAutoConnectVideoEnabled");
        return this.prefs.getBoolean("pref_auto_connect_video", false);
    }

    @Override
    public boolean isAutoConnectVoIPEnabled() {
        logger.debug("isAutoConnectVoIPEnabled");
        return this.prefs.getBoolean("pref_auto_connect_voip", false);
    }

    @Override
    public boolean isLockMeetingEnabled() {
        return this.prefs.getBoolean("lock_meeting", true);
    }

    @Override
    public boolean isPresenterOnboardingShouldNotShow() {
        logger.debug("isPresenterOnboardingShouldNotShow");
        return this.prefs.getBoolean("presenter_onboarding_dont_show_again", false);
    }

    @Override
    public boolean isPrivacyDialogShouldNotShow() {
        return this.prefs.getBoolean("privacy_warning_dont_show_again", false);
    }

    @Override
    public boolean isRecordingProcessedShouldNotShow() {
        return this.prefs.getBoolean("recording_proc_dont_show_again", false);
    }

    @Override
    public boolean isReviewSuggestionNotNowSet() {
        logger.debug("isReviewSuggestionNotNowSet");
        return this.prefs.getBoolean("review_suggestion_not_now", false);
    }

    @Override
    public boolean isReviewSuggestionShouldNotShow() {
        logger.debug("isReviewSuggestionShouldNotShow");
        return this.prefs.getBoolean("review_suggestion_dont_show_again", false);
    }

    @Override
    public boolean isSchedulerOnboardingShouldNotShow() {
        logger.debug("isSchedulerOnboardingShouldNotShow");
        return this.prefs.getBoolean("scheduler_onboarding_dont_show_again", false);
    }

    @Override
    public boolean isVideoEnabled() {
        return this.prefs.getBoolean("pref_video_enabled", true);
    }

    @Override
    public void saveAppSetting(String domain, String name, String value) {
        logger.debug("saveAppSetting");
        // Writes the key that getAppSetting and hasAppSetting read. apply() makes the value
        // visible to later reads at once, while the disk write happens in the background.
        this.prefs.edit().putString("app_setting_" + domain + '_' + name, value).apply();
    }

    @Override
    public void saveSecureAppSetting(String domain, String name, String value) {
        logger.debug("saveSecureAppSetting");
        // Writes the same key that saveAppSetting writes for an equal domain and name.
        this.prefs.edit().putString("app_setting_" + domain + '_' + name, value).apply();
    }

    @Override
    public void setAutoConnectVideoEnabled(boolean value) {
        this.prefs.edit().putBoolean("pref_auto_connect_video", value).apply();
    }

    @Override
    public void setAutoConnectVoIPEnabled(boolean value) {
        this.prefs.edit().putBoolean("pref_auto_connect_voip", value).apply();
    }

    @Override
    public void setCommonLogSeverity(CommonLogSeverityLevel value) {
        // Stores the ordinal as text, matching the parse in getCommonLogSeverity.
        this.prefs.edit().putString("pref_common_log_severity", String.valueOf(value.ordinal())).apply();
    }

    @Override
    public void setDeveloperModeEnabled(boolean value) {
        this.prefs.edit().putBoolean("pref_developer_mode_enabled", value).apply();
    }

    @Override
    public void setDeviceId(String value) {
        this.prefs.edit().putString("device_id", value).apply();
    }

    @Override
    public void setEmailAddress(String value) {
        this.prefs.edit().putString("email_address", value).apply();
    }

    @Override
    public void setEnableVoipTraceLog(boolean value) {
        this.prefs.edit().putBoolean("pref_enable_voip_trace_log", value).apply();
    }

    @Override
    public void setFcmToken(String value) {
        this.prefs.edit().putString("fcm_token", value).apply();
    }

    @Override
    public void setIntlPhoneNumber(SIntlPhoneNumber phoneNumber) {
        logger.info("setIntlPhoneNumber");
        // Clearing stores an empty string instead of removing the key, and getIntlPhoneNumber
        // treats that as no number.
        if (phoneNumber == null) {
            this.prefs.edit().putString("pstnNumber" + this.accountEmail, "").apply();
        } else {
            try {
                String json = phoneNumber.toJson().toString();
                this.prefs.edit().putString("pstnNumber" + this.accountEmail, json).apply();
            }
            catch (JSONException e) {
                logger.error("Failed to save the international phone number!", e);
            }
        }
        // The pstnNumberChanged broadcast is sent on every call, including when serialization
        // failed and nothing was saved.
        this.broadcastManager.sendBroadcast("pstnNumberChanged");
    }

    @Override
    public void setLockMeetingEnabled(boolean value) {
        this.prefs.edit().putBoolean("lock_meeting", value).apply();
    }

    @Override
    public void setMeetingCodeHistory(List<String> value) {
        // Serialized as a JSON array string, the format that getMeetingCodeHistory parses back.
        JSONArray jsonArray = new JSONArray(value);
        this.prefs.edit().putString("meeting_code_history", jsonArray.toString()).apply();
    }

    @Override
    public void setMeetingSettingsExpanded(boolean value) {
        this.prefs.edit().putBoolean("meetings_settings_expanded", value).apply();
    }

    @Override
    public void setOnboardingState(String value) {
        this.prefs.edit().putString("pref_onboarding_state", value).apply();
    }

    @Override
    public void setPreOnboardingShown(boolean value) {
        this.prefs.edit().putBoolean("preonboarding_shown", value).apply();
    }

    @Override
    public void setPresenterOnboardingShouldNotShow(boolean value) {
        this.prefs.edit().putBoolean("presenter_onboarding_dont_show_again", value).apply();
    }

    @Override
    public void setPrivacyDialogShouldNotShow(boolean value) {
        this.prefs.edit().putBoolean("privacy_warning_dont_show_again", value).apply();
    }

    @Override
    public void setRecordingProcessedShouldNotShow(boolean value) {
        this.prefs.edit().putBoolean("recording_proc_dont_show_again", value).apply();
    }

    @Override
    public void setRegisteredAfterNewTrialIntro(boolean value) {
        this.prefs.edit().putBoolean("registered_after_new_trial_intro", value).apply();
    }

    @Override
    public void setReviewSuggestionNotNowSet(boolean value) {
        this.prefs.edit().putBoolean("review_suggestion_not_now", value).apply();
    }

    @Override
    public void setReviewSuggestionNotNowSetDate(DateTime value) {
        // DateTime.toString produces an ISO-8601 string that DateTime.parse in the getter accepts.
        this.prefs.edit().putString("review_suggestion_not_now_date", value.toString()).apply();
    }

    @Override
    public void setReviewSuggestionShouldNotShow(boolean value) {
        this.prefs.edit().putBoolean("review_suggestion_dont_show_again", value).apply();
    }

    @Override
    public void setSchedulerOnboardingShouldNotShow(boolean value) {
        this.prefs.edit().putBoolean("scheduler_onboarding_dont_show_again", value).apply();
    }

    @Override
    public void setSessionCount(int value) {
        this.prefs.edit().putInt("session_count", value).apply();
    }

    @Override
    public void setSignupDate(DateTime value) {
        this.prefs.edit().putString("signup_time", String.valueOf(value)).apply();
    }

    @Override
    public void setTrackingSendingInterval(int value) {
        this.prefs.edit().putInt("app_setting_debug_TrackingSendingInterval", value).apply();
    }

    @Override
    public void setTrialEndShowed(boolean value) {
        this.prefs.edit().putBoolean("trial_end", value).apply();
    }

    @Override
    public void setTrialIntroShowed(boolean value) {
        this.prefs.edit().putBoolean("trial_intro", value).apply();
    }

    @Override
    public void setVoIPLinkedToVideo(boolean value) {
        this.prefs.edit().putBoolean("voip_linked_to_video", value).apply();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(ConstructorMarker constructorMarker) {
            this();
        }
    }
}
