/*
 * Robolectric tests of the call states and session mute of CallAudioManager, built on a real
 * NativeCommon and PerformanceTraces. Each test resets the call state first. It then drives
 * connect, startCall, disconnect and endCall in that order, checking the state number or in-call
 * flag after each step. Audio states come from a helper that encodes them as FlatBuffers.
 */
package com.mivilin.joinme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.flatbuffers.FlatBufferBuilder;
import com.mivilin.joinme.common.NativeCommon;
import com.mivilin.joinme.common.generated.AudioState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;

@RunWith(RobolectricTestRunner.class)
public class CallAudioManagerTest {

    private final CallAudioManager call = new CallAudioManager(RuntimeEnvironment.getApplication(),
            new NativeCommon(), new PerformanceTraces());

    /**
     * Builds a finished FlatBuffers AudioState holding only the given type and reads it back from
     * a byte copy.
     */
    private static AudioState conversation(int type) {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        builder.finish(AudioState.createAudioState(builder, 0, type, 0, false, false));
        return AudioState.getRootAsAudioState(ByteBuffer.wrap(builder.sizedByteArray()));
    }

    /** Connecting starts only from disconnected, the core's answer puts it in the call, and hanging up leaves it. */
    @Test
    public void callGoesFromConnectingToInCallToDisconnecting() {
        call.resetCallState();
        call.connect();
        assertEquals(0, call.getCallState());
        call.startCall();
        assertTrue(call.isInCall());
        // A second connect while in the call does not take it out of the call.
        call.connect();
        assertTrue(call.isInCall());
        call.disconnect();
        assertEquals(2, call.getCallState());
        call.endCall();
        assertEquals(3, call.getCallState());
    }

    /** The session's audio state mutes this device only in a call, and not for an unknown conversation type. */
    @Test
    public void sessionMuteAppliesOnlyInACall() {
        call.resetCallState();
        // Before connect and startCall, even type 1 is refused.
        assertFalse(call.onAudioStateChanged(conversation(1)));
        call.connect();
        call.startCall();
        // Type 255 is refused even in a call.
        assertFalse(call.onAudioStateChanged(conversation(255)));
        assertTrue(call.onAudioStateChanged(conversation(1)));
        assertTrue(call.isSessionMuted());
        assertTrue(call.onAudioStateChanged(conversation(0)));
        assertFalse(call.isSessionMuted());
    }
}
