// Stand-in for MediaCodecVideoEncoder of the WebRTC Java API (org.webrtc), which can't be had. It asks the
// platform's codec list whether a hardware VP8 encoder is there.
package org.webrtc;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

public class MediaCodecVideoEncoder {
    static final String VP8_MIME_TYPE = "video/x-vnd.on2.vp8";

    public static boolean isVp8HwSupported() {
        return hasHardwareCodec(VP8_MIME_TYPE, true);
    }

    static boolean hasHardwareCodec(String mimeType, boolean encoder) {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (info.isEncoder() == encoder && info.isHardwareAccelerated()) {
                for (String type : info.getSupportedTypes()) {
                    if (type.equalsIgnoreCase(mimeType)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
