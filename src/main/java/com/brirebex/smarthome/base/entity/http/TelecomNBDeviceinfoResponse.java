/*
 * Reply carrying the inherited code and msg plus one DeviceInfo with the node's name, versions,
 * location, ids, model and a status string.
 */
package com.brirebex.smarthome.base.entity.http;

import android.text.TextUtils;

public class TelecomNBDeviceinfoResponse extends BaseResponse {
    public static final String STATUS_ONLINE = "ONLINE";
    public static final String OFFLINE = "OFFLINE";
    public static final String INBOX = "INBOX";

    public @interface Status {
    }

    public static class DeviceInfo {
        public String name;
        public String fwVersion;
        public String location;
        public String nodeId;
        public String mac;
        public String model;
        public String swVersion;
        @Status
        public String status;

        /**
         * Compares with TextUtils.equals, so a null status gives false; only the exact text ONLINE
         * counts, not OFFLINE or INBOX.
         */
        public boolean isOnline() {
            return TextUtils.equals(status, STATUS_ONLINE);
        }
    }

    public DeviceInfo deviceInfo;
}
