/*
 * Declares a single callback invoked when some operation completes.
 */
package com.mivilin.joinme;

public interface Callback {
    void onComplete();
}
