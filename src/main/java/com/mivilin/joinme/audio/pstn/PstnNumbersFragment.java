/*
 * Presents the dial-in numbers from the current PSTN info as a sorted list with sticky section
 * headers and lets the user pick one. The numbers are copied into the phoneNumbers field, which
 * feeds the adapter; the click listener uses the clicked position as an index into that same list.
 * Picking an entry saves it through the app controller's settings and dismisses the dialog. At
 * creation the number currently in use is highlighted and scrolled into view: animated on first
 * show, or at once when restored from saved state.
 */
package com.mivilin.joinme.audio.pstn;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.mivilin.joinme.R;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.mivilin.joinme.application.AppController;
import com.mivilin.joinme.application.AppServices;
import com.mivilin.joinme.common.SIntlPhoneNumber;
import com.mivilin.joinme.generic.ItemClickListener;
import com.mivilin.joinme.generic.SelectableAdapter;
import com.mivilin.joinme.ui.Theme;
import com.mivilin.joinme.util.ChromeOsChecker;
import com.mivilin.joinme.util.NumberComparator;
import com.mivilin.joinme.util.ThemeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.zakariya.stickyheaders.StickyHeaderLayoutManager;

/**
 * Fragment for PSTN numbers
 */
public class PstnNumbersFragment extends DialogFragment {

    private final static Logger LOG = LoggerFactory.getLogger(PstnNumbersFragment.class);

    /**
     * Shared with the adapter through setItems and with the click listener, so all three must see
     * the same order; it is cleared and refilled on each onCreateDialog.
     */
    private final List<SIntlPhoneNumber> phoneNumbers = new ArrayList<>();

    /**
     * Without an app controller the choice cannot be stored, so the dialog just closes. Otherwise
     * the clicked position indexes phoneNumbers, the number is saved to settings and the position
     * is sent as the analytics value.
     */
    private final ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            AppController appController = AppServices.getAppController();
            if (appController == null) {
                PstnNumbersFragment.this.dismiss();
                return;
            }
            // set the selected phone number
            SIntlPhoneNumber selectedNumber = phoneNumbers.get(position);
            appController.getSettings().setIntlPhoneNumber(selectedNumber);

            AppServices.getAnalytics().trackEvent("conference_numbers_dialog",
                    "select_conference_number", null, position);

            // close the dialog
            PstnNumbersFragment.this.dismiss();
        }
    };

    /**
     * Same factory pattern as the other PSTN dialogs: the theme lives under "THEME" in the
     * arguments so it survives re-creation.
     */
    public static PstnNumbersFragment newInstance(Theme theme) {
        PstnNumbersFragment fragment = new PstnNumbersFragment();
        Bundle args = new Bundle();
        args.putSerializable("THEME", theme);
        fragment.setArguments(args);
        return fragment;
    }

    private Theme getDialogTheme() {
        return (Theme) getArguments().getSerializable("THEME");
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LOG.trace("onCreateDialog called");

        Context themedContext = ThemeUtils.getThemedContext(getActivity(), getDialogTheme());

        LayoutInflater inflater = LayoutInflater.from(themedContext);
        View dialogLayout = inflater.inflate(R.layout.dialog_recyclerview, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(themedContext);
        builder.setView(dialogLayout);
        builder.setTitle(R.string.COMMON_PHONE_CONFERENCE_NUMBER);

        //determine phone numbers and current selection
        int selected = -1;

        AppController appController = AppServices.getAppController();
        // Prefers the session's audio state and falls back to the controller's own audio state
        // when there is no session. It yields null without a controller, which leaves the list
        // empty and nothing selected.
        PstnInfo pstnInfo = (appController != null && null != appController.getSession()) ?
                appController.getSession().getAudioState().getPstnInfo() :
                appController != null ? appController.getAudioState().getPstnInfo() : null;

        if (pstnInfo instanceof PhoneNumberSource) {
            PhoneNumberSource phoneNumberSource = (PhoneNumberSource) pstnInfo;

            // Sorting a new list leaves the source's own list in its original order.
            List<SIntlPhoneNumber> sortedNumbers = new ArrayList<>(phoneNumberSource.getPhoneNumbers());
            Collections.sort(sortedNumbers, NumberComparator.COMPARATOR);

            phoneNumbers.clear();
            phoneNumbers.addAll(sortedNumbers);

            // indexOf matches with equals; if the current number is not in the list, selected
            // stays -1.
            selected = phoneNumbers.indexOf(phoneNumberSource.getPhoneNumber());
        }

        final RecyclerView recyclerView = dialogLayout.findViewById(R.id.recyclerview);

        StickyHeaderLayoutManager layoutManager = new StickyHeaderLayoutManager();
        // Header elevation changes only on Chrome OS: 8 while the header is stuck to the top, 0
        // otherwise.
        layoutManager.setHeaderPositionChangedCallback(new StickyHeaderLayoutManager.HeaderPositionChangedCallback() {
            @Override
            public void onHeaderPositionChanged(int adapterPosition, View header, StickyHeaderLayoutManager.HeaderPosition oldState, StickyHeaderLayoutManager.HeaderPosition newState) {
                if (ChromeOsChecker.isChromeOs()) {
                    header.setElevation(newState == StickyHeaderLayoutManager.HeaderPosition.STICKY ? 8.0f : 0.0f);
                }
            }
        });

        PhoneNumbersAdapter adapter = new PhoneNumbersAdapter(SelectableAdapter.SelectionMode.SINGLE,
                itemClickListener);
        adapter.setItems(phoneNumbers);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        AlertDialog dialog = builder.create();

        // highlight the selected element
        SelectableAdapter.SelectionListener listener = adapter.getSelectionListener();
        // A value of -1 skips both the highlight and the scroll.
        if (selected != -1) {

            if (listener != null) {
                listener.select(selected);
            }

            // Both offsets come from the adapter: itemOffset drives the immediate scroll after a
            // restore, and sectionOffset counts header heights for the animated scroll.
            int itemOffset = adapter.getItemOffset(selected);
            final int sectionOffset = adapter.getSectionOffset(selected);
            // On first creation the scroll waits for onShow, because child views have heights only
            // after the dialog has laid them out.
            if (savedInstanceState == null) {
                final int selectedPosition = selected;
                // scroll to the selected item
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(final DialogInterface dialog) {
                        // scroll by an offset computed from the header and item heights,
                        // leaving up to two items above the selected one
                        View firstSectionHeader = recyclerView.getChildAt(0);
                        // Assumes child 0 is a section header and child 1 is an item, and uses
                        // their heights as the sizes for all headers and items. If either child is
                        // missing, no scroll happens.
                        View someItem = recyclerView.getChildAt(1);
                        if (firstSectionHeader != null && someItem != null) {
                            // Worked example: selected 5 gives itemsBefore 3; with sectionOffset
                            // 2, headers 40 px and items 60 px, the scroll is 2×40 + 3×60 = 260
                            // px.
                            int itemsBefore = Math.min(Math.max(selectedPosition - 2, 0), phoneNumbers.size());
                            int scrollToOffset = firstSectionHeader.getHeight() * sectionOffset + someItem.getHeight() * itemsBefore;
                            recyclerView.smoothScrollBy(0, scrollToOffset);
                        }
                    }
                });
            } else {
                // scroll to the selected item immediately, without animation
                itemOffset -= 2;
                // Clamped to the range 0 to the list size: an itemOffset of 1 becomes -1 after the
                // subtraction and is clamped to 0, the top of the list.
                itemOffset = Math.min(Math.max(itemOffset, 0), phoneNumbers.size());
                recyclerView.scrollToPosition(itemOffset);
            }
        }

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs a screen view on every resume.
        AppServices.getAnalytics().trackScreenView("conference_numbers_dialog");
    }
}
