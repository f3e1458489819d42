package com.mivilin.joinme;

/**
 * Stores fixed positive, negative and neutral dialog button values.
 */
public enum DialogButton
{
    /** Positive button. */
    POSITIVE,
    /** Neutral button. */
    NEUTRAL,
    /** Negative button. */
    NEGATIVE
}
