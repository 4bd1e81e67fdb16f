/*
 * Decides which camera features a device's user may use, based on the device record held by the
 * app's device manager. Devices with sub-type 1 get every permission, while others get only the
 * keys whose value is "1" in the JSON access-permission map read at construction.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.cache;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.util.GsonUtils;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.wifiapp.AppApplication;

import java.util.Objects;

public final class CameraPermission {
   private int subType;
   private String devUid;
   private String deviceId;
   private ArrayMap<String, String> permissions;

   public CameraPermission(String devUid) {
      this.devUid = devUid;

      if (Objects.nonNull(AppApplication.getInstance())
              && Objects.nonNull(AppApplication.getDeviceManager())
              && !TextUtils.isEmpty(this.devUid)) {
         DeviceUUIDInfo deviceUUIDInfo = AppApplication.getInstance().getDeviceManager().getDeviceByToken(this.devUid);
         if (Objects.nonNull(deviceUUIDInfo)) {
            subType = deviceUUIDInfo.deviceInfo.mainSubType();
            deviceId = deviceUUIDInfo.deviceInfo.deviceId();
            // The permission map is parsed only for sub-types other than 1, since hasPermission
            // never reads it for sub-type 1.
            if (subType != 1) {
               String permission = deviceUUIDInfo.deviceInfo.accesspermission();
               if (!TextUtils.isEmpty(permission)) {
                  permissions = GsonUtils.fromJson(permission, ArrayMap.class);
               }
            }
         }
      }
   }

   /**
    * Leaves sub-type 0 and no map, so hasPermission returns false for every key.
    */
   public CameraPermission() {

   }

   public final boolean hasPermission(String permKey) {
      if (subType == 1)
         return true;

      if (CollectionUtils.isEmpty(permissions)) {
         return false;
      }

      // With a map of {"talk":"1","ptz":"0"}, "talk" is granted, while "ptz" and any absent key
      // are refused.
      return permissions.containsKey(permKey)
              && TextUtils.equals(permissions.get(permKey), "1");
   }
}
