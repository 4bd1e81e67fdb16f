package com.tutk.IOTC;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the TUTK IOTC SDK session API (native library not available here). It holds ONE
 * camera, known by its UID: a connection to that UID gets a session while the camera is on a network
 * (AVAPIs.wifiSsid); any other UID is not found.
 * AVAPIs is the camera's AV side.
 */
public class IOTCAPIs {
    public static final int IOTC_ER_INVALID_SID = -14;
    public static final int IOTC_ER_DEVICE_OFFLINE = -90;

    /** The camera's UID. */
    public static String deviceUid;
    static final Set<Integer> sessions = new HashSet<>();
    private static int lastSid;

    public static synchronized int IOTC_Connect_ByUID(String uid) {
        if (uid == null || !uid.equals(deviceUid) || AVAPIs.wifiSsid == null) return IOTC_ER_DEVICE_OFFLINE;
        sessions.add(++lastSid);
        return lastSid;
    }

    public static synchronized void IOTC_Session_Close(int sid) {
        sessions.remove(sid);
    }

    public static synchronized int IOTC_Session_Check(int sid, St_SInfo info) {
        return sessions.contains(sid) ? 0 : IOTC_ER_INVALID_SID;
    }
}
