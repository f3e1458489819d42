/*
 * Base class for the app's modal dialogs, plus a factory that picks the concrete subclass from the
 * data's type and stores the theme and data in the arguments bundle. Subclasses read these back
 * through dialogTheme and dialogData, so instances must come from newInstance. Lifecycle hooks
 * report resume and dismissal to the optional modal dialog listener in AppServices, and
 * isDismissed records that dismissal has happened.
 */
package com.mivilin.joinme.dialog

import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import org.slf4j.LoggerFactory
import com.mivilin.joinme.application.AppServices
import com.mivilin.joinme.generic.ErrorDialogFragment
import com.mivilin.joinme.home.ConcurrentMeetingDialogFragment
import com.mivilin.joinme.home.NotSupportedDialogFragment
import com.mivilin.joinme.presenter.KnockingPeerDialogFragment
import com.mivilin.joinme.presenter.MeetingIsFullDialog
import com.mivilin.joinme.presenter.OfferPresenterRoleDialog
import com.mivilin.joinme.presenter.PassPresenterRoleDialog
import com.mivilin.joinme.presenter.RecordingFinishedDialogFragment
import com.mivilin.joinme.presenter.RecordingRanOutOfSpaceDialogFragment
import com.mivilin.joinme.presenter.RecordingVerifyEmailDialogFragment
import com.mivilin.joinme.presenter.RequestPresenterRoleDialog
import com.mivilin.joinme.presenter.RequestPresenterSwitchDialog
import com.mivilin.joinme.ui.Theme
import com.mivilin.joinme.viewer.KnockingDialogFragment

open class ModalDialogFragment : DialogFragment() {

    /**
     * Set only in onDismiss and never reset, so once true it stays true for this instance.
     */
    var isDismissed = false
        private set

    /**
     * The cast is non-null, so reading this without a theme in the arguments throws instead of
     * returning null.
     */
    val dialogTheme: Theme
        get() = arguments?.getSerializable(DIALOG_THEME) as Theme

    val dialogData: ModalDialogData?
        get() = arguments?.getParcelable(DIALOG_DATA)

    override fun onDestroyView() {
        val dialog = dialog
        if (dialog != null) {
            // Clears the dialog's dismiss message before the view is destroyed.
            dialog.setDismissMessage(null)
        }
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // When no listener is registered, resuming notifies nobody.
        val modalDialogListener = AppServices.modalDialogListener
        modalDialogListener?.onDialogResumed(this)
    }

    override fun onDismiss(di: DialogInterface) {
        // Set before the listener runs, so a listener that checks isDismissed already sees true.
        isDismissed = true
        super.onDismiss(di)

        val data = dialogData
        // A dialog without data is dismissed without telling the listener.
        if (data != null) {
            val modalDialogListener = AppServices.modalDialogListener
            modalDialogListener?.onDialogDismissed(data)
        }
    }

    companion object {
        private val logger = LoggerFactory.getLogger(ModalDialogFragment::class.java)
        private const val DIALOG_THEME = "THEME"
        private const val DIALOG_DATA = "DATA"

        fun newInstance(theme: Theme,
                        data: ModalDialogData): ModalDialogFragment? {

            logger.trace("newInstance $data")

            // Any type not listed falls to else and yields null, so callers must handle a missing
            // dialog.
            val result: ModalDialogFragment?
            result = when (data.type) {
                ModalDialogData.DialogType.RECORDING_FINISHED -> RecordingFinishedDialogFragment()
                ModalDialogData.DialogType.RECORDING_OUT_OF_SPACE -> RecordingRanOutOfSpaceDialogFragment()
                ModalDialogData.DialogType.RECORDING_VERIFY_EMAIL -> RecordingVerifyEmailDialogFragment()

                ModalDialogData.DialogType.KNOCKING_PEER -> KnockingPeerDialogFragment()

                ModalDialogData.DialogType.CONCURRENT_MEETING -> ConcurrentMeetingDialogFragment()

                ModalDialogData.DialogType.MEETING_IS_FULL -> MeetingIsFullDialog()

                ModalDialogData.DialogType.PASS_PRESENTER -> PassPresenterRoleDialog()
                ModalDialogData.DialogType.OFFER_PRESENTER -> OfferPresenterRoleDialog()
                ModalDialogData.DialogType.REQUEST_PRESENTER -> RequestPresenterRoleDialog()
                ModalDialogData.DialogType.REQUEST_PRESENTER_SWITCH -> RequestPresenterSwitchDialog()

                // All three error types share one fragment class and differ only in the data
                // passed along.
                ModalDialogData.DialogType.ERROR_NETWORK,
                ModalDialogData.DialogType.ERROR_INVALID_CERT,
                ModalDialogData.DialogType.ERROR_JOINME_SERVICE -> ErrorDialogFragment()

                ModalDialogData.DialogType.NOT_SUPPORTED -> NotSupportedDialogFragment()

                ModalDialogData.DialogType.VIEWER_KNOCKING -> KnockingDialogFragment()

                else -> null
            }

            // The bundle is built even when result is null, and is then dropped. Example:
            // VIEWER_KNOCKING gives a KnockingDialogFragment whose arguments hold the theme under
            // THEME and the data under DATA.
            val args = Bundle()
            args.putSerializable(DIALOG_THEME, theme)
            args.putParcelable(DIALOG_DATA, data)

            result?.arguments = args

            return result
        }
    }
}
