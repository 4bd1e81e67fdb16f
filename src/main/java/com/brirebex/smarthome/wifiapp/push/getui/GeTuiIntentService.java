/*
 * Handles callbacks from the GeTui push SDK. A new client id is passed to bindPushId together with
 * the current login token from the application object. A transmitted message is first acknowledged
 * to the SDK. Its payload is then turned into text and routed by its JSON "code" field to one of
 * three handlers on the application object. The other callbacks only log or do nothing, and the
 * class keeps no state beyond its log tag.
 */
package com.brirebex.smarthome.wifiapp.push.getui;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.brirebex.smarthome.base.util.GsonUtils;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.push.PushConstant;
import com.brirebex.smarthome.wifiapp.push.PushDeviceMsgData;
import com.brirebex.smarthome.wifiapp.push.PushMsgData;
import com.brirebex.smarthome.wifiapp.push.YsPushMsgData;

import org.json.JSONObject;

/**
 * 用以接收CID、透传消息，通知栏事件、Sdk服务运行状态等消息(如果需要处理)
 */
public class GeTuiIntentService extends GTIntentService {

    private static final String TAG = "GeTuiIntentService";

    /**
     * Always logs at error level, so routine payload dumps appear as errors in logcat.
     */
    public static void log(String s) {
        Log.e(TAG, s);
    }

    public static void log(String s, Throwable throwable) {
        Log.e(TAG, s, throwable);
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.e(TAG, "onReceiveServicePid -> " + pid);

    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        Log.e(TAG, "onReceive() action=cid=" + clientId);
        onGetClientId(context, clientId);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        // The receipt is sent before the payload is checked, so it goes out even for a message
        // with no payload.
        boolean isOk = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        // The boolean result of the acknowledgement is only printed to standard output and changes
        // nothing that follows.
        System.out.println("第三方回执接口调用" + (isOk ? "成功" : "失败"));
        if (payload != null) {
            // Decodes the bytes with the platform default charset, because no charset is named
            // here.
            String data = new String(payload);
            Log.e(TAG, "receiver payload : " + data);
            onGetMsgData(context, data);
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean onlineState) {
        Log.d(TAG, "onReceiveOnlineState -> " + (onlineState ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {

    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {

    }

    /**
     * When no application object can be obtained from the context, the client id is dropped, and
     * nothing here binds it again later.
     */
    private void onGetClientId(Context context, String clientid) {
        AppApplication app = AppApplication.getApp(context);
        if (app == null) {
            return;
        }
        app.bindPushId(clientid, AppApplication.getInstance().getToken());
    }

    private void onGetMsgData(Context context, String data) {
        AppApplication app = AppApplication.getApp(context);
        if (app == null) {
            return;
        }
        log(data);//接收透传数据。
        try {
            // 按事件代码分发
            String code = new JSONObject(data).getString("code");
            // Matching is exact and case-sensitive. A payload such as {"code":"T1006",...} takes
            // this branch and is mapped to PushDeviceMsgData with Gson, while "t1006" falls
            // through to the last branch.
            if (code.equals("T1004") || code.equals("T1003") || code.equals("T1006")) {
                PushDeviceMsgData pushDeviceMsgData = GsonUtils.fromJson(data, PushDeviceMsgData.class);
                log("pushDeviceMsgData = " + pushDeviceMsgData);
                app.geTuiOnGetDeviceMsgData(pushDeviceMsgData, data);
            } else if (code.equals("T1101") || code.equals("T1102") || code.equals("T1104") || code.equals("T1103")) {
                // Codes T1101 to T1104 are parsed by YsPushMsgData.getData instead of Gson, and
                // the raw text is passed along with the parsed object, as in the other two
                // branches.
                app.geTuiOnGetYsPushMsgData(YsPushMsgData.getData(data), data);
            } else {
                // Every other code, including one that appears in neither list, is decoded by
                // PushConstant.geTuiMsgDataDecode.
                PushMsgData pushMsgData = PushConstant.geTuiMsgDataDecode(data);
                log("pushMsgData = " + pushMsgData);
                app.geTuiOnGetMsgData(pushMsgData, data);
            }
        } catch (Exception e) {
            // A payload that is not JSON, or that has no "code" key, makes JSONObject throw. The
            // error is logged here and the message is dropped, after its receipt was already sent.
            log("onGetMsgData", e);
        }
    }

}
