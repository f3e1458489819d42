/*
 * Runs a three-page pre-onboarding flow whose Continue button moves from the meeting-on-the-go
 * page to share-anything, then to continue-your-meeting, and then closes the activity. Each step
 * reads the current page from the fragment in the container and asks the navigator to show the
 * next one. The navigator is set to NullNavigator from onSaveInstanceState or onStop until onStart
 * or onResume, so navigation calls made in that window never reach the fragment manager. The
 * button label is refreshed when fragments resume and whenever the back stack changes.
 */
package com.mivilin.joinme.preonboarding

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.mivilin.joinme.R
import com.mivilin.joinme.ViewIds
import com.mivilin.joinme.application.AppGlobals
import com.mivilin.joinme.common.enums.EFeatureTracking
import com.mivilin.joinme.util.OrientationUtils

class PreOnboardingActivity : AppCompatActivity() {

    private var navigator: PreOnboardingNavigator = NullNavigator

    private fun onContinueClick(view: View) {
        // The hard cast throws if the container is empty or holds another fragment type, so a page
        // fragment must already be shown before Continue is clickable.
        val fragment = supportFragmentManager.findFragmentById(R.id.fragmentContainer) as PreOnboardingFragment
        AppGlobals.analytics.logEvent(fragment.pageName, "continue")
        AppGlobals.sessionTracker.track(fragment.trackingEvent)
        next()
    }

    private fun onResumeRefresh() {
        updateContinueButton()
    }

    private fun ensureNavigator() {
        // Only replaces NullNavigator, so repeated calls from onCreate, onStart and onResume keep
        // one navigator instead of building a new one each time.
        if (navigator !is PreOnboardingFragmentNavigator) {
            navigator = PreOnboardingFragmentNavigator(supportFragmentManager)
        }
    }

    private fun updateContinueButton() {
        val fragment = supportFragmentManager.findFragmentById(R.id.fragmentContainer) as PreOnboardingFragment
        // Only the last page reads LETS_START; every other page, including any added later, gets
        // CONTINUE.
        val btnTextId = when (fragment.page) {
            PreOnboardingPage.ContinueYourMeeting -> R.string.LETS_START
            else -> R.string.CONTINUE
        }

        findViewById<Button>(ViewIds.preonboardingContinue)?.text = getString(btnTextId)
    }

    private fun next() {
        val fragment = supportFragmentManager.findFragmentById(R.id.fragmentContainer) as PreOnboardingFragment
        when (fragment.page) {
            PreOnboardingPage.MeetingOnTheGo -> navigator.showShareAnything()
            PreOnboardingPage.ShareAnything -> navigator.showContinueYourMeeting()
            PreOnboardingPage.ContinueYourMeeting -> finish()
        }
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        updateContinueButton()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.preonboarding_activity)
        OrientationUtils.lockPortraitIfPhone(this)

        ensureNavigator()

        // On recreation the fragment manager restores the shown page itself, so showing the first
        // page again would reset the user's progress.
        if (savedInstanceState == null) {
            navigator.showMeetingOnTheGo()
        }

        findViewById<Button>(ViewIds.preonboardingContinue).setOnClickListener { onContinueClick(it) }

        // Compared with != true so the first-page events are also logged when the app or its
        // preferences are null.
        if (AppGlobals.app?.preferences?.preOnboardingShown != true) {
            AppGlobals.analytics.logEvent("preonboarding_meeting_on_the_go", "shown")
            AppGlobals.sessionTracker.track(EFeatureTracking.FT_UI_PRE_ONBOARDING_FIRST_PAGE_APPEARED)
        }

        AppGlobals.app?.preferences?.preOnboardingShown = true

        // Back navigation changes the page without a Continue click, so the label must be
        // recomputed here as well.
        supportFragmentManager.addOnBackStackChangedListener { onResumeRefresh() }
    }

    override fun onResume() {
        super.onResume()
        ensureNavigator()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        navigator = NullNavigator
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        ensureNavigator()
    }

    override fun onStop() {
        navigator = NullNavigator
        super.onStop()
    }
}
