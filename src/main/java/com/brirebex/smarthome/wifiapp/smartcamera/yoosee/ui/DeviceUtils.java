/*
 * Static helpers that look up cameras in the app's device list and read the Wi-Fi interface
 * hardware address. Both lookups query listDevicesByUuid(UUIDA.ATARW4A4) and match devices by
 * camera snid.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.yoosee.ui;

import android.text.TextUtils;

import com.p2p.core.P2PHandler;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.device.uuida.UUIDA;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.smartcamera.util.CameraModelFactory;
import com.brirebex.smarthome.wifiapp.smartcamera.model.CameraModel;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Arrays;
import java.util.List;

public final class DeviceUtils {

    /**
     * Finds the first listed device whose snid matches, builds a CameraModel from it and returns
     * its view password after P2PHandler.EntryPassword; returns null when no device matches.
     */
    public static String getEncryptedPassword(String snid) {
        //根据snid得到EncryptedPassword
        List<DeviceUUIDInfo> properties = AppApplication.getInstance().getDeviceManager().listDevicesByUuid(UUIDA.ATARW4A4);
        DeviceUUIDInfo target = CollectionUtils.findFirst(properties, propertyDTO -> matchesSnid(snid, propertyDTO));
        if (target != null) {
            CameraModel model = CameraModelFactory.fromDeviceInfo(target);
            model.getViewPwdWithDef();
            return P2PHandler.getInstance().EntryPassword(model.getViewPwdWithDef());
        }

        return null;
    }

    /**
     * A null device or one with null uuidaInfo never matches.
     */
    private static Boolean matchesSnid(String snid, DeviceUUIDInfo target) {
        return target != null && target.uuidaInfo != null
                && TextUtils.equals(target.uuidaInfo.cameraSnid(), snid);
    }

    /**
     * 云端存在这几个摄像机中的任一个时返回 true
     */
    public static boolean containsAnySnid(String[] snids) {
        // A null or empty array returns false without querying the device list.
        if (snids == null || snids.length == 0) return false;

        List<DeviceUUIDInfo> properties = AppApplication.getInstance().getDeviceManager().listDevicesByUuid(UUIDA.ATARW4A4);
        List<String> sourceList = Arrays.asList(snids);

        if (CollectionUtils.isNotEmpty(properties)) {
            for (DeviceUUIDInfo propertyDTO : properties) {
                String snid = propertyDTO.getCameraSnid();
                // Devices without a snid are skipped.
                if (!TextUtils.isEmpty(snid) && sourceList.contains(snid)) {
                    return true;
                }
            }
        }



        return false;
    }

    /**
     * Runs cat on the sysfs address file of wlan0 and returns its first line trimmed; returns null
     * when the command fails or prints nothing.
     */
    public static String getWlanMacAddress() {
        String strMac = null;
        Process pp = null;
        LineNumberReader input = null;
        try {
            pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader(ir);
            String line = "";

            // line starts non-null so the first read happens; a null read makes the next check
            // exit, and the first non-null line ends the loop.
            while (true) {
                if(line==null) break;
                line = input.readLine();
                if (line != null) {
                    strMac = line.trim();//去空格
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
            if (pp != null) {
                pp.destroy();
            }
        }
        return strMac;
    }
}
