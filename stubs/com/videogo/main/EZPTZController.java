package com.videogo.main;

import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;

/**
 * Stand-in for the EZVIZ (Yingshi) OpenSDK (not available here): PTZ/display commands of one
 * camera, sent to the EZVIZ cloud (its stand-in). The display command 4 flips the image; a done
 * command gives 100.
 */
public class EZPTZController {
    private final String deviceSerial;
    private final int cameraNo;

    public EZPTZController(String deviceSerial, int cameraNo) {
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
    }

    public int ptzControl(int command, String action, int speed, int value) throws BaseException {
        if (command != 4) return 0;
        EZOpenSDK.getInstance().display(deviceSerial, cameraNo, "mirror");
        return 100;
    }
}
