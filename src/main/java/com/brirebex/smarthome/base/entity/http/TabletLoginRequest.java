/*
 * Login request body for a feed and an access key, signed with a fresh nonce and timestamp each
 * time one is constructed.
 */
package com.brirebex.smarthome.base.entity.http;

import com.brirebex.smarthome.base.util.Md5Utils;

import java.util.UUID;

public class TabletLoginRequest {

    public String signature;
    public String timestamp;
    public String nonce;
    public String feedid;
    public String accesskey;


    public TabletLoginRequest(String feedid, String accesskey) {
        nonce = Md5Utils.md5(UUID.randomUUID().toString());
        timestamp = String.valueOf(System.currentTimeMillis());
        // nonce and timestamp must be assigned first. The Md5Utils.md5 output for the nonce,
        // followed by the timestamp text, goes through Md5Utils.md5 again; feedid and accesskey
        // are left out of the signature.
        signature = Md5Utils.md5(Md5Utils.md5(nonce) + timestamp);
        this.feedid = feedid;
        this.accesskey = accesskey;
    }

    @Override
    public String toString() {
        return "TabletLoginRequest{" +
                "signature='" + signature + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", nonce='" + nonce + '\'' +
                ", feedid='" + feedid + '\'' +
                ", accesskey='" + accesskey + '\'' +
                '}';
    }
}
