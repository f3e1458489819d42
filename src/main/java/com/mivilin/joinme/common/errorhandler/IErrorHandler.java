/*
 * Contract for reacting to an error code, remembering the latest one, and clearing it again.
 */
package com.mivilin.joinme.common.errorhandler;

import com.mivilin.joinme.common.enums.EErrorCode;

public interface IErrorHandler {

    public EErrorCode getLastErrorCode();

    public void handleError( EErrorCode errCode );

    public void reset();
}
