/*
 * Scans QR codes, either from live camera preview frames or from an image picked from the gallery,
 * and returns the first decoded text to the caller. onResume checks for a camera and for
 * permission, then opens the camera at once or waits for surfaceCreated. initCamera starts a loop:
 * requestFrame → onPreviewFrame → decode on a background thread → handleResult, or a 200 ms wait
 * and another frame. The decoding flag gates that loop and is cleared by onPause and handleResult,
 * while finished lets only one result through. Both paths share one synchronized reader.
 */
package com.brirebex.smarthome.wifiapp.zxing.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.zxing.camera.CameraManager;
import com.brirebex.smarthome.wifiapp.zxing.util.UriUtils;
import com.brirebex.smarthome.wifiapp.zxing.view.PinchZoomListener;
import com.brirebex.smarthome.wifiapp.zxing.view.PossibleResultForwarder;
import com.brirebex.smarthome.wifiapp.zxing.view.ViewfinderView;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 扫一扫：相机预览逐帧识别二维码，也可从相册选图识别。
 * 结果以 "result" 放回调用者（请求码 1）。
 */
@SuppressWarnings("deprecation")
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

    public static final String TAG = "CaptureActivity";

    /**
     * Request code for the gallery picker; it is separate from the code 1 used by start(), which
     * belongs to the caller.
     */
    private static final int REQUEST_ALBUM = 2;
    private static final int REQUEST_CAMERA_PERMISSION = 100;

    /**
     * The caller receives the text in its onActivityResult under request code 1.
     */
    public static void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, CaptureActivity.class), 1);
    }

    private SurfaceView previewView;
    private ViewfinderView viewfinderView;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; onResume uses it to choose between
     * opening the camera now and waiting for the callback.
     */
    private boolean hasSurface;
    /**
     * True only while the frame loop should run; every frame callback and retry checks it.
     */
    private boolean decoding;
    /**
     * Makes handleResult act once even if the camera and gallery paths both produce text.
     */
    private boolean finished;
    /**
     * Kept so that only one error dialog shows and so onResume can skip the permission request
     * while it is visible.
     */
    private AlertDialog errorDialog;
    /**
     * Shared by the camera and gallery decoding threads, so it is used only inside the
     * synchronized decode().
     */
    private MultiFormatReader reader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zxing_activity_capture);
        setToolbarTitle(getString(R.string.main_scan_title));

        // Must run before any CameraManager.get() call below and in the lifecycle methods.
        CameraManager.init(getApplication());

        previewView = (SurfaceView) findViewById(R.id.preview_view);
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);

        // Restricts decoding to QR codes and reads text as UTF-8. The callback sends candidate
        // points to the viewfinder for drawing.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new PossibleResultForwarder(viewfinderView));
        reader = new MultiFormatReader();
        reader.setHints(hints);

        // Pinch gestures on the viewfinder are turned into camera zoom steps.
        PinchZoomListener zoomListener = new PinchZoomListener();
        zoomListener.setZoomListener(new PinchZoomListener.ZoomListener() {
            @Override
            public void onZoomIn() {
                CameraManager.get().zoom(true);
            }

            @Override
            public void onZoomOut() {
                CameraManager.get().zoom(false);
            }
        });
        viewfinderView.setOnTouchListener(zoomListener);

        findViewById(R.id.scanAlbumBtn).setOnClickListener(v -> openAlbum());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a camera, the error dialog is shown and no preview starts.
        if (!CameraManager.get().hasCamera()) {
            showCameraError();
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // While the error dialog is up, a new request is skipped, so resuming after a denial
            // does not ask again.
            if (errorDialog == null || !errorDialog.isShowing()) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            }
            return;
        }
        SurfaceHolder holder = previewView.getHolder();
        // If the surface survived the pause, the camera opens directly; otherwise surfaceCreated
        // opens it later.
        if (hasSurface) {
            initCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        // decoding is cleared before closing the camera, so late frame callbacks and retry timers
        // stop at their checks.
        decoding = false;
        CameraManager.get().closeDriver();
        if (!hasSurface) {
            // If no surface ever arrived, the callback is removed so surfaceCreated cannot open
            // the camera while paused.
            previewView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION
                && (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            showCameraError();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard stops a repeated surfaceCreated from opening the driver twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is reset; the camera itself is closed in onPause.
        hasSurface = false;
    }

    private void initCamera(SurfaceHolder holder) {
        // On failure, decoding stays false, so no frame is ever requested.
        try {
            CameraManager.get().openDriver(holder);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "initCamera", e);
            showCameraError();
            return;
        }
        // decoding must be true before requestFrame, which does nothing otherwise.
        CameraManager.get().startPreview();
        CameraManager.get().requestAutoFocus(null);
        decoding = true;
        requestFrame();
    }

    private void requestFrame() {
        if (decoding) {
            // Each call asks for one frame; the next one is requested only after the previous
            // frame failed to decode.
            CameraManager.get().requestPreviewFrame(this::onPreviewFrame);
        }
    }

    private void onPreviewFrame(byte[] data, Camera camera) {
        // Frames arriving after pause or after a result are dropped.
        if (!decoding || data == null || camera == null) return;
        Camera.Size size = camera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        // The whole preview is decoded, with no crop and no mirroring: a 1280×720 frame is
        // searched over all 1280×720, not just the viewfinder box.
        Observable.fromCallable(() -> decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false)))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindUntilEvent(ActivityEvent.PAUSE))
                .subscribe(text -> {
                    if (!TextUtils.isEmpty(text)) {
                        handleResult(text);
                    } else {
                        // 没找到就隔一会再取下一帧
                        Observable.timer(200, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                                .compose(this.<Long>bindUntilEvent(ActivityEvent.PAUSE))
                                .subscribe(t -> requestFrame());
                    }
                }, e -> Log.e(TAG, "decode", e));
    }

    /** 识别一帧，没有二维码返回空串 */
    private synchronized String decode(LuminanceSource source) {
        // ReaderException covers "no code found" and becomes the empty string. reset() runs on
        // every path, so each attempt starts with clean reader state.
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException e) {
            return "";
        } finally {
            reader.reset();
        }
    }

    private void openAlbum() {
        // Any image content type is accepted from whichever app handles ACTION_GET_CONTENT.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_ALBUM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick that carries a Uri is decoded; a cancel leaves the camera scan
        // running.
        if (requestCode == REQUEST_ALBUM && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            Observable.fromCallable(() -> {
                        try {
                            return decodeImage(uri);
                        } catch (OutOfMemoryError e) {
                            return "";
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(text -> {
                        if (TextUtils.isEmpty(text)) {
                            showToast(R.string.main_scan_no_code);
                        } else {
                            handleResult(text);
                        }
                    }, e -> showToast(R.string.main_scan_no_code));
        }
    }

    private String decodeImage(Uri uri) throws IOException {
        Bitmap bitmap = null;
        String path = null;
        try {
            // A file path is tried first; a RuntimeException or a null path falls through to the
            // stream below.
            path = UriUtils.queryFilePath(this, uri, null, null);
        } catch (RuntimeException e) {
            // 不是媒体库的地址
        }
        if (path != null) {
            bitmap = BitmapFactory.decodeFile(path);
        }
        if (bitmap == null) {
            // The stream is closed by try-with-resources. openInputStream may return null, which
            // is handled as "no image".
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                bitmap = in == null ? null : BitmapFactory.decodeStream(in);
            }
        }
        if (bitmap == null) return "";
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Holds one int per pixel: a 4000×3000 photo needs 12,000,000 ints, about 48 MB, which is
        // where the OutOfMemoryError above can come from.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return decode(new RGBLuminanceSource(width, height, pixels));
    }

    private void handleResult(String text) {
        // Only the first result is returned. decoding is cleared so the camera loop stops
        // requesting frames.
        if (finished) return;
        finished = true;
        decoding = false;
        Intent data = new Intent();
        data.putExtra("result", text);
        setResult(RESULT_OK, data);
        finish();
    }

    /** 没有相机或打不开：提示后关闭 */
    private void showCameraError() {
        // At most one dialog is shown, and both OK and cancel close the activity with no result
        // set.
        if (errorDialog != null && errorDialog.isShowing()) return;
        errorDialog = new AlertDialog.Builder(this)
                .setMessage(R.string.main_scan_no_camera)
                .setPositiveButton(R.string.main_ok, (dialog, which) -> finish())
                .setOnCancelListener(dialog -> finish())
                .show();
    }
}
