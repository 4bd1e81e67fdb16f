/*
 * Declares the two sides of the roller shutter screen. For each of open, close and pause, the view
 * receives a success callback, an error callback with code and message, and a failure callback
 * with no details. The presenter side exposes open, close and stop.
 */
package com.brirebex.smarthome.wifiapp.device.rollershutters;

import com.brirebex.smarthome.wifiapp.device.DeviceContract;

public final class RollerShuttersContract {

    public interface RollerShuttersViewContract extends DeviceContract.View {

        /** 打开成功 */
        void onOpenSuccess();
        /** 打开失败 */
        void onOpenError(String errorCode, String errorMessage);
        /** 打开异常 */
        void onOpenFailure();

        /** 关闭成功 */
        void onCloseSuccess();
        /** 关闭失败 */
        void onCloseError(String errorCode, String errorMessage);
        /** 关闭异常 */
        void onCloseFailure();

        /** 暂停成功 */
        void onPauseSuccess();
        /** 暂停失败 */
        void onPauseError(String errorCode, String errorMessage);
        /** 暂停异常 */
        void onPauseFailure();
    }

    /**
     * Open, close and stop commands.
     */
    public interface RollerShuttersPresenterContract extends DeviceContract.Presenter {
        void open();

        void close();

        void stop();
    }

}
