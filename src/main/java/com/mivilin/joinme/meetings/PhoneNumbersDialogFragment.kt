/*
 * Dialog that lets the user pick several audio-only phone numbers and hands the chosen numbers to
 * its target fragment. The numbers come from the session's PSTN line if session2 exists, otherwise
 * from the audio-only PSTN, and only a DefaultPhoneLine supplies any; they are sorted by
 * PHONE_ORDER into phoneNumbers. The ids passed in the arguments preselect entries, positions
 * saved in instance state are selected again on re-creation, and on show the list scrolls toward
 * the first requested number. OK maps the selected positions back to numbers and calls
 * onPhoneNumbersChanged on the target if it implements the listener.
 */
package com.mivilin.joinme.meetings

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Dialog
import android.os.Build.VERSION_CODES
import android.os.Bundle
import android.view.LayoutInflater
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.mivilin.joinme.ChoiceMode
import com.mivilin.joinme.DefaultPhoneLine
import org.slf4j.LoggerFactory
import com.afollestad.materialdialogs.MaterialDialog
import com.mivilin.joinme.MultiSelection
import com.mivilin.joinme.PhoneNumberAdapter
import com.mivilin.joinme.R
import com.mivilin.joinme.application.AppGlobals
import com.mivilin.joinme.common.SIntlPhoneNumber
import com.mivilin.joinme.meetings.PhoneNumbersListener as IPhoneNumbersListener
import com.mivilin.joinme.util.DeviceUtils
import com.mivilin.joinme.util.SortComparators

import java.util.Collections

import org.zakariya.stickyheaders.StickyHeaderLayoutManager

/**
 * Dialog listing the available audio-only phone numbers for selection.
 */
class PhoneNumbersDialogFragment : DialogFragment()
{

    /**
     * Sorted numbers; selection positions, both live and saved, are indices into this list.
     */
    private val phoneNumbers = ArrayList<SIntlPhoneNumber>()

    /**
     * Assigned in onCreateDialog from the adapter; null before that.
     */
    private var selection: MultiSelection? = null

    /**
     * An empty list when the argument is absent; requireArguments throws if no argument Bundle was
     * set.
     */
    private val numberIds: ArrayList<Int>
        get()
        {
            val args = requireArguments()
            val ids = args.getIntegerArrayList(NUMBER_IDS)
            return ids ?: ArrayList()
        }

    /**
     * Null ids give null. Example: positions [0, 2] give the first and third sorted numbers.
     */
    private fun mapToPhoneNumbers(ids: List<Int>?): List<SIntlPhoneNumber>?
    {
        return ids?.map { phoneNumbers[it] }
    }

    /**
     * Nothing is delivered if the target does not implement the listener or the list is null; an
     * empty list is still delivered.
     */
    private fun deliverSelection(phoneNumbers: List<SIntlPhoneNumber>?)
    {
        if (targetFragment is IPhoneNumbersListener && phoneNumbers != null)
        {
            (targetFragment as IPhoneNumbersListener).onPhoneNumbersChanged(phoneNumbers)
        }
    }

    @SuppressLint("InflateParams")
    @TargetApi(VERSION_CODES.LOLLIPOP)
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog
    {
        logger.debug("onCreateDialog called")

        val context = context
        val content = LayoutInflater.from(context).inflate(R.layout.home_meeting_phone_numbers, null)

        val initialIndex: Int
        val sectionForInitialIndex: Int

        val app = AppGlobals.requireApp()
        val s = app.session2
        // The live session's line takes precedence over the audio-only line.
        val line = if (s != null) s.pstn.currentLine else app.getAudioOnlyPstn().currentLine

        // For other line types phoneNumbers is left as is and no initial scroll or preselection
        // happens.
        if (line is DefaultPhoneLine)
        {
            val raw = line.phoneNumbers
            val sorted = ArrayList(raw)
            Collections.sort(sorted, SortComparators.PHONE_ORDER)
            phoneNumbers.clear()
            phoneNumbers.addAll(sorted)

            val wantNumberIds = numberIds
            // Uses only the first requested id. Example: ids [7, 3] against sorted ids [3, 5, 7]
            // give initialIndex 2; -1 if id 7 is absent.
            if(!wantNumberIds.isEmpty()) initialIndex = phoneNumbers.indexOfFirst { number -> wantNumberIds[0] == number.id }
            else initialIndex = -1
        }
        else
        {
            initialIndex = -1
        }

        val layoutManager = StickyHeaderLayoutManager()
        // Headers get 8 of elevation while sticky and 0 otherwise, on Lollipop and later only.
        layoutManager.setHeaderPositionChangedCallback { _, v, _, a ->
            if (DeviceUtils.isLollipopOrLater()) v.elevation = if (a == StickyHeaderLayoutManager.HeaderPosition.STICKY) 8f else 0f
        }

        val adapter = PhoneNumberAdapter(ChoiceMode.MULTI, null, true)
        adapter.setNumbers(phoneNumbers)

        val recyclerView = content.findViewById<RecyclerView>(R.id.recyclerview)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        selection = adapter.multiSelection

        // Runs only when the first requested id was found; it then selects every number whose id
        // is in numberIds, so ids [7, 3] above select positions [0, 2].
        if(initialIndex != -1) {
            val preSelectedNumbers = phoneNumbers.filter { phoneNumber -> numberIds.contains(phoneNumber.id) }
            val preselectedIndexes = preSelectedNumbers.map { phoneNumber -> phoneNumbers.indexOf(phoneNumber) }

            selection?.select(preselectedIndexes)
        }

        // a restored selection is kept in place, so no initial scrolling then
        val scrollIndex = if(savedInstanceState != null) {
            // Saved positions are selected after the argument-based preselection, and scrollIndex
            // becomes -1 so no scroll happens.
            val selected = savedInstanceState.getIntegerArrayList(SELECTED)
            if(selected != null) selection?.select(selected)
            -1
        } else {
            initialIndex
        }
        // Computed even for -1, but only read when scrollIndex is not -1.
        sectionForInitialIndex = adapter.getSectionForPosition(scrollIndex)

        // The back button cannot cancel the dialog, but a touch outside can; Cancel and outside
        // touches deliver nothing.
        val builder = MaterialDialog.Builder(requireContext())
            .customView(content, false)
            .title(R.string.MEETING_PHONE_NUMBERS)
            .cancelable(false)
            .autoDismiss(true)
            .canceledOnTouchOutside(true)
            .positiveText(R.string.COMMON_BUTTON_OK)
            .negativeText(R.string.COMMON_BUTTON_CANCEL_CAPITAL)
            .onPositive({ _, _ ->
                val selectedNumbers = mapToPhoneNumbers(selection?.selectedPositions)
                deliverSelection(selectedNumbers)
                dismiss()
            })
            .onNegative({ _, _ ->
                dismiss()
            })

        val dialog = builder.build()
        dialog.setOnShowListener({
            // Uses the first two child views as header height and row height. Example: scrollIndex
            // 5, section 1, header 40 px, rows 60 px give effectiveIndex 3 and a scroll of 40 +
            // 180 = 220 px, leaving about two rows above. Skipped if fewer than two children are
            // laid out.
            if(scrollIndex != -1) {
                val firstVisibleView = recyclerView.getChildAt(0)
                val nextView = recyclerView.getChildAt(1)

                if(firstVisibleView != null && nextView != null) {
                    var effectiveIndex = Math.max(scrollIndex - 2, 0)
                    effectiveIndex = Math.min(effectiveIndex, phoneNumbers.size)
                    recyclerView.smoothScrollBy(0,
                        sectionForInitialIndex * firstVisibleView.height + nextView.height * effectiveIndex)
                }
            }
        })

        return dialog
    }

    override fun onResume() {
        super.onResume()

        AppGlobals.analytics.trackDialog("audio_only_numbers_dialog")
    }

    /**
     * Selected positions are stored under SELECTED and reselected in onCreateDialog.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        val selected = selection?.selectedPositions as ArrayList<Int>
        outState.putIntegerArrayList(SELECTED, selected)
    }

    companion object
    {

        private val logger = LoggerFactory.getLogger(PhoneNumbersDialogFragment::class.java)

        // Argument key for the requested number ids; SELECTED is the saved-state key for selected
        // positions.
        private val NUMBER_IDS = "numberIds"
        private val SELECTED = "selected"

        // The listener must also be a Fragment, since it becomes the target fragment with request
        // code 0.
        fun newInstance(listener: IPhoneNumbersListener, phoneNumberIds: ArrayList<Int>): PhoneNumbersDialogFragment
        {
            val f = PhoneNumbersDialogFragment()
            f.setTargetFragment(listener as Fragment, 0)

            val args = Bundle()
            args.putIntegerArrayList(NUMBER_IDS, phoneNumberIds)

            f.arguments = args
            return f
        }

    }

}
