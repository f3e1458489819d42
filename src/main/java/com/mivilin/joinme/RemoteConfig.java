package com.mivilin.joinme;

/**
 * Remote configuration values (RemoteConfigManager). Until the fetched values are activated, each
 * getter returns its in-app default.
 */
public interface RemoteConfig {

    boolean isRemoteConfigActivated();

    /**
     * Fetches the values again.
     */
    void refresh();

    String getNpsSurvey();

    String getTrialExpiredCard();

    boolean isOngoingMeetingNotification();

    /**
     * The other names the callers use for the same values.
     */
    default boolean hasConfig() {
        return isRemoteConfigActivated();
    }

    default String getNps() {
        return getNpsSurvey();
    }

    default String getTrialExpiredCardVariant() {
        return getTrialExpiredCard();
    }

    /**
     * The experiment group of the trial-expired card, for example "TRIAL_EXPIRED_CARD_B".
     */
    default String getGroup() {
        return getTrialExpiredCard();
    }

    default boolean isOngoingMeetingNotificationEnabled() {
        return isOngoingMeetingNotification();
    }
}
