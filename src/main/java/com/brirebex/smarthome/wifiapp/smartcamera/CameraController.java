package com.brirebex.smarthome.wifiapp.smartcamera;

/**
 * 摄像头控制接口（IOTC、Yoosee、萤石各有实现）。
 * Every method has an empty default; each kind of camera overrides the ones it has.
 */
public interface CameraController {

    /** 建立连接 */
    default void startConnection() {
    }

    /** 未连接时连接 */
    default void connectIfNeeded() {
    }

    /** 连接摄像头 */
    default void connectCamera() {
    }

    /** 重新连接 */
    default void reconnect() {
    }

    /** 断开连接 */
    default void disconnect() {
    }

    /** 初始化播放器 */
    default void init() {
    }

    /** 准备播放视图 */
    default void setupView() {
    }

    /** 开始显示画面 */
    default void startShow() {
    }

    /** 开始播放 */
    default void startPlay() {
    }

    /** 重新播放 */
    default void restartPlay() {
    }

    /** 暂停 */
    default void pause() {
    }

    /** 恢复 */
    default void resume() {
    }

    /** 与视图分离 */
    default void detach() {
    }

    /** 释放 */
    default void release() {
    }

    default void onStart() {
    }

    default void onResume() {
    }

    default void onPause() {
    }

    default void onStop() {
    }

    /** 通道是否就绪 */
    default boolean isChannelReady() {
        return false;
    }

    /** 设备是否在线 */
    default boolean isOnline() {
        return false;
    }

    /** 是否正在播放 */
    default boolean isPlaying() {
        return false;
    }

    /** 创建播放视图 */
    default void createView() {
    }

    /** 开始 */
    default void start() {
    }

    /** 停止 */
    default void stop() {
    }

    /** 是否已连接 */
    default boolean isConnected() {
        return false;
    }
}
