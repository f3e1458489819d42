// Stand-in for the capture listener interface of the media client library's Java part, which can't be had.
// The media core hands a listener the sink that captured frames go to (null: none).
package com.mivilin.mediaclientlibjava;

public interface IVideoCaptureListener {
    void onVideoFrameSinkChange(IVideoFrameSink videoFrameSink);
}
