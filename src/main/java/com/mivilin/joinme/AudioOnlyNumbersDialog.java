/*
 * Shows a multi-select list of dial-in numbers and shares the chosen ones as a plain-text
 * invitation. The numbers come from the live session's phone line, or from the audio-only line
 * when there is no session. onCreateDialog fills the numbers field in sorted order, builds the
 * list with sticky headers, preselects the line's default number and wires the buttons.
 * selectionListener keeps Send disabled while nothing is selected. Selected positions are saved
 * under "SELECTED" and restored on recreation, and Send maps them back through numbers, so
 * positions and list order must stay aligned.
 */
package com.mivilin.joinme;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mivilin.joinme.application.AppController;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.common.SIntlPhoneNumber;
import com.mivilin.joinme.ui.Theme;
import com.mivilin.joinme.util.DeviceUtils;
import com.mivilin.joinme.util.EmailBodyBuilder;
import com.mivilin.joinme.util.IntentUtils2;
import com.mivilin.joinme.util.SortComparators;
import com.mivilin.joinme.util.ThemeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.zakariya.stickyheaders.StickyHeaderLayoutManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.DialogAction;

public class AudioOnlyNumbersDialog extends DialogFragment {
    private static final Logger LOG = LoggerFactory.getLogger(AudioOnlyNumbersDialog.class);

    /**
     * Sorted copy of the line's numbers; adapter positions index into it, so it must keep the
     * order that was handed to the adapter.
     */
    private final List<SIntlPhoneNumber> numbers = new ArrayList<>();
    /**
     * Selection model taken from the list adapter; null before onCreateDialog runs or when the
     * adapter provides none.
     */
    private MultiSelection adapter;
    private View positiveButton;

    /**
     * Runs on each item click and re-derives whether Send is enabled from the current selection
     * count.
     */
    private final ViewClickCallback selectionListener = new ViewClickCallback() {
        @Override
        public void onItemClick(View view, int position) {
            if (positiveButton != null && adapter != null) {
                positiveButton.setEnabled(adapter.getSelectedPositions().size() != 0);
            }
        }
    };

    /**
     * Needs the arguments set by newInstance, so the fragment should be built through it.
     */
    private Theme getThemeArgument() {
        return (Theme) getArguments().getSerializable("THEME");
    }

    /**
     * Maps positions to numbers in the order given; a position outside numbers throws.
     */
    private List<SIntlPhoneNumber> selectNumbers(List<Integer> selectedPositions) {
        List<SIntlPhoneNumber> selection = new ArrayList<>();
        for (Integer index: selectedPositions) {
            selection.add(numbers.get(index));
        }
        return selection;
    }

    public static AudioOnlyNumbersDialog newInstance(Theme theme) {
        AudioOnlyNumbersDialog instance = new AudioOnlyNumbersDialog();
        Bundle args = new Bundle();
        args.putSerializable("THEME", theme);
        instance.setArguments(args);
        return instance;
    }

    /**
     * Records the invite event with the selection count, then builds an email body from the line
     * and the chosen numbers and opens a share chooser. If the call info is not a
     * DefaultPhoneLine, nothing is shared.
     */
    private void sendInvitation(List<SIntlPhoneNumber> selectedNumbers) {
        AppGlobals.getAnalytics().trackEvent(
                "audio_only",
                "invite",
                "audio_only_invite",
                selectedNumbers.isEmpty() ? 0 : selectedNumbers.size());

        AppController app = AppGlobals.requireApp();
        MeetingSession session = app.getSession2();
        // Same source as onCreateDialog, so the numbers belong to this call info.
        CallInfo callInfo = (session != null)
                ? session.getPstn().getCallInfo()
                : app.getAudioOnlyPstn().getCallInfo();

        if (callInfo instanceof DefaultPhoneLine) {
            DefaultPhoneLine defaultPhoneLine = (DefaultPhoneLine) callInfo;

            String emailBody = EmailBodyBuilder.buildMultiNumberEmail(
                    getResources(),
                    defaultPhoneLine,
                    selectedNumbers);

            // ACTION_SEND with text/plain lets any app that accepts text receive the invitation.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.COMMON_CALLIN_DETAILS_MESSAGE_SUBJECT));
            intent.putExtra(Intent.EXTRA_TEXT, emailBody);
            IntentUtils2.createShareChooser(
                    getActivity(),
                    intent,
                    this.getString(R.string.ANDROID_SEND_INVITATION_VIA));
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LOG.debug("onCreateDialog called");

        // The same theme-wrapped context inflates the content and builds the dialog, so both use
        // the role's styling.
        Context dialogThemeWrapper = ThemeUtils.wrapWithRole(getActivity(), getThemeArgument());

        View dialogContent = LayoutInflater.from(dialogThemeWrapper).inflate(R.layout.audio_send_call_in_details, null);

        AppController app = AppGlobals.requireApp();
        MeetingSession session = app.getSession2();
        // Prefer the live session's phone line and fall back to the audio-only line.
        CallInfo callInfo = (session != null)
                ? session.getPstn().getCallInfo()
                : app.getAudioOnlyPstn().getCallInfo();

        int defaultSelection = -1;
        if (callInfo instanceof DefaultPhoneLine) {
            DefaultPhoneLine lineInfo = (DefaultPhoneLine) callInfo;
            // Sorts a copy, so the line's own list keeps its order. defaultSelection is the
            // default's index in the sorted list, or -1 when it is not found.
            List<SIntlPhoneNumber> numbers_ = new ArrayList<>(lineInfo.getNumbers());
            Collections.sort(numbers_, SortComparators.PHONE_ORDER);
            // Cleared first so that recreating the dialog on the same fragment does not duplicate
            // numbers.
            numbers.clear();
            numbers.addAll(numbers_);
            defaultSelection = numbers.indexOf(lineInfo.getDefaultNumber());
        }

        StickyHeaderLayoutManager stickyHeaderLayoutManager = new StickyHeaderLayoutManager();
        // Gives a header elevation 8 while it is pinned and 0 otherwise, so the stuck header casts
        // a shadow over the rows. This is skipped before Lollipop.
        stickyHeaderLayoutManager.setHeaderPositionChangedCallback(new StickyHeaderLayoutManager.HeaderPositionChangedCallback() {
            @Override
            public void onHeaderPositionChanged(int sectionIndex, View view, StickyHeaderLayoutManager.HeaderPosition oldPosition, StickyHeaderLayoutManager.HeaderPosition newPosition) {
                boolean sticking = newPosition == StickyHeaderLayoutManager.HeaderPosition.STICKY;
                float z = sticking ? 8 : 0;
                if (DeviceUtils.isLollipopOrLater()) {
                    view.setElevation(z);
                }
            }
        });

        // MULTI allows several numbers to be chosen; clicks are reported to selectionListener.
        PhoneNumberAdapter adapter = new PhoneNumberAdapter(ChoiceMode.MULTI, selectionListener, true);
        adapter.setNumbers(numbers);

        RecyclerView list = (RecyclerView) dialogContent.findViewById(R.id.recyclerview);
        list.setLayoutManager(stickyHeaderLayoutManager);
        list.setAdapter(adapter);

        this.adapter = adapter.getMultiSelection();

        // Preselects the default number; a restored selection below replaces it.
        if ((this.adapter != null) && (defaultSelection != -1)) {
            List<Integer> defaultSelectionList = new ArrayList<>();
            defaultSelectionList.add(defaultSelection);
            this.adapter.setSelectedPositions(defaultSelectionList);
        }

        // Only scroll to the default number when the selection was not restored
        int scrollTarget = -1;
        // On recreation the saved positions override the default, and scrollTarget stays -1 so the
        // list does not jump.
        if (savedInstanceState != null) {
            ArrayList<Integer> selected = savedInstanceState.getIntegerArrayList("SELECTED");
            if (selected != null) {
                if (this.adapter != null) {
                    this.adapter.setSelectedPositions(selected);
                }
            }
        } else {
            scrollTarget = defaultSelection;
        }
        final int positionToScroll = scrollTarget;

        // Section of the scroll target, used to count header heights in the scroll offset.
        int section = adapter.getSectionForPosition(positionToScroll);

        // autoDismiss(false) means the buttons do not close the dialog on their own; each callback
        // calls dismiss().
        MaterialDialog dialog = new MaterialDialog.Builder(dialogThemeWrapper)
                .customView(dialogContent, false)
                .title(R.string.COMMON_CALLIN_SEND_CALLIN_DETAILS)
                .autoDismiss(false)
                .cancelable(true)
                .canceledOnTouchOutside(true)
                .positiveText(R.string.COMMON_SEND)
                .negativeText(R.string.COMMON_BUTTON_CANCEL_CAPITAL)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog md, DialogAction button) {
                        // With no selection model nothing is sent, but the dialog still closes.
                        if (AudioOnlyNumbersDialog.this.adapter != null) {
                            sendInvitation(selectNumbers(AudioOnlyNumbersDialog.this.adapter.getSelectedPositions()));
                        }
                        dismiss();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog md, DialogAction button) {
                        dismiss();
                    }
                })
                .build();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Runs once the dialog is shown, when rows are laid out and child heights are
                // known; -1 means no scroll.
                if (positionToScroll != -1) {
                    View firstChild = list.getChildAt(0);
                    View secondChild = list.getChildAt(1);
                    if (firstChild != null && secondChild != null) {
                        // The offset is estimated using the first child's height for each header
                        // and the second child's height for each row, starting two rows before the
                        // target. Example: target 5 in section 1 with 40px headers and 60px rows
                        // gives 40 + 60*3 = 220px. At least two laid-out children are needed.
                        int position = Math.max(positionToScroll - 2, 0);
                        position = Math.min(position, numbers.size());
                        int delta = firstChild.getHeight() * section + secondChild.getHeight() * position;
                        list.smoothScrollBy(0, delta);
                    }
                }
            }
        });

        // Kept so selectionListener can toggle it later.
        positiveButton = dialog.getActionButton(DialogAction.POSITIVE);

        // Disabled at start when neither a default number nor a restored selection is present.
        if (this.adapter != null && this.adapter.getSelectedPositions().size() == 0) {
            if (positiveButton != null) {
                positiveButton.setEnabled(false);
            }
        }

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reported on every resume, not only on first display.
        AppGlobals.getAnalytics().trackScreen("audio_only_numbers_dialog");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the selected positions so that onCreateDialog can restore them after recreation.
        if (adapter != null) {
            outState.putIntegerArrayList("SELECTED", (ArrayList<Integer>)adapter.getSelectedPositions());
        }
    }
}
