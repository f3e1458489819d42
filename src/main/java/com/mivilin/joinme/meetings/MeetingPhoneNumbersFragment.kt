/*
 * Shows a dialog that lists the meeting's dial-in phone numbers in sorted order with
 * multi-selection, and hands the checked numbers to the target fragment when OK is pressed.
 * onCreateDialog reads the numbers from a PSTN host and preselects those whose ids came in through
 * create's arguments. When the dialog appears, it scrolls toward the number matching the first of
 * those ids. Selected indices are saved in onSaveInstanceState and restored over the
 * argument-based selection. Every index refers to a position in the sorted phoneNumbers list.
 */
package com.mivilin.joinme.meetings

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import org.slf4j.LoggerFactory
import com.afollestad.materialdialogs.MaterialDialog
import com.mivilin.joinme.R
import com.mivilin.joinme.application.AppServices
import com.mivilin.joinme.audio.pstn.PhoneNumberSource
import com.mivilin.joinme.audio.pstn.PhoneNumbersAdapter
import com.mivilin.joinme.common.SIntlPhoneNumber
import com.mivilin.joinme.generic.SelectableAdapter
import com.mivilin.joinme.util.ChromeOsChecker
import com.mivilin.joinme.util.NumberComparator
import org.zakariya.stickyheaders.StickyHeaderLayoutManager
import java.util.Collections

class MeetingPhoneNumbersFragment: DialogFragment() {
    /**
     * Sorted copy of the host's numbers; adapter selection, saved state and resolveNumbers all
     * index into it.
     */
    private val phoneNumbers = ArrayList<SIntlPhoneNumber>()

    /**
     * Selection handle of the adapter, assigned in onCreateDialog and read on OK and when saving
     * state.
     */
    private var adapter: SelectableAdapter.Selection? = null

    override fun onResume() {
        super.onResume()

        AppServices.analytics().trackDialog("audio_only_numbers_dialog")
    }

    @SuppressLint("InflateParams")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        logger.debug("onCreateDialog called")

        val rootView = LayoutInflater.from(context).inflate(R.layout.home_meeting_phone_numbers, null)

        val connector = AppServices.appController()
        // Prefers the PSTN host of the active session and falls back to the controller's own.
        val pstnHost =
                connector.session()?.pstn() ?:
                        connector.pstn()
        val pstnInfo = pstnHost.info()

        // Stays -1 when no argument id matches a listed number, which disables both preselection
        // and the scroll.
        var selectedNumberIndex = -1

        if (pstnInfo is PhoneNumberSource) {
            val numbers = ArrayList<SIntlPhoneNumber>(pstnInfo.numbers())

            // Sorting before storing fixes the order that every saved or selected index relies on.
            Collections.sort(numbers, NumberComparator.COMPARATOR)
            phoneNumbers.clear()
            phoneNumbers.addAll(numbers)

            val selectedNumberIds = getNumberIdsArgument()

            // Only the first argument id picks the scroll target: with ids [42, 7] and 42 at
            // sorted position 5, the index is 5 even if 7 sorts earlier.
            if (selectedNumberIds.isNotEmpty()) {
                for (number in phoneNumbers) {
                    if (selectedNumberIds[0] == number.id) {
                        selectedNumberIndex = phoneNumbers.indexOf(number)
                        break
                    }
                }
            }
        }

        val layoutManager = StickyHeaderLayoutManager()
        layoutManager.setHeaderPositionChangedCallback(HeaderElevationListener)

        val adapter = PhoneNumbersAdapter(SelectableAdapter.SelectionMode.MULTI, null)

        adapter.setItems(phoneNumbers)

        val recyclerView = rootView.findViewById<RecyclerView>(R.id.recyclerview)

        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        this.adapter = adapter.selection()

        var selectedIndex = selectedNumberIndex
        // Preselection happens only when the first id was found; it then selects every listed
        // number whose id is among the arguments, and ids not in the list are dropped.
        if (selectedIndex != -1) {
            val selectedNumbers = phoneNumbers.filter { getNumberIdsArgument().contains(it.id) }
            val selectedIndicies = selectedNumbers.map { phoneNumbers.indexOf(it) }
            this.adapter?.select(selectedIndicies)
        }

        if (savedInstanceState != null) {
            val selected = savedInstanceState.getIntegerArrayList("selected")

            if (selected != null) {
                this.adapter?.select(selected)
            }

            // A restored selection replaces the initial one, so no scrolling on show
            selectedIndex = -1
        }

        // Adapter row of the target, computed before show because the scroll distance multiplies
        // by it.
        val prePositiveRow = adapter.rowOf(selectedIndex)

        val dialog = MaterialDialog.Builder(context!!)
                .customView(rootView, false)
                .title(R.string.MEETING_PHONE_NUMBERS)
                .cancelable(false)
                .autoDismiss(true)
                .canceledOnTouchOutside(true)
                .positiveText(R.string.COMMON_BUTTON_OK)
                .negativeText(R.string.COMMON_BUTTON_CANCEL_CAPITAL)
                .onPositive { _, _ ->
                    notifyListener(resolveNumbers(this@MeetingPhoneNumbersFragment.adapter?.selectedIndices()))

                    this@MeetingPhoneNumbersFragment.dismiss()
                }
                .onNegative { _, _ ->
                    this@MeetingPhoneNumbersFragment.dismiss()
                }
                .build()

        // Scrolling waits for show because the child views used to measure row heights only exist
        // after layout.
        dialog.setOnShowListener(object: DialogInterface.OnShowListener {
            override fun onShow(dialog: DialogInterface) {
                if (selectedIndex != -1) {
                    val zeroChild = recyclerView.getChildAt(0)
                    val firstChild = recyclerView.getChildAt(1)

                    // Both of the first two children must be laid out, otherwise the dialog does
                    // not scroll.
                    if ((zeroChild != null) && (firstChild != null)) {
                        // Scroll so the selected number ends up a couple of rows below the top
                        var rowToScroll = Math.max(selectedIndex - 2, 0)

                        rowToScroll = Math.min(rowToScroll, phoneNumbers.size)

                        // Distance is estimated from the first two children's heights, so the
                        // remaining rows are assumed to be as tall as child 1. For example,
                        // selectedIndex 5 gives rowToScroll 3; with child 0 at 40px,
                        // prePositiveRow 1 and child 1 at 60px, it scrolls 40 + 180 = 220px.
                        val dyFirst = zeroChild.height * prePositiveRow
                        val dyRow = firstChild.height * rowToScroll

                        val totalDistance = dyFirst + dyRow

                        recyclerView.smoothScrollBy(0, totalDistance)
                    }
                }
            }
        })

        return dialog
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Written under the same "selected" key that onCreateDialog reads back.
        outState.putIntegerArrayList("selected", adapter?.selectedIndices() as ArrayList<Int>)
    }

    private fun getNumberIdsArgument(): ArrayList<Int> {
        // A missing "numberIds" entry yields an empty list, so nothing is preselected.
        return arguments!!.getIntegerArrayList("numberIds") ?: ArrayList<Int>()
    }

    private fun resolveNumbers(selected: List<Int>?): List<SIntlPhoneNumber>? {
        // Maps each selected index back to the number at that sorted position; a null selection
        // stays null.
        return selected?.map { phoneNumbers.get(it) }
    }

    private fun notifyListener(numbers: List<SIntlPhoneNumber>?) {
        val listener = targetFragment

        // Nothing is delivered unless the target fragment implements PhoneNumbersListener and a
        // selection exists.
        if ((listener is PhoneNumbersListener) && (numbers != null)) {
            listener.onPhoneNumbersSelected(numbers)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {
        private val logger = LoggerFactory.getLogger(MeetingPhoneNumbersFragment::class.java)

        /**
         * The listener is cast to Fragment and becomes the target fragment that receives the
         * chosen numbers.
         */
        fun create(listener: PhoneNumbersListener, phoneNumberIds: ArrayList<Int>): MeetingPhoneNumbersFragment {
            val fragment = MeetingPhoneNumbersFragment()

            fragment.setTargetFragment(listener as Fragment, 0)

            val args = Bundle()
            args.putIntegerArrayList("numberIds", phoneNumberIds)
            fragment.setArguments(args)

            return fragment
        }
    }

    /**
     * On ChromeOS, a header gets elevation 8 while it is stuck to the top and 0 in any other
     * position.
     */
    private object HeaderElevationListener : StickyHeaderLayoutManager.HeaderPositionChangedCallback {
        override fun onHeaderPositionChanged(position: Int, itemView: View?, oldState: StickyHeaderLayoutManager.HeaderPosition?, newState: StickyHeaderLayoutManager.HeaderPosition?) {
            if (ChromeOsChecker.isChromeOs()) {
                val newElevation = if (newState == StickyHeaderLayoutManager.HeaderPosition.STICKY) 8f else 0f

                itemView!!.elevation = newElevation
            }
        }
    }
}
