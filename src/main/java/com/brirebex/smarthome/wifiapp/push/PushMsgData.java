/*
 * Turns a push message's JSON text into flat public fields and, when the code field calls for it,
 * one typed payload held in sub. The constructor reads the top-level keys first, then hands the
 * same parsed root to initSub, which picks the payload class by code and, for T0006, by the device
 * uuid. Each getSub accessor returns sub only when it has the asked-for type, otherwise null, so
 * callers test the result rather than the code. getShowTime converts the t field to epoch
 * milliseconds.
 */
package com.brirebex.smarthome.wifiapp.push;

import android.text.TextUtils;
import android.util.Log;

import com.brirebex.smarthome.base.util.ByteUtils;
import com.brirebex.smarthome.device.uuida.UUIDA;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMsgData {

    /**
     * Raw text as received, kept even when parsing fails.
     */
    public String json;
    public String _t;
    public String t;
    public String area;
    public String code;
    public String desc;
    public String msg;
    public String fromcustomer;
    public String snid;
    public String snname;
    public String sound;
    public String terAcct;
    public String title;
    public Object sub;

    public String uuid;

    public PushMsgData() {

    }

    public PushMsgData(String json) {
        this.json = json;
        //解析基本属性
        JSONObject root = null;
        try {
            root = new JSONObject(json);
            // optString yields an empty string for a missing key, so after a good parse these
            // fields are never null.
            this._t = root.optString("_t");
            this.t = root.optString("t");
            this.area = root.optString("area");
            this.code = root.optString("code");
            this.desc = root.optString("desc");
            this.msg = root.optString("msg");
            this.fromcustomer = root.optString("fromcustomer");
            this.snid = root.optString("snid");
            this.snname = root.optString("snname");
            this.sound = root.optString("sound");
            this.terAcct = root.optString("terAcct");
            this.title = root.optString("title");
        } catch (JSONException e) {
            Log.e("PushMsgData", "", e);
        }

        // Kept in its own try so that a payload that fails to parse, such as cat-eye content that
        // does not decode to JSON, leaves the top-level fields already set.
        try {
            initSub(code, root);
        } catch (JSONException e) {
            Log.e("PushMsgData", "", e);
        }

    }

    /**
     * Fills sub, and for T0006 also uuid, from the parsed root; a null root or empty code leaves
     * both untouched. Each payload constructor receives the whole root, not a nested object.
     */
    private void initSub(String code, JSONObject root) throws JSONException {
        if (root == null || TextUtils.isEmpty(code)) {
            Log.e("GetuiPushReceiver", "json == null || TextUtils.isEmpty(code)");
            return;
        }

        switch (code) {
            // T1007 and T1010, like any unknown code, leave sub null.
            case "T1007":
                break;
            case "T1008":
                sub = new SubCatEyeMessage(root);
                break;
            // sub is set only when the root has a device object and UUIDA.getUUIDA recognises its
            // uuid; uuid is stored before that check, so it can be set while sub stays null.
            case "T0006":
                JSONObject device = root.optJSONObject("device");
                if (device == null) {
                    break;
                }
                this.uuid = device.optString("uuid");
                UUIDA uuida = UUIDA.getUUIDA(this.uuid);
                if (uuida == null) {
                    break;
                }
                if (UUIDA.isCamera(uuida)) {
                    this.sub = new PushMsgData.OpenCameraMessage(root);
                } else if (uuida == UUIDA.ATARW3A1) {//猫眼
                    this.sub = new PushMsgData.OpenCateyeMessage(root);
                }
                break;
            case "T1010":
                break;
            case "T1001":
            case "T1002":
                sub = new SubShareMessage(root);
                break;
            // These codes fall through to default and carry no payload.
            case "T0003":
            case "T0004":
            case "T0005":
            case "T1003":
            case "T1004":
            case "T1005":
            case "T1006":
            case "T1009":

            default:
                break;
        }
    }

    /**
     * Set for codes T1001 and T1002; null for any other message.
     */
    public SubShareMessage getSubShareMessage() {
        if (sub == null) {
            return null;
        }
        if (sub instanceof SubShareMessage) {
            return (SubShareMessage) sub;
        }
        return null;
    }

    /**
     * Set only for code T1008 whose content decoded and parsed.
     */
    public SubCatEyeMessage getSubCatEyeMessage() {
        if (sub == null) {
            return null;
        }
        if (sub instanceof SubCatEyeMessage) {
            return (SubCatEyeMessage) sub;
        }
        return null;
    }

    /**
     * Set for T0006 when the device uuid maps to a camera.
     */
    public OpenCameraMessage getSubCameraMessage() {
        if (sub == null) {
            return null;
        }
        if (sub instanceof OpenCameraMessage) {
            return (OpenCameraMessage) sub;
        }
        return null;
    }

    /**
     * Set for T0006 when the device uuid maps to UUIDA.ATARW3A1.
     */
    public OpenCateyeMessage getSubOpenCateyeMessage() {
        if (sub == null) {
            return null;
        }
        if (sub instanceof OpenCateyeMessage) {
            return (OpenCateyeMessage) sub;
        }
        return null;
    }

    /**
     * Returns -1 when t is null, which happens after a failed parse or with the no-argument
     * constructor; returns the current time when t is empty or does not match yyyy-MM-dd HH:mm:ss.
     * The text is read in the device's default time zone, and parse uses only the leading match,
     * so anything after the seconds is ignored.
     */
    public long getShowTime() {
        if (t == null) {
            return -1;
        }

        if (TextUtils.isEmpty(t)) {
            return System.currentTimeMillis();
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            return format.parse(this.t).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return System.currentTimeMillis();
        }
    }

    @Override
    public String toString() {
        return "PushMsgData{" +
                "json='" + json + '\'' +
                ", _t='" + _t + '\'' +
                ", t='" + t + '\'' +
                ", area='" + area + '\'' +
                ", code='" + code + '\'' +
                ", desc='" + desc + '\'' +
                ", msg='" + msg + '\'' +
                ", fromcustomer='" + fromcustomer + '\'' +
                ", snid='" + snid + '\'' +
                ", snname='" + snname + '\'' +
                ", sound='" + sound + '\'' +
                ", terAcct='" + terAcct + '\'' +
                ", title='" + title + '\'' +
                ", sub=" + sub +
                '}';
    }

    /**
     * Share payload for T1001 and T1002, read from the top level of the message root, so its uuid
     * and devicename sit beside code rather than under a nested object.
     */
    public static class SubShareMessage {
        public static final String KEY_String_devicename = "devicename";
        public static final String KEY_String_devicetype = "devicetype";
        public static final String KEY_int_feed_id = "feed_id";
        public static final String KEY_String_uuid = "uuid";

        public String devicename;
        public String devicetype;
        public int feed_id;
        public String uuid;

        public SubShareMessage() {

        }

        /**
         * Missing keys give empty strings, and feed_id gives 0 when absent or not numeric.
         */
        public SubShareMessage(JSONObject sub) throws JSONException {
            Log.e("GetuiPushReceiver", "json:" + sub);
            devicename = sub.optString(KEY_String_devicename);
            devicetype = sub.optString(KEY_String_devicetype);
            uuid = sub.optString(KEY_String_uuid);
            feed_id = sub.optInt(KEY_int_feed_id);
        }

        @Override
        public String toString() {
            return "SubShareMessage{" +
                    "devicename='" + devicename + '\'' +
                    ", devicetype='" + devicetype + '\'' +
                    ", feed_id=" + feed_id +
                    ", uuid='" + uuid + '\'' +
                    '}';
        }
    }

    /**
     * Cat-eye payload for T1008, carried as an encoded string under content that decodes to a
     * second JSON object holding these fields.
     */
    public static class SubCatEyeMessage {
        public static final String KEY_String_content = "content";
        public static final String KEY_String_fid = "fid";
        public static final String KEY_String_devid = "devid";
        public static final String KEY_String_uname = "uname";
        public static final String KEY_int_method = "method";
        public static final String KEY_int_upload = "upload";
        public static final String KEY_int_type = "type";

        @Retention(RetentionPolicy.SOURCE)
        public @interface Method {
        }

        public static final int METHOD_ALARM = 1;
        public static final int METHOD_CALL = 2;

        public String json;

        public String uname;
        public int method;
        public String devid;
        public int upload;
        public int type;
        public String fid;

        public SubCatEyeMessage() {

        }

        /**
         * The decoded bytes become a String in the platform default charset before parsing; if
         * that text is not a JSON object, the JSONException reaches the PushMsgData constructor,
         * which logs it and leaves sub null.
         */
        public SubCatEyeMessage(JSONObject root) throws JSONException {
            String content = root.optString(KEY_String_content);
            String json = new String(ByteUtils.decode(content));
            Log.e("GetuiPushReceiver", "json:" + root);
            JSONObject sub = new JSONObject(json);

            this.uname = sub.optString(KEY_String_uname);
            this.method = sub.optInt(KEY_int_method);
            this.devid = sub.optString(KEY_String_devid);
            this.upload = sub.optInt(KEY_int_upload);
            this.type = sub.optInt(KEY_int_type);

            this.fid = sub.optString(KEY_String_fid);
        }

        @Override
        public String toString() {
            return "SubCatEyeMessage{" +
                    "json='" + json + '\'' +
                    ", uname='" + uname + '\'' +
                    ", method=" + method +
                    ", devid='" + devid + '\'' +
                    ", upload=" + upload +
                    ", type=" + type +
                    ", fid='" + fid + '\'' +
                    '}';
        }
    }

    /**
     * Camera payload for T0006: content comes from the top level, the rest from the nested device
     * object.
     */
    public static class OpenCameraMessage {
        public static final String KEY_String_type = "type";
        public static final String KEY_String_uuid = "uuid";
        public static final String KEY_String_content = "content";

        public String directuser;
        public String directpwd;

        public String type;
        public String uuid;
        public String content;

        /**
         * Without a device object, uuid, type, directuser and directpwd stay null rather than
         * empty.
         */
        public OpenCameraMessage(JSONObject root) throws JSONException {
            this.content = root.optString(KEY_String_content);

            JSONObject device = root.optJSONObject("device");
            if (device != null) {
                this.uuid = device.optString(KEY_String_uuid);
                this.type = device.optString(KEY_String_type);
                this.directuser = device.optString("directuser");
                this.directpwd = device.optString("directpwd");
            }
        }
    }

    public static class OpenCateyeMessage {
        public String directuser;
        public String uuid;

        /**
         * Reads only uuid and directuser from device, which stay null when device is absent.
         */
        public OpenCateyeMessage(JSONObject root) throws JSONException {

            JSONObject device = root.optJSONObject("device");
            if (device != null) {
                this.uuid = device.optString("uuid");
                this.directuser = device.optString("directuser");
            }
        }
    }
}
