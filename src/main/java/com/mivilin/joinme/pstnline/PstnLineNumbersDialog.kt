/*
 * Shows the current call's dial-in numbers as a sorted, single-choice list with sticky section
 * headers. Picking a number saves it in the app preferences, and the Call button joins the call.
 * onCreateDialog fills the shared `numbers` list from the session's call info, gives it to a
 * PhoneNumberAdapter, preselects the number already chosen and scrolls toward it. The click
 * listener then reads the same `numbers` list by position, so the list must keep the order it had
 * when it was handed to the adapter. Dismissals, calls, selections and screen views are all
 * reported to analytics.
 */
package com.mivilin.joinme.pstnline

import android.annotation.TargetApi
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.mivilin.joinme.ChoiceMode
import com.mivilin.joinme.DefaultPhoneLine
import com.mivilin.joinme.JoinMeActivity
import org.slf4j.LoggerFactory
import com.mivilin.joinme.PhoneNumberAdapter
import com.mivilin.joinme.R
import com.mivilin.joinme.ViewClickCallback
import com.mivilin.joinme.application.AppGlobals
import com.mivilin.joinme.common.SIntlPhoneNumber
import com.mivilin.joinme.common.enums.EFeatureTracking
import com.mivilin.joinme.ui.Theme
import com.mivilin.joinme.util.DeviceUtils
import com.mivilin.joinme.util.SortComparators
import com.mivilin.joinme.util.ThemeUtils
import org.zakariya.stickyheaders.StickyHeaderLayoutManager
import java.util.Collections

class PstnLineNumbersDialog : DialogFragment() {

    /**
     * Filled only in onCreateDialog, and only when the call info is a DefaultPhoneLine; otherwise
     * it stays empty and the list shows no numbers.
     */
    private val numbers = ArrayList<SIntlPhoneNumber>()

    private val itemClickListener = object : ViewClickCallback {
        // The position from the adapter callback is used directly as an index into numbers.
        override fun onItemClick(view: View, position: Int) {
            val app = AppGlobals.app
            // Without the application object there is nowhere to store the choice, so the dialog
            // just closes.
            if (app == null) {
                dismiss()
                return
            }

            // Persists the chosen number; the same position is also sent as the analytics event
            // value.
            app.preferences.intlPhoneNumber = numbers[position]
            AppGlobals.analytics.logEvent(
                EVENT_CATEGORY,
                "select_conference_number",
                null,
                position
            )
            dismiss()
        }
    }

    private fun onCallClicked(dialog: DialogInterface, which: Int) {
        // Returns without logging or joining when there is no session callback or call info.
        val callInfo = AppGlobals.app?.sessionCallback?.callInfo ?: return
        AppGlobals.sessionTracker.trackFeature(EFeatureTracking.FT_UI_EASY_CALL_IN_DIALOG_MORE_NUMBERS_CALL)
        AppGlobals.analytics.logEvent(EVENT_CATEGORY, "call")
        // The host activity must be a JoinMeActivity, or this cast throws.
        val activity = activity as JoinMeActivity
        activity.joinCall(callInfo, Theme.BASE)
    }

    @TargetApi(21)
    private fun updateElevation(sectionIndex: Int, header: View, oldPosition: StickyHeaderLayoutManager.HeaderPosition, newPosition: StickyHeaderLayoutManager.HeaderPosition) {
        // The elevation setter only exists from API 21, hence this runtime check alongside
        // @TargetApi. A header stuck at the top gets 8f so it casts a shadow over scrolling rows,
        // and every other header position goes back to flat.
        if (DeviceUtils.isLollipopOrLater()) {
            header.elevation = if (newPosition == StickyHeaderLayoutManager.HeaderPosition.STICKY) 8f else 0f
        }
    }

    /**
     * Estimates a pixel distance: the first child's height counts for each section header passed
     * and the second child's height for each row. If fewer than two children are laid out, it does
     * not scroll.
     */
    private fun scrollToSelected(view: RecyclerView, position: Int, sectionIndex: Int, di: DialogInterface) {
        val view0 = view.getChildAt(0)
        val view1 = view.getChildAt(1)

        if (view0 != null && view1 != null) {
            // Animate the scroll so that two items above the selected one stay visible,
            // clamping when there are only a few items.
            val target = position - 2
            // Keeps two rows above the target. For example, position 5 gives 3, and with
            // sectionIndex 1, a 40px first child and a 60px second child, it scrolls 40 + 180 =
            // 220px. Positions 0 and 1 clamp to 0.
            val targetPosition = Math.min(Math.max(target, 0), numbers.size)

            view.smoothScrollBy(0, view0.height * sectionIndex + view1.height * targetPosition)
        }
    }

    @TargetApi(21)
    override fun onCreateDialog(bundle: Bundle?): Dialog {
        LOG.debug("onCreateDialog called")

        // Uses context!!, so the fragment must be attached when the dialog is created.
        val themed = ThemeUtils.getLightThemedContext(context!!, Theme.BASE)
        val inflater = LayoutInflater.from(themed)
        val contentView = inflater.inflate(R.layout.dialog_recyclerview, null)

        val builder = AlertDialog.Builder(themed)
        builder.setView(contentView)
        builder.setTitle(R.string.COMMON_PHONE_CONFERENCE_NUMBER)
        builder.setPositiveButton(R.string.COMMON_CALL) { dialog, which -> onCallClicked(dialog, which) }

        val alertDialog = builder.create()

        val callInfo = AppGlobals.app?.sessionCallback?.callInfo
        var selectedIndex = -1
        if (callInfo is DefaultPhoneLine) {
            // Sorts a copy by PHONE_ORDER. Clearing first prevents duplicate entries if
            // onCreateDialog runs again on the same instance.
            val orderedNumbers = ArrayList<SIntlPhoneNumber>(callInfo.phoneNumbers)
            Collections.sort(orderedNumbers, SortComparators.PHONE_ORDER)
            numbers.clear()
            numbers.addAll(orderedNumbers)

            // indexOf compares with equals; it yields -1 when the selected number is not in the
            // list, and then nothing is preselected or scrolled.
            selectedIndex = numbers.indexOf(callInfo.selectedNumber)
        }

        val recyclerView = contentView.findViewById<RecyclerView>(R.id.recyclerview)

        val layoutManager = StickyHeaderLayoutManager()
        layoutManager.setHeaderPositionChangedCallback { sectionIndex, header, oldPosition, newPosition ->
            updateElevation(sectionIndex, header, oldPosition, newPosition)
        }

        val adapter = PhoneNumberAdapter(ChoiceMode.SINGLE, itemClickListener, true)
        adapter.setNumbers(numbers)

        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        // singleSelection may be null, hence the safe call when selecting.
        val selection = adapter.singleSelection
        if (selectedIndex != -1) {
            selection?.select(selectedIndex)
            val flatPosition = adapter.getFlatPosition(selectedIndex)
            val sectionIndex = adapter.getSectionForPosition(selectedIndex)

            // A null bundle means a fresh dialog, so the scroll waits until the dialog is shown
            // and its rows have measured heights. After recreation, scrollToPosition jumps
            // straight to the target without needing any heights; for example, flatPosition 7
            // jumps to 5.
            if (bundle == null) {
                // Scroll after dialog is shown.
                alertDialog.setOnShowListener { di0 ->
                    scrollToSelected(recyclerView, selectedIndex, sectionIndex, di0)
                }
            } else {
                // Scroll immediately, since the dialog was recreated.
                val target = flatPosition - 2
                val targetPosition = Math.min(Math.max(target, 0), numbers.size)

                recyclerView.scrollToPosition(targetPosition)
            }
        }

        return alertDialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Runs for every dismissal, so a list selection logs its select event followed by this
        // dismiss event.
        super.onDismiss(dialog)

        AppGlobals.sessionTracker.trackFeature(EFeatureTracking.FT_UI_EASY_CALL_IN_DIALOG_MORE_NUMBERS_DISMISS)
        AppGlobals.analytics.logEvent(EVENT_CATEGORY, "dismiss")
    }

    override fun onResume() {
        super.onResume()

        // Logged on every resume, not just the first showing.
        AppGlobals.analytics.logScreenView(EVENT_CATEGORY)
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(PstnLineNumbersDialog::class.java)

        /**
         * Shared category for every analytics event and screen view of this dialog.
         */
        private const val EVENT_CATEGORY = "pstn_line_numbers_dialog"

        // region Public Methods

        fun newInstance(): PstnLineNumbersDialog {
            return PstnLineNumbersDialog()
        }

        // endregion
    }
}
