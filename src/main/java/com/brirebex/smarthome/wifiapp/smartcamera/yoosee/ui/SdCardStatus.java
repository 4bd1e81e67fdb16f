/*
 * Holds SD card size and status fields and maps a format-result code to a Chinese message. Codes
 * 80, 81, 82 and 103 each get their own text, and any other code gets the format-failed text.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.yoosee.ui;

/**
 * <p>
 * SD卡状态
 * </p>
 *
 */
public final class SdCardStatus {
    public int total;
    public int free;
    public int status;
    public int cardId;


    public static String getStatusMessage(int msgCode) {
        String message = "格式化sd卡失败";
        if (msgCode == 80) {
            message = "格式化sd卡成功";
        } else if (msgCode == 81) {
            message = "SD卡格式化失败";
        } else if (msgCode == 82) {
            message = "存储卡不存在";
        } else if (msgCode == 103) {
            message = "正在录像，不允许格式化";
        }
        return message;
    }
}
