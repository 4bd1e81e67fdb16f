/*
 * Keeps one shared android.hardware.Camera for scanning and works out where the scan frame sits on
 * screen. init must run first, because get returns null until then. After that the order is
 * openDriver (open the camera and attach the surface), then startPreview, then any number of
 * requestPreviewFrame or requestAutoFocus calls, and closeDriver last. The previewing flag is the
 * shared state that lets the request methods act, and closeDriver resets it through stopPreview
 * before the camera is released.
 */
package com.brirebex.smarthome.wifiapp.zxing.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 扫码用的相机：打开/关闭、预览、取一帧，以及取景框的位置。
 * 设备没有相机或打不开时 openDriver 抛 IOException。
 */
@SuppressWarnings("deprecation")
public final class CameraManager {

    /**
     * Created only by init. Later init calls with another context keep the first instance.
     */
    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private Rect framingRect;
    /**
     * True only between startPreview and stopPreview. While it is false, frame and focus requests
     * are dropped and their callbacks never run.
     */
    private boolean previewing;

    public static void init(Context context) {
        if (cameraManager == null) {
            // Uses the application context, so the long-lived singleton keeps no reference to the
            // caller's context.
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    private CameraManager(Context context) {
        this.context = context;
    }

    public boolean hasCamera() {
        return Camera.getNumberOfCameras() > 0;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        // Opens the camera only the first time. Later calls reuse it and only attach the given
        // surface again.
        if (camera == null) {
            if (!hasCamera()) {
                throw new IOException("no camera");
            }
            try {
                camera = Camera.open();
            } catch (RuntimeException e) {
                // Camera.open signals a busy or failed camera with a RuntimeException, which is
                // wrapped here so callers handle a single IOException type.
                throw new IOException("camera open failed", e);
            }
            // Camera.open returns null when there is no back-facing camera, even if another camera
            // exists.
            if (camera == null) {
                throw new IOException("camera open failed");
            }
        }
        camera.setPreviewDisplay(holder);
    }

    public void closeDriver() {
        if (camera != null) {
            // Stops the preview first so the pending one-shot callback is cleared and previewing
            // is false before the camera goes.
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // Drops any pending one-shot frame request so it cannot fire for a stopped preview.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /** 下一帧预览交给 callback（只一次） */
    public void requestPreviewFrame(Camera.PreviewCallback callback) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(callback);
        }
    }

    public void requestAutoFocus(Camera.AutoFocusCallback callback) {
        if (camera != null && previewing) {
            try {
                camera.autoFocus(callback);
            } catch (RuntimeException e) {
                // 不支持对焦
            }
        }
    }

    /** 放大或缩小一级 */
    public void zoom(boolean in) {
        if (camera == null) return;
        Camera.Parameters parameters = camera.getParameters();
        if (parameters == null || !parameters.isZoomSupported()) return;
        // Moves one step, for example from 3 to 4 or 2. A step below 0 or above getMaxZoom is
        // ignored and the zoom stays as it was.
        int zoom = parameters.getZoom() + (in ? 1 : -1);
        if (zoom < 0 || zoom > parameters.getMaxZoom()) return;
        parameters.setZoom(zoom);
        camera.setParameters(parameters);
    }

    /** 屏幕中央、宽度 5/8 的正方形取景框 */
    public Rect getFramingRect() {
        // Computed once and cached, so a later change in screen size or orientation does not move
        // the frame.
        if (framingRect == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // On a 1080x1920 screen this gives 1080*5/8 = 675. Multiplying before dividing keeps
            // the precision.
            int size = Math.min(metrics.widthPixels, metrics.heightPixels) * 5 / 8;
            if (size <= 0) {
                // Nothing is cached here, so a later call tries again once the metrics report a
                // size.
                return null;
            }
            int left = (metrics.widthPixels - size) / 2;
            // With 675 on 1080x1920: left = 202 and top = (1920-675)/3 = 415, so the frame is
            // horizontally centred and sits a third of the way down.
            int top = (metrics.heightPixels - size) / 3;
            framingRect = new Rect(left, top, left + size, top + size);
        }
        return framingRect;
    }
}
