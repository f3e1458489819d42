// Stand-in for the native run() of com.mivilin.joinme.common.EmbeddedQueueRunnable (library "common"), the
// runnable that the core posts on the app's handler to hand over its queued answers: a Robolectric shadow
// that runs MeetingCore's queue.
package com.mivilin.joinme.nativecore;

import com.mivilin.joinme.common.EmbeddedQueueRunnable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = EmbeddedQueueRunnable.class, isInAndroidSdk = false)
public class ShadowEmbeddedQueueRunnable {

    @Implementation
    protected void run() {
        MeetingCore.get().runPending();
    }
}
