package com.mivilin.joinme.common;

import android.os.Handler;

/**
 * A native object whose callbacks are posted through a Handler.
 */
public class NativeAsyncObject
extends NativeObject
{

    private final Handler handler;


    /**
     * new Handler() binds to the calling thread's Looper and throws if that thread has none.
     */
    public NativeAsyncObject()
    {
        this(new Handler());
    }

    public NativeAsyncObject(Handler handler)
    {
        this.handler = handler;
    }

    /**
     * The form with a defaults mask: bit 1 set stands for the default, the calling thread's Handler.
     */
    public NativeAsyncObject(Handler handler, int defaults, Object marker)
    {
        this((defaults & 1) != 0 ? new Handler() : handler);
    }

    protected final Handler getHandler()
    {
        return handler;
    }

    @Override
    public void release()
    {
        super.release();
        // A null token removes every pending callback and message, so none run after release.
        handler.removeCallbacksAndMessages(null);
    }
}
