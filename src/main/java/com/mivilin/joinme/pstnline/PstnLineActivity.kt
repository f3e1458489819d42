/*
 * Shows a list of dial-in phone numbers, lets the user pick one and places a phone call to it,
 * warning first when the number's country differs from the SIM country. onCreate first shows the
 * numbers passed in the intent with PstnNumberAdapter and preselects the SIM country's entry.
 * Meanwhile a broadcast answering AppService fills a second, sectioned PhoneNumberAdapter from the
 * current call info. The show-more button swaps the list to that full set through populateNumbers,
 * and pendingLoad records whether that swap has happened. Dialing goes through callHandler, which
 * is either the permission fragment wrapping callListener or callListener itself.
 */
package com.mivilin.joinme.pstnline

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivilin.joinme.ImageUploadType
import com.mivilin.joinme.R
import com.mivilin.joinme.DefaultPhoneLine
import org.slf4j.LoggerFactory
import com.mivilin.joinme.NoOpThemeObserver
import com.mivilin.joinme.PermissionFragment as PermissionGetterFragment
import com.mivilin.joinme.PermissionResultListener
import com.mivilin.joinme.PhoneNumberAdapter
import com.mivilin.joinme.SharingController
import com.mivilin.joinme.ChoiceMode
import com.mivilin.joinme.ViewClickCallback
import com.mivilin.joinme.addIfAbsent
import com.mivilin.joinme.findByTag
import com.mivilin.joinme.formatCallString
import com.mivilin.joinme.application.AppGlobals
import com.mivilin.joinme.application.AppService
import com.mivilin.joinme.common.PstnLineOp
import com.mivilin.joinme.common.SIntlPhoneNumber
import com.mivilin.joinme.common.enums.EFeatureTracking
import com.mivilin.joinme.ui.Theme
import com.mivilin.joinme.util.DeviceUtils
import com.mivilin.joinme.util.IntentUtils2
import com.mivilin.joinme.util.NetworkUtils
import com.mivilin.joinme.util.SortComparators
import java.util.Locale
import kotlin.math.max
import kotlin.math.min
import org.zakariya.stickyheaders.StickyHeaderLayoutManager

class PstnLineActivity : AppCompatActivity(), PermissionResultListener {
    /**
     * Stays true until populateNumbers has swapped in the full list; the broadcast receiver only
     * repopulates after that, and the Call and Cancel buttons pick their tracking event by it.
     */
    private var pendingLoad = true

    private var conferenceId: Int = 0
    /**
     * Index into numberList of the number the Call button dials; populateNumbers sets it to -1
     * when the previous pick isn't in the full list, and Call then ignores taps.
     */
    private var selectedItem: Int = 0
    /**
     * Carries the picked number across a list swap, since an index into one sorted list means
     * nothing in a different list.
     */
    private var selectedNumber: SIntlPhoneNumber? = null

    /**
     * Backs the Call button. After showIntentNumbers it is the very same object as intentNumbers
     * and the intent adapter's list, not a copy.
     */
    private var numberList = ArrayList<SIntlPhoneNumber>()
    private var intentNumbers = ArrayList<SIntlPhoneNumber>()
    /**
     * Sorted copy of the current DefaultPhoneLine's numbers; stays empty if the call info is of
     * another type.
     */
    private var allNumbersList = ArrayList<SIntlPhoneNumber>()
    private var phoneNumbersView: RecyclerView? = null

    private val linearLayoutManager = LinearLayoutManager(this@PstnLineActivity)
    private val stickyLayoutManager = StickyHeaderLayoutManager()

    /**
     * Starts as the NoOpThemeObserver instance so setupPermissionCallback can tell that it hasn't
     * been replaced yet.
     */
    private var callHandler: SharingController = NoOpThemeObserver.INSTANCE

    private var numberSource: DefaultPhoneLine? = null

    private var numbersReceiver: BroadcastReceiver? = null

    /**
     * Shared by both adapters; it only records the clicked index, while each adapter draws its own
     * check mark.
     */
    private val itemClickListener: ViewClickCallback = object : ViewClickCallback {
        override fun onItemClick(view: View, position: Int) {
            selectedItem = position
        }
    }

    /**
     * Only setNamedTheme does real work here: it places the phone call. Every other member has an
     * empty body or returns false.
     */
    private val callListener: SharingController = object : SharingController {
        override fun showVideoPreview(theme: Theme) {
        }

        override fun showAvatarSelector(theme: Theme) {
        }

        override fun showWithTheme(theme: Theme) {
        }

        override fun pauseTheme(theme: Theme) {
        }

        override fun resumeTheme(theme: Theme) {
        }

        override fun isConnected(): Boolean {
            return false
        }

        override fun setNamedTheme(callString: String, theme: Theme) {
            // ACTION_CALL places the call without a confirmation step and needs the CALL_PHONE
            // permission, which the permission fragment route in setupPermissionCallback is there
            // for.
            val uri = Uri.parse("tel:$callString")

            logger.debug("Dialing: $uri")

            val appIntent = Intent(Intent.ACTION_CALL).apply {
                data = uri
            }

            // A false result is only logged; the screen stays open and the user isn't told.
            if (!IntentUtils2.startIfExported(this@PstnLineActivity, appIntent)) {
                logger.error("onClick: Failed to start call: $callString")
            }
        }

        override fun showPersonalBackgroundPicker(theme: Theme) {
        }

        override fun isMuted(): Boolean {
            return false
        }

        override fun updateTheme(theme: Theme) {
        }

        override fun isSharing(): Boolean {
            return false
        }

        override fun isRecording(): Boolean {
            return false
        }

        override fun restoreTheme(theme: Theme) {
        }

        override fun bindView(type: ImageUploadType, theme: Theme) {
        }
    }

    /**
     * Compares case-insensitively with the SIM country ISO code and returns the first match; with
     * no match or no SIM country it falls back to 0. For example, a sorted list with codes AT, DE,
     * US and a SIM country of "us" gives 2.
     */
    private fun findDefaultCountryIndex(): Int {
        for (i in 0 until numberList.size) {
            val isoCountryName = numberList[i]
                .countryCode
                .lowercase(Locale.US)

            if (isoCountryName == NetworkUtils.getSimCountryIso(applicationContext)?.lowercase(Locale.US)) {
                return i
            }
        }

        return 0
    }

    /**
     * Takes the call info from session2's conference state when a session2 exists, otherwise from
     * audioOnlyPstn. Only a DefaultPhoneLine replaces allNumbersList; in any other case the
     * previous list, empty at first, is handed to the adapter again.
     */
    private fun loadAllNumbers(numberAdapter: PhoneNumberAdapter) {
        val app = AppGlobals.app
        val callInfo = if (app?.session2 != null) {
            app.session2?.conferenceState?.callInfo
        } else {
            app?.audioOnlyPstn?.callInfo
        }

        if (callInfo is DefaultPhoneLine) {
            numberSource = callInfo
            allNumbersList = ArrayList(numberSource!!.numbers)
            allNumbersList.sortWith(SortComparators.PHONE_ORDER)
        }
        logger.info("allNumbersList size:${allNumbersList.size}")
        numberAdapter.setNumbers(allNumbersList)
    }

    /**
     * After its first call callHandler is no longer the NoOpThemeObserver, so later calls change
     * nothing. From Marshmallow on, calls go through the permission fragment, reused by tag if one
     * already exists (such as after recreation), which is handed callListener; on older versions
     * callListener handles calls directly.
     */
    private fun setupPermissionCallback() {
        if (callHandler is NoOpThemeObserver) {
            if (DeviceUtils.isMarshmallowOrLater()) {
                val permissionFragment =
                    supportFragmentManager.findByTag<PermissionGetterFragment>("PermissionGetterFragment")
                        ?: supportFragmentManager.addIfAbsent(
                            PermissionGetterFragment.newInstance(),
                            "PermissionGetterFragment"
                        ) as PermissionGetterFragment
                permissionFragment.setActions(callListener)
                callHandler = permissionFragment
            } else {
                callHandler = callListener
            }
        }
    }

    /**
     * Forwards the request to the fragment added under the same tag in setupPermissionCallback.
     */
    override fun onPermissionsResult(permission: Array<String>, data: Bundle) {
        val fragment =
            supportFragmentManager.findFragmentByTag("PermissionGetterFragment") as PermissionGetterFragment
        fragment.requestPermission(permission, data)
    }

    /**
     * Avoids stacking a second warning while one with this tag is visible; a tagged fragment that
     * isn't visible doesn't block a new dialog.
     */
    private fun showWarnInternationalCall(callString: String, countryIso: String) {
        val fragmentManager = supportFragmentManager

        fragmentManager.findByTag<Fragment>("WarnInternationalCallFragment")
            ?.also { if (it.isVisible) return }

        WarnInternationalCallDialog
            .newInstance(callString, countryIso)
            .show(fragmentManager, "WarnInternationalCallFragment")
    }

    /**
     * Does nothing when the SIM country is unknown. The call string combines the number with
     * conferenceId; a number from a country other than the SIM's opens the warning dialog instead
     * of dialing, otherwise callHandler dials at once.
     */
    private fun dialNumber(
        number: SIntlPhoneNumber,
        baseTheme: Theme
    ) {
        NetworkUtils.getSimCountryIso(applicationContext)?.also { countryIso ->
            val callString =
                formatCallString(
                    number.phoneNumber,
                    conferenceId.toString(),
                    ""
                )

            if (number.countryCode.lowercase() != countryIso.lowercase()) {
                showWarnInternationalCall(callString, countryIso)
            } else {
                callHandler.setNamedTheme(
                    callString,
                    Theme.BASE
                )
            }
        }
    }

    /**
     * Because numberList is assigned, not copied, this sort reorders intentNumbers, which is also
     * the list intentNumberAdapter reads, so row positions and numberList indices stay in step.
     */
    private fun showIntentNumbers(intentNumberAdapter: PstnNumberAdapter) {
        numberList = intentNumbers
        numberList.sortWith(SortComparators.PHONE_ORDER)
        phoneNumbersView?.adapter = intentNumberAdapter
        phoneNumbersView?.layoutManager = linearLayoutManager
    }

    /**
     * Switches the list from the intent numbers to the full set, carrying the selection over by
     * value: the number at selectedItem, or the last remembered one, is looked up again in the
     * re-sorted full list.
     */
    private fun populateNumbers(
        numberAdapter: PhoneNumberAdapter,
        savedInstanceState: Bundle?
    ) {
        // Scrolling must wait for layout because it needs the heights of laid-out children; the
        // listener removes itself after its first run.
        phoneNumbersView?.viewTreeObserver?.addOnGlobalLayoutListener(
            ScrollOnLayoutListener(
                adapter = numberAdapter,
                activity = this,
                bundle = savedInstanceState,
            )
        )

        selectedNumber = numberList.getOrNull(selectedItem) ?: selectedNumber
        // clear() also empties whatever list numberList points to, which at first is intentNumbers
        // itself; the intent adapter is swapped out a few lines below.
        numberList.clear()
        numberList.addAll(allNumbersList)
        numberList.sortWith(SortComparators.PHONE_ORDER)
        // indexOf gives -1 when the number isn't in the full list, which both the scroll listener
        // and the Call button treat as no selection.
        selectedItem = numberList.indexOf(selectedNumber)
        phoneNumbersView?.adapter = numberAdapter

        // The full list has section headers, so it uses the sticky-header layout manager instead
        // of the linear one.
        phoneNumbersView?.layoutManager = stickyLayoutManager
        // Fixes the list at 300dp, converted to pixels for this screen's density.
        val height =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                300F,
                resources.displayMetrics
            ).toInt()
        phoneNumbersView?.layoutParams?.height = height

        // From now on each numbers broadcast reloads and rebuilds the visible full list.
        pendingLoad = false
    }

    // Once the list is laid out, selects the chosen number and scrolls it into view.
    private class ScrollOnLayoutListener(
        private val adapter: PhoneNumberAdapter,
        private val activity: PstnLineActivity,
        private val bundle: Bundle?,
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Without saved state it estimates a pixel offset: the first child's height times the
         * selected item's section index, plus the second child's height times the item index less
         * two, clamped to 0..list size. For example, item 5 in section 1 with child heights 40 and
         * 60 gives 40*1 + 60*3 = 220 pixels. With saved state it jumps straight to the flat
         * adapter position less two, clamped the same way.
         */
        override fun onGlobalLayout() {
            val selectionController = adapter.singleSelection
            if (activity.selectedItem != -1) {
                selectionController?.select(activity.selectedItem)
                val flatPosition = adapter.getFlatPosition(activity.selectedItem)

                val position = activity.selectedItem
                val correctCenterPosition = adapter.getSectionForPosition(activity.selectedItem)

                if (bundle == null) {
                    val firstItemIsNotHeaderPosition = activity.phoneNumbersView?.getChildAt(0)
                    val secondItemIsHeaderPosition = activity.phoneNumbersView?.getChildAt(1)
                    // Both children must already be laid out, or there are no heights to estimate
                    // with.
                    if ((firstItemIsNotHeaderPosition != null) && (secondItemIsHeaderPosition != null)) {
                        val median = min(max(position - 2, 0), activity.numberList.size)

                        val centerHeaderViewHeight =
                            firstItemIsNotHeaderPosition.height * correctCenterPosition
                        val numberCardViewHeight = secondItemIsHeaderPosition.height * median
                        val finallyScrollY = centerHeaderViewHeight + numberCardViewHeight

                        activity.phoneNumbersView?.smoothScrollBy(0, finallyScrollY)
                    }
                } else {
                    activity.phoneNumbersView?.apply {
                        val median = min(max(flatPosition - 2, 0), activity.numberList.size)
                        scrollToPosition(median)
                    }
                }
            }

            // Removed in every case, even with no selection, so the scroll happens at most once
            // per populateNumbers call.
            activity.phoneNumbersView?.apply { this.viewTreeObserver?.removeOnGlobalLayoutListener(this@ScrollOnLayoutListener) }
        }
    }

    /**
     * Hands the string straight to callHandler, skipping the SIM-country check that dialNumber
     * makes.
     */
    fun callPhoneNumber(phoneNumber: String) {
        callHandler.setNamedTheme(
            phoneNumber,
            Theme.BASE
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val allNumbersAdapter = PhoneNumberAdapter(
            ChoiceMode.SINGLE,
            itemClickListener,
            false
        )

        // Keeps allNumbersAdapter current whenever the numbers broadcast arrives; before show-more
        // it only refreshes data, afterwards it also rebuilds the visible list, reusing the
        // captured savedInstanceState.
        val audioOnlyPstnNumbersSetReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                logger.info("audioonlypstn_inited")
                loadAllNumbers(allNumbersAdapter)
                if (!pendingLoad) {
                    populateNumbers(
                        numberAdapter = allNumbersAdapter,
                        savedInstanceState = savedInstanceState
                    )
                }
            }
        }

        // Registered before the service is started, so a broadcast sent in response can't be
        // missed. The call and cancel buttons and onDestroy unregister it.
        registerReceiver(audioOnlyPstnNumbersSetReceiver, IntentFilter("audioOnlyPstn_Set_Called"))
        // Kept so onDestroy can unregister it even if neither button was pressed.
        numbersReceiver = audioOnlyPstnNumbersSetReceiver

        // Starts AppService with the same action string the receiver above listens for.
        Intent(this@PstnLineActivity, AppService::class.java).apply {
            action = "audioOnlyPstn_Set_Called"
            this@PstnLineActivity.startService(this)
        }

        super.onCreate(savedInstanceState)

        setContentView(R.layout.pstn_call_layout)

        AppGlobals.analytics.logEventWithParams("ongoing_meeting", "ongoing_meeting_call", "from_notification")

        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(9991)

        setupPermissionCallback()

        // Raises a header's elevation to 8 while it is pinned to the top and drops it to 0
        // otherwise; View.elevation exists only from Lollipop on, hence the version check.
        stickyLayoutManager.setHeaderPositionChangedCallback { position, view, oldState, newState ->
            if (DeviceUtils.isLollipopOrLater()) {
                val elevationInDp = 8F
                val activeElevation =
                    if (newState == StickyHeaderLayoutManager.HeaderPosition.STICKY) {
                        elevationInDp
                    } else {
                        0F
                    }
                view.elevation = activeElevation
            }
        }

        // Missing extras give an empty list and a conference id of 0.
        intent?.apply {
            intentNumbers = getParcelableArrayListExtra("numbers")
                ?: ArrayList()
            conferenceId = getIntExtra("conferenceId", 0)
        }

        phoneNumbersView = findViewById<RecyclerView>(R.id.phoneNumbers)
        val intentNumberAdapter = PstnNumberAdapter(
            phoneNumberList = intentNumbers,
            clickListener = itemClickListener,
        )

        showIntentNumbers(intentNumberAdapter)
        // The SIM country's number, once the list is sorted, is the one that Call dials unless another is picked.
        selectedItem = findDefaultCountryIndex()
        // Draws the check mark on that row; itemClickListener only updates selectedItem, so the
        // initial selection has to be set here.
        intentNumberAdapter.selectionHandler.select(selectedItem)

        // Preloads the full list when audioOnlyPstn already has call info instead of waiting for
        // the broadcast; loadAllNumbers itself still prefers session2's call info when present.
        val sessionLine = AppGlobals.app?.audioOnlyPstn?.callInfo
        if (sessionLine != null) {
            loadAllNumbers(allNumbersAdapter)
        }

        findViewById<Button>(R.id.showMoreNumbers)?.also { button ->
            button.setOnClickListener {
                AppGlobals.analytics.logEvent("pstn_line_dialog", "show_more_numbers")
                AppGlobals.sessionTracker.track(EFeatureTracking.FT_UI_EASY_CALL_IN_DIALOG_SHOW_MORE_NUMBERS)
                // Hides itself; later refreshes of the full list come through the receiver now
                // that pendingLoad turns false.
                button.visibility = View.GONE

                populateNumbers(
                    numberAdapter = allNumbersAdapter,
                    savedInstanceState = savedInstanceState
                )
            }
        }

        findViewById<Button>(R.id.call)?.also {
            it.setOnClickListener {
                AppGlobals.analytics.logEvent("pstn_line_dialog", "call")
                // pendingLoad still true means the user never opened the full list, so a different
                // event is tracked.
                if (pendingLoad) {
                    AppGlobals.sessionTracker.track(EFeatureTracking.FT_UI_EASY_CALL_IN_DIALOG_CALL)
                } else {
                    AppGlobals.sessionTracker.track(
                        EFeatureTracking.FT_UI_EASY_CALL_IN_DIALOG_MORE_NUMBERS_CALL
                    )
                }

                // With no number at selectedItem, such as -1 or an empty list, the tap is ignored
                // and the receiver stays registered.
                val number = numberList.getOrNull(selectedItem) ?: return@setOnClickListener
                PstnLineOp().setLastCalledPhoneNumber(number.phoneNumber)

                // Unregistering first keeps a late broadcast from rebuilding the list while the
                // call starts; the finally block dials even if the receiver was already gone.
                try {
                    unregisterReceiver(audioOnlyPstnNumbersSetReceiver)
                } catch (e: IllegalArgumentException) {
                    // no need to print stack trace, receiver is already unregistered
                } finally {
                    dialNumber(number, Theme.BASE)
                }
            }
        }

        findViewById<Button>(R.id.cancel)?.also {
            it.setOnClickListener {
                AppGlobals.analytics.logEvent("pstn_line_dialog", "cancel")
                if (pendingLoad) {
                    AppGlobals.sessionTracker.track(EFeatureTracking.FT_UI_EASY_CALL_IN_DIALOG_CANCEL)
                } else {
                    AppGlobals.sessionTracker.track(EFeatureTracking.FT_UI_EASY_CALL_IN_DIALOG_MORE_NUMBERS_DISMISS)
                }

                // Same unregister pattern as Call, then finish closes the screen whatever the
                // outcome.
                try {
                    unregisterReceiver(audioOnlyPstnNumbersSetReceiver)
                } catch (e: IllegalArgumentException) {
                    // no need to print stack trace, receiver is already unregistered
                } finally {
                    finish()
                }
            }
        }

        AppGlobals.sessionTracker.track(EFeatureTracking.FT_UI_EASY_CALL_IN_CALL_IN_NOTIFICATION_CALL)
    }

    /**
     * The Call and Cancel buttons may already have unregistered this same receiver without
     * clearing numbersReceiver, so a repeated unregister throws IllegalArgumentException, which is
     * swallowed here.
     */
    override fun onDestroy() {
        numbersReceiver?.also {
            try {
                unregisterReceiver(it)
            } catch (e: IllegalArgumentException) {
                // no need to print stack trace, receiver is already unregistered
            }
        }
        numbersReceiver = null
        super.onDestroy()
    }

    companion object {
        private val logger = LoggerFactory.getLogger(PstnLineActivity::class.java)
    }
}
