package com.tutk.IOTC;

/**
 * Stand-in for the TUTK AV SDK frame header helpers. The 24-byte frame info is little endian:
 * codec id (short) at 0, flags (byte) at 2, online number (byte) at 4.
 */
public class AVFrame {
    public static final int IPC_FRAME_FLAG_IFRAME = 0x01;

    public static short parseCodecId(byte[] frameInfo) {
        return (short) ((frameInfo[0] & 0xff) | ((frameInfo[1] & 0xff) << 8));
    }

    public static boolean parseIfIFrame(byte[] frameInfo) {
        return (frameInfo[2] & IPC_FRAME_FLAG_IFRAME) == IPC_FRAME_FLAG_IFRAME;
    }

    public static int parseOnlineNum(byte[] frameInfo) {
        return frameInfo[4] & 0xff;
    }
}
