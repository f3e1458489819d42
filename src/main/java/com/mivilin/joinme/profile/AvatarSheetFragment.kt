/*
 * Shows a bottom sheet offering three avatar actions: take picture, choose file and remove. Each
 * action logs an analytics event, tracks the feature, calls the host activity through
 * ProfileCallback and then dismisses the sheet. The theme is stored in the fragment arguments by
 * newInstance and read back on every click. setupDialog inflates the layout, forces the sheet
 * expanded and non-hideable, wires the click listeners and may hide the remove row.
 */
package com.mivilin.joinme.profile

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.mivilin.joinme.R
import com.mivilin.joinme.ViewIds
import com.mivilin.joinme.application.AppGlobals
import com.mivilin.joinme.common.enums.EFeatureTracking
import com.mivilin.joinme.ui.Theme

class AvatarSheetFragment : BottomSheetDialogFragment() {
    companion object {
        private const val ARG_THEME = "THEME"

        fun getThemeKey(): String = ARG_THEME

        /**
         * Use this factory instead of the constructor: it puts the theme in the arguments Bundle,
         * which Android restores when the fragment is recreated, and getSheetTheme reads it back
         * under the same key.
         */
        fun newInstance(theme: Theme): AvatarSheetFragment {
            val fragment = AvatarSheetFragment()
            val bundle = Bundle()
            bundle.putSerializable(getThemeKey(), theme)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Dismisses the dialog once the sheet reaches STATE_HIDDEN; every other state and all slide
     * offsets are ignored.
     */
    private val sheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            when (newState) {
                BottomSheetBehavior.STATE_HIDDEN -> dismiss()
                else -> Unit
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) = Unit
    }

    /**
     * Returns Theme.BASE when the arguments are missing, the key is absent or the stored value is
     * not a Theme.
     */
    private fun getSheetTheme(): Theme =
        when (val theme = arguments?.getSerializable(ARG_THEME)) {
            is Theme -> theme
            else -> null
        } ?: Theme.BASE

    /**
     * The host activity must implement ProfileCallback or the cast throws. The event is logged
     * before the activity is called, and the sheet closes afterwards.
     */
    private fun onTakePictureClicked(clickedView: View) {
        AppGlobals.analytics.logEvent("avatar_selector", "take_picture")
        AppGlobals.sessionTracker.trackFeature(EFeatureTracking.FT_UI_SETTINGS_AVATAR_TAKE_PICTURE)
        (activity as ProfileCallback).onAvatarSelected(getSheetTheme())
        dismiss()
    }

    /**
     * Follows the same order as onTakePictureClicked: log, track, pass the theme to the host, then
     * dismiss. The cast throws if the host activity is not a ProfileCallback.
     */
    private fun onChooseFileClicked(clickedView: View) {
        AppGlobals.analytics.logEvent("avatar_selector", "choose_file")
        AppGlobals.sessionTracker.trackFeature(EFeatureTracking.FT_UI_SETTINGS_AVATAR_CHOOSE_PHOTO)
        (activity as ProfileCallback).onAvatarUpdated(getSheetTheme())
        dismiss()
    }

    /**
     * Logs and tracks the removal, then calls the host's onAddClicked, which takes no theme, and
     * dismisses the sheet.
     */
    private fun onRemoveClicked(clickedView: View) {
        AppGlobals.analytics.logEvent("avatar_selector", "remove_avatar")
        AppGlobals.sessionTracker.trackFeature(EFeatureTracking.FT_UI_SETTINGS_AVATAR_REMOVE)
        (activity as ProfileCallback).onAddClicked()
        dismiss()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to the sheet logs the screen again.
        AppGlobals.analytics.logScreen("avatar_selector")
    }

    @SuppressLint("InflateParams", "RestrictedApi")
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        val layoutInflater = LayoutInflater.from(context)
        val contentView = layoutInflater.inflate(R.layout.avatar_sheet, null, false)
        dialog.setContentView(contentView)
        // The dialog wraps the content in a container whose CoordinatorLayout params hold the
        // BottomSheetBehavior. Its parent is only set after setContentView, so this lookup must
        // come after that call.
        val parent = (contentView.parent as View).layoutParams as CoordinatorLayout.LayoutParams
        val behavior = parent.behavior
        if (behavior is BottomSheetBehavior<*>) {
            behavior.setBottomSheetCallback(sheetCallback)
            behavior.isHideable = false
            // Starting expanded skips the collapsed peek height, so all rows are visible at once.
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

        contentView.findViewById<LinearLayout>(ViewIds.takePicture).setOnClickListener {
            onTakePictureClicked(it)
        }

        contentView.findViewById<LinearLayout>(ViewIds.chooseFile).setOnClickListener {
            onChooseFileClicked(it)
        }

        contentView.findViewById<LinearLayout>(ViewIds.removeAvatar).setOnClickListener {
            onRemoveClicked(it)
        }

        // Hide the remove option when the profile has an empty avatar URI
        val currentAvatarUri = AppGlobals.app?.account?.profile?.avatarUri
        // A null URI, from a missing app, account or profile, leaves the remove row visible. Only
        // a non-null empty string hides it.
        if (currentAvatarUri != null && currentAvatarUri.isEmpty()) {
            contentView.findViewById<LinearLayout>(ViewIds.removeAvatar).visibility = View.GONE
        }
    }

    val viewCache: MutableMap<Int, View> = mutableMapOf()

    fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Empties viewCache when the view is destroyed, so no View references outlive it.
        clearViewCache()
    }
}
