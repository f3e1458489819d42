package com.mivilin.joinme.video;

import static org.junit.Assert.assertTrue;

import com.mivilin.joinme.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    private final AppHost host = new AppHost();

    /** The camera, once allowed, previews with a switch between the cameras; Connect audio sends video and audio; End call stops. */
    @Test
    public void cameraConnectsWithAudioUntilTheCallEnds() {
        String preview = host.steps("launch; back; tap Log in; signin ann@example.com; tap Skip; tap Start; "
                + "tap One-time code; tap Share; tap Camera; allow");
        assertTrue(preview, preview.contains("[Switch camera]") && preview.contains("MDButton: Connect audio"));

        String sheet = host.steps("tap Connect audio; tap Audio");
        assertTrue(sheet, sheet.contains("Hang up"));
        String connected = host.steps("back; tap Camera");
        assertTrue(connected, connected.contains("Disconnect audio too") && connected.contains("MDButton: End call"));

        String ended = host.steps("tap End call; tap Camera");
        assertTrue(ended, ended.contains("MDButton: Connect audio"));
    }

    /** With video turned off in the settings, the camera only says so. */
    @Test
    public void videoTurnedOffInTheSettings() {
        String screen = host.steps("launch; back; menu Settings; tap Video; back; peer start Alice 123456789; "
                + "tap Join; type 123 456 789; tap Connect; tap Camera");
        assertTrue(screen, screen.contains("Video has been turned off for this device."));
    }
}
