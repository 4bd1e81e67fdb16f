package com.huawei.hms.support.api.push;

/*
 * Stand-in for the HMS push API's calls (com.huawei.hms.support.api.push.HuaweiPushApi), reached
 * as HuaweiPush.HuaweiPushApi.
 */

import com.huawei.hms.api.HuaweiApiClient;

public class HuaweiPushApi {

    /** Asks for this phone's push token: it arrives at the app's PushReceiver.onToken (none unless connected with PUSH_API). */
    public void getToken(HuaweiApiClient client) {
        if (client.isConnected() && client.hasApi(HuaweiPush.PUSH_API)) HuaweiPush.giveToken(client.getContext());
    }
}
