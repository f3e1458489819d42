/*
 * Hosts onboarding steps for name, purl, avatar and meeting preferences in one fragment container,
 * with progress dots, Next and Skip buttons. onCreate adds a headless image picker fragment and a
 * permission fragment, and a FragmentOnboardingNavigator shows the steps; next() picks the
 * following step from the current fragment's tag. Permission and avatar requests go through
 * themeListener, which is either the permission fragment wired to themeCallbacks or themeCallbacks
 * itself. The navigator becomes NoOpNavigator in onSaveInstanceState and onStop and is rebuilt in
 * onStart and onResume, so step calls while stopped do nothing.
 */
package com.mivilin.joinme.onboarding

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.mivilin.joinme.AppEvent
import com.mivilin.joinme.AppEvent.AppEventType
import com.mivilin.joinme.ImageUploadType
import org.slf4j.LoggerFactory
import com.mivilin.joinme.PermissionFragment as PermissionGetterFragment
import com.mivilin.joinme.PermissionResultListener
import com.mivilin.joinme.R
import com.mivilin.joinme.SharingController
import com.mivilin.joinme.ViewIds
import com.mivilin.joinme.application.AppController
import com.mivilin.joinme.application.AppGlobals
import com.mivilin.joinme.common.enums.EFeatureTracking
import com.mivilin.joinme.profile.ImagePickerFragment
import com.mivilin.joinme.profile.ProfileCallback
import com.mivilin.joinme.startup.StartupActivity
import com.mivilin.joinme.ui.Theme
import com.mivilin.joinme.util.DeviceUtils
import com.mivilin.joinme.util.OrientationUtils
import com.mivilin.joinme.NoOpThemeObserver
import com.rd.PageIndicatorView

internal class OnboardingActivity : AppCompatActivity(), IOnboardingNavigation, PermissionResultListener, ProfileCallback {
    /**
     * Callbacks used directly below Marshmallow and passed to the permission fragment otherwise.
     * isConnected and isMuted return true, so with this object as themeListener both permission
     * checks report granted; showWithTheme and restoreTheme turn on video and VoIP auto-connect.
     */
    private val themeCallbacks: SharingController = object : SharingController {
        override fun isConnected(): Boolean { return true }
        override fun isMuted(): Boolean { return true }
        override fun isRecording(): Boolean { return true }
        override fun isSharing(): Boolean { return false }

        override fun setNamedTheme(namedTheme: String, theme: Theme) { /* no-op */ }

        override fun showPersonalBackgroundPicker(theme: Theme) { /* no-op */ }

        override fun showWithTheme(theme: Theme) {
            AppGlobals.getPreferences().isAutoConnectVideoEnabled = true
        }

        override fun showVideoPreview(theme: Theme) { /* no-op */ }

        override fun showAvatarSelector(theme: Theme) {
            // Reads stepController at call time, so while stopped this reaches NoOpNavigator.
            stepController.showAvatarSheet()
        }

        override fun updateTheme(theme: Theme) { /* no-op */ }

        override fun pauseTheme(theme: Theme) { /* no-op */ }
        override fun resumeTheme(theme: Theme) { /* no-op */ }

        // Opens the camera for the target through the headless picker fragment, or does nothing if
        // that fragment is not found.
        override fun bindView(target: ImageUploadType, theme: Theme) {
            val profileFunctions = findProfileFunctions()
            profileFunctions?.openCamera(target)
        }

        override fun restoreTheme(theme: Theme) {
            AppGlobals.getPreferences().isAutoConnectVoIPEnabled = true
        }
    }

    /**
     * Navigation calls do nothing until ensureStepController swaps in the real navigator.
     */
    private var stepController: OnboardingNavigator = NoOpNavigator
    private var stepProvider: StepInfoProvider? = null
    /**
     * Set only on the running-app path of onCreate; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var app: AppController
    /**
     * Replaced at most once, because ensurePermissionFragment acts only while this is still the
     * no-op observer.
     */
    private var themeListener: SharingController = NoOpThemeObserver.INSTANCE

    /**
     * Fragments have resumed here, so the container already holds the restored step when dots and
     * button text are updated.
     */
    override fun onResumeFragments() {
        super.onResumeFragments()
        updateProgressIndicator()
    }

    override fun onPersonalBackgroundSelected(theme: Theme) {
        themeListener.bindView(ImageUploadType.PersonalBackground, theme)
    }

    override fun onAddClicked() {
        AppGlobals.getCommon()?.opDeleteAvatar()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val app = AppGlobals.getApp()
        // super.onCreate is called inside each branch, so it runs exactly once either way.
        if (app != null && app.isRunning) {
            this.app = app
            super.onCreate(savedInstanceState)
            setContentView(R.layout.onboarding)
            OrientationUtils.lockPortraitIfPhone(this)
            ensureProfileFragment()
            ensurePermissionFragment()
            ensureStepController()
            stepProvider = TagStepInfoProvider()
            // Four dots, matching the four steps that next() walks through.
            findViewById<PageIndicatorView>(ViewIds.onboardingProgressDots)?.count = 4

            // After recreation the fragment manager restores the current step, so the first step
            // is shown only on a fresh start.
            if (savedInstanceState == null) {
                stepController.showEditName()
            }

            val nextButton = findViewById<Button>(ViewIds.onboardingNext)
            nextButton.setOnClickListener { onNextClicked(it) }
            val skipButton = findViewById<Button>(ViewIds.onboardingSkip)
            skipButton.setOnClickListener { onSkipClicked(it) }

            // Back navigation changes the current step, so dots and button text are refreshed then
            // too.
            supportFragmentManager.addOnBackStackChangedListener { onBackStackChanged() }
        } else {
            LOG.warn("OnboardingActivity started without the App instance being ready! Restarting StartupActivity!")
            // Null keeps saved fragments from being restored in an activity that finishes right
            // away.
            super.onCreate(null)
            val it = Intent(this, StartupActivity::class.java).apply {
                // Forwards this activity's extras to the startup activity.
                putExtras(intent)
            }
            startActivity(it)
            finish()
        }
    }

    override fun onCancel() {
        AppGlobals.getCommon()?.opDisablePersonalBackground()
    }

    override fun onPause() {
        AppGlobals.getAppState()?.setListener(null)
        super.onPause()
    }

    override fun onPermissionsResult(permissions: Array<out String>, resultData: Bundle) {
        val fm = supportFragmentManager
        // Requires the permission fragment; below Marshmallow none is added and this cast throws.
        val permFragment = fm.findFragmentByTag("PermissionGetterFragment") as PermissionGetterFragment
        permFragment.requestPermission(permissions, resultData)
    }

    override fun onResume() {
        super.onResume()
        ensureStepController()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // After state is saved, step calls are no-ops until onStart or onResume restores the real
        // navigator.
        stepController = NoOpNavigator
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        ensureStepController()
    }

    override fun onStop() {
        stepController = NoOpNavigator
        super.onStop()
    }

    override fun onPersonalBackgroundChanged(theme: Theme) {
        val profileFunctions = findProfileFunctions()
        profileFunctions?.openImagePicker(ImageUploadType.PersonalBackground)
    }

    override fun onAvatarSelected(theme: Theme) {
        themeListener.bindView(ImageUploadType.Avatar, theme)
    }

    override fun onAvatarUpdated(theme: Theme) {
        val profileFunctions = findProfileFunctions()
        profileFunctions?.openImagePicker(ImageUploadType.Avatar)
    }

    override fun next() {
        // Example: with AvatarFragment showing, next opens meeting preferences; after
        // MeetingPreferencesFragment it finishes onboarding. An unknown tag finishes the activity,
        // and an empty container does nothing.
        val fragmentContainer = supportFragmentManager.findFragmentById(R.id.fragmentContainer)

        if (fragmentContainer != null) {
            when (fragmentContainer.tag) {
                "EditNameFragment" -> stepController.showEditPurl()
                "EditPurlFragment" -> stepController.showAvatar()
                "AvatarFragment" -> stepController.showMeetingPreferences()
                "MeetingPreferencesFragment" -> finishOnboarding()
                else -> finish()
            }
        }
    }

    private fun ensurePermissionFragment() {
        if (themeListener is NoOpThemeObserver) {
            when {
                DeviceUtils.isMarshmallowOrLater() -> {
                    val fm = supportFragmentManager
                    // Reuses a fragment restored after recreation instead of adding a second one
                    // under the same tag.
                    var permFragment = fm.findFragmentByTag("PermissionGetterFragment") as? PermissionGetterFragment
                    if (permFragment == null) {
                        permFragment = PermissionGetterFragment.newInstance()
                        fm.beginTransaction().add(permFragment, "PermissionGetterFragment").commit()
                    }
                    // Runs for both found and new fragments, so a restored instance also gets this
                    // activity's callbacks.
                    permFragment!!.setActions(themeCallbacks)
                    themeListener = permFragment
                }
                else -> themeListener = themeCallbacks
            }
        }
    }

    private fun findProfileFunctions(): ImagePickerFragment? {
        return supportFragmentManager.findFragmentByTag("ProfileFunctionsFragment") as? ImagePickerFragment
    }

    private fun onNextClicked(view: View) {
        val page = getAnalyticsPageName()
        AppGlobals.getAnalytics().trackEvent(page, "next")
        AppGlobals.getSessionTracker().trackFeature(EFeatureTracking.FT_UI_ONBOARDING_NEXT)
        next()
    }

    private fun getAnalyticsPageName(): String {
        val fragmentContainer = supportFragmentManager.findFragmentById(R.id.fragmentContainer)
        // An unknown tag or an empty container falls back to the name page.
        return when (fragmentContainer?.tag) {
            "EditPurlFragment" -> "onboarding_edit_purl"
            "AvatarFragment" -> "onboarding_avatar"
            "MeetingPreferencesFragment" -> "onboarding_meeting_preferences"
            else -> "onboarding_edit_name"
        }
    }

    /**
     * Delegates to themeListener.isConnected(), which is true whenever themeListener is
     * themeCallbacks.
     */
    fun isVideoPermissionGranted(): Boolean {
        return themeListener.isConnected()
    }

    /**
     * Delegates to themeListener.isMuted(), likewise true with themeCallbacks.
     */
    fun isVoipPermissionGranted(): Boolean {
        return themeListener.isMuted()
    }

    private fun onSkipClicked(view: View) {
        val page = getAnalyticsPageName()
        AppGlobals.getAnalytics().trackEvent(page, "skip")
        AppGlobals.getSessionTracker().trackFeature(EFeatureTracking.FT_UI_ONBOARDING_SKIP)
        finishOnboarding()
    }

    override fun finishOnboarding() {
        finish()
    }

    private fun ensureProfileFragment() {
        // Looked up by tag so a restored instance is not duplicated after recreation.
        if (findProfileFunctions() == null) {
            supportFragmentManager
                .beginTransaction()
                .add(
                    ImagePickerFragment(),
                    "ProfileFunctionsFragment"
                )
                .commit()
        }
    }

    fun requestVideoPermission() {
        // With themeCallbacks as listener this only turns video auto-connect on.
        themeListener.showWithTheme(Theme.BASE)
    }

    fun requestVoipPermission() {
        themeListener.restoreTheme(Theme.BASE)
    }

    private fun onBackStackChanged() {
        updateProgressIndicator()
    }

    private fun updateProgressIndicator() {
        val fragmentContainer = supportFragmentManager.findFragmentById(R.id.fragmentContainer)
        fragmentContainer?.let {
            // it.tag!! throws if the current fragment was added without a tag.
            val info = stepProvider?.getStepInfo(it.tag!!)
            // Both the dot index and the button text are needed before the UI is updated
            if (info != null && info.dotIndex != null && info.buttonTextRes != null) {
                findViewById<PageIndicatorView>(ViewIds.onboardingProgressDots)?.selection = info.dotIndex!!

                findViewById<Button>(ViewIds.onboardingNext)?.text = getString(info.buttonTextRes!!)
            }
        }
    }

    private fun ensureStepController() {
        if (stepController !is FragmentOnboardingNavigator) {
            // Built on supportFragmentManager each time it is restored after stop or save.
            stepController = FragmentOnboardingNavigator(supportFragmentManager)
        }
    }

    fun startAvatarUpload() {
        when {
            // With no upload pending the avatar selector opens; otherwise an
            // IMAGE_UPLOAD_IN_PROGRESS event is published and no new upload starts.
            app.getProfileUpload() == null -> themeListener.showAvatarSelector(Theme.BASE)
            else -> {
                val evt = AppEvent(AppEventType.IMAGE_UPLOAD_IN_PROGRESS)
                app.getNotifications().publish(evt)
            }
        }
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(OnboardingActivity::class.java)
    }
}
