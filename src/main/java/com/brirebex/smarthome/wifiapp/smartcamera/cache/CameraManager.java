/*
 * Keeps the app's camera controllers and camera models in memory, and ties camera start-up,
 * connection and teardown to them. Controllers sit in a static map keyed by device type joined to
 * device uid. Models sit in a per-instance map keyed by uid only, and since the instance is a
 * lazily built singleton, both maps in practice live as long as the process. Removing a model also
 * drops the controller built from the stored model's key. release disconnects and frees every
 * controller before clearing both maps and shutting down the other camera services.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.cache;

import android.support.v4.util.ArrayMap;

import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.device.uuida.UUIDA;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.DeviceRepository;
import com.brirebex.smarthome.wifiapp.smartcamera.CameraController;
import com.brirebex.smarthome.wifiapp.smartcamera.alert.VideoAlertManager;
import com.brirebex.smarthome.wifiapp.smartcamera.iotc.IotcCamera;
import com.brirebex.smarthome.wifiapp.smartcamera.model.CameraModel;
import com.brirebex.smarthome.wifiapp.smartcamera.yoosee.YooseePresenter;
import com.brirebex.smarthome.wifiapp.smartcamera.yoosee.ui.ErrorMessages;

/**
 * 摄像头管理
 */
public class CameraManager {

    /**
     * key - devType + devUid
     */
    private static ArrayMap<String, CameraController> handlers = new ArrayMap<>(5);
    private volatile static CameraManager instance;
    /**
     * key - uid
     */
    private ArrayMap<String, CameraModel> modelsByUid = new ArrayMap<>(5);

    /**
     * Joins type and uid with no separator, so a type of 2 and a uid of "AB1" give "2AB1"; put,
     * get and remove must see the same pair to hit the same entry.
     */
    private static String buildKey(CameraModel model) {
        return model.getDevType() + model.getDevUid();
    }

    public static void initParams() {
        {
            // Measures how long the IOTC library start-up takes, in milliseconds, and prints it to
            // standard output.
            long startTime = System.currentTimeMillis();
            IotcCamera.init();
            long time = System.currentTimeMillis() - startTime;
            System.out.println("CameraManager.initParams##" + time);
        }
    }

    public void putHandler(CameraModel model, CameraController handler) {
        if (handlers != null) {
            handlers.put(buildKey(model), handler);
        }
    }

    public CameraController getHandler(CameraModel model) {
        if (handlers != null) {
            return handlers.get(buildKey(model));
        }
        return null;
    }

    public void removeHandler(CameraModel model) {
        if (handlers != null && !handlers.isEmpty()) {
            handlers.remove(buildKey(model));
        }
    }

    public void putModel(CameraModel model) {
        if (modelsByUid != null) {
            modelsByUid.put(model.getDevUid(), model);
        }
    }

    public void removeModel(CameraModel model) {
        if (modelsByUid != null) {
            // The key is rebuilt from the stored model, not the argument, so the controller is
            // found by the device type recorded when the model was put.
            CameraModel remove = modelsByUid.remove(model.getDevUid());
            if (handlers != null && remove != null) {
                handlers.remove(buildKey(remove));
            }
        }
    }

    public void removeModelByUid(String uid) {
        if (modelsByUid != null) {
            CameraModel remove = modelsByUid.remove(uid);
            if (handlers != null && remove != null) {
                handlers.remove(buildKey(remove));
            }
        }
    }

    public static CameraManager getInstance() {
        // Double-checked locking: the volatile field lets the second null check inside the lock
        // see an instance built by another thread, so only one is ever created.
        if (instance == null) {
            synchronized (CameraManager.class) {
                if (instance == null) {
                    instance = new CameraManager();
                }
            }
        }
        return instance;
    }

    public void release() {
        IotcCamera.uninit();
        // Models are cleared first; each non-null controller is then disconnected before it is
        // released, and the map is emptied only after every one has been handled.
        if (modelsByUid != null && modelsByUid.size() > 0) {
            modelsByUid.clear();
        }
        if (handlers != null && handlers.size() > 0) {
            for (CameraController handler : handlers.values()) {
                if (handler != null) {
                    handler.disconnect();
                    handler.release();
                }
            }
            handlers.clear();
        }
        YooseePresenter.getInstance().disconnectP2p();
        ErrorMessages.clearCache();
        VideoAlertManager.getInstance().hide(false);
    }

    /**
     * 连接摄像头
     */
    public static void connectCamera(DeviceRepository device) {
        CameraStateHelper.getInstance().startLoading();

        // Only a repository that lists devices of the UUIDA.ATARW4A4 kind goes on to connect;
        // otherwise only the loading state is started.
        if (CollectionUtils.isNotEmpty(device.listDevicesByUuid(UUIDA.ATARW4A4))) {
            YooseePresenter presenter = YooseePresenter.getInstance();
            // When offline, log in with the app's login name first, and ask for camera states only
            // once the login callback reports success.
            if (!presenter.isOnline()) {
                presenter.loginByAccount(AppApplication.getInstance().getLoginName(), success -> onInitResult(presenter, device, success));
            } else {
                presenter.requestCameraStates(device);
            }
        }
    }

    private static void onInitResult(YooseePresenter presenter, DeviceRepository device, Boolean success) {
        if (success) {
            presenter.requestCameraStates(device);
        }
    }
}
