/*
 * Static coroutine probe hooks that do nothing beyond rejecting null arguments; the creation probe
 * returns the very continuation it was given, cast to the narrower type, so no wrapping or
 * tracking takes place.
 */
package com.mivilin.joinme;

import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.Continuation;

public final class CoroutineIntrinsicsKt {
    public static final <T> Continuation<T> probeCoroutineCreated(Continuation<? super T> completion) {
        Intrinsics.checkNotNullParameter(completion, "completion");
        // Unchecked cast of the same object, so the caller gets back an identity-equal
        // continuation.
        return (Continuation<T>) completion;
    }

    /**
     * A null frame makes checkNotNullParameter throw; otherwise the call has no effect.
     */
    public static final void probeCoroutineResumed(Continuation<?> frame) {
        Intrinsics.checkNotNullParameter(frame, "frame");
    }

    public static final void probeCoroutineSuspended(Continuation<?> frame) {
        Intrinsics.checkNotNullParameter(frame, "frame");
    }
}
