/*
 * A Runnable whose run body is supplied by native code.
 */
package com.mivilin.joinme.common;

public class EmbeddedQueueRunnable
implements Runnable
{
    public EmbeddedQueueRunnable()
    {

    }

    @Override
    public native void run();
}
