/*
 * Lets the user edit a personal link in a MaterialDialog whose text field always starts with
 * PURL_PREFIX; only the part after the prefix is validated, both while typing and when saving.
 * Each edit updates pendingPurl and restarts a 400 ms debounce. checkOrSetPurl then either answers
 * locally (the text equals the saved link, or it is under 9 characters) or asks AppGlobals.common
 * to check or set it. The answer arrives as a "purlValidationResult" broadcast, which is only
 * received between onStart and onStop. processPurlValidationResult turns that answer into a field
 * error, a Save button state, or dismissal after a successful save.
 */
package com.mivilin.joinme.home

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.afollestad.materialdialogs.internal.MDButton
import com.google.android.material.textfield.TextInputLayout
import com.mivilin.joinme.R
import com.mivilin.joinme.ViewIds
import com.afollestad.materialdialogs.MaterialDialog
import org.slf4j.LoggerFactory
import com.afollestad.materialdialogs.DialogAction
import com.mivilin.joinme.application.AppGlobals
import com.mivilin.joinme.common.enums.EFeatureTracking
import com.mivilin.joinme.common.enums.EPURLValidationResult
import com.mivilin.joinme.ui.Theme
import com.mivilin.joinme.ui.view.PurlEditText
import com.mivilin.joinme.ui.view.TextInputLayoutFix
import com.mivilin.joinme.util.KeyboardUtils
import com.mivilin.joinme.util.ReceiverHelper
import com.mivilin.joinme.util.ThemeUtils

class EditPurlDialogFragment : DialogFragment() {

    private var dialog: MaterialDialog? = null
    private var purlLayout: TextInputLayout? = null
    private var purlEdit: PurlEditText? = null
    private var saveButton: MDButton? = null

    /**
     * Link text after the prefix as last typed. It stays null until an account prefills the field
     * or the first edit happens, and each result's purl is compared with it so answers for older
     * text are ignored.
     */
    private var pendingPurl: String? = null
    /**
     * The account's saved link. Pending text equal to it counts as Ok without a server call, and
     * an empty value leaves Save disabled at start.
     */
    private var currentPurl = ""
    private val handler = Handler()
    /**
     * Debounced check that never saves; scheduleCheck posts it and onPause cancels it.
     */
    private val checkRunnable = Runnable { checkOrSetPurl(false) }
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "purlValidationResult" -> {
                    val purl = intent.getStringExtra("purl")
                    val setPurl = intent.getBooleanExtra("setPurl", false)
                    // A broadcast missing the validationResult extra is treated as Unknown.
                    val validationResult = EPURLValidationResult.getByValue(intent.getIntExtra(
                        "validationResult",
                        EPURLValidationResult.Unknown.value
                    ))
                    processPurlValidationResult(purl, setPurl, validationResult)
                }
            }
        }
    }

    /**
     * Removing before posting restarts the window, so a burst of keystrokes yields a single check
     * 400 ms after the last one.
     */
    private fun scheduleCheck() {
        handler.removeCallbacks(checkRunnable)
        handler.postDelayed(checkRunnable, 400)
    }

    /**
     * Read from the arguments written by newInstance, which Android keeps across fragment
     * recreation.
     */
    private val currentTheme: Theme
        get() = arguments!!.getSerializable(THEME_KEY) as Theme

    private fun onSaveClicked(dialog: MaterialDialog, which: DialogAction) {
        AppGlobals.sessionTracker.trackFeature(EFeatureTracking.FT_UI_SETTINGS_SAVE_PERSONAL_URL)
        // Runs the same check with setPurl true so the server is asked to set the link; because
        // autoDismiss is off, the dialog closes only when an Ok result for a save comes back.
        checkOrSetPurl(true)
    }

    private fun onCancelClicked(dialog: MaterialDialog, which: DialogAction) {
        AppGlobals.sessionTracker.trackFeature(EFeatureTracking.FT_UI_CREATE_PURL_CLICK_CANCEL)
        dismiss()
    }

    private fun processPurlValidationResult(purl: String?, setPurl: Boolean, result: EPURLValidationResult) {
        log.info("processPurlValidationResult purl=$purl setPurl=$setPurl validationResult=$result")
        // Results that arrive before the dialog exists or after it has closed are dropped.
        if (dialog == null || dialog?.isShowing != true) return
        // A successful save closes the dialog whatever purl the result names; the pending-text
        // check below applies only to other results.
        if (setPurl && result == EPURLValidationResult.Ok) {
            AppGlobals.sessionTracker.trackFeature(EFeatureTracking.FT_UI_SETTINGS_PURL_SAVE_SUCCESS)
            KeyboardUtils.hideKeyboard(activity, purlEdit)
            dismiss()
            return
        }
        if (setPurl) {
            AppGlobals.sessionTracker.trackFeature(EFeatureTracking.FT_UI_SETTINGS_PURL_SAVE_FAILURE)
        }
        // With no pending text there is no field state to update.
        if (pendingPurl == null) return
        if (pendingPurl != purl) return // the result belongs to a purl that is no longer being edited
        // A messageId of 0 means no message: only Ok leaves it at 0, which clears the error and
        // enables Save.
        var messageId = 0
        var isValid = false
        when (result) {
            EPURLValidationResult.Ok -> {
                isValid = true
            }
            // For example, typing "abc" is rejected locally as TooShort in checkOrSetPurl, so this
            // default hint appears and Save is disabled.
            EPURLValidationResult.TooShort, EPURLValidationResult.EndsWithFileExt -> {
                messageId = R.string.COMMON_CREATE_PURL_DIALOG_MESSAGE_DEFAULT_WITHOUT_NEW_LINE_CHAR
            }
            EPURLValidationResult.FirstCharIsNotLetter -> {
                messageId = R.string.COMMON_CREATE_PURL_DIALOG_MESSAGE_START_WITH_A_LETTER
            }
            EPURLValidationResult.ContainsIllegalChar -> {
                messageId = R.string.COMMON_CREATE_PURL_DIALOG_MESSAGE_ILLEGAL_CHARACTERS_WITHOUT_NEW_LINE_CHAR
            }
            EPURLValidationResult.NetworkError -> {
                // During a save the network message asks the user to try again; during a plain
                // check it only reports the error.
                messageId = when (setPurl) {
                    true -> R.string.COMMON_CREATE_PURL_DIALOG_MESSAGE_NETWORK_ERROR_TRY
                    false -> R.string.COMMON_CREATE_PURL_DIALOG_MESSAGE_NETWORK_ERROR
                }
            }
            EPURLValidationResult.ReservedByAnotherProfile,
            EPURLValidationResult.ReservedByMyself -> {
                messageId = R.string.COMMON_CREATE_PURL_DIALOG_MESSAGE_NOT_AVAILABLE
            }
            // Unknown and service errors show a generic message and immediately reissue the same
            // request, keeping the setPurl flag.
            EPURLValidationResult.Unknown, EPURLValidationResult.ServiceError -> {
                messageId = R.string.COMMON_CREATE_PURL_DIALOG_MESSAGE_UNKNOWN_ERROR
                checkOrSetPurl(setPurl)
            }
            else -> {
                messageId = R.string.COMMON_CREATE_PURL_DIALOG_MESSAGE_UNKNOWN_ERROR
                checkOrSetPurl(setPurl)
            }
        }
        // Save is enabled only for an Ok result; every other outcome disables it.
        setSaveEnabled(isValid)
        var error: String? = null
        if (messageId != 0) {
            error = getString(messageId)
        }
        showError(error)
    }

    private fun showError(error: String?) {
        // Both null and empty clear the TextInputLayout error.
        purlLayout?.error = when (error.isNullOrEmpty()) {
            true -> null
            false -> error
        }
    }

    private fun setSaveEnabled(isEnabled: Boolean) {
        saveButton?.isEnabled = isEnabled
    }

    /**
     * Does nothing while pendingPurl is null. Example with saved link "mylink123": pending
     * "mylink123" is Ok at once; "abcdefgh" (8 chars) is TooShort; "abcdefghi" (9 chars) goes to
     * the server, and its answer returns through receiver.
     */
    private fun checkOrSetPurl(setPurl: Boolean) {
        pendingPurl?.let { pendingPurl ->
            if (currentPurl == pendingPurl) {
                processPurlValidationResult(pendingPurl, setPurl, EPURLValidationResult.Ok)
            } else if (pendingPurl.length < 9) {
                processPurlValidationResult(pendingPurl, setPurl, EPURLValidationResult.TooShort)
            } else {
                AppGlobals.common!!.opCheckOrSetPURL(pendingPurl, setPurl)
            }
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        log.info("onCancel called")
        // Hides the keyboard that onResume opened.
        KeyboardUtils.hideKeyboard(activity, purlEdit)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        log.info("onCreateDialog called")
        val context = ThemeUtils.getLightThemedContext(activity!!, currentTheme)

        // Back presses and outside touches do not cancel the dialog, and autoDismiss is off, so
        // the buttons decide when it closes: Cancel dismisses directly, while OK dismisses only
        // after a successful save.
        val builder = MaterialDialog.Builder(context)
            .title(R.string.COMMON_CREATE_PURL_DIALOG_TITLE)
            .positiveText(R.string.COMMON_BUTTON_OK)
            .negativeText(R.string.COMMON_BUTTON_CANCEL_CAPITAL)
            .cancelable(false)
            .autoDismiss(false)
            .onPositive { dialog, which -> onSaveClicked(dialog, which) }
            .onNegative { dialog, which -> onCancelClicked(dialog, which) }

        val customView = LayoutInflater.from(context).inflate(R.layout.home_edit_purl, null)
        // False means the custom view is not wrapped in a scroll view.
        builder.customView(customView, false)
        val purlDialog = builder.build()

        // The watcher derives pendingPurl and schedules checks, the selection listener keeps the
        // cursor after the prefix, and editor actions trigger a save.
        customView.findViewById<PurlEditText>(ViewIds.purlEdit).addTextChangedListener(PurlTextWatcher(customView, this))
        customView.findViewById<PurlEditText>(ViewIds.purlEdit).setOnSelectionChangedListener { selStart, selEnd -> keepCursorAfterPrefix(customView, selStart, selEnd) }
        customView.findViewById<PurlEditText>(ViewIds.purlEdit).setOnEditorActionListener { v, actionId, event -> onEditorAction(customView, v, actionId, event) }

        customView.findViewById<PurlEditText>(ViewIds.purlEdit).hint = TextUtils.concat(PURL_PREFIX, getString(R.string.PERSONAL_LINK_WITH_UNDERSCORE))

        // Without an account, currentPurl stays empty and pendingPurl stays null until the user
        // types. With one, setText fires the watcher, which sets pendingPurl and schedules a
        // check.
        val account = AppGlobals.requireApp().account
        if (account != null) {
            currentPurl = account.personalURLDesc.personalUrl
            customView.findViewById<PurlEditText>(ViewIds.purlEdit)
            .setText(TextUtils.concat(PURL_PREFIX, currentPurl))
            pendingPurl = currentPurl
        }

        purlLayout = customView.findViewById<TextInputLayoutFix>(ViewIds.purlEditWrapper)
        purlEdit = customView.findViewById<PurlEditText>(ViewIds.purlEdit)
        saveButton = purlDialog.getActionButton(DialogAction.POSITIVE)
        // Save starts enabled only when a saved link exists.
        setSaveEnabled(currentPurl.isNotEmpty())
        this.dialog = purlDialog
        return purlDialog
    }

    override fun onPause() {
        // Stops a pending debounced check while the fragment is paused.
        handler.removeCallbacks(checkRunnable)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        val purlEdit = purlEdit
        val activity = activity
        if (purlEdit != null && activity != null) {
            // Each time the fragment resumes, the cursor moves to the end of the text and the
            // keyboard opens.
            purlEdit.setSelection(purlEdit.length())
            purlEdit.requestFocusFromTouch()
            KeyboardUtils.showKeyboard(activity, purlEdit)
        }
    }

    override fun onStart() {
        super.onStart()
        log.info("onStart called")
        // Paired with the unregister in onStop; results broadcast while the fragment is stopped do
        // not reach it.
        AppGlobals.broadcastManager.register(receiver, ReceiverHelper.createFilter("purlValidationResult"))
    }

    override fun onStop() {
        log.info("onStop called")
        AppGlobals.broadcastManager.unregister(receiver)
        super.onStop()
    }

    private class PurlTextWatcher(private val view: View, private val fragment: EditPurlDialogFragment) : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            // Example: the prefix plus "abc" is 11 characters, more than the prefix's 8, so
            // pendingPurl becomes "abc". Text of exactly the prefix gives "", which checkOrSetPurl
            // then reports as TooShort.
            fragment.pendingPurl = when (s.length > PURL_PREFIX.length) {
                true -> s.toString().substring(PURL_PREFIX.length)
                false -> ""
            }
            fragment.scheduleCheck()
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // the prefix must not be deleted
            if (s.length < PURL_PREFIX.length) {
                // Setting the text re-enters this watcher, but the prefix alone is not shorter
                // than itself, so the recursion stops there; the cursor then goes to the end.
                view.findViewById<PurlEditText>(ViewIds.purlEdit).setText(PURL_PREFIX)
                view.findViewById<PurlEditText>(ViewIds.purlEdit).text?.let {
                    view.findViewById<PurlEditText>(ViewIds.purlEdit).setSelection(it.length)
                }
            }
        }
    }

    private fun keepCursorAfterPrefix(view: View, selStart: Int, selEnd: Int) {
        // If either end of the selection falls inside the prefix, the selection collapses to a
        // cursor just after it.
        if (selStart < PURL_PREFIX.length || selEnd < PURL_PREFIX.length) {
            val purlEdit: PurlEditText = view.findViewById(ViewIds.purlEdit)
            purlEdit.setSelection(PURL_PREFIX.length)
        }
    }

    private fun onEditorAction(view: View, v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Search, Next and Done, or any key-down event (Enter) save. Returning true consumes
        // the event.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_NEXT ||
            actionId == EditorInfo.IME_ACTION_DONE ||
            event != null && event.action == KeyEvent.ACTION_DOWN) {
            // The keyboard is hidden, but the dialog stays open until the save result arrives.
            checkOrSetPurl(true)
            KeyboardUtils.hideKeyboard(activity, view.findViewById<PurlEditText>(ViewIds.purlEdit))
            return true
        }
        return false
    }

    companion object {
        private val log = LoggerFactory.getLogger(EditPurlDialogFragment::class.java)
        private const val THEME_KEY = "THEME"
        val TAG = "EditPurlDialogFragment"
        /**
         * Its length (8) sets where pendingPurl starts in the text and the lowest allowed cursor
         * position.
         */
        private const val PURL_PREFIX = "join.me/"

        fun newInstance(theme: Theme): EditPurlDialogFragment {
            val fragment = EditPurlDialogFragment()
            val args = Bundle()
            args.putSerializable(THEME_KEY, theme)
            fragment.arguments = args
            return fragment
        }
    }
}
