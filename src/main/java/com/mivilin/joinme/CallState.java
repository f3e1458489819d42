/*
 * Read-only view of a call's info, duration and audio-only flag, plus a refresh taking a Kotlin
 * Continuation whose static default in DefaultImpls does nothing.
 */
package com.mivilin.joinme;

public interface CallState {

    public CallInfo getCallInfo();

    public Double getDuration();

    public Boolean isAudioOnly();

    public Object refresh(kotlin.coroutines.Continuation<? super kotlin.Unit> continuation);

    final class DefaultImpls {

        // Default refresh does nothing and completes immediately.
        public static Object refresh(CallState this$0, kotlin.coroutines.Continuation<? super kotlin.Unit> $completion) {
            return kotlin.Unit.INSTANCE;
        }
    }
}
