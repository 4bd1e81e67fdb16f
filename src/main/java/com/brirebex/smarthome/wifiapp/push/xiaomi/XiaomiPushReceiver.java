/*
 * Receives Xiaomi push callbacks and routes message bodies into the same application handlers that
 * the GeTui and Huawei code use. The content of both pass-through messages and arrived
 * notifications goes through onGetMsgData, which picks a handler by the JSON "code" field. A
 * clicked notification is only logged. A successful registration result binds the registration id
 * with the app's login token through bindPushId, and any other registration result only logs its
 * reason.
 */
package com.brirebex.smarthome.wifiapp.push.xiaomi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.brirebex.smarthome.base.util.GsonUtils;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.push.PushConstant;
import com.brirebex.smarthome.wifiapp.push.PushDeviceMsgData;
import com.brirebex.smarthome.wifiapp.push.PushMsgData;
import com.brirebex.smarthome.wifiapp.push.YsPushMsgData;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class XiaomiPushReceiver extends PushMessageReceiver {

    public static final String TAG = "XiaomiPushReceiver";

    public static void log(String s) {
        Log.e(TAG, s);
    }

    public static void log(String s, Throwable throwable) {
        Log.e(TAG, s, throwable);
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        Log.e(TAG, "onReceivePassThroughMessage" + message.toString());
        // Pass-through content goes through the same dispatch as an arrived notification below.
        onGetMsgData(context, message.getContent());
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        // A click is only logged, and the message content is not dispatched again.
        Log.e(TAG, "onNotificationMessageClicked" + message.toString());
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        Log.e(TAG, "onNotificationMessageArrived" + message.toString());
        // Notification content is dispatched when the notification arrives, not when it is
        // clicked, so the handler runs whether or not the user opens the notification.
        onGetMsgData(context, message.getContent());
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage cmd) {
        Log.e(TAG, "onCommandResult is called. " + cmd.toString());
        String command = cmd.getCommand();
        List<String> arguments = cmd.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            // ignore
        } else if ("set-alias".equals(command)) {
            // ignore
        } else if ("unset-alias".equals(command)) {
            // ignore
        } else if ("set-account".equals(command)) {
            // ignore
        } else if ("unset-account".equals(command)) {
            // ignore
        } else if ("subscribe-topic".equals(command)) {
            // ignore
        } else if ("unsubscibe-topic".equals(command)) {
            // ignore
        } else if ("accept-time".equals(command)) {
            // ignore
        }

    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage cmd) {
        Log.e(TAG, "onReceiveRegisterResult is called. " + cmd.toString());
        String command = cmd.getCommand();
        List<String> arguments = cmd.getCommandArguments();
        // Holds the first command argument, or null when the argument list is null or empty. For a
        // register command that null is still passed on to bindPushId.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);

        if ("register".equals(command)) {
            String regId = cmdArg1;
            Log.e(TAG, "equals" + regId);
            AppApplication app = AppApplication.getApp(context);
            if (app == null) {
                Log.e(TAG, "app == null");
                return;
            }
            // Unlike the Huawei and GeTui code, this reads the login token from the app object
            // obtained just above.
            app.bindPushId(regId, app.getToken());
            Log.e(TAG, "bindPushId");
        }else{
            // Any command other than register ends up here, and only its reason is logged.
            Log.e(TAG, "message.getReason"+cmd.getReason());
        }

    }

    @SuppressLint("SimpleDateFormat")
    private static String getSimpleDate() {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd hh:mm:ss");
        return format.format(new Date());
    }

    private void onGetMsgData(Context context, String data) {
        // Without an application object, the content is dropped before it is even logged.
        AppApplication app = AppApplication.getApp(context);
        if (app == null) {
            return;
        }
        log(data);//接收透传数据。
        try {
            // 按事件代码分发
            String code = new JSONObject(data).getString("code");
            // Matching is exact. {"code":"T1004",...} is mapped to PushDeviceMsgData with Gson,
            // T1101 to T1104 go to YsPushMsgData.getData, and anything else, such as "T2000", goes
            // to PushConstant.geTuiMsgDataDecode.
            if (code.equals("T1004") || code.equals("T1003") || code.equals("T1006")) {
                PushDeviceMsgData pushDeviceMsgData = GsonUtils.fromJson(data, PushDeviceMsgData.class);
                log("pushDeviceMsgData = " + pushDeviceMsgData);
                app.geTuiOnGetDeviceMsgData(pushDeviceMsgData, data);
            } else if (code.equals("T1101") || code.equals("T1102") || code.equals("T1104") || code.equals("T1103")) {
                app.geTuiOnGetYsPushMsgData(YsPushMsgData.getData(data), data);
            } else {
                PushMsgData pushMsgData = PushConstant.geTuiMsgDataDecode(data);
                log("pushMsgData = " + pushMsgData);
                app.geTuiOnGetMsgData(pushMsgData, data);
            }
        } catch (Exception e) {
            // Content that is not JSON, or that has no "code" key, makes JSONObject throw. The
            // error is logged here and the message is not handled any further.
            log("onGetMsgData", e);
        }
    }

}
