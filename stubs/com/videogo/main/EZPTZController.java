package com.videogo.main;

import com.videogo.exception.BaseException;

/** Stand-in for the EZVIZ (Yingshi) OpenSDK (not available here): PTZ/display commands of one camera. The camera cannot be reached here. */
public class EZPTZController {
    private final String deviceSerial;
    private final int cameraNo;

    public EZPTZController(String deviceSerial, int cameraNo) {
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
    }

    public int ptzControl(int command, String action, int speed, int value) throws BaseException {
        throw new BaseException("EZVIZ cloud not reachable", BaseException.ERROR_NETWORK);
    }
}
