/*
 * Shows one scheduled meeting, selected by the id stored in the fragment arguments, and lets the
 * user edit, cancel or start it. reloadAll reads a full detail and a lighter summary from the
 * scheduler view model and binds whichever is present, with the detail taking precedence. It then
 * updates the deletion progress overlay and the toolbar menu. A broadcast receiver, registered in
 * onStart and removed in onStop, reloads when meetings change, refreshes the overlay when this
 * meeting's deletion state changes, and leaves the screen once this meeting is deleted. Views are
 * looked up through a per-id cache that is emptied when the view is destroyed.
 */
package com.mivilin.joinme.meetings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.mivilin.joinme.AppEvent;
import com.mivilin.joinme.BaseFragment;
import com.mivilin.joinme.BroadcastManager;
import com.mivilin.joinme.CallInNumbers;
import com.mivilin.joinme.CallInfo;
import com.mivilin.joinme.CollectionUtil;
import com.mivilin.joinme.DefaultConstructorMarker;
import com.mivilin.joinme.DefaultPhoneLine;
import com.mivilin.joinme.EventDispatcher;
import kotlin.jvm.internal.Intrinsics;
import com.mivilin.joinme.JoinMeActivity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.mivilin.joinme.R;
import com.mivilin.joinme.SchedulerViewModel;
import kotlin.jvm.internal.StringCompanionObject;
import com.mivilin.joinme.ViewIds;
import com.mivilin.joinme.application.AppController;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.common.SAccount;
import com.mivilin.joinme.common.SIntlPhoneNumber;
import com.mivilin.joinme.common.SParticipant;
import com.mivilin.joinme.common.SSessionDesc;
import com.mivilin.joinme.util.MenuUtils;
import com.mivilin.joinme.util.PhoneTextUtils;
import com.mivilin.joinme.util.ReceiverHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public final class MeetingDetailsFragment extends BaseFragment {

    /**
     * Builds fragments whose arguments bundle carries the meeting id under MEETING_ID, the key
     * that getMeetingId reads back.
     */
    public static final class Factory {

        private Factory() {
        }

        public final MeetingDetailsFragment newInstance(int meetingId) {
            Bundle args = new Bundle();
            args.putInt("MEETING_ID", meetingId);

            MeetingDetailsFragment fragment = new MeetingDetailsFragment();
            fragment.setArguments(args);

            return fragment;
        }

        /**
         * Only delegates to the private constructor; the static factory field is created through
         * it with a null marker.
         */
        public Factory(DefaultConstructorMarker marker) {
            this();
        }

    }

    private static final Logger logger = LoggerFactory.getLogger(MeetingDetailsFragment.class);
    public static final Factory factory;

    /**
     * Lighter upcoming-meeting record, bound only while meetingInfo is null.
     */
    private ScheduledMeetingItem meetingSummary;
    /**
     * Full meeting detail, null until the view model has it; it decides whether the menu items
     * show and whether edit or delete do anything.
     */
    private MeetingDetail meetingInfo;
    /**
     * Taken from the toolbar in onViewCreated; while it is null, updateMenuState does nothing.
     */
    private Menu optionsMenu;
    /**
     * Maps view ids to views already found; misses are never stored.
     */
    public Map<Integer, View> viewCache;
    /**
     * Zone used for every date and time shown; starts as the device default and is replaced by
     * loadTimeZone once a detail with a resolvable zone is loaded.
     */
    private DateTimeZone zone;
    private final BroadcastReceiver messageReceiver;

    /**
     * Throws if the fragment has no arguments bundle, for example when it was not made through
     * Factory; a bundle without the key yields 0.
     */
    public final int getMeetingId() {
        Bundle arguments = getArguments();
        Intrinsics.checkNotNull(arguments);
        return arguments.getInt("MEETING_ID");
    }

    /**
     * Never returns null: a missing app, account, descriptor or URL gives an empty string.
     */
    public final String getPersonalUrl() {
        AppController app = AppGlobals.getApp();
        SSessionDesc personalURLDesc;
        String personalUrl = null;
        if (app != null) {
            SAccount account = app.getAccount();

            if (account != null) {
                personalURLDesc = account.getPersonalURLDesc();
                if (personalURLDesc != null) {
                    personalUrl = personalURLDesc.getPersonalUrl();
                }
                return personalUrl == null ? "" : personalUrl;
            }
        }

        personalUrl = null;

        return personalUrl == null ? "" : personalUrl;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.home_meeting_details, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppGlobals.getAnalytics().e("scheduled_meeting_detail");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Intrinsics.checkNotNullParameter(outState, "outState");
        // The receiver is removed here as well as in onStop, so once state is saved no broadcast
        // reaches this fragment until the next onStart registers it again.
        AppGlobals.getBroadcastManager().unregister(this.messageReceiver);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        BroadcastManager broadcastManager = AppGlobals.getBroadcastManager();
        BroadcastReceiver receiver = this.messageReceiver;
        // Three of these four actions carry a meeting id extra, which the receiver compares with
        // this fragment's id; schedulerMeetingsChanged applies to every meeting.
        IntentFilter filter = ReceiverHelper.createIntentFilter("schedulerMeetingsChanged", "schedulerMeetingDetailChanged", "schedulerMeetingDeletionChanged", "schedulerMeetingDeleted");
        Intrinsics.checkNotNullExpressionValue(filter, "createFilter(\n          …CHEDULER_MEETING_DELETED)");
        broadcastManager.register(receiver, filter);
    }

    @Override
    public void onStop() {
        AppGlobals.getBroadcastManager().unregister(this.messageReceiver);
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        ((Toolbar) this.findCachedView(ViewIds.toolbar)).setNavigationIcon(R.drawable.ic_back_white_24dp);
        ((Toolbar) this.findCachedView(ViewIds.toolbar)).setNavigationOnClickListener(v -> {
            onBackClicked(MeetingDetailsFragment.this, v);
        });
        ((Toolbar) this.findCachedView(ViewIds.toolbar)).setOnMenuItemClickListener(v -> {
            return onMenuItemSelected(MeetingDetailsFragment.this, v);
        });
        ((Toolbar) this.findCachedView(ViewIds.toolbar)).inflateMenu(R.menu.meeting_details);
        this.optionsMenu = ((Toolbar) this.findCachedView(ViewIds.toolbar)).getMenu();
        ((Button) this.findCachedView(ViewIds.startMeeting)).setOnClickListener(v -> {
            onStartMeetingClicked(MeetingDetailsFragment.this, v);
        });
        // Runs after the listeners and menu are set, so the first bind can already hide the menu
        // when no detail is loaded yet.
        this.reloadAll();
    }

    @Override
    public void clearViewCache() {
        this.viewCache.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the cache after the view is destroyed stops later lookups from returning views
        // of the old hierarchy; the next view refills it on demand.
        this.clearViewCache();
    }

    /**
     * 编辑会议
     */
    private final void editMeeting() {
        // Does nothing while the detail is null. Outlook meetings only get an information dialog,
        // and other meetings open the editor only when the host activity is a JoinMeActivity.
        MeetingDetail meetingInfo = this.meetingInfo;
        if (meetingInfo != null) {
            if (meetingInfo.isOutlookMeeting()) {
                Context context = this.getContext();
                Intrinsics.checkNotNull(context);
                AlertDialog.Builder builder = (new AlertDialog.Builder(context)).setMessage(R.string.CANNOT_EDIT_OUTLOOK_MEETING);
                builder.setPositiveButton(android.R.string.ok, null);
                builder.show();
                AppGlobals.getAnalytics().e("cannot_edit_outlook_meeting_dialog");
            } else {
                FragmentActivity currentActivity = this.getActivity();
                JoinMeActivity activity = null;
                if (currentActivity instanceof JoinMeActivity) {
                    activity = (JoinMeActivity) currentActivity;
                }

                JoinMeActivity joinMeActivity = activity;
                if (joinMeActivity != null) {
                    joinMeActivity.showMeetingEditor(this.getMeetingId());
                }
            }
        }

    }

    /**
     * 删除会议
     */
    private final void confirmDeleteMeeting() {
        // Requires a loaded detail. The dialog message is the meeting name, a line break, then the
        // date and time, for example "Weekly sync\nToday, 10:00 AM".
        MeetingDetail meetingInfo = this.meetingInfo;
        if (meetingInfo != null) {
            if (meetingInfo.isOutlookMeeting()) {
                Context context = this.getContext();
                Intrinsics.checkNotNull(context);
                AlertDialog.Builder builder = (new AlertDialog.Builder(context)).setMessage(R.string.CANNOT_DELETE_OUTLOOK_MEETING);
                builder.setPositiveButton(android.R.string.ok, null);
                builder.show();
                AppGlobals.getAnalytics().e("cannot_delete_outlook_meeting_dialog");
            } else {
                MeetingDetail detail = this.meetingInfo;
                Intrinsics.checkNotNull(detail);
                // The start time is moved into the zone used on the details screen, so the dialog
                // shows the same date and time as the view.
                DateTime start = detail.getStart().withZone(this.zone);

                detail = this.meetingInfo;
                Intrinsics.checkNotNull(detail);
                String message = detail.getName();
                MeetingDateFormat dateFormat = MeetingDateFormat.instance;
                Context dateContext = this.getContext();
                Intrinsics.checkNotNull(dateContext);
                Intrinsics.checkNotNullExpressionValue(start, "start");
                String dateText = dateFormat.formatDate(dateContext, start);
                Context timeContext = this.getContext();
                Intrinsics.checkNotNull(timeContext);
                message = message + "\n" + dateText + ", " + dateFormat.formatTime(timeContext, start);
                Context dialogContext = this.getContext();
                Intrinsics.checkNotNull(dialogContext);
                MeetingDetailsFragment fragment = this;
                AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
                builder.setTitle(R.string.QUERY_CANCEL_MEETING).setMessage(message).setPositiveButton(R.string.MENU_ACTION_CANCEL_MEETING, (dialog, which) -> cancelMeetingConfirmed(fragment, dialog, which)).setNegativeButton(R.string.ACTION_KEEP_MEETING, (dialog, which) -> keepMeetingChosen(dialog, which)).show();
                AppGlobals.getAnalytics().e("delete_meeting_dialog");
            }

        }
    }

    /**
     * Asks the view model to delete this meeting. No result is handled here; the screen reacts
     * only through the deletion-changed and deleted broadcasts the receiver handles.
     */
    private static final void cancelMeetingConfirmed(MeetingDetailsFragment fragment, DialogInterface dialog, int which) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        AppGlobals.getAnalytics().b("delete_meeting_dialog", "delete_meeting");
        SchedulerViewModel meetingService = fragment.getMeetingService();
        if (meetingService != null) {
            meetingService.deleteMeeting(fragment.getMeetingId(), true);
        }

    }

    private static final void keepMeetingChosen(DialogInterface dialog, int which) {
        AppGlobals.getAnalytics().b("delete_meeting_dialog", "keep_meeting");
    }

    /**
     * Returns the view model's cached detail when it has one. Otherwise it requests a refresh and
     * returns null, and a later schedulerMeetingDetailChanged or schedulerMeetingsChanged
     * broadcast makes reloadAll read the detail again.
     */
    private final MeetingDetail loadMeetingInfo() {
        SchedulerViewModel meetingService = this.getMeetingService();
        if (meetingService != null) {
            MeetingDetail detail = meetingService.getMeetingDetail(this.getMeetingId());
            if (detail != null) {
                return detail;
            }

            meetingService.refreshMeetingDetail(this.getMeetingId());
        }

        return null;
    }

    /**
     * One entry per participant, in the participants' order; the list is empty when no detail is
     * loaded.
     */
    private final List<String> participantEmails() {
        List<String> emails = new ArrayList<>();
        MeetingDetail detail = this.meetingInfo;
        if (detail != null) {
            Iterator iterator = detail.getParticipants().iterator();

            while (iterator.hasNext()) {
                SParticipant participant = (SParticipant) iterator.next();
                emails.add(participant.getEmail());
            }
        }

        return emails;
    }

    /**
     * Returns null when no detail is loaded. For CallInNumbers it builds three lines: a header,
     * the number, and the access code. For DefaultPhoneLine it lists only the numbers whose ids
     * appear in the detail's international number ids; for example, a line with three numbers and
     * a detail listing two of those ids gives two lines. For any other call info, message is still
     * null, so the result is null.
     */
    private final String conferenceDialInText() {
        String result = null;
        String message = null;
        MeetingDetail detail = this.meetingInfo;
        if (detail != null) {
            CallInfo callInfo = AppGlobals.requireApp().getAudioOnlyPstn().getCallInfo();
            if (callInfo instanceof CallInNumbers) {
                message = this.getString(R.string.OWN_CONFERENCE_LINE_MSG);
                Context numberContext = this.getContext();
                Intrinsics.checkNotNull(numberContext);
                String numberText = PhoneTextUtils.getFormattedString(numberContext, R.string.OWN_CONFERENCE_LINE_NUMBER, ((CallInNumbers) callInfo).getNumber());
                Context accessCodeContext = this.getContext();
                Intrinsics.checkNotNull(accessCodeContext);
                result = message + "\n" + numberText + "\n" + PhoneTextUtils.getFormattedString(accessCodeContext, R.string.OWN_CONFERENCE_LINE_ACCESS_CODE, ((CallInNumbers) callInfo).getAccessCode());
            } else if (callInfo instanceof DefaultPhoneLine) {
                List<String> numbers = new ArrayList<>();
                Iterator iterator = ((DefaultPhoneLine) callInfo).getNumbers().iterator();

                while (iterator.hasNext()) {
                    SIntlPhoneNumber number = (SIntlPhoneNumber) iterator.next();
                    if (CollectionUtil.contains(detail.getInternationalPhoneNumberIds(), number.getId())) {
                        numbers.add(PhoneTextUtils.formatNumberWithCountry(number));
                    }
                }

                result = PhoneTextUtils.joinWithSeparator(numbers, "\n");
            } else {
                result = message;
            }
        }

        return result;
    }

    /**
     * Null when no app is available, and every caller skips its work in that case.
     */
    private final SchedulerViewModel getMeetingService() {
        AppController app = AppGlobals.getApp();
        return app != null ? app.getMeetingList() : null;
    }

    private final ScheduledMeetingItem loadMeetingSummary() {
        SchedulerViewModel meetingService = this.getMeetingService();
        return meetingService != null ? meetingService.getUpcomingMeeting(this.getMeetingId()) : null;
    }

    /**
     * The zone is loaded first so all times use the meeting's zone. The detail branch returns
     * early, so the summary is used only when no detail exists.
     */
    private final void bindViews() {
        // 设置时区
        this.loadTimeZone();
        MeetingDetail detail = this.meetingInfo;
        if (detail != null) {
            TextView textView = (TextView) this.findCachedView(ViewIds.subject);
            if (textView != null) {
                textView.setText(detail.getName());
            }

            // Meetings based on a personal URL show the account's personal URL, which can be
            // empty, instead of the viewer code.
            String code = detail.isPurlBased() ? this.getPersonalUrl() : detail.getViewerCode();
            textView = (TextView) this.findCachedView(ViewIds.meetingCode);
            if (textView != null) {
                textView.setText(PhoneTextUtils.formatJoinUrl(code));
            }

            final DateTime start = detail.getStart().withZone(this.zone);
            DateTime end = detail.getEnd().withZone(this.zone);
            TextView dateView = (TextView) this.findCachedView(ViewIds.date);
            if (dateView != null) {
                MeetingDateFormat dateFormat = MeetingDateFormat.instance;
                Context context = this.getContext();
                Intrinsics.checkNotNull(context);
                Intrinsics.checkNotNullExpressionValue(start, "start");
                dateView.setText(dateFormat.formatDate(context, start));
            }

            dateView = (TextView) this.findCachedView(ViewIds.time);
            if (dateView != null) {
                StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
                MeetingDateFormat dateFormat = MeetingDateFormat.instance;
                Context startContext = this.getContext();
                Intrinsics.checkNotNull(startContext);
                Intrinsics.checkNotNullExpressionValue(start, "start");
                Object startText = dateFormat.formatTime(startContext, start);
                Context endContext = this.getContext();
                Intrinsics.checkNotNull(endContext);
                Intrinsics.checkNotNullExpressionValue(end, "end");
                Object[] args = new Object[]{startText, dateFormat.formatTime(endContext, end)};
                // Start and end are joined with a bare hyphen, for example "10:00 AM-11:00 AM".
                String range = String.format("%s-%s", Arrays.copyOf(args, args.length));
                Intrinsics.checkNotNullExpressionValue(range, "format(format, *args)");
                dateView.setText(range);
            }

            textView = (TextView) this.findCachedView(ViewIds.participants);
            if (textView != null) {
                textView.setText(PhoneTextUtils.joinWithSeparator(this.participantEmails(), "\n"));
            }

            // The hint shows when the joined participant list is empty.
            textView = (TextView) this.findCachedView(ViewIds.participants);
            if (textView != null) {
                textView.setHint(R.string.MEETING_PARTICIPANTS_HINT);
            }

            textView = (TextView) this.findCachedView(ViewIds.timeZone);
            if (textView != null) {
                textView.setText(detail.getTimeZone().getDisplayName());
            }

            textView = (TextView) this.findCachedView(ViewIds.notes);
            if (textView != null) {
                textView.setText(detail.getNotes());
            }

            textView = (TextView) this.findCachedView(ViewIds.notes);
            if (textView != null) {
                textView.setHint(R.string.MEETING_NOTES_HINT);
            }

            textView = (TextView) this.findCachedView(ViewIds.phoneNumbers);
            if (textView != null) {
                textView.setHint(R.string.MEETING_PHONE_NUMBER_HINT);
            }

            textView = (TextView) this.findCachedView(ViewIds.phoneNumbers);
            if (textView != null) {
                textView.setText(this.conferenceDialInText());
            }

            return;
        }

        // With only a summary, the participant, notes and phone fields show a loading hint. The
        // time zone label is left untouched, and zone keeps its previous value because
        // loadTimeZone needs a detail.
        ScheduledMeetingItem summary = this.meetingSummary;
        if (summary != null) {
            TextView textView = (TextView) this.findCachedView(ViewIds.subject);
            if (textView != null) {
                textView.setText(summary.getName());
            }

            String code = summary.isPurlBased() ? this.getPersonalUrl() : summary.getViewerCode();
            textView = (TextView) this.findCachedView(ViewIds.meetingCode);
            if (textView != null) {
                textView.setText(PhoneTextUtils.formatJoinUrl(code));
            }

            final DateTime start = summary.getStart().withZone(this.zone);
            final DateTime end = summary.getEnd().withZone(this.zone);
            textView = (TextView) this.findCachedView(ViewIds.date);
            if (textView != null) {
                MeetingDateFormat dateFormat = MeetingDateFormat.instance;
                Context context = this.getContext();
                Intrinsics.checkNotNull(context);
                Intrinsics.checkNotNullExpressionValue(start, "start");
                textView.setText(dateFormat.formatDate(context, start));
            }

            textView = (TextView) this.findCachedView(ViewIds.time);
            if (textView != null) {
                StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
                MeetingDateFormat dateFormat = MeetingDateFormat.instance;
                Context startContext = this.getContext();
                Intrinsics.checkNotNull(startContext);
                Intrinsics.checkNotNullExpressionValue(start, "start");
                Object startText = dateFormat.formatTime(startContext, start);
                Context endContext = this.getContext();
                Intrinsics.checkNotNull(endContext);
                Intrinsics.checkNotNullExpressionValue(end, "end");
                Object[] args = new Object[]{startText, dateFormat.formatTime(endContext, end)};
                String range = String.format("%s-%s", Arrays.copyOf(args, args.length));
                Intrinsics.checkNotNullExpressionValue(range, "format(format, *args)");
                textView.setText(range);
            }

            textView = (TextView) this.findCachedView(ViewIds.participants);
            if (textView != null) {
                textView.setHint(R.string.LOADING);
            }

            textView = (TextView) this.findCachedView(ViewIds.notes);
            if (textView != null) {
                textView.setHint(R.string.LOADING);
            }

            textView = (TextView) this.findCachedView(ViewIds.phoneNumbers);
            if (textView != null) {
                textView.setHint(R.string.LOADING);
            }
        }
    }

    /**
     * The detail is read before binding, and binding runs before the menu update, because the
     * menu's visibility depends on meetingInfo.
     */
    private final void reloadAll() {
        this.meetingInfo = this.loadMeetingInfo();
        this.meetingSummary = this.loadMeetingSummary();
        this.bindViews();
        this.updateProgressVisibility();
        this.updateMenuState();
    }

    /**
     * An IANA id that Joda-Time cannot resolve makes forID throw; the error is logged and zone
     * keeps its previous value, on first load the device default.
     */
    private final void loadTimeZone() {
        MeetingDetail detail = this.meetingInfo;
        if (detail != null) {
            STimeZone timeZone = detail.getTimeZone();

            try {
                this.zone = DateTimeZone.forID(timeZone.getIanaTimeZoneId());
            } catch (Exception e) {
                logger.error("Failed to get TZ for " + timeZone.getIanaTimeZoneId());
            }

        }
    }

    private final void updateMenuState() {
        Menu menu = this.optionsMenu;
        if (menu != null) {
            // All items are shown only when the full detail is loaded, so edit and delete cannot
            // be chosen from the summary alone.
            MenuUtils.setAllVisible(menu, this.meetingInfo != null);
        }

    }

    /**
     * The overlay also stays visible when no view model can be reached, not only while this
     * meeting is being deleted.
     */
    private final void updateProgressVisibility() {
        RelativeLayout progress = (RelativeLayout) this.findCachedView(ViewIds.progress);
        if (progress != null) {
            SchedulerViewModel meetingService = this.getMeetingService();
            // Hidden only when the meeting is known not to be in deletion
            boolean hidden = meetingService != null && !meetingService.isDeleting(this.getMeetingId());
            progress.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Looks in the cache first, then searches the fragment's root view. Returns null before the
     * view exists or after it is gone, and a miss is looked up again on the next call.
     */
    public View findCachedView(int viewId) {

        Map<Integer, View> cache = this.viewCache;
        View view;
        view = cache.get(viewId);
        if (view == null) {
            View root;
            View found;
            root = this.getView();
            if (root != null) {
                found = root.findViewById(viewId);
            } else {
                found = null;
            }

            view = found;
            if (found != null) {
                cache.put(viewId, found);
            }
        }

        return view;
    }

    /**
     * zone starts as the device default so bindViews has a value before any detail arrives. The
     * receiver is created once and reused across every onStart and onStop pair.
     */
    public MeetingDetailsFragment() {
        this.zone = DateTimeZone.getDefault();
        this.viewCache = new LinkedHashMap<>();
        this.messageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter(intent, "intent");
                String action = intent.getAction();
                if (action != null) {
                    // The switch narrows by the action's hash, and each case still compares the
                    // full string with equals. An intent without the extra compares as id 0.
                    switch (action.hashCode()) {
                    case -1089371674:
                        if (action.equals("schedulerMeetingDeletionChanged") && intent.getIntExtra("extra", 0) == MeetingDetailsFragment.this.getMeetingId()) {
                            MeetingDetailsFragment.updateProgressFromBroadcast(MeetingDetailsFragment.this);
                        }
                        break;
                    case -701953087:
                        // Any change to the meeting list reloads this screen, whichever meeting
                        // changed.
                        if (action.equals("schedulerMeetingsChanged")) {
                            MeetingDetailsFragment.reloadFromBroadcast(MeetingDetailsFragment.this);
                        }
                        break;
                    case 137952259:
                        if (action.equals("schedulerMeetingDetailChanged") && intent.getIntExtra("extra", 0) == MeetingDetailsFragment.this.getMeetingId()) {
                            MeetingDetailsFragment.reloadFromBroadcast(MeetingDetailsFragment.this);
                        }
                        break;
                    case 251903737:
                        // The screen is popped only while the fragment is resumed; at other times
                        // this broadcast is ignored.
                        if (action.equals("schedulerMeetingDeleted") && intent.getIntExtra("extra", 0) == MeetingDetailsFragment.this.getMeetingId() && MeetingDetailsFragment.this.isResumed()) {
                            ComponentActivity activity = MeetingDetailsFragment.this.getActivity();
                            if (activity != null) {
                                activity.onBackPressed();
                            }
                        }
                    }

                }
            }
        };
    }

    static {
        factory = new Factory((DefaultConstructorMarker) null);
    }

    /**
     * Static entry point the receiver uses to rerun the full load and bind.
     */
    public static final void reloadFromBroadcast(MeetingDetailsFragment fragment) {
        fragment.reloadAll();
    }

    public static final void updateProgressFromBroadcast(MeetingDetailsFragment fragment) {
        fragment.updateProgressVisibility();
    }

    /**
     * Logs the tap, then uses the activity's back handling to leave the screen.
     */
    private static final void onBackClicked(MeetingDetailsFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        AppGlobals.getAnalytics().b("scheduled_meeting_detail", "toolbar_meeting_detail_back");
        ComponentActivity activity = fragment.getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }

    }

    /**
     * The delete case has no return and continues into default, so delete, edit and any other item
     * id all report the click as handled.
     */
    private static final boolean onMenuItemSelected(MeetingDetailsFragment fragment, MenuItem item) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        switch (item.getItemId()) {
            case R.id.action_delete:
                AppGlobals.getAnalytics().b("scheduled_meeting_detail", "toolbar_meeting_detail_delete");
                fragment.confirmDeleteMeeting();
            default:
                return true;
            case R.id.action_edit:
                // 编辑会议
                AppGlobals.getAnalytics().b("scheduled_meeting_detail", "toolbar_meeting_detail_edit");
                fragment.editMeeting();
                return true;
        }

    }

    /**
     * When an account is known but personal URLs are disabled, a feature-not-enabled event is sent
     * and no meeting starts; with no account, the join goes ahead. After a join request, the start
     * button is hidden and the progress bar shown, and nothing in this method restores them.
     */
    private static final void onStartMeetingClicked(MeetingDetailsFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        AppController app = AppGlobals.getApp();
        SAccount account;
        if (app != null) {
            account = app.getAccount();
        } else {
            account = null;
        }

        if (account != null && !account.isPurlEnabled()) {
            AppController notifyingApp = AppGlobals.getApp();
            if (notifyingApp != null) {
                EventDispatcher notifications = notifyingApp.getNotifications();
                if (notifications != null) {
                    notifications.dispatch(new AppEvent(AppEvent.AppEventType.FEATURE_NOT_ENABLED));
                }
            }
            return;
        }

        AppGlobals.getAnalytics().b("scheduled_meeting_detail", "start_meeting");
        AppController startingApp = AppGlobals.getApp();
        if (startingApp != null) {
            startingApp.joinFromMeetingList(fragment.getMeetingId());
        }

        Button startButton = (Button) fragment.findCachedView(ViewIds.startMeeting);
        if (startButton != null) {
            startButton.setVisibility(View.GONE);
        }

        ProgressBar startProgress = (MaterialProgressBar) fragment.findCachedView(ViewIds.startProgress);
        if (startProgress != null) {
            startProgress.setVisibility(View.VISIBLE);
        }
    }
}
