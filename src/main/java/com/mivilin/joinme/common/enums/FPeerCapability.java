package com.mivilin.joinme.common.enums;

import com.mivilin.joinme.util.DeviceUtils;

/**
 * Each constant but Invalid is a single bit, so a peer's capabilities combine into one int mask,
 * e.g. Host|InputSend = 0x05.
 */
public enum FPeerCapability implements IntEnum
{
    /**
     * -1 has every bit set; OR-ing Invalid into a mask would claim all capabilities at once.
     */
    Invalid(-1),
    Host(0x01),         // peer can be host
    Client(0x02),       // peer can be client
    InputSend(0x04),    // peer can send input to host
    FileSend(0x08),     // peer can send files to host
    FileRecv(0x10),     // peer can receive files from host
    AnnotationRecv(0x20),   // peer can receive whiteboard annotations
    AnnotationSend(0x40),   // peer can send whiteboard annotations
    FileMeta(0x80),     // peer can transfer files with metadata
    NoCrpEcho(0x100),   // peer doesn't send annotations, crps don't echo them back
    PeerSync(0x200),    // client/host must sync their peer lists
    Fms(0x800),         // client has to use FMS
    FmsConn(0x1000),    // client can connect to FMS
    InputNoRecv(0x2000),// peer does not receive input events
    NoSwapHost(0x4000), // host swapping is not supported
    VideoRecv(0x8000),  // peer can open web cam streams for remote computers
    VideoSend(0x10000), // peer can send web cam video stream
    AudioRecv(0x20000), // peer can open audio streams for remote computers
    AudioSend(0x40000), // peer can send audio stream
    PacketScheduler(0x80000), // peer can set scheduling info in FCrpPackets
    Whiteboard(0x100000); // peer supports new whiteboard annotations


    /**
     * Invalid is passed as the fallback; a combined mask such as 0x03 equals no single constant.
     */
    public static FPeerCapability getByValue(int value)
    {
        return DeviceUtils.enumFromValue(value, FPeerCapability.Invalid, FPeerCapability.class);
    }

    private FPeerCapability(int value)
    {
        this.mValue = value;
    }

    @Override
    public int getValue()
    {
        return mValue;
    }

    private final int mValue;
}
