package com.tutk.IOTC;

/** Stand-in for the TUTK AV SDK API (native library not available here); every call reports no session. */
public class AVAPIs {
    public static final int AV_ER_INVALID_SID = -20010;

    public static int avClientStart2(int sid, String account, String password, int timeoutSec, int[] servType,
                                     int channel, boolean resend) {
        return AV_ER_INVALID_SID;
    }

    public static void avClientExit(int sid, int channel) {
    }

    public static int avClientCleanBuf(int avIndex) {
        return 0;
    }

    public static int avRecvFrameData2(int avIndex, byte[] buf, int bufSize, int[] actualSize, int[] expectedSize,
                                       byte[] frameInfo, int frameInfoSize, int[] actualFrameInfoSize, int[] frameIndex) {
        return AV_ER_INVALID_SID;
    }
}
