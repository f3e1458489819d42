/*
 * Settings screen: an outer fragment inflates a layout with a toolbar and places a nested
 * preference fragment in it. The nested fragment loads the settings XML and wires each preference
 * to analytics events, stored app preferences and activity actions. It keeps a developer category
 * that is removed from or added back to the screen depending on developer mode, and five quick
 * taps on the About entry turn that mode on. Call-in details are filled on creation, on every
 * resume and whenever a "pstnNumberChanged" broadcast arrives. The receiver for that event is
 * built in onStart, registered in onResume and unregistered in onPause, while the
 * shared-preference listener is active from onStart to onStop.
 */
package com.mivilin.joinme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;
import androidx.preference.TwoStatePreference;
import androidx.recyclerview.widget.RecyclerView;

import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.common.DefaultCommonLogSeverity;
import com.mivilin.joinme.common.enums.CommonLogSeverityLevel;
import com.mivilin.joinme.common.enums.EFeatureTracking;
import com.mivilin.joinme.common.preferences.CommonLogServerityPreference;
import com.mivilin.joinme.ui.ColoredPreferenceCategory;
import com.mivilin.joinme.ui.Theme;
import com.mivilin.joinme.ui.view.SettingsDividerDecoration;
import com.mivilin.joinme.util.DeviceUtils;
import com.mivilin.joinme.util.IntentUtils;
import com.mivilin.joinme.util.IntentUtils2;
import com.mivilin.joinme.util.PhoneTextUtils;
import com.mivilin.joinme.util.ReceiverHelper;

import java.util.Locale;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HomeSettingsFragment extends BaseFragment {

    private static final Logger LOG = LoggerFactory.getLogger(HomeSettingsFragment.class);

    /**
     * Factory with no arguments; no fields or arguments are set on the new fragment.
     */
    public static HomeSettingsFragment newInstance() {
        return new HomeSettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOG.debug("onCreateView called");
        View rootView = inflater.inflate(R.layout.home_settings, container, false);

        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_white_24dp);
        // The title joins two strings with a space and lowercases the second with a fixed US
        // locale, so its casing does not depend on the device language.
        toolbar.setTitle(getString(R.string.COMMON_ABOUTBOX_JOINME) + " " + getString(R.string.COMMON_LAUNCH_BUTTON_SETTINGS).toLowerCase(Locale.US));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation is logged first and then handed to the activity's own back
                // handling.
                AppGlobals.getAnalytics().trackEvent("settings", "toolbar_settings_back");
                getActivity().onBackPressed();
            }
        });
        // The nested preference fragment goes into the preferences container with replace, so
        // recreating this view swaps in a fresh instance rather than stacking a second one.
        getChildFragmentManager().beginTransaction().replace(R.id.preferences, new SettingsPreferenceFragment()).commit();
        return rootView;
    }

    public static class SettingsPreferenceFragment extends PreferenceFragmentCompat {

        /**
         * Count of About taps in the current burst; it is set back to zero one second after the
         * last tap.
         */
        private int clickCount;
        /**
         * Kept as a field so the category can be added back after it has been removed, since a
         * removed preference can no longer be found through the screen.
         */
        private ColoredPreferenceCategory developerCategory;
        /**
         * Built in onStart, registered in onResume, and unregistered in onPause and in
         * onSaveInstanceState.
         */
        private BroadcastReceiver connectivityReceiver;
        /**
         * Created in onCreatePreferences and registered on the default shared preferences between
         * onStart and onStop.
         */
        private SettingsPreferenceHelper preferenceChangeListener;
        /**
         * Bound to the thread that constructs the fragment; it runs the delayed tap-count reset.
         */
        private final Handler handler = new Handler();

        private void showDeveloperPreferences() {
            getPreferenceScreen().addPreference(developerCategory);
        }

        /**
         * Returns false, so the click is not reported as handled and the preference's default
         * click handling still runs.
         */
        private boolean onReportErrorClick(Preference preference) {
            reportProblem();
            return false;
        }

        /**
         * Turns developer mode off in both the UI and storage: hides the category, unchecks the
         * trace switch and stores false, resets the severity widget and its stored value to the
         * default, and then clears the developer flag.
         */
        private boolean onDisableDeveloperModeClick(SwitchPreferenceCompat enableVoipTraceLog, CommonLogServerityPreference commonLogSeverity, Preference preference) {
            hideDeveloperPreferences();
            enableVoipTraceLog.setChecked(false);
            // switch off voip trace log
            AppGlobals.preferences.setEnableVoipTraceLog(false);
            // reset log severity to the default
            CommonLogSeverityLevel newSeverity = DefaultCommonLogSeverity.VALUE;
            // The widget and the stored preference are set separately so that both hold the
            // default after the reset.
            commonLogSeverity.setValue(newSeverity);
            AppGlobals.preferences.setCommonLogSeverity(newSeverity);
            AppGlobals.preferences.setDeveloperModeEnabled(false);
            return false;
        }

        private void openRateApp() {
            IntentUtils.openStore(getActivity());
        }

        private void hideDeveloperPreferences() {
            getPreferenceScreen().removePreference(developerCategory);
        }

        private void reportProblem() {
            // The activity is cast without a check, so the host must be a JoinMeActivity.
            AppGlobals.getAnalytics().trackEvent("settings", "report_error");
            ((JoinMeActivity) getActivity()).reportUserError();
        }

        private void openKnowledgeBase() {
            LOG.info("searchKnowledgeBase called");
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://help.example"));
            // The helper returns false when the intent could not be started; in that case an error
            // is logged and nothing else happens.
            if (!IntentUtils2.startIfExported(getActivity(), intent)) {
                LOG.error("Failed to launch KnowledgeBase site");
            }
        }

        private void sendFeedback() {
            LOG.debug("sendFeedBack called");
            FragmentActivity fragmentActivity = getActivity();
            // Unlike the other handlers here, this one checks the activity type first and does
            // nothing for any other host.
            if (fragmentActivity instanceof JoinMeActivity) {
                ((JoinMeActivity)fragmentActivity).showReportProblem();
            }
        }

        private void setupDeveloperPreferences() {

            // Looked up before the category may be hidden, because a lookup through the screen
            // would no longer find it afterwards.
            developerCategory = (ColoredPreferenceCategory) findPreference("category_developer_preferences");
            // Hidden on load when developer mode is off; the child lookups below go through the
            // category itself, so they still work after removal.
            if (!AppGlobals.preferences.getDeveloperModeEnabled()) {
                hideDeveloperPreferences();
            }

            final CommonLogServerityPreference commonLogSeverityPreference =
                    (CommonLogServerityPreference) developerCategory.findPreference("pref_common_log_severity");

            // Entries arrive as strings holding an ordinal, so "2" parses to 2 and selects the
            // third CommonLogSeverityLevel constant. Returning true lets the preference store the
            // new value; a non-string value is ignored but the change is still accepted.
            commonLogSeverityPreference.setOnPreferenceChangeListener((preference, newValue) -> {

                if (newValue instanceof String) {
                    int newSeverity = Integer.parseInt((String) newValue);
                    AppGlobals.getCommon().opSetLogSeverity(CommonLogSeverityLevel.values()[newSeverity]);
                }
                return true;
            });

            final SwitchPreferenceCompat enableVoipTraceLog = (SwitchPreferenceCompat) developerCategory.findPreference("pref_enable_voip_trace_log");

            // Passes the new switch state to the common layer; returning true lets the preference
            // keep it.
            enableVoipTraceLog.setOnPreferenceChangeListener((preference, newValue) -> {
                if (newValue instanceof Boolean) {
                    AppGlobals.getCommon().opEnableVoipTraceLog((Boolean) newValue);
                }
                return true;
            });

            developerCategory.findPreference("pref_report_user_error").setOnPreferenceClickListener(this::onReportErrorClick);

            // The lambda captures both widgets so that turning developer mode off can reset them
            // directly.
            developerCategory.findPreference("pref_disable_developer_mode").setOnPreferenceClickListener(preference -> onDisableDeveloperModeClick(enableVoipTraceLog, commonLogSeverityPreference, preference));
        }

        /**
         * Removes the call-in category when call-in is off, otherwise fills in its summaries. This
         * runs again in onResume and whenever "pstnNumberChanged" arrives.
         */
        private void updateCallInDetails() {
            Preference entryPoint = findPreference("category_callin_conference_details");
            // Removes the category only when call-in is off and the category is still present.
            if (!AppGlobals.requireApp().isCallInEnabled() && entryPoint != null) {
                getPreferenceScreen().removePreference(entryPoint);
            }
            // Returns early whether the category was removed just now, was removed earlier or was
            // never loaded, so the lookups below only run while it is shown.
            if (getPreferenceScreen().findPreference("category_callin_conference_details") == null) {
                return;
            }

            final Preference callInNumber = findPreference("pref_callin_number");
            final Preference callInAccessCode = findPreference("pref_callin_id");
            final Preference sendCallInMail = findPreference("pref_send_callin_detail");

            // May be null when no dial-in data is known; both summaries then show the unknown text
            // and no click listeners are attached.
            CallInfo callInfo = AppGlobals.requireApp().getConferenceState().getCallInfo();
            if (callInfo == null) {
                String defaultText = getString(R.string.IOS_MESSAGE_UNKNOWN);
                callInNumber.setSummary(defaultText);
                callInAccessCode.setSummary(defaultText);
            } else {
                // CallInNumbers values are shown as given, while a DefaultPhoneLine gets formatted
                // text and a tap handler that opens the number list.
                if (callInfo instanceof CallInNumbers) {
                    CallInNumbers numbers = (CallInNumbers) callInfo;
                    callInNumber.setSummary(numbers.getNumber());
                    callInAccessCode.setSummary(numbers.getAccessCode());
                } else if (callInfo instanceof DefaultPhoneLine) {
                    DefaultPhoneLine defPstnInfo = (DefaultPhoneLine) callInfo;
                    callInNumber.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            ((JoinMeActivity) SettingsPreferenceFragment.this.getActivity()).showPstnNumbers(Theme.PRESENTER);
                            return false;
                        }
                    });
                    callInNumber.setSummary(PhoneTextUtils.formatNumberWithCountry(defPstnInfo.getNumber()));
                    callInAccessCode.setSummary(PhoneTextUtils.formatPhoneNumber(defPstnInfo.getAccessCode()));
                }
                // Attached for either kind of call info, but only when call info exists.
                sendCallInMail.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        ((JoinMeActivity) getActivity()).sendAudioOnlyInvitation();
                        return false;
                    }
                });
            }
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            LOG.debug("onCreatePreferences called");
            // The XML must be inflated first, because every findPreference call below depends on
            // these keys.
            addPreferencesFromResource(R.xml.settings);

            // Created here so that it already exists when onStart registers it.
            preferenceChangeListener = new SettingsPreferenceHelper(this);

            TwoStatePreference autoConnectVoip = (TwoStatePreference) findPreference("pref_auto_connect_voip");
            autoConnectVoip.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (newValue instanceof Boolean) {
                        final boolean newVal = (Boolean) newValue;
                        String analyticsTag = newVal ? "enable_auto_connect_voip" : "disable_auto_connect_voip";
                        AppGlobals.getAnalytics().trackEvent("settings", analyticsTag);
                        // Turning the switch on is refused while VoIP is off: the camera options
                        // are shown and returning false keeps the switch unchecked. Turning it off
                        // is always accepted, and any value that is not a Boolean is rejected.
                        if (newVal && !((JoinMeActivity)getActivity()).isVoipEnabled()) {
                            ((JoinMeActivity) getActivity()).showCameraOptions(Theme.BASE);
                            return false;
                        }
                        return true;
                    }
                    return false;
                }
            });

            TwoStatePreference autoConnectVideo = (TwoStatePreference) findPreference("pref_auto_connect_video");
            autoConnectVideo.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (newValue instanceof Boolean) {
                        final boolean newVal = (Boolean) newValue;
                        String analyticsTag = newVal ? "enable_auto_connect_video" : "disable_auto_connect_video";
                        AppGlobals.getAnalytics().trackEvent("settings", analyticsTag);
                        // Same pattern as the VoIP switch, but gated on chat being enabled and
                        // showing the profile options instead.
                        if (newVal && !((JoinMeActivity)getActivity()).isChatEnabled()) {
                            ((JoinMeActivity) getActivity()).showProfileOptions(Theme.BASE);
                            return false;
                        }
                        return true;
                    }
                    return false;
                }
            });

            // The auto-connect category and both auto-connect switches are hidden whatever the
            // checks below decide.
            findPreference("category_auto_connect").setVisible(false);

            autoConnectVoip.setVisible(false);
            autoConnectVideo.setVisible(false);
            // Without video support, the preferences category and the video switches are hidden as
            // well.
            if (!AppGlobals.requireApp().isVideoSupported()) {
                findPreference("category_preferences").setVisible(false);
                findPreference("pref_video_enabled").setVisible(false);
                findPreference("pref_auto_connect_video").setVisible(false);
            }

            // First fill of the call-in details; onResume runs it again.
            updateCallInDetails();

            findPreference("pref_search_knowledge_base").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    AppGlobals.getAnalytics().trackEvent("settings", "search_knowledge_base");
                    openKnowledgeBase();
                    return false;
                }
            });

            // Only logs the change; returning true lets the preference store the value.
            findPreference("pref_video_enabled").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (newValue instanceof Boolean) {
                        final boolean newVal = (Boolean) newValue;
                        String analyticsTag = newVal ? "enable_video" : "disable_video";
                        AppGlobals.getAnalytics().trackEvent("settings", analyticsTag);
                    }
                    return true;
                }
            });

            setupDeveloperPreferences();

            // A capitalized title is set on the feedback category, and a click on that category is
            // only logged.
            String title = PhoneTextUtils.capitalize(getString(R.string.COMMON_BUTTON_SEND_FEEDBACK));
            PreferenceCategory sendFeedback = (PreferenceCategory) findPreference("category_send_feedback");
            sendFeedback.setTitle(title);
            sendFeedback.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    AppGlobals.getAnalytics().trackEvent("settings", "reset_tips_tap");
                    return false;
                }
            });

            findPreference("pref_report_problem").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The feature use and an analytics event are recorded before the feedback
                    // screen opens.
                    AppGlobals.getSessionTracker().track(EFeatureTracking.FT_UI_SETTINGS_FEEDBACK);
                    AppGlobals.getAnalytics().trackEvent("settings", "reset_tips_tap");
                    sendFeedback();
                    return false;
                }
            });

            Preference rateOnStore = findPreference("pref_rate_on_store");
            DeviceUtils.isInstalledFromAmazon(getContext());
            rateOnStore.setTitle(R.string.CLIENT_APPRATING_RATEONCE_ANDROID);

            rateOnStore.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The tap is tracked as a feature use and an analytics event before the store
                    // page opens.
                    AppGlobals.getSessionTracker().track(EFeatureTracking.FT_UI_SETTINGS_RATE);
                    AppGlobals.getAnalytics().trackEvent("settings", "reset_tips_tap");
                    openRateApp();
                    return false;
                }
            });

            Preference about = findPreference("pref_about");

            String formattedVersionString = PhoneTextUtils.getFormattedString(getActivity(), R.string.COMMON_ABOUTBOX_VERSION, "5.6.0.1828");
            String copyright = PhoneTextUtils.getFormattedString(getActivity(), R.string.COMMON_ABOUTBOX_COPYRIGHT, getString(R.string.COMMON_ABOUTBOX_MIVILIN_INC)) + " " + getString(R.string.COMMON_ALL_RIGHT_RESERVERD);
            // A fixed year in the text is replaced with the current year taken from the clock.
            copyright = copyright.replace("2015", String.valueOf(DateTime.now().getYear()));
            about.setSummary(copyright + "\n" + formattedVersionString);

            // A single Runnable instance is shared so that removeCallbacks can cancel the pending
            // reset on each tap.
            final Runnable resetClickCount = new Runnable() {
                @Override
                public void run() {
                    clickCount = 0;
                }
            };

            about.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    clickCount++;

                    // Developer mode unlocks only when five taps arrive with each gap under one
                    // second. For example, taps at 0, 0.5, 1.2, 1.9 and 2.6 seconds reach a count
                    // of 5, but a 1.1 second pause resets the count to 0. Taps after the fifth do
                    // nothing more until the reset.
                    if (clickCount >= 2) {
                        if (clickCount == 5) {
                            // Skipped when developer mode is already on, so the category is not
                            // added twice.
                            if (!AppGlobals.preferences.getDeveloperModeEnabled()) {
                                showDeveloperPreferences();
                                AppGlobals.preferences.setDeveloperModeEnabled(true);
                            }
                        }
                    }
                    // Cancels the previous reset and schedules a new one, so the count only
                    // survives while taps stay less than a second apart.
                    handler.removeCallbacks(resetClickCount);
                    handler.postDelayed(resetClickCount, 1000);
                    // Returning true marks the click as handled.
                    return true;
                }
            });
        }

        @Override
        public RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
            final RecyclerView recyclerView = super.onCreateRecyclerView(inflater, parent, savedInstanceState);
            // Adds divider decoration to the list the base class created before it is returned.
            recyclerView.addItemDecoration(new SettingsDividerDecoration(getActivity(), null));
            return recyclerView;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Forces the auto-connect switches off when the feature behind them is disabled,
            // matching the refusal in their change listeners.
            final TwoStatePreference autoConnectVoip = (TwoStatePreference) findPreference("pref_auto_connect_voip");
            if (!((JoinMeActivity)getActivity()).isVoipEnabled()) {
                autoConnectVoip.setChecked(false);
            }
            final TwoStatePreference autoConnectVideo = (TwoStatePreference) findPreference("pref_auto_connect_video");
            if (!((JoinMeActivity) getActivity()).isChatEnabled()) {
                autoConnectVideo.setChecked(false);
            }
        }

        @Override
        public void onDestroy() {
            // Drops any pending tap-count reset so that it cannot run after the fragment is
            // destroyed.
            handler.removeCallbacksAndMessages(null);
            LOG.debug("onDestroy called");
            super.onDestroy();
        }

        @Override
        public void onPause() {
            // Stops call-in updates while paused; onResume registers the receiver again.
            AppGlobals.getBroadcastManager().unregisterReceiver(connectivityReceiver);
            super.onPause();
        }

        @Override
        public void onResume() {
            super.onResume();
            AppGlobals.getAnalytics().trackScreen("settings");
            // Registers for the event that onPause unregisters, and then refreshes the details,
            // since broadcasts sent during the pause were not received.
            AppGlobals.getBroadcastManager().registerReceiver(connectivityReceiver, ReceiverHelper.createIntentFilter("pstnNumberChanged"));
            updateCallInDetails();
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            AppGlobals.getBroadcastManager().unregisterReceiver(connectivityReceiver);
        }

        @Override
        public void onStart() {
            super.onStart();
            LOG.info("onStart called");
            // A new receiver is built on each start, so onResume always registers the current
            // instance.
            connectivityReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    updateCallInDetails();
                }
            };

            getPreferenceManager();

            // Listens on the application's default shared preferences; onStop removes the same
            // listener, so callbacks arrive only while the fragment is started.
            PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext()).registerOnSharedPreferenceChangeListener(preferenceChangeListener);
        }

        @Override
        public void onStop() {
            getPreferenceManager();
            PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext()).unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
            super.onStop();
        }
    }

}
