// Stand-in for the audio and video side of the meeting servers and of the maker's media client (libraries
// common and MediaClientLib), which can't be had: this device's VoIP call in its meeting and its camera
// stream. Connecting VoIP joins the meeting's call and disconnecting leaves it; mute, session mute and the
// volumes are kept; the meeting's conversation type reaches a device in the call as its audio state. The
// media client lists the one capture device that the app feeds itself ("CustomFramesDevice"); sending
// video makes this participant a video peer, whose captured frames are taken in, counted and kept as the
// last frame, not sent on. Another participant's camera ("peer video" step) connects as a video peer. It
// answers only through the callbacks that the real library calls (ChangeUIOperations), queued by
// MeetingCore.post.
package com.mivilin.joinme.nativecore;

import com.google.flatbuffers.FlatBufferBuilder;
import com.mivilin.joinme.common.enums.ConferenceMode;
import com.mivilin.joinme.common.enums.EMediaError;
import com.mivilin.joinme.common.generated.AudioConversationType;
import com.mivilin.joinme.common.generated.AudioState;
import com.mivilin.joinme.common.generated.MediaDevice;
import com.mivilin.joinme.common.generated.Resolution;
import com.mivilin.mediaclientlibjava.IVideoCaptureListener;

import org.webrtc_lmi.VideoFrame;

final class MediaService {

    /** The device that the media client sends the frames from, which the app's capturer feeds. */
    static final String CAPTURE_DEVICE = "CustomFramesDevice";

    private final MeetingCore core;

    // This device's call
    boolean voip;
    boolean micMuted;
    boolean sessionMuted;
    float speakerVolume = 1f;
    float micVolume = 1f;
    boolean audioLevelEvents;

    // This device's camera stream
    String captureDevice = "";
    private IVideoCaptureListener captureListener;
    boolean localRendering;
    boolean paused;
    int framesSent;
    VideoFrame lastFrame;

    MediaService(MeetingCore core) {
        this.core = core;
    }

    private MeetingService service() {
        return core.service;
    }

    private boolean inMeeting() {
        return service().self != null && service().self.admitted && !service().dropped;
    }

    // VoIP (CommonVoIP)

    /** Joins the meeting's call; outside a meeting there is no call to join. */
    void voipConnect() {
        voip = inMeeting();
        if (voip) {
            core.post(() -> core.ui.opVoIPConnected());
            audioState();
        } else {
            core.post(() -> core.ui.opVoIPDisconnected());
        }
    }

    void voipDisconnect() {
        voip = false;
        core.post(() -> core.ui.opVoIPDisconnected());
    }

    /** The meeting's conversation type, for a device in its call. */
    void audioState() {
        if (voip && inMeeting()) {
            FlatBufferBuilder builder = new FlatBufferBuilder();
            builder.finish(AudioState.createAudioState(builder, 0, service().meeting.conversation, 0, false, false));
            byte[] state = builder.sizedByteArray();
            core.post(() -> core.ui.opVoIPUpdateAudioState(state));
        }
    }

    /** The meeting's conference mode, as its presenter set it. */
    void conferenceMode() {
        int mode = (service().meeting.conversation == AudioConversationType.Conversation
                ? ConferenceMode.EveryoneCanTalkShareVideo : ConferenceMode.PresenterCanTalkShareVideo).getValue();
        core.post(() -> core.ui.opConferenceModeChanged(mode));
    }

    // Video (CommonMedia)

    /** The app sets its frame listeners as a session starts: the media client lists its capture devices. */
    void listDevices() {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        int name = builder.createString(CAPTURE_DEVICE);
        MediaDevice.startSupportedResolutionsVector(builder, 1);
        Resolution.createResolution(builder, 640, 480);
        int resolutions = builder.endVector();
        builder.finish(MediaDevice.createMediaDevice(builder, name, name, resolutions));
        byte[][] devices = {builder.sizedByteArray()};
        core.post(() -> core.ui.opMediaUpdateDeviceList(devices));
    }

    void setCaptureListener(IVideoCaptureListener listener) {
        captureListener = listener;
        if (listener != null) {
            listener.onVideoFrameSinkChange(captureDevice.equals(CAPTURE_DEVICE) ? this::takeFrame : null);
        }
    }

    void setCaptureDevice(String deviceId) {
        captureDevice = deviceId;
        setCaptureListener(captureListener);
    }

    private void takeFrame(VideoFrame frame) {
        if (service().self != null && service().self.video && !paused) {
            framesSent++;
            lastFrame = frame;
        }
    }

    /** Sending needs a meeting and a capture device; this device then is a video peer of its meeting. */
    void connectAsSender() {
        MeetingService.Client self = service().self;
        if (inMeeting() && captureDevice.equals(CAPTURE_DEVICE)) {
            self.video = true;
            byte[] peer = service().pack(self);
            core.post(() -> core.ui.opMediaConnected(peer));
        } else if (self != null) {
            byte[] peer = service().pack(self);
            core.post(() -> core.ui.opMediaDisconnected(EMediaError.ServiceError.getValue(), peer));
        }
    }

    void disconnectAsSender() {
        MeetingService.Client self = service().self;
        if (self != null) {
            self.video = false;
            byte[] peer = service().pack(self);
            core.post(() -> core.ui.opMediaDisconnected(EMediaError.NoError.getValue(), peer));
        }
    }

    /** Pausing both ways ends a stream, which comes back connected when unpaused. */
    void pause(boolean paused) {
        this.paused = paused;
        MeetingService.Client self = service().self;
        if (self != null) {
            byte[] peer = service().pack(self);
            core.post(paused ? () -> core.ui.opMediaDisconnected(EMediaError.NoError.getValue(), peer)
                    : () -> core.ui.opMediaConnected(peer));
        }
    }

    /** Another participant's camera ("peer video NAME"): it connects as a video peer of the meeting. */
    String peerVideo(MeetingService.Client peer) {
        peer.video = true;
        if (inMeeting() && service().meeting.clients.contains(peer)) {
            byte[] packed = service().pack(peer);
            core.post(() -> core.ui.opMediaConnected(packed));
        }
        return "Peer " + peer.name + " sends video";
    }
}
