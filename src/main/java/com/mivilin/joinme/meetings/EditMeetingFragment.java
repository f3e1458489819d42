/*
 * Edits one scheduled meeting. The fragment fetches a MeetingEditor for the meeting id in its
 * arguments, shows the editor's fields in form views, and copies typed values back into the
 * editor. Typing only sets the dirty flag. syncFromViews moves the text into the editor before
 * pickers, validation, saving, state saving and phone-number changes, and refreshForm then
 * rewrites every view from the editor. Dates and times are shown and picked in displayZone, which
 * follows the meeting's time zone or the spinner choice. Saving validates and then calls
 * editor.save(). A local broadcast about saving state either updates the progress overlay or
 * closes the screen.
 */
package com.mivilin.joinme.meetings;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.util.Rfc822Tokenizer;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.IdRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.android.ex.chips.RecipientEditTextView;
import com.mivilin.joinme.CallInNumbers;
import com.mivilin.joinme.CallInfo;
import com.mivilin.joinme.DefaultPhoneLine;
import kotlin.jvm.internal.Intrinsics;
import com.mivilin.joinme.JoinMeActivity;
import org.slf4j.LoggerFactory;
import org.slf4j.Logger;
import com.mivilin.joinme.MeetingEditor;
import com.mivilin.joinme.R;
import com.android.ex.chips.recipientchip.DrawableRecipientChip;
import com.mivilin.joinme.SchedulerViewModel;
import com.mivilin.joinme.ViewIds;
import com.mivilin.joinme.Validatable;
import com.mivilin.joinme.BaseFragment;
import com.mivilin.joinme.application.AppController;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.common.SIntlPhoneNumber;
import com.mivilin.joinme.common.SParticipant;
import com.mivilin.joinme.ui.Theme;
import com.mivilin.joinme.ui.TouchListenerGroup;
import com.mivilin.joinme.util.EqualsUtils;
import com.mivilin.joinme.util.KeyboardUtils;
import com.mivilin.joinme.util.PhoneTextUtils;
import com.mivilin.joinme.util.ReceiverHelper;
import com.mivilin.joinme.ConstructorMarker;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;

/**
 * isValid returns true when it has shown the discard prompt for unsaved changes, and false
 * otherwise. onPhoneNumbersChanged receives the dial-in numbers chosen from the dialog opened by
 * onPhoneNumbersClicked.
 */
@SuppressWarnings("NullableProblems") public final class EditMeetingFragment
        extends BaseFragment implements Validatable, PhoneNumbersListener {
    private static final Logger log = LoggerFactory.getLogger(EditMeetingFragment.class);
    /**
     * Shared instance whose create(id) builds the fragment with the MEETING_ID argument that
     * getMeetingId reads.
     */
    public static final Factory factory = new Factory(null);
    /**
     * Null until onCreate finds a manager, and null again after onDiscardChanges. Every use checks
     * it first, so a null editor leaves the form untouched.
     */
    private MeetingEditor meeting;
    /**
     * Rebuilt by populateTimeZones in the same order as the spinner's display array, so a spinner
     * position i means timeZones.get(i).
     */
    private final ArrayList<STimeZone> timeZones = new ArrayList<>();
    /**
     * True when text fields or the meeting-code radio group changed since the last sync.
     * syncFromViews does nothing while this is false, so a view change that never sets it is not
     * copied into the editor.
     */
    private boolean dirty;
    /**
     * Maps a view id to the view found under the fragment's root. Filled by findViewCached and
     * cleared in onDestroyView, so views from an old hierarchy are not reused.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    /**
     * Zone used to display the start and end times and to read picker values. It is the device
     * default until updateDisplayTimeZone or a spinner selection replaces it.
     */
    private DateTimeZone displayZone = DateTimeZone.getDefault();
    /**
     * Only raises the dirty flag. The text itself is copied later by syncFromViews.
     */
    private final TextWatcher dirtyWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(@NotNull Editable editable) {
            Intrinsics.checkNotNullParameter(editable, "editable");
            EditMeetingFragment.this.dirty = true;
        }

        @Override
        public void beforeTextChanged(@NotNull CharSequence charSequence, int start, int count,
                                      int after) {
            Intrinsics.checkNotNullParameter(charSequence, "charSequence");
        }

        @Override
        public void onTextChanged(@NotNull CharSequence charSequence, int start, int before,
                                  int count) {
            Intrinsics.checkNotNullParameter(charSequence, "charSequence");
        }
    };
    /**
     * Registered in onStart and handed back to the broadcast manager in onStop, so it only reacts
     * while the fragment is started.
     */
    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(@NotNull Context context, @NotNull Intent intent) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(intent, "intent");
            String action = intent.getAction();
            if (action == null) return;

            // The switch dispatches on the action's hash. The equals check inside the case is what
            // actually selects the branch.
            switch (action.hashCode()) {
                case -1926954694:
                    // Only broadcasts whose int extra equals this fragment's meeting id count. A
                    // missing extra reads as 0.
                    if (action.equals("schedulerMeetingSavingChanged")
                            && intent.getIntExtra("extra", 0) ==
                            EditMeetingFragment.this.getMeetingId()) {
                        MeetingEditor editor = EditMeetingFragment.this.meeting;
                        // close the screen once saving finished and nothing is left unsaved
                        if (editor == null || editor.isSaving() || editor.isDirty()) {
                            // While there is no editor, a save is still running or changes remain,
                            // the screen stays open and only the overlay is refreshed.
                            EditMeetingFragment.this.updateProgress();
                        } else if (EditMeetingFragment.this.isResumed()) {
                            FragmentActivity activity =
                                    EditMeetingFragment.this.getActivity();
                            if (activity != null) activity.onBackPressed();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Converts the editor's STimeZone to a Joda zone by its IANA id. DateTimeZone.forID throws for
     * an unknown id, and in that case the previous displayZone is kept and only an error is
     * logged.
     */
    private void updateDisplayTimeZone() {
        final MeetingEditor it = meeting;
        if (it == null) return;

        STimeZone zone = it.getTimeZone();
        Intrinsics.checkNotNullExpressionValue(zone, "it.timeZone");
        final DateTimeZone displayZone;
        try {
            displayZone = DateTimeZone.forID(zone.getIanaTimeZoneId());
            this.displayZone = displayZone;
            log.info("updateDisplayTz" + displayZone);
        } catch (Exception e) {
            log.error("Failed to get TZ for " + zone.getIanaTimeZoneId());
        }
    }

    /**
     * The overlay is visible while saving and also when there is no editor. It returns early when
     * the view is not in the hierarchy, for example after onDestroyView.
     */
    private void updateProgress() {
        RelativeLayout progressBar = (RelativeLayout) findViewCached(ViewIds.progress);
        if (progressBar == null) return;
        final MeetingEditor it = meeting;
        final boolean isSaving = (it == null || it.isSaving());
        progressBar.setVisibility(isSaving ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Checks three things in order: the title is not empty, every participant email is valid, and
     * the end time has not passed. It stops at the first failure, marks the field or shows a
     * dialog, and returns false. For example, an empty subject sets an error on the subject field,
     * and the participants are never checked.
     */
    private boolean validate(MeetingEditor meeting) {
        if (TextUtils.isEmpty(meeting.getTitle())) {
            final EditText subject = (EditText) findViewCached(ViewIds.subject);
            if (subject != null) subject.setError(getString(R.string.SUBJECT_REQUIRED));
            AppGlobals.getAnalytics().b("scheduled_meeting_edit", "subject_required");
            return false;
        }
        for (SParticipant participant : meeting.getParticipants()) {
            if (!PhoneTextUtils.isValidEmail(participant.getEmail())) {
                final RecipientEditTextView participants =
                        (RecipientEditTextView) findViewCached(ViewIds.participants);
                if (participants != null) {
                    participants.setError(getString(R.string.INVALID_EMAIL));
                }
                AppGlobals.getAnalytics().b("scheduled_meeting_edit", "invalid_email");
                return false;
            }
        }
        // Only the end time is compared with now. A meeting that started earlier but ends later
        // still passes.
        if (meeting.getEndTime().isBeforeNow()) {
            Context context = getContext();
            Intrinsics.checkNotNull(context);
            new AlertDialog.Builder(context)
                    .setMessage(R.string.CANNOT_SCHEDULE_MEETING_IN_THE_PAST)
                    .setPositiveButton(R.string.COMMON_BUTTON_OK, null)
                    .show();

            AppGlobals.getAnalytics().b("scheduled_meeting_edit", "cannot_schedule_meeting_in_the_past");
            return false;
        }
        return true;
    }

    /**
     * Copies subject, meeting code, participants and notes into the editor through chained
     * setters. Nothing is copied while dirty is false, and nothing is copied when any of the four
     * views is absent, in which case dirty stays true so a later call can retry.
     */
    private void syncFromViews() {
        if (!dirty || meeting == null) return;

        if (findViewCached(ViewIds.subject) == null) return;
        if (findViewCached(ViewIds.meetingCodePurl) == null) return;
        if (findViewCached(ViewIds.participants) == null) return;
        if (findViewCached(ViewIds.notes) == null) return;

        meeting
                .setTitle(((EditText)findViewCached(ViewIds.subject)).getText().toString())
                .setPurlBased(((RadioButton)findViewCached(ViewIds.meetingCodePurl)).isChecked())
                .setParticipants(buildParticipants(((RecipientEditTextView)findViewCached(ViewIds.participants)).getSortedRecipients()))
                .setDescription(((EditText)findViewCached(ViewIds.notes)).getText().toString());

        // Cleared only after a full copy, so repeated calls do not rewrite the same values.
        dirty = false;
    }

    /**
     * Builds one SParticipant per chip whose trimmed value is not empty, in the order returned by
     * getSortedRecipients.
     */
    private ArrayList<SParticipant> buildParticipants(DrawableRecipientChip[] recipients) {
        final ArrayList<SParticipant> participants = new ArrayList<>();
        for (DrawableRecipientChip recipient : recipients) {
            CharSequence value = recipient.getValue().toString();
            // strip leading and trailing characters up to and including the space character
            int end = value.length() - 1;
            int start = 0;
            boolean startFound = false;
            while (start <= end) {
                // Before the first non-blank character is found the front character is tested, and
                // after that the back one.
                boolean isBlank = value.charAt(!startFound ? start : end) <= ' ';
                if (!startFound) {
                    if (!isBlank) {
                        startFound = true;
                    } else {
                        start++;
                    }
                } else {
                    if (!isBlank) {
                        break;
                    }
                    end--;
                }
            }

            String emailTrimmed = value.subSequence(start, end + 1).toString();
            if (!TextUtils.isEmpty(emailTrimmed)) {
                participants.add(new SParticipant.Builder().email(emailTrimmed).build());
            }
        }

        return participants;
    }

    /**
     * Reads MEETING_ID from the arguments. Intrinsics.checkNotNull throws when there are no
     * arguments, so the fragment needs to be built by Factory.create or given a bundle. A bundle
     * without the key yields 0.
     */
    public final int getMeetingId() {
        Bundle b = getArguments();
        Intrinsics.checkNotNull(b);
        return b.getInt("MEETING_ID");
    }

    /**
     * Returns null when no app instance is available. Callers then leave meeting and the time-zone
     * list unchanged.
     */
    @Nullable
    private SchedulerViewModel getMeetingManager() {
        AppController app = AppGlobals.getApp();
        if (app != null) {
            return app.getMeetingList();
        }
        return null;
    }

    /**
     * Hides the keyboard and syncs typed text first, so edits made only in the views count as
     * changes. With unsaved changes it shows the keep or discard dialog and returns true. With no
     * editor or no changes it returns false.
     */
    @Override
    public boolean isValid() {
        KeyboardUtils.hideKeyboard(getActivity(), (EditText)findViewCached(ViewIds.subject));
        syncFromViews();

        final MeetingEditor it = meeting;
        if (it != null && it.isDirty()) {
            Context context = getContext();
            Intrinsics.checkNotNull(context);
            // Captured for the discard callback, which needs the fragment to clear meeting and go
            // back.
            final EditMeetingFragment fragment = this;
            new AlertDialog.Builder(context)
                    .setMessage(R.string.QUERY_DISCARD_CHANGES)
                    .setPositiveButton(R.string.KEEP_EDITING, (di, which) -> onKeepEditing(di, which))
                    .setNegativeButton(R.string.DISCARD, (di, which) -> onDiscardChanges(fragment, di, which))
                    .show();

            AppGlobals.getAnalytics().e("meeting_edit_discard_changes_dialog");
            return true;
        }

        return false;
    }

    @Override
    public void onPause() {
        // Passes no view, so the keyboard is hidden for the activity as a whole rather than for
        // one field.
        KeyboardUtils.hideKeyboard(getActivity(), null);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppGlobals.getAnalytics().e("scheduled_meeting_edit");
    }

    @Override
    public void onSaveInstanceState(@NotNull Bundle outState) {
        Intrinsics.checkNotNullParameter(outState, "outState");
        super.onSaveInstanceState(outState);
        // Runs after the superclass call, so pending typed text reaches the editor before the
        // fragment may be torn down.
        syncFromViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listens only for schedulerMeetingSavingChanged, the single action messageReceiver
        // handles.
        AppGlobals.getBroadcastManager()
                .registerReceiver(messageReceiver, ReceiverHelper
                        .createIntentFilter("schedulerMeetingSavingChanged"));
    }

    @Override
    public void onStop() {
        // Called before super.onStop(), which mirrors the registration made after super.onStart().
        AppGlobals.getBroadcastManager().c(messageReceiver);
        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The editor is looked up by the argument's meeting id. Without a manager, meeting stays
        // null and the form stays empty.
        SchedulerViewModel meetingList = getMeetingManager();
        if (meetingList != null)
            meeting = meetingList.getEditor(getMeetingId());
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Inflates without attaching to the container. The fragment machinery adds the returned
        // view itself.
        return inflater.inflate(R.layout.home_meeting_edit, container, false);
    }

    /**
     * The close icon behaves like a back press, so it goes through the activity's normal back
     * handling.
     */
    private static void onToolbarBackClicked(EditMeetingFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        AppGlobals.getAnalytics().b("scheduled_meeting_edit", "toolbar_meeting_edit_back");
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) activity.onBackPressed();
    }

    /**
     * Returns true for every item, so all menu clicks count as handled, but only action_save acts.
     * Before saving, it sets the editor's recording flag to false.
     */
    private static boolean onMenuItemClicked(@NotNull EditMeetingFragment this$0, MenuItem item) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (item.getItemId() == R.id.action_save) {
            AppGlobals.getAnalytics().b("scheduled_meeting_edit", "save");
            KeyboardUtils.hideKeyboard(this$0.getActivity(), (EditText)this$0.findViewCached(ViewIds.subject));
            final MeetingEditor meeting = this$0.meeting;
            if (meeting != null) {
                meeting.setRecordingEnabled(false);
            }

            this$0.saveMeeting();
        }

        return true;
    }

    /**
     * Syncs typed text, then opens a time picker preset to the start time in displayZone. For
     * example, 14:30 UTC shown in a UTC+2 zone opens at 16:30. is24Hour is computed once in
     * onViewCreated.
     */
    private static void showStartTimePicker(EditMeetingFragment fragment, boolean is24Hour, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.syncFromViews();

        final MeetingEditor editor = fragment.meeting;
        if (editor == null) return;

        DateTime current = editor.getStartTime().withZone(fragment.displayZone);

        TimePickerDialog timePicker = new TimePickerDialog(
                fragment.getContext(),
                (picker, hourOfDay, minute) -> onStartTimeSet(editor, fragment, picker, hourOfDay, minute),
                current.getHourOfDay(),
                current.getMinuteOfHour(),
                is24Hour);
        timePicker.show();
    }

    /**
     * Opens a date picker on the start date in displayZone. The month is reduced by one for the
     * picker, so day 5 of month 3 opens as year, 2, 5.
     */
    private static void showStartDatePicker(EditMeetingFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.syncFromViews();

        final MeetingEditor editor = fragment.meeting;
        if (editor == null) return;

        DateTime current = editor.getStartTime().withZone(fragment.displayZone);
        Context context = fragment.getContext();
        Intrinsics.checkNotNull(context);

        DatePickerDialog datePicker = new DatePickerDialog(
                context,
                (picker, year, month, date) -> onStartDateSet(editor, fragment, picker, year, month, date),
                current.getYear(),
                current.getMonthOfYear() - 1,
                current.getDayOfMonth());

        // earliest selectable date is today
        datePicker.getDatePicker().setMinDate(new LocalDate().toDate().getTime());
        // The minimum date comes from new LocalDate(), which uses the device's default zone, not
        // displayZone, to decide which day is today.
        datePicker.show();
    }

    /**
     * Works the same way as the start time picker, but reads and writes the end time.
     */
    private static void showEndTimePicker(EditMeetingFragment fragment, boolean is24Hour, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.syncFromViews();

        final MeetingEditor editor = fragment.meeting;
        if (editor == null) return;

        DateTime current = editor.getEndTime().withZone(fragment.displayZone);

        TimePickerDialog timePicker = new TimePickerDialog(
                fragment.getContext(),
                (picker, hourOfDay, minute) -> onEndTimeSet(editor, fragment, picker, hourOfDay, minute),
                current.getHourOfDay(),
                current.getMinuteOfHour(),
                is24Hour);
        timePicker.show();
    }

    /**
     * Opens on the end date, with the bounds taken from the start date in displayZone. For
     * example, a start on day 10 allows days 10 through 24.
     */
    private static void showEndDatePicker(EditMeetingFragment fragment, View view) {
        Context context;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.syncFromViews();

        final MeetingEditor it = fragment.meeting;
        if (it == null) return;

        DateTime start = it.getStartTime().withZone(fragment.displayZone);
        DateTime end = it.getEndTime().withZone(fragment.displayZone);
        context = fragment.getContext();
        Intrinsics.checkNotNull(context);
        DatePickerDialog endDate = new DatePickerDialog(
                context, (view1, year, monthOfYear, dayOfMonth) ->
                onEndDateSet(it, fragment, view1, year, monthOfYear, dayOfMonth),
                end.getYear(), end.getMonthOfYear() - 1, end.getDayOfMonth());

        // The end date may range from the start date up to 14 days after it.
        endDate.getDatePicker().setMinDate((new LocalDate(start).toDate().getTime()));
        endDate.getDatePicker().setMaxDate(
                (new LocalDate(start).plusDays(14).toDate().getTime()));

        endDate.show();
    }

    /**
     * Only flags dirty. The checked button is read later by syncFromViews.
     */
    private static void onMeetingCodeChanged(@NotNull EditMeetingFragment this$0, RadioGroup group
            , int checkedId) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.dirty = true;
    }

    /**
     * Acts only when the host is a JoinMeActivity. It passes the editor's current invitee ids and
     * this fragment as the listener, so the chosen numbers come back through
     * onPhoneNumbersChanged.
     */
    private static void onPhoneNumbersClicked(@NotNull EditMeetingFragment this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        final MeetingEditor it = this$0.meeting;
        if (it == null) return;

        FragmentActivity f = this$0.getActivity();
        JoinMeActivity ja = f instanceof JoinMeActivity ? (JoinMeActivity) f : null;
        if (ja != null) {
            ArrayList<Integer> ids = it.getInviteeIds();
            Intrinsics.checkNotNullExpressionValue(ids, "it.internationalPhoneNumberIds");
            ja.showDialInNumbers(this$0, ids);
        }
    }

    /**
     * Shared touch listener given to TouchListenerGroup. It hides the keyboard and returns false,
     * so the touched view still gets the event and its click listener still runs.
     */
    private static boolean onParticipantsTouched(@NotNull EditMeetingFragment this$0, View view,
                                                 MotionEvent event) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        KeyboardUtils.hideKeyboard(this$0.getActivity(), view);
        return false;
    }

    /**
     * Leaves the editor and the form as they are. The dialog simply closes.
     */
    private static void onKeepEditing(DialogInterface dialog, int which) {
        AppGlobals.getAnalytics().b("meeting_edit_discard_changes_dialog", "keep_editing");
    }

    /**
     * Discards the editor's changes and sets meeting to null before going back, so later callbacks
     * such as isValid and updateProgress see no editor. With no editor it does nothing, not even
     * the back press.
     */
    private static void onDiscardChanges(@NotNull EditMeetingFragment this$0, DialogInterface dialog, int which) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        AppGlobals.getAnalytics().b("meeting_edit_discard_changes_dialog", "discard_changes");
        final MeetingEditor meeting = this$0.meeting;
        if (meeting != null) {
            meeting.discardChanges();
            this$0.meeting = null;
            FragmentActivity a = this$0.getActivity();
            if (a != null) {
                a.onBackPressed();
            }
        }
    }

    /**
     * Replaces only the date and keeps the time of day in displayZone. Start changes go through
     * shiftStartTime, while end changes in the other handlers use setEndTime.
     */
    private static void onStartDateSet(MeetingEditor $it, EditMeetingFragment this$0, DatePicker datePicker, int year, int month, int day) {
        Intrinsics.checkNotNullParameter($it, "$it");
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // DatePicker months are 0-based, DateTime months are 1-based
        $it.shiftStartTime($it.getStartTime().withZone(this$0.displayZone).withDate(year, month + 1, day));
        this$0.refreshForm();
    }

    /**
     * Uses the same date replacement as onStartDateSet, but applies it to the end time through
     * setEndTime.
     */
    private static void onEndDateSet(MeetingEditor $it, EditMeetingFragment this$0, DatePicker datePicker, int year, int month, int day) {
        Intrinsics.checkNotNullParameter($it, "$it");
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // DatePicker months are 0-based, DateTime months are 1-based
        $it.setEndTime($it.getEndTime().withZone(this$0.displayZone).withDate(year, month + 1, day));
        this$0.refreshForm();
    }

    /**
     * Replaces the hour and minute in displayZone and zeroes seconds and milliseconds. For
     * example, 9:07 picked becomes 09:07:00.000 in that zone.
     */
    private static void onStartTimeSet(MeetingEditor $it, EditMeetingFragment this$0, TimePicker timePicker,
                                       int hourOfDay, int minute) {
        Intrinsics.checkNotNullParameter($it, "$it");
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        $it.shiftStartTime($it.getStartTime().withZone(this$0.displayZone).withTime(hourOfDay, minute, 0, 0));
        this$0.refreshForm();
    }

    /**
     * Uses the same time replacement as onStartTimeSet, but applies it to the end time.
     */
    private static void onEndTimeSet(MeetingEditor $it, EditMeetingFragment this$0, TimePicker timePicker,
                                     int hourOfDay, int minute) {
        Intrinsics.checkNotNullParameter($it, "$it");
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        $it.setEndTime($it.getEndTime().withZone(this$0.displayZone).withTime(hourOfDay, minute, 0, 0));
        this$0.refreshForm();
    }

    /**
     * Switches on the CallInfo type. A CallInNumbers result shows the own-line text and hides the
     * number list. A DefaultPhoneLine result shows the list and hides the own-line text. Any other
     * type leaves both views as they were.
     */
    private void updatePhoneInfo() {
        final MeetingEditor it = meeting;
        if (it == null) return;
        CallInfo callInfo = AppGlobals.requireApp().n().b();
        if (callInfo instanceof CallInNumbers) {
            CallInNumbers numbers = (CallInNumbers) callInfo;
            TextView phoneNumbers = (TextView) findViewCached(ViewIds.phoneNumbers);
            if (phoneNumbers != null) {
                phoneNumbers.setVisibility(View.GONE);
            }
            TextView ownLineCallInfo = (TextView) findViewCached(ViewIds.ownLineCallInfo);
            if (ownLineCallInfo != null) {
                ownLineCallInfo.setVisibility(View.VISIBLE);
            }
            TextView ownLineCallInfo2 = (TextView) findViewCached(ViewIds.ownLineCallInfo);
            if (ownLineCallInfo2 != null) {
                String msg = getString(R.string.OWN_CONFERENCE_LINE_MSG);

                Context context = getContext();
                Intrinsics.checkNotNull(context);

                String num =
                        PhoneTextUtils.getFormattedString(context, R.string.OWN_CONFERENCE_LINE_NUMBER, numbers.b());

                Context context2 = getContext();
                Intrinsics.checkNotNull(context2);

                String code =
                        PhoneTextUtils.getFormattedString(context2, R.string.OWN_CONFERENCE_LINE_ACCESS_CODE, numbers.a());

                // Three lines: the message string and the two formatted values, each separated by
                // a newline.
                ownLineCallInfo2.setText(msg + "\n" + num + "\n" + code);
            }
        } else if (callInfo instanceof DefaultPhoneLine) {
            DefaultPhoneLine nums = (DefaultPhoneLine) callInfo;
            ArrayList<String> numbers2 = new ArrayList<>();
            for (SIntlPhoneNumber number : nums.c()) {
                // Keeps numbers whose id is among the editor's invitee ids. The list follows the
                // order of the phone line's numbers, not the order of the invitee ids.
                if (it.getInviteeIds().contains(number.getId())) {
                    numbers2.add(PhoneTextUtils.formatNumberWithCountry(number));
                }
            }
            TextView ownLineCallInfo3 = (TextView) findViewCached(ViewIds.ownLineCallInfo);
            if (ownLineCallInfo3 != null) {
                ownLineCallInfo3.setVisibility(View.GONE);
            }
            TextView phoneNumbers2 = (TextView) findViewCached(ViewIds.phoneNumbers);
            if (phoneNumbers2 != null) {
                phoneNumbers2.setVisibility(View.VISIBLE);
            }
            TextView phoneNumbers3 = (TextView) findViewCached(ViewIds.phoneNumbers);
            if (phoneNumbers3 != null) {
                phoneNumbers3.setText(PhoneTextUtils.joinWithSeparator(numbers2, "\n"));
            }
        }
    }

    /**
     * Replaces the list and sets a new adapter whose display names sit at the same indices.
     * Without a manager the old list and adapter stay. checkNotNull throws if the manager returns
     * no list.
     */
    private void populateTimeZones() {
        SchedulerViewModel mgr = getMeetingManager();
        if (mgr == null) return;
        timeZones.clear();
        List<STimeZone> available = mgr.getTimeZones();
        Intrinsics.checkNotNull(available);
        timeZones.addAll(available);

        String[] display = new String[timeZones.size()];
        for (int i = 0, imax = timeZones.size(); i < imax; ++i) {
            display[i] = timeZones.get(i).getDisplayName();
        }
        Context context = getContext();
        Intrinsics.checkNotNull(context);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context,
                android.R.layout.simple_spinner_item, display);
        adapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        MaterialSpinner spinner = (MaterialSpinner) findViewCached(ViewIds.timeZone);
        if (spinner != null) {
            spinner.setAdapter(adapter);
        }
    }

    /**
     * Syncs first so typed text is not lost, then rewrites every view from the editor. When
     * dirtyWatcher is already attached, these setText calls set dirty again, so the next sync
     * copies the same values back.
     */
    private void refreshForm() {
        syncFromViews();

        final MeetingEditor it = meeting;
        if (it == null) return;

        // Runs before updateDateViews so the dates are shown in the meeting's zone.
        updateDisplayTimeZone();

        final EditText subject = (EditText) findViewCached(ViewIds.subject);
        if (subject != null) {
            subject.setText(Editable.Factory.getInstance().newEditable(
                    it.getTitle()));
        }

        updateDateViews(it);

        final boolean codePurl = it.isPurlBased();
        RadioButton codePurlBtn = (RadioButton) findViewCached(ViewIds.meetingCodePurl);
        if (codePurlBtn != null) {
            codePurlBtn.setChecked(codePurl);
        }
        RadioButton codeOtcBtn = (RadioButton) findViewCached(ViewIds.meetingCodeOtc);
        if (codeOtcBtn != null) {
            codeOtcBtn.setChecked(!codePurl);
        }

        RecipientEditTextView participants = (RecipientEditTextView) findViewCached(ViewIds.participants);
        if (participants != null) {
            // The participant field is cleared and rebuilt as emails, each followed by a space.
            participants.setText(null);
        }

        for (SParticipant participant : it.getParticipants()) {
            RecipientEditTextView participantsView2 = (RecipientEditTextView) findViewCached(ViewIds.participants);
            if (participantsView2 != null) {
                participantsView2.append(participant.getEmail());
            }
            RecipientEditTextView participantsView3 = (RecipientEditTextView) findViewCached(ViewIds.participants);
            if (participantsView3 != null) {
                participantsView3.append(" ");
            }
        }

        populateTimeZones();
        // Selects the spinner position whose timeZoneId matches the editor's zone. setSelection is
        // called only when the position differs, which avoids re-selecting the current item.
        int id = it.getTimeZone().getTimeZoneId();
        for (int i = 0, imax = timeZones.size(); i < imax; ++i) {
            if (timeZones.get(i).getTimeZoneId() == id) {
                MaterialSpinner participantsView = (MaterialSpinner) findViewCached(ViewIds.timeZone);
                if (!(participantsView != null && participantsView.getSelectedItemPosition() == i)) {
                    MaterialSpinner participantsView4 = (MaterialSpinner) findViewCached(ViewIds.timeZone);
                    if (participantsView4 != null) {
                        participantsView4.setSelection(i);
                    }
                }
            }
        }

        final EditText notes = (EditText) findViewCached(ViewIds.notes);
        if (notes != null) {
            notes.setText(Editable.Factory.getInstance().newEditable(it.getDescription()));
        }

        // Runs last so the dial-in view reflects the invitee ids after any change.
        updatePhoneInfo();
    }

    /**
     * Syncs, validates, saves, then shows the overlay. If validation fails nothing is saved and
     * the overlay is not touched. The overlay later hides through the saving broadcast.
     */
    private void saveMeeting() {
        syncFromViews();

        final MeetingEditor it = meeting;
        if (it == null) return;

        if (validate(it)) {
            final MeetingEditor editor = meeting;
            if (editor != null) {
                editor.save();
            }
            updateProgress();
        }
    }

    /**
     * Converts start and end to displayZone and formats the date and time separately. Views that
     * are not found are skipped. getContext() must be non-null here, or checkNotNull throws.
     */
    private void updateDateViews(MeetingEditor editor) {
        DateTime start = editor.getStartTime().withZone(displayZone);
        DateTime end = editor.getEndTime().withZone(displayZone);

        TextView startDate = (TextView) findViewCached(ViewIds.startDate);
        if (startDate != null) {
            MeetingDateFormat meetingDateFormat = MeetingDateFormat.instance;

            Context context = getContext();
            Intrinsics.checkNotNull(context);
            Intrinsics.checkNotNullExpressionValue(start,"start");
            startDate.setText(meetingDateFormat.formatDate(context, start));
        }

        TextView startTime = (TextView) findViewCached(ViewIds.startTime);
        if (startTime != null) {
            MeetingDateFormat meetingDateFormat = MeetingDateFormat.instance;

            Context context = getContext();
            Intrinsics.checkNotNull(context);
            Intrinsics.checkNotNullExpressionValue(start,"start");
            startTime.setText(meetingDateFormat.formatTime(context, start));
        }

        TextView endDate = (TextView) findViewCached(ViewIds.endDate);
        if (endDate != null) {
            MeetingDateFormat meetingDateFormat = MeetingDateFormat.instance;

            Context context = getContext();
            Intrinsics.checkNotNull(context);
            Intrinsics.checkNotNullExpressionValue(end,"end");
            endDate.setText(meetingDateFormat.formatDate(context, end));
        }

        TextView endTime = (TextView) findViewCached(ViewIds.endTime);
        if (endTime != null) {
            MeetingDateFormat meetingDateFormat = MeetingDateFormat.instance;


            Context context = getContext();
            Intrinsics.checkNotNull(context);
            Intrinsics.checkNotNullExpressionValue(end,"end");
            endTime.setText(meetingDateFormat.formatTime(context, end));
        }
    }

    /**
     * Wires the listeners, fills the form, then attaches the change watchers. The order matters:
     * the initial fill neither marks the form dirty nor triggers the radio group listener.
     */
    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);

        MeetingDateFormat format = MeetingDateFormat.instance;
        FragmentActivity innerFragmentActivity2 = getActivity();
        Intrinsics.checkNotNull(innerFragmentActivity2);
        // Computed once here and captured by both time-picker click listeners.
        final boolean is24Hour = format.is24HourFormat(innerFragmentActivity2);

        ((Toolbar)findViewCached(ViewIds.toolbar)).setNavigationIcon(R.drawable.ic_close_white_24dp);
        ((Toolbar)findViewCached(ViewIds.toolbar)).setNavigationOnClickListener(view2 -> onToolbarBackClicked(EditMeetingFragment.this, view2));
        ((Toolbar)findViewCached(ViewIds.toolbar)).setOnMenuItemClickListener(item -> onMenuItemClicked(EditMeetingFragment.this, item));
        ((Toolbar)findViewCached(ViewIds.toolbar)).inflateMenu(R.menu.edit_meeting);
        ((TextView)findViewCached(ViewIds.startDate)).setOnClickListener(view2 -> showStartDatePicker(EditMeetingFragment.this, view2));
        ((TextView)findViewCached(ViewIds.startTime)).setOnClickListener(view2 -> showStartTimePicker(EditMeetingFragment.this, is24Hour, view2));
        ((TextView)findViewCached(ViewIds.endDate)).setOnClickListener(view2 -> showEndDatePicker(EditMeetingFragment.this, view2));
        ((TextView)findViewCached(ViewIds.endTime)).setOnClickListener(view2 -> showEndTimePicker(EditMeetingFragment.this, is24Hour, view2));

        ((MaterialSpinner)findViewCached(ViewIds.timeZone)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Updates displayZone and redraws the dates at once. A different zone is stored in the
            // editor directly, not through the dirty flag. The loop then selects the matching
            // position, which normally already equals i.
            @Override
            public void onItemSelected(@NotNull AdapterView<?> adapterView, @NotNull View view, int i, long l) {
                Intrinsics.checkNotNullParameter(adapterView, "adapterView");
                MeetingEditor it = meeting;
                if (it == null) return;

                STimeZone selection = timeZones.get(i);
                Intrinsics.checkNotNullExpressionValue(selection, "timeZoneList[i]");

                // If the id is unknown, displayZone keeps its previous value and the dates are
                // redrawn in that zone.
                try {
                    displayZone = DateTimeZone.forID(selection.getIanaTimeZoneId());
                } catch (Exception e) {
                    log.error("Failed to get TZ for " + selection.getIanaTimeZoneId());
                }
                updateDateViews(it);

                // Only a zone that differs from the editor's is written, so re-selecting the
                // current zone leaves the editor unchanged.
                if (!EqualsUtils.safeEquals(selection, it.getTimeZone())) {
                    STimeZone sTimeZone = selection;
                    it.setTimeZone(sTimeZone);

                    int id = it.getTimeZone().getTimeZoneId();
                    for (int i2 = 0, imax = timeZones.size(); i2 < imax; ++i2) {
                        if (timeZones.get(i2).getTimeZoneId() == id) {
                            MaterialSpinner ja = (MaterialSpinner) findViewCached(ViewIds.timeZone);
                            if (!(ja != null && ja.getSelectedItemPosition() == i2)) {
                                MaterialSpinner ja2 = (MaterialSpinner) findViewCached(ViewIds.timeZone);
                                if (ja2 != null) {
                                    ja2.setSelection(i2);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(@NotNull AdapterView<?> adapterView) {
                Intrinsics.checkNotNullParameter(adapterView, "adapterView");
            }
        });
        ((RecipientEditTextView)findViewCached(ViewIds.participants)).setTokenizer(new Rfc822Tokenizer());

        // Supplies recipients to the participants field through the chips library's adapter, built
        // on the fragment's context.
        RecipientEditTextView recipientsView = (RecipientEditTextView)findViewCached(ViewIds.participants);
        Context context = getContext();
        Intrinsics.checkNotNull(context);
        recipientsView.setAdapter(new com.android.ex.chips.BaseRecipientAdapter(context));
        ((TextView)findViewCached(ViewIds.phoneNumbers)).setOnClickListener(view2 -> onPhoneNumbersClicked(EditMeetingFragment.this, view2));

        // A single listener shared by all the views passed to TouchListenerGroup below.
        View.OnTouchListener touchOtherViewsListener = (view22, event) -> onParticipantsTouched(EditMeetingFragment.this, view22, event);
        new TouchListenerGroup(touchOtherViewsListener).setViews(
                (TextView)findViewCached(ViewIds.startDate),
                (TextView)findViewCached(ViewIds.startTime),
                (TextView)findViewCached(ViewIds.endDate),
                (TextView)findViewCached(ViewIds.endTime),
                (TextView)findViewCached(ViewIds.phoneNumbers),
                (MaterialSpinner)findViewCached(ViewIds.timeZone),
                (RadioButton)findViewCached(ViewIds.meetingCodePurl),
                (RadioButton)findViewCached(ViewIds.meetingCodeOtc),
                (RecipientEditTextView)findViewCached(ViewIds.participants));

        // Runs before the text watchers and the radio group listener are attached, so filling the
        // form leaves dirty false.
        refreshForm();
        updateProgress();

        ((EditText)findViewCached(ViewIds.subject)).addTextChangedListener(dirtyWatcher);
        ((EditText)findViewCached(ViewIds.notes)).addTextChangedListener(dirtyWatcher);
        ((RecipientEditTextView)findViewCached(ViewIds.participants)).addTextChangedListener(dirtyWatcher);
        ((RecipientEditTextView)findViewCached(ViewIds.participants)).setOnTouchListener(new FirstTouchListener());

        ((RadioGroup)findViewCached(ViewIds.meetingCode)).setOnCheckedChangeListener((group, checkedId) -> onMeetingCodeChanged(EditMeetingFragment.this, group, checkedId));
    }

    @Override
    public void clearViewCache() {
        // Called from onDestroyView. After it, lookups go to the new view hierarchy or return
        // null.
        viewCache.clear();
    }

    /**
     * Returns the cached view, or finds it under the root view and caches it. A miss is not
     * cached, so a later call retries. Before the view exists or after it is destroyed, getView()
     * is null and the result is null.
     */
    @Nullable
    public View findViewCached(@IdRes int id) {
        View cached = this.viewCache.get(id);
        if (cached == null) {
            View root = this.getView();
            if (root != null) {
                View found = root.findViewById(id);
                if (found != null) {
                    this.viewCache.put(id, found);
                    cached = found;
                } else {
                    cached = null;
                }
            } else {
                cached = null;
            }
        }

        return cached;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after the superclass call so that views from the destroyed hierarchy are not
        // returned later.
        this.clearViewCache();
    }

    /**
     * Syncs typed text, replaces the editor's invitee ids with the chosen numbers' ids, then
     * refreshes so updatePhoneInfo redraws the list. A number with a null id is stored as 0, so
     * ids 3, null, 7 become [3, 0, 7].
     */
    @Override
    public void onPhoneNumbersChanged(@NotNull List<SIntlPhoneNumber> phoneNumbers) {
        Intrinsics.checkNotNullParameter(phoneNumbers, "phoneNumbers");
        syncFromViews();

        final MeetingEditor it = meeting;
        if (it == null) {
            return;
        }

        ArrayList<Integer> inviteeIds = new ArrayList<>();
        for (SIntlPhoneNumber number : phoneNumbers) {
            Integer id = number.getId();
            inviteeIds.add((id != null) ? (int)id : 0);
        }

        it.setInviteeIds(inviteeIds);
        refreshForm();
    }

    // Reacts only to the first touch on the participants field.
    private final class FirstTouchListener implements View.OnTouchListener {
        /**
         * Set on the first touch and never reset, so every later touch passes straight through.
         */
        private boolean touched;

        /**
         * Only on the first touch: if the host activity neither shows audio nor allows a call, it
         * shows the base background and consumes that touch by returning true. In every other case
         * it returns false, so the field handles the event normally.
         */
        @Override
        public boolean onTouch(@NotNull View view, @NotNull MotionEvent motionEvent) {
            Intrinsics.checkNotNullParameter(view, "view");
            Intrinsics.checkNotNullParameter(motionEvent, "motionEvent");
            if (!this.touched) {
                this.touched = true;
                JoinMeActivity activity = (JoinMeActivity) EditMeetingFragment.this.getActivity();
                if (activity != null && !activity.isAudioVisible() && !activity.isCallAllowed()) {
                    activity.showBackground(Theme.BASE);
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Only create, shown here, puts a MEETING_ID into the fragment's arguments.
     */
    public static final class Factory {
        private Factory() {
        }

        /**
         * Stores the id under MEETING_ID, the key getMeetingId reads.
         */
        public final EditMeetingFragment create(int id) {
            final Bundle arguments = new Bundle();
            arguments.putInt("MEETING_ID", id);

            EditMeetingFragment fragment = new EditMeetingFragment();
            fragment.setArguments(arguments);

            return fragment;
        }

        /**
         * The marker argument is ignored. The static factory field passes null for it.
         */
        public Factory(ConstructorMarker $constructor_marker) {
            this();
        }
    }
}
