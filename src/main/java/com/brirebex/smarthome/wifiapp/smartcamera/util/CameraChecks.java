/*
 * Guard helpers for camera code: a null test over any number of objects, a validation that throws
 * when a CameraModel lacks a UID, view password or view account, and a null-or-empty test for
 * lists.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.util;

import android.text.TextUtils;

import com.brirebex.smarthome.wifiapp.smartcamera.model.CameraModel;

import java.util.List;

public final class CameraChecks {

    /**
     * Called with no arguments, the loop never runs and the result is true.
     */
    public static boolean allNull(Object... objects) {
        for (Object object : objects) {
            if (object != null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks the UID, then the password, then the account, each with defaults applied, and stops
     * at the first null or empty one. A null model fails the same way, so every kind of gap
     * produces one IllegalArgumentException.
     */
    public static void requireValid(CameraModel cameraModel) {
        boolean valid = true;
        if (cameraModel != null) {
            String[] requires = new String[]{
                    cameraModel.getDevUid(),
                    cameraModel.getViewPwdWithDef(),
                    cameraModel.getViewAccountWithDef()
            };
            for (String require : requires) {
                boolean empty = TextUtils.isEmpty(require);
                if (empty) {
                    valid = false;
                    break;
                }
            }
        } else {
            valid = false;
        }
        if (!valid) {
            throw new IllegalArgumentException("CameraModel为空，或者（uid,pwd,account）中有一个字段为空");
        }
    }

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
