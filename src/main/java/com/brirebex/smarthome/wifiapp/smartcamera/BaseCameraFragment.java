/*
 * Abstract base for camera screens. It pauses and restarts the camera controller across the
 * fragment lifecycle, saving the listening, speaking, recording and file-created flags into a
 * bundle on pause and reading them back on resume. It loads each device's access rights from the
 * device repository so subclasses can gate actions with hasPermission or checkPermission. It
 * routes runtime permission results to two abstract callbacks that subclasses implement. On
 * destroy the controller is stopped and dropped unless an alert screen is showing. Helpers build
 * pressed, selected and disabled button drawables and detach views from their parents.
 */
package com.brirebex.smarthome.wifiapp.smartcamera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.BaseFragment;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.util.GsonUtils;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.smartcamera.alert.VideoAlertManager;
import com.brirebex.smarthome.wifiapp.smartcamera.iotc.IotcCameraConnAction;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 摄像头界面的基类
 */
public abstract class BaseCameraFragment extends BaseFragment {
    /**
     * Null until a subclass assigns it. Every lifecycle hook here checks for null first, and
     * onDestroy sets it back to null once it has been stopped.
     */
    public CameraController cameraController;
    /**
     * A plain field, so it lives only as long as this fragment instance; a new instance starts
     * with an empty bundle.
     */
    public final Bundle stateBundle = new Bundle();
    /**
     * 是否正在监听
     */
    protected boolean isListening = false;
    /**
     * 是否正在对讲
     */
    protected boolean isSpeaking = false;
    /**
     * 是否正在录制视频
     */
    protected boolean isRecording = false;
    /**
     * 视频文件是否已创建
     */
    protected boolean isVideoFileCreated = false;

    @Override
    public void onPause() {
        super.onPause();

        // With no controller nothing is paused and the flags are not saved.
        if (cameraController != null) {
            // The stream keeps running while the alert manager reports that an alert is showing.
            if (!VideoAlertManager.getInstance().isShowing()) {
                cameraController.pause();
            }
            //保存 状态
            stateBundle.putBoolean("mIsListening", isListening);
            stateBundle.putBoolean("mIsSpeaking", isSpeaking);
            stateBundle.putBoolean("mIsRecording", isRecording);
            // These keys must match the ones read in onResume exactly, spelling included.
            stateBundle.putBoolean("isViedeoFileCreated", isVideoFileCreated);

        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // 重启 摄像头的视频显示
        if (cameraController != null) {
            // Called on every resume, the first one included, as long as a controller exists.
            cameraController.startShow();

            //恢复 状态
            isListening = stateBundle.getBoolean("mIsListening", isListening);
            // Each flag falls back to its current value when the bundle has no key yet. On the
            // first resume, before any pause, the defaults of false are kept.
            isSpeaking = stateBundle.getBoolean("mIsSpeaking", isSpeaking);
            isRecording = stateBundle.getBoolean("mIsRecording", isRecording);
            isVideoFileCreated = stateBundle.getBoolean("isViedeoFileCreated", isVideoFileCreated);

        }

    }

    ///////////////////////////////////////////////////////////////////////////
    // 考虑 设备的用户授权方案
    ///////////////////////////////////////////////////////////////////////////
    /**
     * 设备的mainSubType,如果这个值为'1',拥有全部权限
     */
    int mainSubType;
    /**
     * Parsed from the device's access-permission JSON. It stays null when the device is unknown,
     * when its mainSubType is 1, or when its permission string is empty.
     */
    ArrayMap<String, String> permissionMap;

    /**
     * Loads the permissions.
     *
     * @param devUid the dev uid
     */
    public final void loadPermissions(String devUid) {
        //授权信息
        DeviceUUIDInfo uuidInfo = baseAppDevicesInterface().getDeviceByToken(devUid);
        // For an unknown device, mainSubType keeps its previous value (0 at first), so every
        // checked key is denied.
        if (uuidInfo != null) {
            mainSubType = uuidInfo.deviceInfo.mainSubType();
            // A mainSubType of 1 grants everything, so the permission JSON is only parsed for
            // other values.
            if (mainSubType != 1) {
                String pers = uuidInfo.deviceInfo.accesspermission();

                if (!TextUtils.isEmpty(pers)) {
                    // Parsed into a raw ArrayMap. checkPermission compares each value as a string
                    // against "1".
                    permissionMap = GsonUtils.fromJson(pers, ArrayMap.class);
                }
            }
        }
    }

    /**
     * Has permission.
     *
     * @param perssionKey the perssion key
     * @return true if the permission is granted
     */
    public final boolean hasPermission(String perssionKey) {
        // Same as checkPermission with the denial toast turned on.
        return checkPermission(perssionKey, true);
    }

    /**
     * Check permission.
     *
     * @param perssionKey the perssion key
     * @param showToast   the show toast
     * @return true when have permission
     */
    public final boolean checkPermission(String perssionKey, boolean showToast) {
        // Full-access devices skip the map and never show the toast.
        if (mainSubType == 1) {
            return true;
        }

        boolean hasPer = false;

        if (!CollectionUtils.isEmpty(permissionMap)) {
            // A key grants access only when its value equals the string "1". A value of "0", a
            // missing key or a null value all deny it.
            if (permissionMap.containsKey(perssionKey) && TextUtils.equals(permissionMap.get(perssionKey), "1")) {
                hasPer = true;
            }
        }

        // The toast appears only on denial, and only when the caller asked for it.
        if (!hasPer && showToast) {
            showShortToast(R.string.has_valid_premission);
        }

        return hasPer;
    }


    ///////////////////////////////////////////////////////////////////////////
    // 考虑 授权态的问题
    ///////////////////////////////////////////////////////////////////////////

    public final boolean requestRecordAudio(String reason) {

        // Returns true at once when the permission is already held. Otherwise it starts a system
        // request with code 1004 and returns false, so the caller must not act on this call's
        // result.
        boolean isGranted = EasyPermissions.hasPermissions(getActivity(), Manifest.permission.RECORD_AUDIO);

        if (!isGranted)

            EasyPermissions.requestPermissions(this, reason, 1004, Manifest.permission.RECORD_AUDIO);

        return isGranted;
    }

    /**
     * EasyPermissions invokes methods annotated with this code once a request with that code is
     * fully granted. The check inside still guards the callback.
     */
    @AfterPermissionGranted(1004)
    private void methodReqRecord_audio() {
        if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.RECORD_AUDIO)) {
            onRecordAudioPermissionGranted();
        }
    }

    /**
     * 处理 获取对讲权限成功
     */
    public abstract void onRecordAudioPermissionGranted();

    /**
     * requestContactPermission.
     */
    @AfterPermissionGranted(1001)
    private void methodRequiresContactPermission() {
        // Ask for phone state and contacts permission
        String[] perms = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS};
        // Both permissions are requested together under code 1001. Nothing happens if both are
        // already held.
        if (!EasyPermissions.hasPermissions(getActivity(), perms)) {
            EasyPermissions.requestPermissions(this, getString(R.string.show_pers_reqcontact),
                    1001, perms);
        }
    }

    /**
     * 处理 获取联系人权限成功
     */
    public abstract void onContactsPermissionGranted();

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array leaves isGranted true. Otherwise a single denied entry makes
        // it false; for example, [GRANTED, DENIED] gives false.
        boolean isGranted = true;
        if (grantResults.length > 0) {
            isGranted = true;
            for (int permission : grantResults) {
                isGranted = isGranted && permission == PackageManager.PERMISSION_GRANTED;
            }
        }

        // Code 1 maps to the contacts callback and code 2 to the audio callback. Other codes run
        // no callback here.
        if (requestCode == 0x1) {
            if (isGranted) {
                onContactsPermissionGranted();
            }
            return;
        }

        if (requestCode == 0x2) {
            if (isGranted) {
                onRecordAudioPermissionGranted();
            }
            return;
        }
    }

    /**
     * Returns null when there is no host activity or the host is not a BaseActivity.
     */
    protected final BaseActivity getCameraActivity() {
        if (getActivity() instanceof BaseActivity) {
            return (BaseActivity) getActivity();
        }
        return null;
    }

    public final void runOnUi(Runnable action) {
        // The action is dropped silently when the fragment is detached or has no activity, so
        // callers on background threads need no check of their own.
        if (!isDetached() && getActivity() != null) {
            getActivity().runOnUiThread(action);
        }
    }


    /**
     * 报警界面显示时不释放摄像头.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (cameraController != null) {
            // While an alert is showing, the controller is neither stopped nor cleared, and the
            // field still holds it.
            if (!VideoAlertManager.getInstance().isShowing()) {//如果没有报警信息
                // IOTC controllers stop asynchronously. Any other controller is disconnected and
                // then released, in that order, on the calling thread.
                if (cameraController instanceof IotcCameraConnAction) {
                    //异步停止
                    ((IotcCameraConnAction) cameraController).stopShowAsync();
                } else {
                    cameraController.disconnect();//同步断开连接
                    cameraController.release();
                }
                cameraController = null;
            }
        }
        // The flags are reset even when the controller was kept, but stateBundle still holds the
        // values saved at the last pause.
        isSpeaking = false;
        isRecording = false;
        isVideoFileCreated = false;
    }

    /**
     * 创建一个包含按下/选中、禁用和正常状态的 StateListDrawable.
     */
    protected final StateListDrawable createStateDrawable(
            final int selected,
            final int normal,
            final int disabled) {

        final StateListDrawable listDrawable = new StateListDrawable();
        final Context context = getActivity();
        final Drawable selectedDrawable = ContextCompat.getDrawable(context, selected);
        final Drawable normalDrawable = ContextCompat.getDrawable(context, normal);
        final Drawable disabledDrawable = ContextCompat.getDrawable(context, disabled);

        // StateListDrawable uses the first state set that matches, so this order matters. Pressed
        // or selected wins over disabled: a selected but disabled button shows the selected
        // drawable. The empty set comes last as the fallback.
        listDrawable.addState(new int[]{android.R.attr.state_pressed}, selectedDrawable);
        listDrawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
        listDrawable.addState(new int[]{-android.R.attr.state_enabled}, disabledDrawable);
        listDrawable.addState(new int[]{android.R.attr.state_enabled}, normalDrawable);
        listDrawable.addState(new int[]{}, normalDrawable);

        return listDrawable;
    }

    /**
     * Removes the view from its ViewGroup parent so it can be added elsewhere. A null or
     * parentless view is returned unchanged.
     */
    public static View detachFromParent(View v) {
        if (v != null) {
            ViewParent parent = v.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(v);
            }
        }
        return v;
    }
}
