/*
 * Pairs a thread with an exception, both given to the constructor and returned unchanged by the
 * two getters.
 */
package com.mivilin.joinme.guardian;

/**
 * Class to encapsulate the thread-exception pair.
 *
 */
class ThreadExceptionPair {

    ThreadExceptionPair(Thread thread, Exception exception) {
        this.thread = thread;
        this.exception = exception;
    }

    Thread getThread() {
        return thread;
    }

    Exception getException() {
        return exception;
    }

    private Thread thread;
    private Exception exception;
}
