/*
 * Builds a CameraModel from a device record. The UID comes from the camera SNID in the UUIDA info
 * and the name from the device info. The UUIDA value chooses a device type, and for two of the
 * recognised values it also copies the device's direct user and password into the view
 * credentials. The account and password otherwise stay as the empty strings passed to the
 * constructor.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.util;

import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.device.uuida.UUIDA;
import com.brirebex.smarthome.device.uuida.info.BaseUUIDAInfo;
import com.brirebex.smarthome.wifiapp.smartcamera.model.CameraModel;

public final class CameraModelFactory {

    /**
     * deviceUUIDInfo, its uuidaInfo and its deviceInfo are all dereferenced, so a null in any of
     * them throws NullPointerException.
     */
    public static CameraModel fromDeviceInfo(DeviceUUIDInfo deviceUUIDInfo) {
        BaseUUIDAInfo aInfo = deviceUUIDInfo.uuidaInfo;
        String snid = aInfo.cameraSnid();

        CameraModel model = new CameraModel(snid, "", "");

        String name = deviceUUIDInfo.deviceInfo.deviceName();

        UUIDA uuida = deviceUUIDInfo.getUUIDA();

        // For UUIDA values outside the four compared here, neither credentials nor a device type
        // are set, and only the name is applied.
        if (uuida==UUIDA.ATARW4A1) {

            String account = deviceUUIDInfo.deviceInfo.directuser();
            String pwd = deviceUUIDInfo.deviceInfo.directpwd();
            model.setViewAccount(account);
            model.setViewPwd(pwd);
            model.setDevType(1001);
        } else if (uuida == UUIDA.ATARW4A2 || aInfo.uuida ==UUIDA.ATARW4A3) {
            // This branch keeps the empty credentials and sets only the device type.
            model.setDevType(1003);
        } else if (uuida ==UUIDA.ATARW4A4) {
            String account = deviceUUIDInfo.deviceInfo.directuser();
            String pwd = deviceUUIDInfo.deviceInfo.directpwd();
            model.setViewAccount(account);
            model.setViewPwd(pwd);

            model.setDevType(1002);
        }

        model.setDevName(name);


        return model;
    }
}
