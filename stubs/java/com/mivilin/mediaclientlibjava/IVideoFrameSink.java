// Stand-in for the frame sink interface of the media client library's Java part, which can't be had.
package com.mivilin.mediaclientlibjava;

import org.webrtc_lmi.VideoFrame;

public interface IVideoFrameSink {
    void onFrame(VideoFrame videoFrame);
}
