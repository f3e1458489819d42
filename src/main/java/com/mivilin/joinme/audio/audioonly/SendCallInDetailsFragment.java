/*
 * Dialog that lists the dial-in phone numbers of the current PSTN state and shares call-in details
 * for the numbers the user ticks. onCreateDialog takes the session's or the app's PSTN info,
 * copies and sorts its numbers into the phoneNumbers field, and preselects the default number or
 * restores a saved selection. It then builds a MaterialDialog whose Send button stays disabled
 * while nothing is selected. Selection positions index into the sorted field list, both when they
 * are saved across recreation and when sendCallInDetails turns them back into numbers. On Send,
 * the chosen numbers are formatted into a plain-text message and offered through a share chooser.
 */
package com.mivilin.joinme.audio.audioonly;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivilin.joinme.R;
import com.mivilin.joinme.application.AppController;
import com.mivilin.joinme.application.AppServices;
import com.mivilin.joinme.audio.pstn.PhoneNumberSource;
import com.mivilin.joinme.audio.pstn.PhoneNumbersAdapter;
import com.mivilin.joinme.audio.pstn.PstnAudioState;
import com.mivilin.joinme.audio.pstn.PstnInfo;
import com.mivilin.joinme.common.SIntlPhoneNumber;
import com.mivilin.joinme.generic.ItemClickListener;
import com.mivilin.joinme.generic.SelectableAdapter;
import com.mivilin.joinme.session.Session;
import com.mivilin.joinme.ui.Theme;
import com.mivilin.joinme.util.CallInDetailsFormatter;
import com.mivilin.joinme.util.ChromeOsChecker;
import com.mivilin.joinme.util.IntentUtils;
import com.mivilin.joinme.util.NumberComparator;
import com.mivilin.joinme.util.ThemeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.zakariya.stickyheaders.StickyHeaderLayoutManager;

public class SendCallInDetailsFragment extends DialogFragment {
    private static final Logger LOG = LoggerFactory.getLogger(SendCallInDetailsFragment.class);

    /**
     * Sorted copy of the source's numbers. The adapter shows this list, and every selection
     * position, including saved ones, is an index into it. It stays empty when the PSTN info is
     * not a PhoneNumberSource.
     */
    private final List<SIntlPhoneNumber> phoneNumbers =
            new ArrayList<>();

    /**
     * Obtained from the adapter in onCreateDialog. The null checks elsewhere cover clicks before
     * it is set and an adapter that provides none.
     */
    private SelectableAdapter.Selection selectionTracker;
    /**
     * Kept so selectionListener can enable Send once a number is ticked and disable it again when
     * the last one is cleared.
     */
    private View positiveButton;

    /** The PSTN info whose numbers are listed; sendCallInDetails builds the message from it. */
    private PstnInfo shownPstnInfo;

    /**
     * Re-evaluates Send on each item click from the current selection count. For example,
     * unticking the only selected number leaves a count of 0 and disables Send.
     */
    private final ItemClickListener selectionListener = new ItemClickListener() {
        @Override
        public void onItemClick(final View view, final int position) {
            if (positiveButton == null || selectionTracker == null) {
                return;
            }
            positiveButton.setEnabled(selectionTracker.getSelectedPositions().size() != 0);
        }
    };

    /**
     * The theme is stored in the arguments so it survives fragment recreation; getUiTheme requires
     * the arguments to be present.
     */
    public static SendCallInDetailsFragment newInstance(final Theme theme) {
        final SendCallInDetailsFragment sendCallInDetailsFragment = new SendCallInDetailsFragment();
        final Bundle args = new Bundle();
        args.putSerializable("THEME", theme);
        sendCallInDetailsFragment.setArguments(args);
        return sendCallInDetailsFragment;
    }

    private Theme getUiTheme() {
        return (Theme) getArguments().getSerializable("THEME");
    }

    @Override
    public void onResume() {
        super.onResume();
        AppServices.getAnalytics().trackScreen("audio_only_numbers_dialog");
    }

    @TargetApi(21)
    @Override
    public Dialog onCreateDialog(@Nullable final Bundle savedInstanceState) {
        LOG.debug("onCreateDialog called");

        final Context contextThemeWrapper = ThemeUtils.createThemedContext(getActivity(), getUiTheme());

        @SuppressLint("InflateParams")
        final View dialogView = LayoutInflater.from(contextThemeWrapper).inflate(
                R.layout.audio_send_call_in_details, null);

        // Position of the default number in the sorted list. It stays -1 when there is no default,
        // when the default is not in the list (indexOf matches by equals), or when a saved
        // selection is restored, and -1 also turns off the scroll on show.
        int selectedPhoneNumberIndex = -1;

        // Populate the phone numbers list
        final AppController appController = AppServices.getAppController();
        final Session session = appController.getSession();

        final PstnInfo pstnInfo;

        // The session's PSTN state is used when there is a session, otherwise the app-wide one.
        // sendCallInDetails reads the same one.
        if (session != null) {
            pstnInfo = session.getPstnAudioState().getPstnInfo();
        } else {
            pstnInfo = appController.getPstnAudioState().getPstnInfo();
        }
        shownPstnInfo = pstnInfo;

        // Copying before sorting leaves the source's own list untouched. clear followed by addAll
        // replaces the field contents, so a recreated dialog does not append a second copy.
        if (pstnInfo instanceof PhoneNumberSource) {
            final PhoneNumberSource phoneNumberSource = (PhoneNumberSource) pstnInfo;

            final ArrayList<SIntlPhoneNumber> phoneNumbers =
                    new ArrayList<>(phoneNumberSource.getPhoneNumbers());
            Collections.sort(phoneNumbers, NumberComparator.PHONE_NUMBERS);
            this.phoneNumbers.clear();
            this.phoneNumbers.addAll(phoneNumbers);

            selectedPhoneNumberIndex = this.phoneNumbers.indexOf(phoneNumberSource.getDefaultPhoneNumber());
        }

        final StickyHeaderLayoutManager stickyHeaderLayoutManager = new StickyHeaderLayoutManager();

        stickyHeaderLayoutManager.setHeaderPositionChangedCallback(new StickyHeaderLayoutManager.HeaderPositionChangedCallback() {
            @Override
            public void onHeaderPositionChanged(final int sectionIndex, final View header,
                                                final StickyHeaderLayoutManager.HeaderPosition oldStatus,
                                                final StickyHeaderLayoutManager.HeaderPosition newStatus) {
                // Sticky headers are raised to elevation 8 and drop back to 0 when they scroll
                // normally, but only where ChromeOsChecker reports elevation support.
                if (ChromeOsChecker.supportsElevation()) {
                    final boolean isSticky = newStatus == StickyHeaderLayoutManager.HeaderPosition.STICKY;
                    final float elevation = isSticky ? 8.0f : 0.0f;
                    header.setElevation(elevation);
                }
            }
        });

        // Multi-select mode lets several numbers be sent at once. The adapter is given the field
        // list, so the positions it reports match phoneNumbers.
        final PhoneNumbersAdapter adapter = new PhoneNumbersAdapter(SelectableAdapter.SelectionMode.MULTI, selectionListener);
        adapter.setPhoneNumbers(phoneNumbers);

        final RecyclerView recyclerView = dialogView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(stickyHeaderLayoutManager);
        recyclerView.setAdapter(adapter);

        ArrayList<Integer> selectedPhoneNumberIndices;

        selectionTracker = adapter.getSelection();

        // The default number is preselected first. A saved selection, when present, replaces it
        // below, and resetting the index to -1 then skips the scroll to the default.
        if (selectionTracker != null && selectedPhoneNumberIndex != -1) {
            selectedPhoneNumberIndices = new ArrayList<>();
            selectedPhoneNumberIndices.add(selectedPhoneNumberIndex);
            selectionTracker.setSelectedPositions(selectedPhoneNumberIndices);
        }

        if (savedInstanceState != null) {
            selectedPhoneNumberIndices = savedInstanceState.getIntegerArrayList("SELECTED");

            if (selectedPhoneNumberIndices != null && selectionTracker != null) {
                selectionTracker.setSelectedPositions(selectedPhoneNumberIndices);
            }

            selectedPhoneNumberIndex = -1;
        }

        // autoDismiss is off, so clicking a button does not close the dialog by itself. Both
        // button callbacks call dismiss explicitly, and Send does so after sharing.
        final MaterialDialog materialDialog = new MaterialDialog.Builder(contextThemeWrapper)
                .customView(dialogView, false)
                .title(R.string.COMMON_CALLIN_SEND_CALLIN_DETAILS)
                .autoDismiss(false)
                .cancelable(true)
                .canceledOnTouchOutside(true)
                .positiveText(R.string.COMMON_SEND)
                .negativeText(R.string.COMMON_BUTTON_CANCEL_CAPITAL)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(final MaterialDialog dialog, final DialogAction which) {
                        if (selectionTracker != null) {
                            sendCallInDetails(getSelectedNumbers(selectionTracker.getSelectedPositions()));
                        }
                        dismiss();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(final MaterialDialog dialog, final DialogAction which) {
                        dismiss();
                    }
                })
                .build();

        // Both values are captured here for the show listener, because the scroll waits until the
        // dialog is shown. adapterIndex multiplies the header height in the scroll distance.
        final int adapterIndex = adapter.getSectionIndex(selectedPhoneNumberIndex);
        final int scrollTargetIndex = selectedPhoneNumberIndex;

        materialDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                // The first two children are taken as one header and one item to measure row
                // heights. Example: target 5 in a 20-number list gives offset 3, so the list
                // scrolls by the header height times adapterIndex plus three item heights. That
                // stops two rows short of the target; targets 0 to 2 give offset 0.
                if (scrollTargetIndex != -1) {
                    final View header = recyclerView.getChildAt(0);
                    final View item = recyclerView.getChildAt(1);
                    if (header != null && item != null) {
                        // Make sure the element can be scrolled to by limiting the applied offset
                        final int offset = Math.min(Math.max(scrollTargetIndex - 2, 0), phoneNumbers.size());
                        recyclerView.smoothScrollBy(
                                0,
                                (header.getHeight() * adapterIndex) + item.getHeight() *
                                        offset);
                    }
                }
            }
        });

        // Send starts disabled when nothing is preselected or restored; from then on
        // selectionListener keeps it in step with the selection.
        positiveButton = materialDialog.getActionButton(DialogAction.POSITIVE);

        if (selectionTracker != null && selectionTracker.getSelectedPositions().size() == 0 && positiveButton != null) {
            positiveButton.setEnabled(false);
        }

        return materialDialog;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the selected positions under the SELECTED key that onCreateDialog reads, so the
        // ticks survive recreation. They stay correct only if the rebuilt list holds the same
        // numbers in the same sorted order.
        if (selectionTracker != null) {
            outState.putIntegerArrayList("SELECTED", (ArrayList)selectionTracker.getSelectedPositions());
        }
    }

    /**
     * Maps positions to numbers in selection order. Each position must lie within phoneNumbers, so
     * the list must not change between selection and Send.
     */
    private List<SIntlPhoneNumber> getSelectedNumbers(final List<Integer> selectionIndices) {
        final List<SIntlPhoneNumber> selectedNumbers = new ArrayList<>();

        for (final Integer index : selectionIndices) {
            selectedNumbers.add(phoneNumbers.get(index));
        }

        return selectedNumbers;
    }

    private void sendCallInDetails(final List<SIntlPhoneNumber> selectedNumbers) {
        // The event value is the count of selected numbers, for example 3 when three are ticked
        // and 0 when none are.
        AppServices.getAnalytics().trackEventWithValue("audio_only", "invite", "audio_only_invite",
                selectedNumbers.isEmpty() ? 0 : selectedNumbers.size());

        // Uses the info captured when the list was built rather than reading the PSTN state again,
        // so the message matches the numbers the user chose from.
        final PstnInfo pstnConference = shownPstnInfo;

        // Only a PhoneNumberSource can be shared. If the listed state holds another type, Send
        // shares nothing.
        if (pstnConference instanceof PhoneNumberSource) {
            final PhoneNumberSource phoneNumberSource = (PhoneNumberSource) pstnConference;
            // The message combines the source's details with only the selected numbers and is
            // offered as plain text with a subject through a chooser.
            final String callInDetails = CallInDetailsFormatter.buildIntlMessage(getResources(), phoneNumberSource,
                    selectedNumbers);

            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.COMMON_CALLIN_DETAILS_MESSAGE_SUBJECT));
            shareIntent.putExtra(Intent.EXTRA_TEXT, callInDetails);
            IntentUtils.startChooser(getActivity(), shareIntent, getString(R.string.ANDROID_SEND_INVITATION_VIA));
        }
    }
}
