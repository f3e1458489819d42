/*
 * Lets the user edit a personal URL typed after a fixed eight-character prefix, checks it and
 * saves it when the screen pauses. Each edit strips the prefix into pendingPurl and schedules a
 * validation 400 ms later. validatePurl settles some cases locally and sends the rest to
 * opCheckOrSetPURL. Answers come back as a local "purlValidationResult" broadcast, are matched
 * against pendingPurl and shown as an error on the wrapper. The broadcast receiver and the
 * keyboard detector, which lifts the layout while the keyboard is shown, exist only between
 * onStart and onStop.
 */
package com.mivilin.joinme.onboarding

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.RelativeLayout
import android.widget.TextView
import com.mivilin.joinme.BaseFragment
import org.slf4j.LoggerFactory
import com.mivilin.joinme.R
import com.mivilin.joinme.TextChangeCounter
import com.mivilin.joinme.ViewIds
import com.mivilin.joinme.application.AppGlobals
import com.mivilin.joinme.common.enums.EFeatureTracking
import com.mivilin.joinme.common.enums.EPURLValidationResult
import com.mivilin.joinme.ui.view.PurlEditText
import com.mivilin.joinme.ui.view.TextInputLayoutFix
import com.mivilin.joinme.util.DisplayUtils
import com.mivilin.joinme.util.FontUtils
import com.mivilin.joinme.util.KeyboardUtils
import com.mivilin.joinme.util.KeyboardVisibilityDetector
import com.mivilin.joinme.util.ReceiverHelper

class EditPurlFragment : BaseFragment() {
    companion object {
        private val logger = LoggerFactory.getLogger(EditPurlFragment::class.java)

        fun create() = EditPurlFragment()
    }

    /**
     * Maps view ids to views found in the current view hierarchy. findCachedView fills it and
     * clearViewCache empties it.
     */
    val viewCache = mutableMapOf<Int, View?>()

    /**
     * Checks count after super.afterTextChanged has run and tracks the edit only when count is
     * exactly 1, so later changes with a higher count do not track again.
     */
    class PurlWatcher : TextChangeCounter() {
        override fun afterTextChanged(editable: Editable) {
            super.afterTextChanged(editable)
            if (count == 1) {
                AppGlobals.getSessionTracker().track(EFeatureTracking.FT_UI_ONBOARDING_PURL_EDIT)
            }
        }
    }

    /**
     * Kept as a field so the same listener is handed to each detector created in onStart.
     */
    private val keyboardListener =
        KeyboardVisibilityDetector.KeyboardVisibilityListener { keyboardVisible -> onKeyboardChanged(keyboardVisible) }
    private val handler = Handler()
    /**
     * A single Runnable instance, so removeCallbacks in debounceValidation and onPause can cancel
     * an earlier post.
     */
    private val validateRunnable = Runnable { validatePurlNow() }

    private var visibilityObserver: KeyboardVisibilityDetector? = null
    /**
     * The account's current personal URL without the prefix, or empty when the account has none;
     * set in onResume.
     */
    private var savedPurl = ""
    /**
     * The text after the prefix that the user has now. Validation results for any other value are
     * dropped.
     */
    private var pendingPurl: String? = null
    private var purlWatcher: TextChangeCounter? = null

    /**
     * Only the "purlValidationResult" action is handled. A missing validationResult extra becomes
     * Unknown, which processValidationResult answers by validating again.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action != null) {
                when (intent.action) {
                    "purlValidationResult" -> {
                        val purl = intent.getStringExtra("purl")
                        val setPurl = intent.getBooleanExtra("setPurl", false)
                        val result = EPURLValidationResult.getByValue(
                            intent.getIntExtra(
                                "validationResult",
                                EPURLValidationResult.Unknown.value
                            )
                        )

                        processValidationResult(purl, setPurl, result)
                    }
                }
            }
        }
    }

    private fun validatePurlNow() {
        validatePurl(false)
    }

    /**
     * Each call cancels the pending post and schedules a new one. Typing three characters quickly
     * therefore gives one validation, 400 ms after the last key.
     */
    private fun debounceValidation() {
        handler.removeCallbacks(validateRunnable)
        handler.postDelayed(validateRunnable, 400)
    }

    // 8 is the length of the "join.me/" prefix, which the cursor must not enter
    private fun keepCursorAfterPrefix(selStart: Int, selEnd: Int) {
        // If either end of the selection falls inside the prefix, the cursor collapses to index 8.
        // A tap at index 3 lands right after the prefix.
        if (selStart < 8 || selEnd < 8) {
            (findCachedView(ViewIds.onboardingPurlEdit) as PurlEditText?)!!.setSelection(8)
        }
    }

    private fun handleEditorAction(v: TextView?, actionId: Int, keyEvent: KeyEvent?): Boolean {
        // Search, next and done actions, or any key-down event, advance onboarding through the
        // host activity, which must implement IOnboardingNavigation for the cast to succeed.
        if (actionId == EditorInfo.IME_ACTION_SEARCH ||
            actionId == EditorInfo.IME_ACTION_NEXT ||
            actionId == EditorInfo.IME_ACTION_DONE ||
            keyEvent != null && keyEvent.action == KeyEvent.ACTION_DOWN
            || keyEvent != null && keyEvent.keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.action == KeyEvent.ACTION_DOWN
        ) {
            (activity as IOnboardingNavigation).next()
            return true
        }
        return false
    }

    private fun processValidationResult(
        pPurl: String?,
        pSetPurl: Boolean,
        pValidationResult: EPURLValidationResult
    ) {
        logger.debug("processPurlValidationResult purl=$pPurl setPurl=$pSetPurl validationResult=$pValidationResult")
        // A successful save only tracks the save and hides the keyboard. The error text on the
        // wrapper is left unchanged.
        if (pSetPurl && pValidationResult == EPURLValidationResult.Ok) {
            AppGlobals.getSessionTracker().track(EFeatureTracking.FT_UI_SETTINGS_PURL_SAVE_SUCCESS)
            KeyboardUtils.hideKeyboard(activity, findCachedView(ViewIds.onboardingPurlEdit) as PurlEditText?)
        } else {
            if (pSetPurl) {
                AppGlobals.getSessionTracker().track(EFeatureTracking.FT_UI_SETTINGS_PURL_SAVE_FAILURE)
            }

            // Stale answers are ignored. A result for "team" that arrives after the user typed
            // "team1" no longer matches pendingPurl and shows nothing.
            val pending = pendingPurl ?: return
            if (pending != pPurl) {
                return
            }

            // Defaults to the unknown-error text. Ok maps to 0, which clears the error. Unknown,
            // ServiceError and any other value start another validation with the same save flag
            // and show the unknown-error text meanwhile.
            var resId = R.string.COMMON_CREATE_PURL_DIALOG_MESSAGE_UNKNOWN_ERROR
            when (pValidationResult) {
                EPURLValidationResult.Ok -> resId = 0
                EPURLValidationResult.FirstCharIsNotLetter ->
                    resId = R.string.COMMON_CREATE_PURL_DIALOG_MESSAGE_START_WITH_A_LETTER
                EPURLValidationResult.ContainsIllegalChar ->
                    resId = R.string.COMMON_CREATE_PURL_DIALOG_MESSAGE_ILLEGAL_CHARACTERS_WITHOUT_NEW_LINE_CHAR
                EPURLValidationResult.ReservedByMyself, EPURLValidationResult.ReservedByAnotherProfile ->
                    resId = R.string.COMMON_CREATE_PURL_DIALOG_MESSAGE_NOT_AVAILABLE
                EPURLValidationResult.NetworkError -> {
                    // The network-error wording depends on whether a save was being attempted.
                    resId = if (pSetPurl) {
                        R.string.COMMON_CREATE_PURL_DIALOG_MESSAGE_NETWORK_ERROR_TRY
                    } else {
                        R.string.COMMON_CREATE_PURL_DIALOG_MESSAGE_NETWORK_ERROR
                    }
                }
                EPURLValidationResult.TooShort, EPURLValidationResult.EndsWithFileExt ->
                    resId = R.string.COMMON_CREATE_PURL_DIALOG_MESSAGE_DEFAULT_WITHOUT_NEW_LINE_CHAR
                EPURLValidationResult.Unknown, EPURLValidationResult.ServiceError -> validatePurl(pSetPurl)
                else -> validatePurl(pSetPurl)
            }

            showError(if (resId == 0) null else getString(resId))
        }
    }

    private fun showError(errorText: String?) {
        // Does nothing when the wrapper is not in the view hierarchy. Null or empty text clears
        // the error.
        if (findCachedView(ViewIds.onboardingPurlEditWrapper) as TextInputLayoutFix? != null) {
            val wrapper = findCachedView(ViewIds.onboardingPurlEditWrapper) as TextInputLayoutFix
            if (TextUtils.isEmpty(errorText)) {
                wrapper.error = null
            } else {
                wrapper.error = errorText
            }
        }
    }

    /**
     * Does nothing when pendingPurl is null. An unchanged value is Ok without a request. Fewer
     * than 9 characters is TooShort, so "abcdefgh" fails locally while "abcdefghi" is sent to
     * opCheckOrSetPURL. With pSetPurl true the request also asks to set it. If getCommon() returns
     * null, no request is sent.
     */
    private fun validatePurl(pSetPurl: Boolean) {
        pendingPurl?.let {
            if (savedPurl == it) {
                processValidationResult(it, pSetPurl, EPURLValidationResult.Ok)
            } else {
                if (it.length < 9) {
                    processValidationResult(it, pSetPurl, EPURLValidationResult.TooShort)
                } else {
                    AppGlobals.getCommon()?.opCheckOrSetPURL(it, pSetPurl)
                }
            }
        }
    }

    private fun updateLayoutOffset() {
        // Animates the root up by 48 dp while the keyboard is visible and back to 0 otherwise,
        // over the platform's short animation time. Once onStop clears the detector, this reads
        // false and resets the offset.
        val keyboardVisible = visibilityObserver?.isKeyboardVisible == true
        (findCachedView(ViewIds.onboardingRootView) as RelativeLayout?)?.animate()
            ?.setDuration(
                (findCachedView(ViewIds.onboardingRootView) as RelativeLayout?)!!.resources
                    .getInteger(android.R.integer.config_shortAnimTime).toLong()
            )
            ?.translationY(
                if (keyboardVisible)
                    DisplayUtils.dpToPx(
                        (findCachedView(ViewIds.onboardingRootView) as RelativeLayout?)!!.context,
                        -48F
                    ).toFloat() else 0F
            )
            ?.start()
    }

    /**
     * The flag is ignored because updateLayoutOffset reads visibility from the detector itself.
     */
    private fun onKeyboardChanged(pKeyboardVisible: Boolean) {
        updateLayoutOffset()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.onboarding_edit_purl, container, false)
    }

    override fun onPause() {
        // Counting is switched off before leaving and is switched on again in onResume only after
        // the programmatic setText.
        purlWatcher?.isCounting = false

        // Cancels any pending debounced check, then validates with setPurl true so the current
        // value is saved.
        handler.removeCallbacks(validateRunnable)
        validatePurl(true)

        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        AppGlobals.getAnalytics().trackScreen("onboarding_edit_purl")

        // A missing account or URL descriptor leaves savedPurl empty.
        val personalUrl = AppGlobals.requireApp().account?.personalURLDesc?.personalUrl
        savedPurl = personalUrl ?: ""

        // setText fires the text watchers, so afterTextChanged also sets pendingPurl and schedules
        // a validation. The explicit assignment below sets the same value.
        findCachedView(ViewIds.onboardingPurlEdit)?.let {
            it as PurlEditText
            it.setText(TextUtils.concat("join.me/", savedPurl))
        }

        pendingPurl = savedPurl

        purlWatcher?.isCounting = true
    }

    override fun onStart() {
        super.onStart()

        // The detector watches the first child of the activity's content view. The cast fails if
        // the fragment has no activity.
        val activityRoot = (activity
            ?.findViewById<View>(android.R.id.content) as ViewGroup)
            .getChildAt(0)
        visibilityObserver = KeyboardVisibilityDetector(
            activityRoot,
            keyboardListener
        )
        visibilityObserver!!.startListening()

        updateLayoutOffset()

        val localBroadcastManager = AppGlobals.getBroadcastManager()
        val filter = ReceiverHelper.createFilter("purlValidationResult")
        localBroadcastManager.registerReceiver(receiver, filter)
    }

    override fun onStop() {
        // With the detector stopped and nulled, the following updateLayoutOffset returns the
        // layout to offset 0.
        visibilityObserver?.stopListening()
        visibilityObserver = null

        updateLayoutOffset()

        val localBroadcastManager = AppGlobals.getBroadcastManager()
        localBroadcastManager.unregisterReceiver(receiver)

        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        FontUtils.applyFont(findCachedView(ViewIds.titleText) as TextView?, "Rubik-Medium")

        // The listeners are installed only when both the wrapper and the edit field exist.
        if (findCachedView(ViewIds.onboardingPurlEditWrapper) as TextInputLayoutFix? != null) {
            (findCachedView(ViewIds.onboardingPurlEdit) as PurlEditText?)?.let { edit ->
                val textWatcher = object : TextWatcher {

                    override fun beforeTextChanged(
                        s: CharSequence,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                        // unused
                    }

                    override fun onTextChanged(
                        s: CharSequence,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                        // restore the "join.me/" prefix when the user deletes into it
                        if (s.length < 8) {
                            (findCachedView(ViewIds.onboardingPurlEdit) as PurlEditText?)?.let { edit ->
                                edit.setText("join.me/")
                                // Setting the text here re-enters the watchers. The cursor is then
                                // placed at the end, right after the prefix.
                                edit.text?.length?.let { length ->
                                    edit.setSelection(length)
                                }
                            }
                        }
                    }

                    override fun afterTextChanged(s: Editable) {
                        // Drops the first 8 characters. The prefix followed by "team1" gives
                        // "team1", and the bare prefix gives an empty string.
                        val purl = if (s.length > 8) {
                            s.toString().substring(8)
                        } else {
                            ""
                        }
                        pendingPurl = purl
                        debounceValidation()
                    }
                }
                edit.addTextChangedListener(textWatcher)
                edit.setOnSelectionChangedListener { selStart, selEnd ->
                    keepCursorAfterPrefix(selStart, selEnd)
                }
                edit.setOnEditorActionListener { v, actionId, event ->
                    handleEditorAction(
                        v,
                        actionId,
                        event
                    )
                }
                // The hint shows the prefix followed by a localized placeholder.
                edit.hint = TextUtils.concat(
                    "join.me/",
                    getString(R.string.PERSONAL_LINK_WITH_UNDERSCORE)
                )

                // Added after the prefix-handling watcher and stored so onPause and onResume can
                // toggle its counting.
                val watcher = PurlWatcher()
                purlWatcher = watcher

                edit.addTextChangedListener(watcher)
            }
        }
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Returns the cached view or looks it up in the fragment's root view. Only non-null hits are
     * cached. It returns null before the view is created or when the id is absent.
     */
    fun findCachedView(viewId: Int): View? {
        var view = viewCache.get(viewId)

        if (view == null)
            view =
                getView()?.findViewById<View>(viewId)?.also { viewCache[viewId] = it }

        return view
    }

    /**
     * Clearing the cache after the view is destroyed keeps references to the old hierarchy from
     * being reused once a new view is created.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
