/*
 * Base for the app's modal dialog fragments, built by newInstance from a dialog type. newInstance
 * picks the subclass for the type and stores the theme and the dialog data in the fragment
 * arguments, which the getters read back. On resume and on dismiss the fragment reports itself or
 * its data to the app's dialog manager, if one exists.
 */
package com.mivilin.joinme.dialog

import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import org.slf4j.LoggerFactory
import com.mivilin.joinme.application.AppGlobals
import com.mivilin.joinme.dialog.ModalDialogData.DialogType
import com.mivilin.joinme.ui.Theme
import com.mivilin.joinme.ErrorDialog
import com.mivilin.joinme.home.ConcurrentMeetingDialog
import com.mivilin.joinme.home.NoSimDialog
import com.mivilin.joinme.home.NotSupportedDialog
import com.mivilin.joinme.presenter.KnockingPeerDialog
import com.mivilin.joinme.presenter.MeetingFullDialog
import com.mivilin.joinme.presenter.OutOfSpaceDialog
import com.mivilin.joinme.presenter.PassPresenterWaitDialog
import com.mivilin.joinme.presenter.PresenterSwitchOfferDialog
import com.mivilin.joinme.presenter.PresenterSwitchRequestDialog
import com.mivilin.joinme.presenter.RecordingFinishedDialog
import com.mivilin.joinme.presenter.RequestPresenterRoleDialog
import com.mivilin.joinme.presenter.VerifyEmailDialog
import com.mivilin.joinme.viewer.KnockDialog

/**
 * Base class for themed dialogs to avoid code duplication.
 *
 * The theme and the dialog data are passed in the fragment arguments.
 */
open class ThemedDialogFragment : DialogFragment() {

    // A flag to indicate that this dialog is being dismissed
    var isDismissed = false
        /**
         * Only onDismiss sets the flag, and it never goes back to false.
         */
        private set

    /**
     * The cast throws when the arguments or the theme entry are missing, so instances must get
     * their arguments as newInstance sets them.
     */
    fun getDialogTheme() = arguments?.getSerializable("THEME") as Theme

    fun getCurrentTheme() = getDialogTheme()

    /**
     * Returns null when the fragment was created without data, and onDismiss then skips the dialog
     * manager.
     */
    fun getData() = arguments?.getParcelable<ModalDialogData>("DATA")

    override fun onDestroyView() {
        // Clearing the dismiss message stops the dialog from delivering its dismiss event while
        // the view is torn down, so onDismiss is not triggered by that teardown.
        dialog?.setDismissMessage(null)
        super.onDestroyView()
    }

    /**
     * The flag is set before super dismisses the dialog, so code that runs during the dismissal
     * already sees it. The dialog manager is told last, and only when both the data and a manager
     * exist.
     */
    override fun onDismiss(dialog: DialogInterface) {
        isDismissed = true
        super.onDismiss(dialog)
        getData()?.let { data ->
            AppGlobals.getDialogManager()?.onDialogDismissed(data)
        }
    }

    override fun onResume() {
        super.onResume()
        // The dialog manager is told after the fragment itself has resumed.
        AppGlobals.getDialogManager()?.onDialogResumed(this)
    }

    companion object {

        private val log = LoggerFactory.getLogger(ThemedDialogFragment::class.java)

        /**
         * Returns null for any type without a mapped subclass, so callers must handle a missing
         * dialog. The three error types share one dialog class, and each subclass is set apart
         * only by the data in its arguments.
         */
        fun newInstance(theme: Theme, data: ModalDialogData): ThemedDialogFragment? {
            log.debug("newInstance $data")
            val fragment = when (data.type) {
                DialogType.RECORDING_FINISHED -> RecordingFinishedDialog()
                DialogType.RECORDING_OUT_OF_SPACE -> OutOfSpaceDialog()
                DialogType.RECORDING_VERIFY_EMAIL -> VerifyEmailDialog()
                DialogType.KNOCKING_PEER -> KnockingPeerDialog()
                DialogType.CONCURRENT_MEETING -> ConcurrentMeetingDialog()
                DialogType.MEETING_IS_FULL -> MeetingFullDialog()
                DialogType.ERROR_NETWORK, DialogType.ERROR_INVALID_CERT, DialogType.ERROR_JOINME_SERVICE ->
                    ErrorDialog()
                DialogType.PASS_PRESENTER -> PassPresenterWaitDialog()
                DialogType.OFFER_PRESENTER -> PresenterSwitchOfferDialog()
                DialogType.REQUEST_PRESENTER -> RequestPresenterRoleDialog()
                DialogType.REQUEST_PRESENTER_SWITCH -> PresenterSwitchRequestDialog()
                DialogType.VIEWER_KNOCKING -> KnockDialog()
                DialogType.NOT_SUPPORTED -> NotSupportedDialog()
                DialogType.NO_SIM_IN_DEVICE -> NoSimDialog()
                else -> null
            }

            // Pass the theme and data to the dialog
            Bundle().apply {
                putSerializable("THEME", theme)
                putParcelable("DATA", data)
                // The bundle is built even when no fragment was chosen. In that case it is
                // discarded, so a null result never carries arguments.
                fragment?.arguments = this
            }

            return fragment
        }
    }
}
