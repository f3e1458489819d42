/*
 * Holds shared constants: the package name, an analytics property ID, a toast timeout, web
 * addresses, and the key names under which fragments and activities store and restore state.
 */
package com.mivilin.joinme.util;

public class LMIConstants {
	public final static String PACKAGE_NAME = "com.mivilin.joinme";
    public final static String GOOGLE_ANALYTICS_PROPERTY_ID = "UA-00000000-1";

    public static final int DEFAULT_TOAST_TIMEOUT = 3000;
    
    // Bundle group name
    public final static String STATE_FIRSTVISIBLE = "FirstVisiblePhoneNumber";
    /**
     * The string values, not the constant names, are what get stored, so two constants with equal
     * values address the same entry.
     */
    public final static String CURRENT_PHONE = "PhoneNumbersCurrent";
    
    public final static String RESULT_PATH = "resultpath";
    public final static String CHAT_SEND = "ChatSendState";
    public final static String CHAT_RECIPIENTS = "ChatRecipientsState";
    public final static String CHAT_HISTORY_SELECTED = "selecteditem";
    public final static String CALLIN_ACCESS = "callinaccess";
    public final static String CALLIN_USER = "callinuser";
    public final static String LOGIN_URL = "loginurl";
    /**
     * These two are full web addresses rather than key names.
     */
    public final static String INTL_URL= "https://meeting.example/intl";
    public final static String CONFERENCE_FAQ = "http://help.meeting.example/knowledgebase/articles/149455-i-m-having-trouble-with-my-conference-call";
    /**
     * The five wv4cls_ keys share a prefix that keeps their values apart from the other keys.
     */
    public final static String KEYNAME_WV4CLS_PFT = "wv4cls_parentFragmentTag";
    public final static String KEYNAME_WV4CLS_CH = "wv4cls_contentHeight";
    public final static String KEYNAME_WV4CLS_LSLU = "wv4cls_lastSuccessfullyLoadedUrl";
    public final static String KEYNAME_WV4CLS_LSU = "wv4cls_lastStartedUrl";
    public final static String KEYNAME_WV4CLS_L = "wv4cls_loading";

    /**
     * This has the same value as AUDIO_ONLY_STATE_FIRSTVISIBLE, so both names read and write one
     * entry wherever they share a Bundle.
     */
    public final static String SEND_DETAILS_STATE_FIRSTVISIBLE = "AudioFirstVisiblePhoneNumber";
    
    /**
     * The audio and join keys end in State or Value, which separates UI state flags from values
     * the user entered.
     */
    public final static String AUDIO_LOGIN_STATE = "audioLoginState";
    public final static String AUDIO_SETTINGS_STATE = "audioSettingsState";
    public final static String AUDIO_USER_STATE = "audioUserState";
    public final static String AUDIO_LOGGING_IN_STATE = "audioLoggingInState";
    public final static String AUDIO_NUMBER_STATE = "audioNumberState";
    public final static String AUDIO_CALL_BUTTON_STATE = "audioCallButtonState";
    public final static String AUDIO_NUMBER_VALUE = "audioNumberValue";
    public final static String AUDIO_USER_VALUE = "audioUserValue";
    public final static String AUDIO_PROGRESS_STATE = "audioProgressState";    

    public final static String JOIN_ERROR_STATE = "joinErrorState";
    public final static String JOIN_ERROR_MESSAGE = "joinErrorMessage";
    public final static String JOIN_PROGRESS_STATE = "joinProgressState";
    public final static String JOIN_BUTTON_STATE = "joinButtonState";
    
    public final static String REDDOT_VISIBILITY = "RedDot";
    public final static String JOINMEBAR_VISIBILITY = "JoinMeBar";
    public final static String JOINMEBAR_FRAGMENTCOVER_VISIBILITY = "FragmentCover";

    public final static String PRESENTER_LOGIN_BTN = "presenterloginbtn";
    public final static String PRESENTER_LOGIN_COVER = "presenterlogincover";
    public final static String PRESENTER_LOGOUT_BTN = "presenterlogoutbtn";
    public final static String PRESENTER_SHARE_BTN = "presentersharebtn";
    public final static String PRESENTER_SIGNUP_BTN = "presentersignupbtn";
    
    public final static String KEY_VERSION_WHEN_SSLCERTS_WRITTEN_OUT = "versionWhenSslCertsWereWrittenOut";
    /**
     * Unlike the keys around it, this value is a file name.
     */
    public final static String SSLCERTS_FILENAME = "cacerts.db";
    
    public final static String AUDIO_ONLY_COUNTRYCODE = "audioonlycountrycode";
    /**
     * This repeats SEND_DETAILS_STATE_FIRSTVISIBLE's value; editing only one string splits them
     * into separate entries.
     */
    public final static String AUDIO_ONLY_STATE_FIRSTVISIBLE = "AudioFirstVisiblePhoneNumber";
    public final static String AUDIO_ONLY_NUMBER = "audioonlynumber";
    public final static String AUDIO_ONLY_SEND_VIA = "audioonlysendvia";    
    public final static String AUDIO_ONLY_PENDINGINTENT = "audioonlypendingintent";
    public final static String AUDIO_ONLY_OWN_CONFLINE = "audioonlyownconfline";                
    /**
     * This value is camel case, while the audio-only keys above are all lower case. Lookups are
     * case-sensitive, so values must match exactly.
     */
    public final static String CLIENT_LOCALE = "clientLocale";

    public final static String AUDIO_ACTION = "audioonlyaction";

    // Voip States
    public final static String VOIPCONNECT_BUTTON_STATE = "VoIPConnectButtonState";
    /**
     * Each VoIP button key's value is its name in camel case; for example, VOIPMUTE_BUTTON_STATE
     * is VoIPMuteButtonState.
     */
    public final static String VOIPMUTE_BUTTON_STATE = "VoIPMuteButtonState";
    public final static String VOIPSPEAKER_BUTTON_STATE = "VoIPSpeakerButtonState";

}
