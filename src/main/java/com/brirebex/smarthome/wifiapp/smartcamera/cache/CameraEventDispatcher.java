/*
 * Decodes binary P2P response packets from a camera by their numeric type and sends the results
 * on. Packets that confirm a setting change go only to the single ToggleListener, with a zero
 * first byte reported as success. Packets that report a current value are length-checked and
 * range-checked, copied into the attached CameraDevInfo when one is set, and then sent to every
 * registered CameraCallback with a display label from the static name helpers. Short, null or
 * out-of-range payloads are dropped without notifying anyone.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.cache;

import com.brirebex.smarthome.wifiapp.smartcamera.listener.CameraCallback;
import com.brirebex.smarthome.wifiapp.smartcamera.listener.ToggleListener;
import com.brirebex.smarthome.wifiapp.smartcamera.util.ByteUtils;
import com.brirebex.smarthome.wifiapp.smartcamera.model.CameraDevInfo;
import com.tutk.IOTC.Packet;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: P2P消息分发
 *
 * Tutk协议：{@link Packet}
 */

public final class CameraEventDispatcher {

    /**
     * Created lazily on the first addListener, so every reader checks for null before iterating.
     */
    private List<CameraCallback> listeners;
    private ToggleListener settingsListener;//设置回调
    /**
     * Package-private and optional: when null, decoded values still reach listeners but nothing is
     * cached on a device record.
     */
    CameraDevInfo deviceInfo;

    /**
     * Duplicates are rejected through contains, which uses equals, so registering the same
     * callback twice still yields one notification per packet.
     */
    public final void addListener(CameraCallback callback) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        if (!listeners.contains(callback)) {
            listeners.add(callback);
        }
    }

    /**
     * Does nothing when no list has been created yet.
     */
    public final void removeListener(CameraCallback callback) {
        if (listeners == null || listeners.isEmpty()) {
            return;
        }
        listeners.remove(callback);
    }

    public final void setSettingsListener(ToggleListener listener) {
        this.settingsListener = listener;
    }

    public final void setDeviceInfo(CameraDevInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /**
     * Each type has a fixed payload layout; the value reports keep their field at byte offset 4,
     * which is why they require at least 5 or 8 bytes.
     */
    public final void dispatchPacket(int type, byte[] data) {
        switch (type) {
        case 785://录像模式设置结果
            // Only the first byte is read: 0 becomes true and any other value becomes false.
            if (settingsListener != null && hasBytes(data, 1)) {
                settingsListener.onRecordModeSet(data[0] == 0);
            }
            break;
        case 787://录像模式
            if (!hasBytes(data, 8)) {
                break;
            }
            // Reads bytes 4..7 as a little-endian int: bytes 01 00 00 00 give 1, which passes the
            // 0..2 check and is sent as enabled together with recordModeName(1).
            int recordMode = Packet.byteArrayToInt_Little(data, 4);
            // Values outside 0..2 leave both deviceInfo and the listeners untouched.
            if (recordMode < 0 || recordMode > 2) {
                break;
            }
            if (deviceInfo != null) {
                deviceInfo.recordType = recordMode;
            }
            if (listeners == null || listeners.isEmpty()) {
                break;
            }
            for (CameraCallback callback : listeners) {
                // The boolean is true for every mode except 0.
                callback.onRecordMode(recordMode != 0, recordModeName(recordMode));
            }
            break;
        case 801://视频质量设置结果
            if (settingsListener != null && hasBytes(data, 1)) {
                settingsListener.onVideoQualitySet(data[0] == 0);
            }
            break;
        case 803://视频质量
            if (!hasBytes(data, 5)) {
                break;
            }
            // A Java byte is signed, so raw values 0x80 and above read as negative and fail the
            // check below.
            byte quality = data[4];
            if ((quality<0 || quality>5)) {
                break;
            }
            if (deviceInfo != null) {
                deviceInfo.videoQuality = quality;
            }
            if (listeners == null || listeners.isEmpty()) {
                break;
            }
            for (CameraCallback callback : listeners) {
                callback.onVideoQuality(quality, imageQualityName(quality));
            }
            break;
        case 805://敏感度设置结果
            if (settingsListener != null && hasBytes(data, 1)) {
                settingsListener.onSensitivitySet(data[0] == 0);
            }
            break;
        case 807://敏感度
            if (!hasBytes(data, 8)) {
                break;
            }
            // Unlike the other value reports, this value is stored without a range check.
            int sensitivity = Packet.byteArrayToInt_Little(data, 4);
            if (deviceInfo != null) {
                deviceInfo.sensitivity = sensitivity;
            }
            if (listeners == null || listeners.isEmpty()) {
                break;
            }
            for (CameraCallback callback : listeners) {
                // The enabled flag is true only for 1..100; for example, 30 gives true together
                // with sensitivityLevelName(30).
                callback.onMotionDetection(sensitivity > 0 && sensitivity <= 100, sensitivity, sensitivityLevelName(sensitivity));
            }
            break;
        case 817://设备信息
            // Expects 48 bytes: model text at 0..15, serial at 16..31, a revision int at 32, and
            // total and free SD space ints at 40 and 44; bytes 36..39 are not read.
            if (!hasBytes(data, 48)) {
                break;
            }
            //型号 序列号
            byte[] cmdID = new byte[16];
            byte[] serial = new byte[16];
            System.arraycopy(data, 0, cmdID, 0, 16);
            System.arraycopy(data, 16, serial, 0, 16);

            String model = ByteUtils.bytesToString(cmdID);
            String serialNum = ByteUtils.bytesToString(serial);
            int revision = Packet.byteArrayToInt_Little(data, 32);//版本号
            int totalSpace = Packet.byteArrayToInt_Little(data, 40);//SD总空间
            int freeSpace = Packet.byteArrayToInt_Little(data, 44);//sd剩余空间

            if (deviceInfo != null) {
                deviceInfo.devMode = model + "(" + serialNum + ")";
                byte[] ver = new byte[4];
                ver[0] = (byte) (revision >>> 24);
                ver[1] = (byte) (revision >>> 16);
                ver[2] = (byte) (revision >>> 8);
                ver[3] = (byte) (revision >>> 0);
                // Masking with 0xFF turns each signed octet back into 0..255 before it is
                // appended.
                deviceInfo.version = new StringBuilder().append(ver[0] & 0xFF).append('.').append(ver[1] & 0xFF)
                        .append('.').append(ver[2] & 0xFF).append('.').append(ver[3] & 0xFF).toString();
                // The cached sizes are text with an "MB" suffix; listeners receive the raw
                // numbers.
                deviceInfo.sdFresSize = freeSpace + "MB";
                deviceInfo.sdTotalSize = totalSpace + "MB";
            }

            if (listeners == null || listeners.isEmpty()) {
                break;
            }
            for (CameraCallback callback : listeners) {
                callback.onDeviceModel(model+"("+serialNum+")");
                // SD card presence is inferred from a positive total size.
                callback.onSdCardInfo(totalSpace > 0, freeSpace, totalSpace);
            }
            break;
        case 819:
            if (settingsListener != null) {
                return;
            }
            break;
        case 833:
            if (listeners == null || listeners.isEmpty()) {
                break;
            }
            for (CameraCallback callback : listeners) {
                callback.onWifiListReceived();
            }
            break;
        case 835:
            if (settingsListener != null) {
                return;
            }
            break;
        case 865://环境模式设置结果
            if (settingsListener != null && hasBytes(data, 1)) {
                settingsListener.onEnvironmentModeSet(data[0] == 0);
            }
            break;
        case 867: //环境模式
            if (!hasBytes(data, 5)) {
                break;
            }
            // A single byte at offset 4, accepted only in 0..3.
            byte envMode = data[4];
            if (envMode < 0 || envMode > 3) {
                break;
            }
            if (deviceInfo != null) {
                deviceInfo.envMode = envMode;
            }
            if (listeners == null || listeners.isEmpty()) {
                break;
            }
            for (CameraCallback callback : listeners) {
                // Only modes 0 and 1 get a text; modes 2 and 3 are delivered with an empty string.
                String warningMsg = "";
                if (envMode == 0) {
                    warningMsg = "环境模式: 50Hz";
                } else if (envMode == 1) {
                    warningMsg = "环境模式: 60Hz";
                }
                callback.onEnvironmentMode(envMode, warningMsg);
            }
            break;
        case 881://视频模式设置结果
            if (settingsListener != null && hasBytes(data, 1)) {
                settingsListener.onVideoModeSet(data[0] == 0);
            }
            break;
        case 883://视频模式
            if (!hasBytes(data, 5)) {
                break;
            }
            // Accepted only in 0..3, which matches the four labels in videoModeName.
            byte videoMode = data[4];
            if (videoMode < 0 || videoMode > 3) {
                break;
            }
            if (deviceInfo != null) {
                deviceInfo.videoMode = videoMode;
            }
            if (listeners == null || listeners.isEmpty()) {
                break;
            }
            for (CameraCallback callback : listeners) {
                callback.onVideoMode(videoMode, videoModeName(videoMode));
            }
            break;
        case 897:
            if (settingsListener != null && hasBytes(data, 1)) {
                settingsListener.onStorageFormatted(data[0] == 0);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Null-safe length guard shared by every case that reads the payload.
     */
    private static boolean hasBytes(byte[] data, int length) {
        return data != null && data.length >= length;
    }

    /**
     * Returns the empty string for any value outside 0..3.
     */
    public static String videoModeName(int value) {
        String name = "";
        if (value == 0) {
            name = "视频模式: 正常";
        } else if (value == 1) {
            name = "视频模式: 垂直翻转";
        }
        if (value == 2) {
            name = "视频模式: 水平翻转（镜像）";
        } else if (value == 3) {
            name = "视频模式: 垂直于水平翻转";
        }
        return name;
    }

    /**
     * 0 and every value outside 1..5 share the same unknown label.
     */
    public static String imageQualityName(int value) {
        String name = "未知";
        if (value == 0) {
            name = "未知";
        } else if (value == 1) {
            name = "超清";
        } else if (value == 2) {
            name = "高清";
        } else if (value == 3) {
            name = "标清";
        } else if (value == 4) {
            name = "一般";
        } else if (value == 5) {
            name = "流畅";
        }
        return name;
    }

    /**
     * Returns the empty string for any value outside 0..2.
     */
    public static String recordModeName(int value) {
        String name = "";
        if (value == 0) {
            name = "录像模式: 关闭";
        } else if (value == 1) {
            name = "录像模式: 全天录像";
        } else if (value == 2) {
            name = "录像模式: 有人时录像";
        }
        return name;
    }

    /**
     * Bands include their upper bound: 25 is low, 26 is middle and 75 is high. Only exactly 100
     * gets the top label, and any value not covered by a band returns the empty string.
     */
    public static String sensitivityLevelName(int value) {
        if (value == 0) {
            return "关闭";
        } else if (value > 0 && value <= 25) {
            return "低";
        } else if (value > 25 && value <= 50) {
            return "中";
        } else if (value > 50 && value <= 75) {
            return "高";
        } else if (value == 100) {
            return "最高";
        }
        return "";
    }

}
