package com.mivilin.joinme.common;

/**
 * Java counterpart to a native object.
 * It is holding a long field referencing the native object.
 *
 * @see #release()
 */
public class NativeObject {

    public static final class Companion {

        private Companion() {}

        private final void nativeClassInit() {
            NativeObject.nativeClassInit();
        }
    }

    public static final NativeObject.Companion mCompanion = new NativeObject.Companion();

    static {
        // Native class setup runs once, when this class is loaded, before any instance exists.
        mCompanion.nativeClassInit();
    }

    /**
     * Native handle holding the reference to the native object.
     *
     * @see #release()
     */
    private long nativeHandle;

    /**
     * Called when garbage collector removes the object
     */
    @Override
    protected final void finalize() {
        // Reached on collection whether or not release() was already called, so nativeRelease runs
        // once per call to release().
        release();
    }

    /**
     * Called for explicit release of the object resources.
     */
    public void release() {
        nativeRelease();
    }

    private static native void nativeClassInit();

    private native void nativeRelease();
}
