/*
 * Holds process-wide settings as static fields: fixed constants for the test directory, and
 * mutable feature flags, debug mode and names that any code can reassign at runtime. The version
 * name has no default and stays null until setVersionName is called.
 */
package com.mivilin.joinme;

public class Config {
    public static final String TAG = "Config";

    public static final boolean useTestAppDirectory = false;
    public static final String testAppDirectory = "/sdcard";

    public static String appName = "join.me";
    public static String appNameSafe = "MiviLin";
    public static String appNameAbbr = "LMI";

    public enum DebugMode { DEBUG, RELEASE };

    public static DebugMode debugMode = DebugMode.RELEASE;

    public static boolean logStackTraces = true;

    public static String packageName = "";

    private static String versionName;

    public static boolean RUN_TESTS = false;

    public static boolean isVoIPEnabled = true;

    public static boolean isAudioOnlyEnabled = true;

    public static boolean isPresenterEnabled = false;

    public static boolean isChromeCastEnabled = false;

    public static boolean defaultPhoneNumberCountry = false;

    public static void setVersionName(String version){
        versionName = version;
    }

    public static String getVersionName(){
        return versionName;
    }

}
