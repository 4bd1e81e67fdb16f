/*
 * Builds the one-element JSON array that describes a camera share: a daily time window, the
 * weekdays it applies to, the device serial, channel 1 and a comma-separated permission string.
 * Time bounds and permission flags fall back to defaults when the share item leaves them empty.
 * Weekday numbers from WeekHelper are shifted down by one before they are joined, so a share valid
 * on days 1 and 3 yields a sharePeriod of "0,2".
 */
package com.brirebex.smarthome.wifiapp.smartcamera.yingshi;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.brirebex.smarthome.base.entity.http.DeviceShareRequest;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.util.GsonUtils;
import com.brirebex.smarthome.wifiapp.scene.WeekHelper;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.List;

public final class ShareArrayBuilder {
    public static JsonArray buildShareArray(EZDeviceInfo deviceInfo, DeviceShareRequest.InShareListBean item) {
        JsonArray array = new JsonArray();
        JsonObject share = new JsonObject();
        JsonObject shareTime = new JsonObject();

        // With no time set on the item, the share covers the whole day.
        String timebegin = "00:00";
        String timeend = "23:59";
        if (!TextUtils.isEmpty(item.timebegin)) {
            timebegin = item.timebegin;
            // Only the HH:mm part is kept, so "08:30:00" becomes "08:30".
            if (item.timebegin.length() > 5) {
                timebegin = timebegin.substring(0, 5);
            }
        }

        if (!TextUtils.isEmpty(item.timeend)) {
            timeend = item.timeend;
            if (item.timeend.length() > 5) {
                timeend = timeend.substring(0, 5);
            }
        }
        shareTime.addProperty("startTime", timebegin);
        shareTime.addProperty("endTime", timeend);

        List<Integer> weekvalid = WeekHelper.parseWeekdays(item.weekvalid);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            // parseWeekdays values run 1 to 7 and are written as 0 to 6.
            if (weekvalid.contains(i+1)) {
                builder.append(i).append(',');
            }
        }
        // Drops the trailing comma left by the loop.
        builder.deleteCharAt(builder.length() - 1);
        shareTime.addProperty("sharePeriod", builder.toString());
        share.addProperty("deviceSerial", deviceInfo.getDeviceSerial());
        share.addProperty("channelNo", 1);
        // Used when access_permission is empty or parses to an empty map.
        String permission = "1,0,0,0,0";
        if (!TextUtils.isEmpty(item.access_permission)) {
            ArrayMap permissionJsonMap = GsonUtils.fromJson(item.access_permission, ArrayMap.class);
            if (!CollectionUtils.isEmpty(permissionJsonMap)) {
                 // The first flag is always 1; the four flags after it follow the keys in the
                 // order below.
                 StringBuilder permBuilder = new StringBuilder("1,");
                //回放、报警、对讲、云台权限
                String[] keys = new String[]{"playback_control_enable", "alarm_control_enable", "talk_control_enable", "ptz_control_enable"};

                for (String key : keys) {
                    int res = 0;
                    if (permissionJsonMap.containsKey(key)) {
                        String flag = (String) permissionJsonMap.get(key);
                        // Only the exact string "1" enables a flag, so a missing key or any other
                        // value gives 0.
                        res = TextUtils.equals("1", flag)? 1 : 0 ;
                    }
                    permBuilder.append(res == 1? "1": "0").append(',');
                }
                permBuilder.deleteCharAt(permBuilder.length() - 1);
                permission = permBuilder.toString();
            }
        }

        share.addProperty("permission", permission);

        share.add("shareTime", shareTime);
        array.add(share);
        return array;
    }
}
