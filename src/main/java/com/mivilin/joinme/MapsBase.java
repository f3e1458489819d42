package com.mivilin.joinme;

/**
 * Base of the MapsKt helpers; it holds no members of its own.
 */
public abstract class MapsBase {
}
