// Stand-in for MediaCodecVideoDecoder of the WebRTC Java API (org.webrtc), which can't be had. It asks the
// platform's codec list whether a hardware VP8 decoder is there.
package org.webrtc;

public class MediaCodecVideoDecoder {
    public static boolean isVp8HwSupported() {
        return MediaCodecVideoEncoder.hasHardwareCodec(MediaCodecVideoEncoder.VP8_MIME_TYPE, false);
    }
}
