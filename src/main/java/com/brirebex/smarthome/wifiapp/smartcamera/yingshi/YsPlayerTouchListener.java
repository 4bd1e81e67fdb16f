/*
 * Handles touch gestures on an EZPlayer view and forwards every touch to an optional linked
 * DragTouchListener. TouchListenerBuilder collects three suppliers and wraps them in a
 * PlayerSource. setPlayerSource reads the player and device info once, while the state supplier is
 * called on every gesture check. Zooming and dragging are allowed only when that state equals 3.
 * Devices that report zoom support get only zoomStart session tracking; other devices are cropped
 * in software with setDisplayRegion. The linked listener is disabled when a zoom begins and
 * re-enabled in onEnd.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.yingshi;

import android.view.MotionEvent;

import com.brirebex.smarthome.wifiapp.smartcamera.listener.DragTouchListener;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.util.LogUtil;
import com.videogo.widget.CustomRect;
import com.videogo.widget.CustomTouchListener;

import rx.functions.Func0;

public final class YsPlayerTouchListener extends CustomTouchListener {

    /**
     * Instances come only from TouchListenerBuilder.build.
     */
    private YsPlayerTouchListener() {
    }

    public static final class TouchListenerBuilder {
        Func0<EZPlayer> playerSupplier;
        Func0<Integer> statusSupplier;
        Func0<EZDeviceInfo> infoSupplier;

        public final TouchListenerBuilder setPlayerSupplier(Func0<EZPlayer> playerSupplier) {
            this.playerSupplier = playerSupplier;
            return this;
        }

        public final TouchListenerBuilder setStatusSupplier(Func0<Integer> statusSupplier) {
            this.statusSupplier = statusSupplier;
            return this;
        }

        public final TouchListenerBuilder setInfoSupplier(Func0<EZDeviceInfo> infoSupplier) {
            this.infoSupplier = infoSupplier;
            return this;
        }

        /**
         * setPlayerSource runs the lambda at once, so playerSupplier and infoSupplier must be set
         * before build and are read only this one time; statusSupplier is called later, on each
         * state check.
         */
        public final YsPlayerTouchListener build() {
            return new YsPlayerTouchListener()
                    .setPlayerSource(() -> createPlayerState());
        }

        private PlayerSource createPlayerState() {
            return new PlayerSource() {
                @Override
                public final EZPlayer getPlayer() {
                    return playerSupplier.call();
                }

                @Override
                public final EZDeviceInfo getDeviceInfo() {
                    return infoSupplier.call();
                }

                @Override
                public final int getState() {
                    return statusSupplier.call();
                }
            };
        }
    }

    private EZPlayer player;
    private EZDeviceInfo deviceInfo;
    private PlayerSource playerState;

    /**
     * The last scale applied through onZoomChange, used to skip a repeated reset to 1.0.
     */
    private float lastScale = 1.0f;
    /**
     * 0 means no zoom session is in progress.
     */
    private float zoomStart = 0.0f;

    public final YsPlayerTouchListener setPlayerSource(Func0<PlayerSource> playerProvider) {
        if (playerProvider == null) {
            return this;
        }
        playerState = playerProvider.call();
        if (playerState != null) {
            player = playerState.getPlayer();
            deviceInfo = playerState.getDeviceInfo();
        }
        return this;
    }

    private int getPlayerState() {
        // With no source, the state is 0, which blocks zooming and dragging.
        return playerState != null ? playerState.getState() : 0;
    }

    //联动的监听器
    private DragTouchListener listener;

    public final void setListener(DragTouchListener innerListener) {
        this.listener = innerListener;
    }

    @Override
    public final boolean canZoom(float zoom) {
        return getPlayerState() == 3;
    }

    @Override
    public final void touch(MotionEvent event) {
        // The base class handles the gesture first; the same event then goes to the linked
        // listener with that listener's own view.
        super.touch(event);
        if (listener != null) {
            listener.onTouch(listener.getView(), event);
        }
    }

    @Override
    public final boolean canDrag(int direction) {
        if (getPlayerState() != 3) {
            return false;
        }
        if (player == null || deviceInfo == null) {
            return false;
        }

        // Directions 0 to 3 are allowed only on PTZ-capable devices; any other direction returns
        // false.
        if (0 == direction || 1 == direction) {
            if (deviceInfo.isSupportPTZ()) {
                return true;
            }
        } else if (2 == direction || 3 == direction) {
            if (deviceInfo.isSupportPTZ()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void onSingleClick() {
    }

    @Override
    public final void onDoubleClick(MotionEvent e) {
    }

    @Override
    public final void onZoom(float zoom) {
        LogUtil.debugLog("YsPlayerTouchListener", "onZoom:" + zoom);
        if (player != null && deviceInfo != null && deviceInfo.isSupportZoom()) {
            if (player != null) {
                // A session ends when the zoom crosses 1.01 in either direction and a new one
                // starts at the current value. For example, zoomStart 1.2 and zoom 0.9 reset it to
                // 0 and then set it to 0.9.
                boolean startOver = zoomStart > 1.01;
                boolean nowOver = zoom > 1.01;
                if (zoomStart != 0.0f
                        && ((startOver && !nowOver) || (!startOver && nowOver))) {
                    LogUtil.debugLog("YsPlayerTouchListener", "startZoom stop:" + zoomStart);
                    zoomStart = 0.0f;
                }
                if (zoom != 0.0f && zoomStart == 0.0f) {
                    zoomStart = zoom;
                    LogUtil.debugLog("YsPlayerTouchListener", "startZoom start:" + zoomStart);
                }
            }
        }

        //缩放时禁用联动
        if (null != listener) {
            listener.setEnabled(false);
        }

    }

    @Override
    public final void onZoomChange(float changeScale, CustomRect mOldRect, CustomRect mNowRect) {

        LogUtil.debugLog("YsPlayerTouchListener", "onZoomChange:" + changeScale);

        // Devices with zoom support skip software cropping.
        if (player != null && deviceInfo != null && deviceInfo.isSupportZoom()) {
            return;
        }
        //播放中才能做剪切
        if (getPlayerState() != 3) {
            return;
        }

        //缩放比例在1到1.1之间时固定为1.1
        if (changeScale > 1.0f && changeScale < 1.1f) {
            changeScale = 1.1f;
        }

        // Returning to 1.0 clears the display region, unless the last scale was already 1.0.
        if (changeScale == 1.0f) {
            if (lastScale == changeScale) {
                return; //两次缩放不变
            }
            try {
                if (player != null) {
                    player.setDisplayRegion(false, null, null);
                }
            } catch (BaseException e) {
                e.printStackTrace();
                // lastScale is not updated on failure, so the next 1.0 tries the reset again.
                return;
            }
        } else {
            // An unchanged scale still reapplies the region, because the rectangles may have
            // moved, but lastScale is left as it is.
            if (lastScale == changeScale) {
                try {
                    if (player != null) {
                        player.setDisplayRegion(true, mOldRect, mNowRect);
                    }
                } catch (BaseException e) {
                    e.printStackTrace();
                }
                return; //两次缩放不变
            }
            try {
                if (player != null) {
                    player.setDisplayRegion(true, mOldRect, mNowRect);
                }
            } catch (BaseException e) {
                e.printStackTrace();
            }
        }
        lastScale = changeScale;
    }


    @Override
    public final void onDrag(int direction, float startX, float endX) {
        LogUtil.debugLog("YsPlayerTouchListener", "onDrag:" + direction);
    }

    @Override
    public final void onEnd(int direction) {
        LogUtil.debugLog("YsPlayerTouchListener", "onEnd:" + direction);
        // A finished gesture closes any zoom session on zoom-capable devices.
        if (player != null && deviceInfo != null && deviceInfo.isSupportZoom()) {
            if (player != null) {

                if (zoomStart != 0.0f) {
                    LogUtil.debugLog("YsPlayerTouchListener", "stopZoom stop:" + zoomStart);
                    zoomStart = 0.0f;
                }
            }
        }

        //结束后恢复联动
        if (null != listener) {
            listener.setEnabled(true);
        }
    }

    interface PlayerSource {
        EZPlayer getPlayer();

        EZDeviceInfo getDeviceInfo();

        int getState();
    }
}
