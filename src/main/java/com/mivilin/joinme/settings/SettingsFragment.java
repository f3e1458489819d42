/*
 * Builds the settings screen. An outer fragment inflates a layout with a toolbar and adds the
 * nested PreferencesFragment only once; that fragment loads entries from an XML resource and wires
 * them up. Most entries log an analytics event and forward the action to the host activity, and
 * most calls cast that activity to JoinMeActivity directly. Call-in details come from the meeting
 * controller's PSTN info and are refreshed on creation, on every resume, and on each
 * "pstnNumberChanged" broadcast received between onResume and onPause. A shared-preference
 * listener stays attached from onStart to onStop, and a handler times the five-tap gesture on the
 * about entry.
 */
package com.mivilin.joinme.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.TwoStatePreference;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivilin.joinme.JoinMeActivity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.mivilin.joinme.R;
import com.mivilin.joinme.application.AppServices;
import com.mivilin.joinme.audio.pstn.PhoneNumberSource;
import com.mivilin.joinme.audio.pstn.PstnConferenceInfo;
import com.mivilin.joinme.audio.pstn.PstnInfo;
import com.mivilin.joinme.common.enums.EFeatureTracking;
import com.mivilin.joinme.generic.BaseFragment;
import com.mivilin.joinme.generic.PreferenceListener;
import com.mivilin.joinme.ui.Theme;
import com.mivilin.joinme.ui.view.SettingsDividerDecoration;
import com.mivilin.joinme.util.ActivityNavigator;
import com.mivilin.joinme.util.ChromeOsChecker;
import com.mivilin.joinme.util.EventNames;
import com.mivilin.joinme.util.IntentUtils;
import com.mivilin.joinme.util.StringUtil;

import java.util.Locale;

import org.joda.time.DateTime;

public class SettingsFragment extends BaseFragment {

    private static final Logger logger = LoggerFactory.getLogger(SettingsFragment.class);

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    /**
     * Preference related fragment
     */
    public static class PreferencesFragment extends PreferenceFragmentCompat {

        /**
         * A new receiver is created in onStart but registered only between onResume and onPause,
         * so broadcast call-in updates reach the screen only while it is in the foreground.
         */
        private BroadcastReceiver pstnReceiver;

        /**
         * Created in onCreatePreferences and attached to the app's default shared preferences from
         * onStart to onStop.
         */
        private PreferenceListener preferenceListener;

        /**
         * Posts the delayed reset of clickCount. onDestroy clears its pending messages.
         */
        final private Handler handler = new Handler();
        /**
         * Counts taps on the about entry; only taps less than a second apart keep adding to it.
         */
        private int clickCount;

        public PreferencesFragment() {
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            logger.debug("onCreatePreferences called");

            addPreferencesFromResource(R.xml.settings);
            preferenceListener = new PreferenceListener(this);

            TwoStatePreference autoConnectVoip = (TwoStatePreference) findPreference("pref_auto_connect_voip");
            autoConnectVoip.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The analytics event records the requested state before the availability
                    // check, so a rejected enable is still logged. Returning false leaves the
                    // stored value unchanged while the activity requests VoIP access. Non-boolean
                    // values are rejected outright.
                    if (newValue instanceof Boolean) {
                        boolean enabled = (Boolean) newValue;
                        String action = enabled ? "enable_auto_connect_voip" : "disable_auto_connect_voip";
                        AppServices.getAnalytics().trackEvent("settings", action);
                        if (enabled && !((JoinMeActivity) getActivity()).isVoipAvailable()) {
                            ((JoinMeActivity) getActivity()).requestVoipAccess(Theme.BASE);
                            return false;
                        } else {
                            return true;
                        }
                    } else {
                        return false;
                    }
                }
            });

            TwoStatePreference autoConnectVideo = (TwoStatePreference) findPreference("pref_auto_connect_video");
            autoConnectVideo.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Follows the same rule as the VoIP switch, but checks video availability and
                    // requests video access instead.
                    if (newValue instanceof Boolean) {
                        boolean enabled = (Boolean) newValue;
                        String action = enabled ? "enable_auto_connect_video" : "disable_auto_connect_video";
                        AppServices.getAnalytics().trackEvent("settings", action);
                        if (enabled && !((JoinMeActivity) getActivity()).isVideoAvailable()) {
                            ((JoinMeActivity) getActivity()).requestVideoAccess(Theme.BASE);
                            return false;
                        } else {
                            return true;
                        }
                    } else {
                        return false;
                    }
                }
            });

            // the auto-connect preferences are always hidden
            findPreference("category_auto_connect").setVisible(false);
            autoConnectVoip.setVisible(false);
            autoConnectVideo.setVisible(false);
         

            // Without video support, the preferences category and both video entries are hidden
            // too. The video auto-connect switch was already hidden above, so hiding it here only
            // repeats that.
            if (!AppServices.getMeetingController().isVideoSupported()) {
                findPreference("category_preferences").setVisible(false);
                findPreference("pref_video_enabled").setVisible(false);
                findPreference("pref_auto_connect_video").setVisible(false);
            }

            // Fills the call-in entries here. They are refreshed again in onResume, and later
            // changes arrive through pstnReceiver while the fragment is resumed.
            updateCallInDetails();

            // Returning false from these click handlers lets the preference library carry on with
            // its default click handling.
            findPreference("pref_search_knowledge_base")
                    .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            AppServices.getAnalytics().trackEvent("settings", "search_knowledge_base");
                            openKnowledgeBase();
                            return false;
                        }
                    });

            findPreference("pref_video_enabled").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (newValue instanceof Boolean) {
                        boolean enabled = (Boolean) newValue;
                        String action = enabled ? "enable_video" : "disable_video";
                        AppServices.getAnalytics().trackEvent("settings", action);
                    }
                    // The video switch always accepts the change; only boolean values produce an
                    // analytics event.
                    return true;
                }
            });

            // The title of the send-feedback category is set here from the button string,
            // reformatted by StringUtil.formatTitle.
            String sendFeedbackString = getString(R.string.COMMON_BUTTON_SEND_FEEDBACK);
            sendFeedbackString = StringUtil.formatTitle(sendFeedbackString);
            PreferenceCategory categorySendFeedback = (PreferenceCategory) findPreference("category_send_feedback");
            categorySendFeedback.setTitle(sendFeedbackString);
            categorySendFeedback.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    AppServices.getAnalytics().trackEvent("settings", "reset_tips_tap");

                    return false;
                }
            });

            findPreference("pref_report_problem").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    AppServices.getFeatureTracker().track(EFeatureTracking.FT_UI_SETTINGS_FEEDBACK);
                    AppServices.getAnalytics().trackEvent("settings", "reset_tips_tap");

                    sendFeedback();
                    return false;
                }
            });

            final Preference rateOnStore = findPreference("pref_rate_on_store");
            ChromeOsChecker.isChromeOs(getContext());
            rateOnStore.setTitle(R.string.CLIENT_APPRATING_RATEONCE_ANDROID);
            rateOnStore.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    AppServices.getFeatureTracker().track(EFeatureTracking.FT_UI_SETTINGS_RATE);
                    AppServices.getAnalytics().trackEvent("settings", "reset_tips_tap");

                    rateApp();
                    return false;
                }
            });

            // about preference: copyright and version
            Preference aboutPreference = findPreference("pref_about");

            // The version shown in the about summary is this fixed literal, passed into the
            // localized version template.
            final String version = "4.7.0.1106";

            final String aboutVersion = StringUtil.formatString(getActivity(), R.string.COMMON_ABOUTBOX_VERSION, version);

            String copyrightStr = StringUtil.formatString(getActivity(), R.string.COMMON_ABOUTBOX_COPYRIGHT, getString(R.string.COMMON_ABOUTBOX_MIVILIN_INC));
            final String sentence = copyrightStr + " " + getString(R.string.COMMON_ALL_RIGHT_RESERVERD);
            final String updatedSentence = sentence.replace("2015", String.valueOf(DateTime.now().getYear()));
            aboutPreference.setSummary(updatedSentence + "\n" + aboutVersion);

            final Runnable setClickCountZero = new Runnable() {
                @Override
                public void run() {
                    clickCount = 0;
                }
            };

            // five quick taps on the about entry report an error
            aboutPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Each tap raises the count and restarts a one-second timer that sets it back
                    // to zero. For example, taps at 0, 0.5, 1.0, 1.5 and 2.0 seconds reach 5 and
                    // report once. A sixth quick tap makes 6 and does nothing, and a pause of more
                    // than a second starts the count again from 0.
                    clickCount++;
                    if (clickCount >= 2) {
                        if (clickCount == 5) {
                            reportError();
                        }
                    }
                    handler.removeCallbacks(setClickCountZero);
                    handler.postDelayed(setClickCountZero, 1000);
                    // Returning true marks the click as handled.
                    return true;
                }
            });

        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Once the activity exists, any auto-connect switch whose access is unavailable is
            // unchecked, and setChecked also stores false in the preferences.
            TwoStatePreference autoConnectVoIP = (TwoStatePreference) findPreference("pref_auto_connect_voip");
            if (!((JoinMeActivity) getActivity()).isVoipAvailable()) {
                autoConnectVoIP.setChecked(false);
            }
            TwoStatePreference autoConnectVideo = (TwoStatePreference) findPreference("pref_auto_connect_video");
            if (!((JoinMeActivity) getActivity()).isVideoAvailable()) {
                autoConnectVideo.setChecked(false);
            }
        }

        @Override
        public RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
            RecyclerView list = super.onCreateRecyclerView(inflater, parent, savedInstanceState);
            // Adds the settings divider decoration to the list that the base class creates.
            list.addItemDecoration(new SettingsDividerDecoration(getActivity(), null));
            return list;
        }

        private void openKnowledgeBase() {
            logger.info("searchKnowledgeBase called");
            final Intent knowledgeBaseLauncher = new Intent(Intent.ACTION_VIEW, Uri.parse("https://support.example"));
            // If no activity can open the link, tryStartActivity returns false and only an error
            // is logged.
            if (!IntentUtils.tryStartActivity(getActivity(), knowledgeBaseLauncher)) {
                logger.error("Failed to launch KnowledgeBase site");
            }
        }

        private void sendFeedback() {
            logger.debug("sendFeedBack called");
            final FragmentActivity activity = getActivity();
            // Unlike the other helpers, this one checks the host type, so any other activity turns
            // the call into a no-op.
            if (activity instanceof JoinMeActivity) {
                ((JoinMeActivity) activity).sendFeedback();
            }
        }

        private void rateApp() {
            ActivityNavigator.openStoreRating(getActivity());
        }

        private void reportError() {
            // Reached only on the fifth quick tap on the about entry; it logs an event and leaves
            // the reporting to the activity.
            AppServices.getAnalytics().trackEvent("settings", "report_error");
            ((JoinMeActivity) getActivity()).reportError();
        }

        @Override
        public void onStart() {
            super.onStart();
            logger.info("onStart called");
            // A fresh receiver is made on each start, and onResume registers whichever instance is
            // current.
            pstnReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    updateCallInDetails();
                }
            };
            getPreferenceManager();
            // The listener is attached to the application's default shared preferences, so it sees
            // changes written anywhere in the app until onStop removes it.
            PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext()).registerOnSharedPreferenceChangeListener(preferenceListener);
        }

        @Override
        public void onStop() {
            getPreferenceManager();
            PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext()).unregisterOnSharedPreferenceChangeListener(preferenceListener);

            super.onStop();
        }

        @Override
        public void onResume() {
            super.onResume();
            AppServices.getAnalytics().trackScreen("settings");
            // Registration pairs with the unregister in onPause. The updateCallInDetails call that
            // follows picks up changes broadcast while the screen was paused.
            AppServices.getBroadcastManager().registerReceiver(pstnReceiver, EventNames.createIntentFilter("pstnNumberChanged"));
            updateCallInDetails();
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // The receiver is also unregistered when state is saved, in addition to onPause.
            AppServices.getBroadcastManager().unregisterReceiver(pstnReceiver);
        }

        @Override
        public void onPause() {
            AppServices.getBroadcastManager().unregisterReceiver(pstnReceiver);
            super.onPause();
        }

        @Override
        public void onDestroy() {
            // Clearing every pending callback keeps the scheduled clickCount reset from running
            // after destruction.
            handler.removeCallbacksAndMessages(null);

            logger.debug("onDestroy called");
            super.onDestroy();

        }

        /**
         * Syncs the call-in category with the meeting state. It runs from onCreatePreferences, from
         * onResume and on each "pstnNumberChanged" broadcast.
         */
        private void updateCallInDetails() {
            // When call-in is unavailable the category is removed, and this method never adds it
            // back, so it stays gone even if call-in becomes available later. The check on the
            // screen then ends the method whenever the category is absent.
            Preference prefCallInCategory = findPreference("category_callin_conference_details");
            final boolean visible = AppServices.getMeetingController().isCallInAvailable();
            if (!visible && prefCallInCategory != null) {
                getPreferenceScreen().removePreference(prefCallInCategory);
            }
            if (getPreferenceScreen().findPreference("category_callin_conference_details") == null) {
                return;
            }
            Preference pstnNumber = findPreference("pref_callin_number");
            Preference pstnConferenceId = findPreference("pref_callin_id");
            Preference sendEmail = findPreference("pref_send_callin_detail");

            // A null info shows "unknown" for both number and id. PstnConferenceInfo shows its raw
            // number and id. PhoneNumberSource shows formatted values and also makes the number
            // entry open the call-in numbers. Other types leave the summaries untouched, and
            // PstnConferenceInfo is tested first.
            PstnInfo info = AppServices.getMeetingController().getPstnController().getPstnInfo();
            if (info == null) {
                final String unknown = getString(R.string.IOS_MESSAGE_UNKNOWN);
                pstnNumber.setSummary(unknown);
                pstnConferenceId.setSummary(unknown);
            } else {
                if (info instanceof PstnConferenceInfo) {
                    PstnConferenceInfo conferenceInfo = (PstnConferenceInfo) info;
                    pstnNumber.setSummary(conferenceInfo.getNumber());
                    pstnConferenceId.setSummary(conferenceInfo.getConferenceId());
                } else if (info instanceof PhoneNumberSource) {
                    PhoneNumberSource phoneNumberSource = (PhoneNumberSource) info;
                    // Setting a click listener replaces the previous one, so repeated refreshes do
                    // not stack handlers.
                    pstnNumber.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            ((JoinMeActivity) getActivity()).showCallInNumbers(Theme.PRESENTER);
                            return false;
                        }
                    });

                    pstnNumber.setSummary(StringUtil.formatPhoneNumber(phoneNumberSource.getNumber()));
                    pstnConferenceId.setSummary(StringUtil.formatConferenceId(phoneNumberSource.getConferenceId()));
                }
                // The send-details handler is attached for any non-null info, including types that
                // neither branch matches.
                sendEmail.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        ((JoinMeActivity) getActivity()).sendCallInDetails();
                        return false;
                    }
                });
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        logger.debug("onCreateView called");

        View rootView = inflater.inflate(R.layout.home_settings, container, false);

        // set toolbar
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_white_24dp);
        // The title joins the app name with the lowercased settings label. Locale.US keeps the
        // lowercasing independent of the device locale, avoiding rules such as Turkish dotless i.
        toolbar.setTitle(getString(R.string.COMMON_ABOUTBOX_JOINME) + " " + getString(R.string.COMMON_LAUNCH_BUTTON_SETTINGS).toLowerCase(Locale.US));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppServices.getAnalytics().trackEvent("settings", "toolbar_settings_back");
                // Back navigation goes through the activity's own back handling, the same path as
                // the system back button.
                getActivity().onBackPressed();
            }
        });

        // The preferences fragment is added as a child into R.id.preferences when none is there
        // yet.
        if (getChildFragmentManager().findFragmentById(R.id.preferences) == null) {
            // After recreation, the child manager restores the previous PreferencesFragment, so
            // adding another one unconditionally would stack a second copy.
            getChildFragmentManager().beginTransaction().add(R.id.preferences, new PreferencesFragment()).commit();
        }
        return rootView;
    }

}
