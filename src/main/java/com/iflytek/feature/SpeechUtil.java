/*
 * Chooses which recognized text to show from a speech reply's code, vendor and service.
 */
package com.iflytek.feature;

import android.text.TextUtils;

public class SpeechUtil {

    public static String getSmartHomeOrNotUnderstandText(int rc, String vendor, String service, String text) {
        if (
                TextUtils.isEmpty(vendor) || "IFLYTEK".equals(vendor)) {
            if (
                    rc == AIUIBaseResponse.RC_SUCCESS || rc == AIUIBaseResponse.RC_EXP_SYS_INSIDE || rc == AIUIBaseResponse.RC_FAIL_OPERATION) {
                // RC_EXP_INPUT = 1, RC_EXP_SYS_INSIDE = 2,
                if (
                        TextUtils.isEmpty(service)) {
                    return text;
                }

                // Example: vendor null, rc 0, service "light_smartHome" or "cmd" returns text;
                // service "weather" returns null.
                if (service.endsWith("_smartHome")
                        || service.equals("cmd")) {
                    return text;
                }
                // 其他服务的结果不返回文本
                return null;

            } else if (rc == AIUIBaseResponse.RC_UNMATCH) {
                //云端无匹配结果
                return text;
            }
        }
        // Other vendors and codes such as 1 or 4 keep the text.
        return text;
    }
}
