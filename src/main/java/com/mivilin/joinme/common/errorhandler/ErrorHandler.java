/*
 * Turns an error code into user-facing reactions and remembers the most recent one. handleError
 * ignores NoError, logs every other code and stores it as the last error. Depending on the case,
 * it also queues a modal dialog on the DialogManager, sends a named broadcast through
 * BroadcastManager, or does both. getLastErrorCode returns that stored code until reset sets it
 * back to NoError.
 */
package com.mivilin.joinme.common.errorhandler;

import android.annotation.TargetApi;

import com.mivilin.joinme.BroadcastManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.mivilin.joinme.common.enums.EErrorCode;
import com.mivilin.joinme.dialog.DialogManager;
import com.mivilin.joinme.dialog.ModalDialogData;

public class ErrorHandler implements IErrorHandler {

    private static final Logger LOG = LoggerFactory.getLogger( ErrorHandler.class );

    private final BroadcastManager mBroadcastManager;
    private final DialogManager mDialogQueue;
    /**
     * Starts as NoError and is overwritten by every handled code other than NoError, so it holds
     * only the most recent one.
     */
    private EErrorCode mLastErrorCode = EErrorCode.NoError;

    public ErrorHandler( BroadcastManager broadcastManager, DialogManager dialogQueue ) {
        mBroadcastManager = broadcastManager;
        mDialogQueue = dialogQueue;
    }

    @Override
    public EErrorCode getLastErrorCode() {
        return mLastErrorCode;
    }

    @Override
    @TargetApi(21)
    public void handleError( EErrorCode errCode ) {

        // NoError returns before logging, so it neither clears mLastErrorCode nor shows anything;
        // reset is the only way back to NoError.
        if ( errCode == EErrorCode.NoError ) {
            return;
        }

        LOG.info( "Handling error: " + errCode.toString() );

        switch ( errCode ) {
            case NetworkError:
                mLastErrorCode = errCode;
                mDialogQueue.addDialog( new ModalDialogData( ModalDialogData.DialogType.ERROR_NETWORK ) );
                mBroadcastManager.sendBroadcast( "networkError" );
                break;
            // A service failure gets its own dialog but the same "networkError" broadcast as a
            // network failure, so receivers cannot tell the two apart by the broadcast alone.
            case ServiceError:
                mLastErrorCode = errCode;
                mDialogQueue.addDialog( new ModalDialogData( ModalDialogData.DialogType.ERROR_JOINME_SERVICE ) );
                mBroadcastManager.sendBroadcast( "networkError" );
                break;
            // Only a dialog is queued here; no broadcast is sent.
            case InvalidCert:
                mLastErrorCode = errCode;
                mDialogQueue.addDialog( new ModalDialogData( ModalDialogData.DialogType.ERROR_INVALID_CERT ) );
                break;
            // NoSuchSession and MeetingIsFull share the "meetingError" broadcast and queue no
            // dialog.
            case NoSuchSession:
                mLastErrorCode = errCode;
                mBroadcastManager.sendBroadcast( "meetingError" );
                break;
            case ConcurrentMeetingFound:
                mLastErrorCode = errCode;
                mDialogQueue.addDialog( new ModalDialogData( ModalDialogData.DialogType.CONCURRENT_MEETING ) );
                mBroadcastManager.sendBroadcast( "concurrentMeetingFound" );
                break;
            case VersionTooOld:
                mLastErrorCode = errCode;
                mBroadcastManager.sendBroadcast( "versionTooOld" );
                break;
            case MeetingIsFull:
                mLastErrorCode = errCode;
                mBroadcastManager.sendBroadcast( "meetingError" );
                break;
            // Any other code is only recorded, with no dialog and no broadcast.
            default:
                mLastErrorCode = errCode;
        }
    }

    @Override
    public void reset() {
        LOG.info( "reset called" );
        mLastErrorCode = EErrorCode.NoError;
    }
}
