/*
 * Exposes debug, error, info, trace and warn methods that each pass the message unchanged to one
 * shared SLF4J logger named join.me-common, so level filtering is left to the logging
 * configuration.
 */
package com.mivilin.joinme.common;

import androidx.annotation.NonNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logger handed out to the native common library.
 */
public final class NativeCommonLogger {

    /**
     * Holds the single instance of an empty holder class whose constructor is private.
     */
    public static final Companion Companion = new Companion();

    /**
     * Logging is done through this LOG object
     *
     * @see Logger
     */
    private static final Logger LOG = LoggerFactory.getLogger("join.me-common");

    public static final class Companion {

        private Companion() {}
    }

    public final void debug(@NonNull String msg) {
        LOG.debug(msg);
    }

    public final void error(@NonNull String msg) {
        LOG.error(msg);
    }

    public final void info(@NonNull String msg) {
        LOG.info(msg);
    }

    public final void trace(@NonNull String msg) {
        LOG.trace(msg);
    }

    public final void warn(@NonNull String msg) {
        LOG.warn(msg);
    }
}
