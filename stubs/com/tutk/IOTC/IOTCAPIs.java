package com.tutk.IOTC;

/** Stand-in for the TUTK IOTC SDK session API (native library not available here). */
public class IOTCAPIs {
    public static final int IOTC_ER_INVALID_SID = -14;

    /** No session exists here, so every check reports an invalid session. */
    public static int IOTC_Session_Check(int sid, St_SInfo info) {
        return IOTC_ER_INVALID_SID;
    }
}
