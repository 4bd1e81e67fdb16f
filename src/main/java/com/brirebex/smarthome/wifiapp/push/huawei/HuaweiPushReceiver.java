/*
 * Receives HMS push callbacks and feeds them into the same application handlers that the GeTui
 * services use. The token from onToken is bound through bindPushId with the current login token.
 * Each pass-through message from onPushMsg is decoded as UTF-8 and routed by its JSON "code"
 * field. The state and event callbacks only log.
 */
package com.brirebex.smarthome.wifiapp.push.huawei;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.support.api.push.PushReceiver;
import com.brirebex.smarthome.base.util.GsonUtils;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.push.PushConstant;
import com.brirebex.smarthome.wifiapp.push.PushDeviceMsgData;
import com.brirebex.smarthome.wifiapp.push.PushMsgData;
import com.brirebex.smarthome.wifiapp.push.YsPushMsgData;

import org.json.JSONObject;

public class HuaweiPushReceiver extends PushReceiver {

    public static final String TAG = "HuaweiPushReceiver";

    public static void log(String s) {
        Log.e(TAG, s);
    }

    public static void log(String s, Throwable throwable) {
        Log.e(TAG, s, throwable);
    }

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        // The superclass runs before the extras are read. The extras must not be null here,
        // because getString is called on them directly.
        super.onToken(context, token, extras);
        String belongId = extras.getString("belongId");
        String content = String.format("获取token和belongId成功，token = %s,belongId = %s", token, belongId);
        log(content);
        AppApplication app = AppApplication.getApp(context);
        // Without an application object, the token is only logged and is never bound.
        if (app == null) {
            return;
        }
        app.bindPushId(token, AppApplication.getInstance().getToken());
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        try {
            boolean isConnested =pushState;
            Log.d("PushLog", "查询push通道状态： " + (isConnested ? "已连接" : "未连接"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            // Naming UTF-8 means the checked UnsupportedEncodingException must be handled, and the
            // outer catch does that. The inner catch covers parsing and dispatch.
            String content = new String(msg, "UTF-8");
            AppApplication app = AppApplication.getApp(context);
            if (app == null) {
                return false;
            }
            log(content);
            try {
                // 按事件代码分发
                String code = new JSONObject(content).getString("code");
                // Uses the same routing as the GeTui services: T1003, T1004 and T1006 go to the
                // device handler, T1101 to T1104 go to YsPushMsgData, and every other code goes to
                // geTuiMsgDataDecode.
                if (code.equals("T1004") || code.equals("T1003") || code.equals("T1006")) {
                    PushDeviceMsgData pushDeviceMsgData = GsonUtils.fromJson(content, PushDeviceMsgData.class);
                    log("pushDeviceMsgData = " + pushDeviceMsgData);
                    app.geTuiOnGetDeviceMsgData(pushDeviceMsgData, content);
                } else if (code.equals("T1101") || code.equals("T1102") || code.equals("T1104") || code.equals("T1103")) {
                    app.geTuiOnGetYsPushMsgData(YsPushMsgData.getData(content), content);
                } else {
                    PushMsgData pushMsgData = PushConstant.geTuiMsgDataDecode(content);
                    log("pushMsgData = " + pushMsgData);
                    app.geTuiOnGetMsgData(pushMsgData, content);
                }
            } catch (Exception e) {
                // A body that is not JSON, or that has no "code" key, is logged here and dropped.
                log("onPushMsg", e);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every path returns false, including success and the case with no application object.
        return false;
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        super.onEvent(context, event, extras);
        Log.e("HuaweiPushReceiver", event.toString() + extras.toString());
    }
}
