/*
 * The contract for the app's persisted settings: typed getter and setter pairs for single values,
 * plus string settings addressed by a domain and a name. MainApplication passes a Preferences
 * built with the broadcast manager to AppGlobals.setPreferences, and AppServices.settings() and
 * getPreferences() read it back through AppGlobals.getPreferences(). FcmManager stores the push
 * token and the device id here and reads them back when it registers. getBubbleDebugOverlay,
 * getGateway and getJoinMeSite have no setter here, so they are read-only through this interface.
 */
package com.mivilin.joinme.application;

import com.mivilin.joinme.common.SIntlPhoneNumber;
import com.mivilin.joinme.common.enums.CommonLogSeverityLevel;

import java.util.List;

import org.joda.time.DateTime;

/**
 * The app's settings (Preferences). App settings are kept per domain (site) and name; the secure
 * ones too. The core reads and writes its settings through this interface as well.
 */
public interface IPreferences {

    void cleanPreferences();

    /**
     * Reads the string that saveAppSetting stored under the same domain and name; values are
     * strings, so callers parse other types themselves.
     */
    String getAppSetting(String domain, String name);

    boolean getBubbleDebugOverlay();

    CommonLogSeverityLevel getCommonLogSeverity();

    boolean getDeveloperModeEnabled();

    /**
     * FcmManager keeps the service's device id here after a successful registration and sends it
     * back with each token, or an empty string when this returns null.
     */
    String getDeviceId();

    String getEmailAddress();

    boolean getEnableVoipTraceLog();

    /**
     * FcmManager asks Firebase for a token when this is empty and stores whatever non-null token
     * it gets.
     */
    String getFcmToken();

    String getGateway();

    SIntlPhoneNumber getIntlPhoneNumber();

    String getJoinMeSite();

    List<String> getMeetingCodeHistory();

    boolean getMeetingSettingsExpanded();

    String getOnboardingState();

    boolean getPreOnboardingShown();

    boolean getRegisteredAfterNewTrialIntro();

    /**
     * Goes with isReviewSuggestionNotNowSet; the date is a Joda DateTime.
     */
    DateTime getReviewSuggestionNotNowSetDate();

    String getSecureAppSetting(String domain, String name);

    int getSessionCount();

    DateTime getSignupDate();

    int getTrackingSendingInterval();

    boolean getTrialEndShowed();

    boolean getTrialIntroShowed();

    boolean getVoIPLinkedToVideo();

    boolean hasAppSetting(String domain, String name);

    boolean isAutoConnectVideoEnabled();

    boolean isAutoConnectVoIPEnabled();

    boolean isLockMeetingEnabled();

    boolean isPresenterOnboardingShouldNotShow();

    boolean isPrivacyDialogShouldNotShow();

    boolean isRecordingProcessedShouldNotShow();

    boolean isReviewSuggestionNotNowSet();

    boolean isReviewSuggestionShouldNotShow();

    boolean isSchedulerOnboardingShouldNotShow();

    boolean isVideoEnabled();

    void saveAppSetting(String domain, String name, String value);

    /**
     * The secure counterpart of saveAppSetting, read back with getSecureAppSetting under the same
     * domain and name.
     */
    void saveSecureAppSetting(String domain, String name, String value);

    void setAutoConnectVideoEnabled(boolean value);

    void setAutoConnectVoIPEnabled(boolean value);

    void setCommonLogSeverity(CommonLogSeverityLevel value);

    void setDeveloperModeEnabled(boolean value);

    void setDeviceId(String value);

    void setEmailAddress(String value);

    void setEnableVoipTraceLog(boolean value);

    void setFcmToken(String value);

    void setIntlPhoneNumber(SIntlPhoneNumber phoneNumber);

    void setLockMeetingEnabled(boolean value);

    void setMeetingCodeHistory(List<String> value);

    void setMeetingSettingsExpanded(boolean value);

    void setOnboardingState(String value);

    void setPreOnboardingShown(boolean value);

    void setPresenterOnboardingShouldNotShow(boolean value);

    void setPrivacyDialogShouldNotShow(boolean value);

    void setRecordingProcessedShouldNotShow(boolean value);

    void setRegisteredAfterNewTrialIntro(boolean value);

    void setReviewSuggestionNotNowSet(boolean value);

    void setReviewSuggestionNotNowSetDate(DateTime value);

    void setReviewSuggestionShouldNotShow(boolean value);

    void setSchedulerOnboardingShouldNotShow(boolean value);

    void setSessionCount(int value);

    void setSignupDate(DateTime value);

    void setTrackingSendingInterval(int value);

    void setTrialEndShowed(boolean value);

    void setTrialIntroShowed(boolean value);

    void setVoIPLinkedToVideo(boolean value);
}
