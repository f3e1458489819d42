/*
 * Shows the user's upcoming meetings from the app-wide scheduler view model in a pull-to-refresh
 * list, or an empty-state layout when there are none. Data goes from loadMeetings into
 * updateMeetings, which drops drafts, sorts the rest into displayedMeetings, notifies the adapter
 * and switches between the list and the empty layout. updateRefreshIndicator copies the service's
 * loading flag onto the SwipeRefreshLayout. onResume runs both and then asks the service to
 * refresh if stale, and a local broadcast receiver, registered from onStart to onStop, reruns them
 * when the service reports changes. Pull-to-refresh is re-enabled on each scroll only while the
 * first item is fully visible.
 */
package com.mivilin.joinme.meetings

import android.annotation.TargetApi
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.mivilin.joinme.BaseFragment
import com.mivilin.joinme.DrawableDivider
import com.mivilin.joinme.ViewClickCallback as ItemClickListener
import com.mivilin.joinme.JoinMeActivity
import org.slf4j.LoggerFactory
import com.mivilin.joinme.R
import com.mivilin.joinme.SchedulerViewModel
import com.mivilin.joinme.application.AppGlobals
import com.mivilin.joinme.ui.view.OrientedDividerDecoration
import com.mivilin.joinme.util.DeviceUtils
import com.mivilin.joinme.util.FontUtils
import com.mivilin.joinme.util.ReceiverHelper
import com.mivilin.joinme.util.SortComparators

import java.util.Collections

import org.joda.time.DateTimeZone

/**
 * Displays future meetings
 */
class MeetingsFragment : BaseFragment() {

    /**
     * Null until onViewCreated creates it, which is why isScrolledToTop checks it before use.
     */
    private var layoutManager: LinearLayoutManager? = null
    private var adapter: MeetingListAdapter? = null

    /**
     * Filtered and sorted meetings; declared val, so updateMeetings clears and refills it, and
     * click positions index straight into it.
     */
    private val displayedMeetings = ArrayList<ScheduledMeetingItem>()

    /**
     * Null when AppGlobals.app is not set; callers then treat meetings as absent and loading as
     * false, and skip refresh requests.
     */
    private val meetingsService: SchedulerViewModel?
        get()
        {
            val app = AppGlobals.app
            if (app != null)
            {
                return app.meetingList
            }
            else
            {
                return null
            }
        }

    /**
     * True only when the list is visible, has at least one child view and item 0 is completely
     * visible, so it is false while the empty layout is shown.
     */
    private val isScrolledToTop: Boolean
        get()
        {
            if (requireView().findViewById<RecyclerView>(R.id.meetingList).visibility == View.VISIBLE &&
                requireView().findViewById<RecyclerView>(R.id.meetingList).childCount > 0 &&
                layoutManager != null &&
                layoutManager!!.findFirstCompletelyVisibleItemPosition() == 0)
            {
                return true
            }
            else
            {
                return false
            }
        }

    /**
     * The clicked position is looked up in displayedMeetings, and its meetingId is handed to the
     * host, which is cast to JoinMeActivity.
     */
    private val itemClickListener = object :ItemClickListener{
        override fun onItemClick(view: View, position: Int)
        {
            logger.debug("meeting info onItemClick() called with: " + " position = [" + position + "]")

            AppGlobals.analytics.trackEvent("scheduled_meetings","meeting_info_tap")

            val meeting = displayedMeetings[position]
            (activity as JoinMeActivity).showMeetingDetails(meeting.meetingId)

        }
    };

    /**
     * A loading-state change only updates the spinner; a meetings change reloads and redisplays
     * the list and then updates the spinner.
     */
    private val messageReceiver = object: BroadcastReceiver(){

        override fun onReceive(context: Context, intent: Intent)
        {
            // Actions other than these two are ignored.
            when(intent.action)
            {
                "schedulerMeetingsLoadingChanged" -> {updateRefreshIndicator()}
                "schedulerMeetingsChanged" -> {updateMeetings(loadMeetings()); updateRefreshIndicator()}
            }
        }

    }

    /**
     * Falls back to an empty string when the app, account, personal URL description or URL is
     * null.
     */
    val personalUrl: String
        get()
        {
            val app = AppGlobals.app
            return app?.account?.personalURLDesc?.personalUrl ?: ""
        }

    /**
     * A null list empties the display. Example: three meetings with one draft leave two, ordered
     * by MEETING_ORDER. Because requireView throws without a view, this must only run while the
     * view exists.
     */
    private fun updateMeetings(upcoming: List<ScheduledMeetingItem>?)
    {
        displayedMeetings.clear()

        if (upcoming != null)
        {
            for (meeting in upcoming)
            {
                if (!meeting.isDraft)
                {
                    displayedMeetings.add(meeting)
                }
            }
        }

        // Sorting runs after filtering, so drafts never take part in the ordering.
        Collections.sort(displayedMeetings, SortComparators.MEETING_ORDER)

        // The adapter is null before onViewCreated; the list is still rebuilt then.
        if (adapter != null)
        {
            adapter!!.notifyDataSetChanged()
        }

        // show empty layout
        if(displayedMeetings.isEmpty())
        {
            requireView().findViewById<RecyclerView>(R.id.meetingList).visibility = View.INVISIBLE
            requireView().findViewById<RelativeLayout>(R.id.noMoreMeetings).visibility = View.VISIBLE
        }
        else
        {
            requireView().findViewById<RecyclerView>(R.id.meetingList).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.noMoreMeetings).visibility = View.INVISIBLE
        }
    }

    /**
     * A missing service counts as not loading; setRefreshing is only called when the state
     * actually differs.
     */
    private fun updateRefreshIndicator() {
        val refresher = requireView().findViewById<SwipeRefreshLayout>(R.id.meetingsRefresh)

        val svc = meetingsService
        val updating = if (svc != null) svc.isUpcomingLoading() else false
        if (refresher.isRefreshing != updating) {
            refresher.setRefreshing(updating)
        }
    }

    /**
     * Only inflates the layout; all wiring is done in onViewCreated, once the view exists.
     */
    @TargetApi(23)
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        logger.debug("onCreateView called")


        return inflater.inflate(R.layout.home_meetings, container, false)
    }

    /**
     * Shows whatever the service already holds straight away; results of refreshIfStale arrive
     * later through the "schedulerMeetingsChanged" broadcast.
     */
    override fun onResume() {

        super.onResume()

        AppGlobals.analytics.trackScreen("scheduled_meetings")

        updateMeetings(loadMeetings())
        updateRefreshIndicator()

        val svc = meetingsService
        if (svc != null) svc.refreshIfStale()
    }

    /**
     * Unregisters here as well as in onStop, so no broadcast updates the view after state has been
     * saved.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        AppGlobals.broadcastManager.unregisterReceiver(messageReceiver)
        super.onSaveInstanceState(outState)
    }

    /**
     * Registered for the two scheduler actions until onStop; onStart comes after onViewCreated, so
     * the receiver's requireView calls find a view.
     */
    override fun onStart() {
        super.onStart()
        logger.info("onStart called")

        AppGlobals.broadcastManager.registerReceiver(
            messageReceiver,
            ReceiverHelper.createFilter(
                "schedulerMeetingsLoadingChanged",
                "schedulerMeetingsChanged")
        )
    }

    override fun onStop()
    {
        logger.info("onStop called")
        AppGlobals.broadcastManager.unregisterReceiver(messageReceiver)
        super.onStop()
    }

    /**
     * Wires the toolbar's back navigation, pull-to-refresh to reloadUpcoming, the list with its
     * adapter and divider, the scroll handling that enables refresh, and the add button that opens
     * the new-meeting editor.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        // Setup toolbar
        requireView().findViewById<Toolbar>(R.id.toolbar).setTitle(R.string.IOS_IPHONE_MEETING_LABEL)
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_back_white_24dp)
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { activity?.onBackPressed() }

        requireView().findViewById<SwipeRefreshLayout>(R.id.meetingsRefresh).setOnRefreshListener {
            val svc = meetingsService
            if (svc != null) svc.reloadUpcoming()
        }

        // Kept in the field so isScrolledToTop can query the first completely visible position.
        layoutManager = LinearLayoutManager(activity)

        //create the adapter and load items
        adapter = MeetingListAdapter(requireContext(), displayedMeetings, personalUrl, itemClickListener)

        if (adapter != null)
        {
            // The device's default zone is read once, when the view is created, and is not updated
            // afterwards.
            adapter!!.setDisplayTimeZone(DateTimeZone.getDefault())
        }

        // add itemAnimator, layout manager and adapter
        requireView().findViewById<RecyclerView>(R.id.meetingList).setItemAnimator(DefaultItemAnimator())
        requireView().findViewById<RecyclerView>(R.id.meetingList).setLayoutManager(layoutManager)
        requireView().findViewById<RecyclerView>(R.id.meetingList).setAdapter(adapter)


        // add divider between list items
        val itemDecorator = DrawableDivider(context, R.drawable.transparent_divider_8dp, 3)
        requireView().findViewById<RecyclerView>(R.id.meetingList).addItemDecoration(OrientedDividerDecoration(1, itemDecorator))

        // enable pull-to-refresh only while the list is scrolled to the top
        if (DeviceUtils.isMarshmallowOrLater())
        {
            // API 23 and later use the View scroll-change listener, older versions a RecyclerView
            // scroll listener; both recompute isScrolledToTop on every scroll.
            requireView().findViewById<RecyclerView>(R.id.meetingList).setOnScrollChangeListener { _, _, _, _, _ ->
                requireView().findViewById<SwipeRefreshLayout>(R.id.meetingsRefresh).setEnabled(isScrolledToTop)
            }
        }
        else
        {
            requireView().findViewById<RecyclerView>(R.id.meetingList).setOnScrollListener(object : RecyclerView.OnScrollListener()
            {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int)
                {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.meetingsRefresh).setEnabled(isScrolledToTop)
                    super.onScrolled(recyclerView, dx, dy)
                }
            })
        }

        // add meeting button
        requireView().findViewById<FloatingActionButton>(R.id.addMeeting).setOnClickListener { (activity as JoinMeActivity).showNewMeetingEditor() }

        // apply subtitle font
        FontUtils.applyFont(requireView().findViewById<TextView>(R.id.noMoreMeetingsToday), "Rubik-Bold")
    }

    /**
     * Null when the service is unavailable, which updateMeetings turns into the empty layout.
     */
    private fun loadMeetings(): List<ScheduledMeetingItem>? {
        val svc = meetingsService
        return if (svc != null) svc.getUpcomingMeetings() else null
    }

    companion object
    {
        private val logger = LoggerFactory.getLogger(MeetingsFragment::class.java)

        // Takes no arguments, so the fragment needs no Bundle to restore.
        fun newInstance(): MeetingsFragment
        {
            return MeetingsFragment()
        }
    }

}
