/*
 * Lets the user enter their name during onboarding. The view gets a PeerNameWatcher built with 30,
 * an editor-action listener and a NameTextWatcher kept in nameWatcher. Resume fills the field from
 * the account profile's selfName and only then turns counting on, while pause turns counting off
 * before writing the field's text to the app's fullName. A qualifying keyboard action moves the
 * host to the next step through IOnboardingNavigation.
 */
package com.mivilin.joinme.onboarding

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.mivilin.joinme.BaseFragment
import com.mivilin.joinme.R
import com.mivilin.joinme.ViewIds
import com.mivilin.joinme.TextChangeCounter
import com.mivilin.joinme.application.AppGlobals
import com.mivilin.joinme.ui.view.KeyboardAwareEditText
import com.mivilin.joinme.util.FontUtils
import com.mivilin.joinme.viewer.PeerNameWatcher

internal class EditNameFragment : BaseFragment() {
    /**
     * Null until onViewCreated runs, which is why pause and resume reach it only through ?. calls.
     */
    private var nameWatcher: TextChangeCounter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.onboarding_edit_name, container, false)
    }

    override fun onPause() {
        nameWatcher?.setCounting(false)

        // If the view is already gone nothing is written to fullName.
        view
            ?.findViewById<KeyboardAwareEditText>(ViewIds.peerNameEdit)
            ?.let { editName ->
                AppGlobals.requireApp().fullName = editName.text.toString()
            }

        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        AppGlobals.getAnalytics().trackPageView("onboarding_edit_name")

        // Without an account the field keeps whatever text it already holds.
        val account = AppGlobals.requireApp().account
        if (account != null) {

            val profile = account.profile
            val name = profile.selfName

            // The prefill happens before setCounting(true), so this setText runs while counting is
            // still in its earlier state.
            view?.findViewById<KeyboardAwareEditText>(ViewIds.peerNameEdit)
                ?.setText(name)
        }

        nameWatcher?.setCounting(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set title font
        val textTitle = view.findViewById<TextView>(R.id.titleText)
        FontUtils.setFont(textTitle, "Rubik-Medium")

        val nameEdit = requireView()
            .findViewById<KeyboardAwareEditText>(ViewIds.peerNameEdit)
        nameEdit.run {
            val watcher = PeerNameWatcher(30)
            addTextChangedListener(watcher)

            setOnEditorActionListener { v, actionId, event -> onEditorAction(v, actionId, event) }

            nameWatcher = NameTextWatcher().apply {
                this@run.addTextChangedListener(this)
            }
        }
    }

    /**
     * Returns true when the action is consumed. Example: IME_ACTION_DONE with a null event
     * advances the step and returns true, while IME_ACTION_GO with a null event leaves the step
     * alone and returns false.
     */
    private fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        var res = false

        if ((actionId == EditorInfo.IME_ACTION_DONE)
            || (actionId == EditorInfo.IME_ACTION_NEXT)
            || (actionId == EditorInfo.IME_ACTION_SEARCH)
            || ((event != null) && (event.action == KeyEvent.ACTION_DOWN))
            || ((event != null) && (event.keyCode == KeyEvent.KEYCODE_ENTER) && (event.action == KeyEvent.ACTION_DOWN))
        ) {
            (activity as IOnboardingNavigation).next()
            res = true
        }

        return res
    }

    companion object {
        internal fun create(): EditNameFragment {
            return EditNameFragment()
        }
    }
}
