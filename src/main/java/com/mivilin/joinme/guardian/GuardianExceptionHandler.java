/*
 * Uncaught-exception handler that sends every Exception to GuardianInterface.handleException and
 * passes other throwables, such as Errors, to the handler it wraps.
 */
package com.mivilin.joinme.guardian;

public class GuardianExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler defaultHandler;

    public GuardianExceptionHandler(Thread.UncaughtExceptionHandler defaultHandler) {
        this.defaultHandler = defaultHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable uncaught) {
        if (uncaught instanceof Exception) {
            GuardianInterface.handleException((Exception)uncaught);
        } else {
            // Other throwables go to the previous default handler
            if (defaultHandler != null) {
                // With no previous handler, such throwables are dropped here without any report.
                defaultHandler.uncaughtException(thread, uncaught);
            }
        }
    }

    public static final String TAG = "GuardianExceptionHandler";
}
