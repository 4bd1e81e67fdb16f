/*
 * Models the server's reply to a control command: an outer code plus a Data tree that holds the
 * target Device with its SmartDevice record, an Attribute with serials, and a list of Stream
 * readings. Every constructor chains to the no-argument one, so each instance carries the
 * S2C_CONTROL_RETURN type whatever else it is given. The string constructor fills Data through
 * GsonUtils.fromJson, which makes the public fields of the nested classes the binding targets. The
 * nested toString methods together print a readable dump of the whole tree.
 */
package com.brirebex.smarthome.api.ws.model.message;

import com.brirebex.smarthome.api.ws.model.Message;
import com.brirebex.smarthome.api.ws.model.MessageType;
import com.brirebex.smarthome.base.util.GsonUtils;

import java.util.List;

/**
 * 控制指令返回数据
 */

public class ControlReturnMessage extends Message {

    /**
     * Outer result code, set only from a constructor argument and kept apart from data.code.
     */
    public int code;
    /**
     * Stays null after the no-argument constructor; after the string constructor it holds whatever
     * GsonUtils.fromJson returned.
     */
    public Data data;

    public ControlReturnMessage() {
        super(MessageType.S2C_CONTROL_RETURN);
    }

    /**
     * Calls this() first so the message type is fixed before code and data are assigned.
     */
    public ControlReturnMessage(int code, Data data) {
        this();
        this.code = code;
        this.data = data;
    }

    /**
     * data is whatever GsonUtils.fromJson yields for dataString. code comes from the argument,
     * not from the parsed Data, which has its own code field.
     */
    public ControlReturnMessage(int code, String dataString) {
        this();
        this.code = code;
        this.data = GsonUtils.fromJson(dataString, Data.class);
    }

    /**
     * Payload of the reply; control_resp, code and result travel here next to the device,
     * attribute and stream details.
     */
    public static class Data {
        public Device device;

        public String control_resp;
        public int code;
        public int result;
        public Attribute attribute;
        public List<Stream> streams;

        @Override
        public String toString() {
            return "Data{" +
                    "attribute=" + attribute +
                    ", control_resp='" + control_resp + '\'' +
                    ", device=" + device +
                    ", result=" + result +
                    ", streams=" + streams +
                    '}';
        }
    }

    public static class Attribute {
        public String sceneserial;
        public String serial;

        @Override
        public String toString() {
            return "Attribute{" +
                    "sceneserial='" + sceneserial + '\'' +
                    ", serial='" + serial + '\'' +
                    '}';
        }
    }

    /**
     * One stream reading: stream_id names the stream, current_value holds its value as text, and
     * delay and at come with it.
     */
    public static class Stream {
        public String current_value;
        public int delay;
        public String stream_id;

        public String at;

        @Override
        public String toString() {
            return "Stream{" +
                    "current_value=" + current_value +
                    ", delay=" + delay +
                    ", stream_id='" + stream_id + '\'' +
                    '}';
        }
    }

    /**
     * Device reference inside the reply; feed_id and access_key appear here and again on the
     * nested SmartDevice.
     */
    public static class Device {

        public int feed_id;
        public String access_key;
        public SmartDevice smartDevice;

        @Override
        public String toString() {
            return "Device{" +
                    "access_key='" + access_key + '\'' +
                    ", feed_id=" + feed_id +
                    ", smartDevice=" + smartDevice +
                    '}';
        }
    }

    /**
     * Full device record; the int fields creater, updater and feed_id read 0 when never set, while
     * the String fields read null.
     */
    public static class SmartDevice {

        public String access_key;
        public String brand;
        public int creater;//创建者
        public String mac;
        public String createtime;//创建时间
        public String type;
        public String id;
        public String device;
        public String updatetime;//更新时间
        public String model;
        public String source;//来源
        public String directuser;
        public String directpwd;
        public String ext1;
        public String ext2;
        public String ext3;
        public int updater;//更新者
        public String uuid;
        public String secretpw;
        public int feed_id;

        @Override
        public String toString() {
            return "SmartDevice{" +
                    "access_key='" + access_key + '\'' +
                    ", brand='" + brand + '\'' +
                    ", creater=" + creater +
                    ", createtime='" + createtime + '\'' +
                    ", device='" + device + '\'' +
                    ", directpwd='" + directpwd + '\'' +
                    ", directuser='" + directuser + '\'' +
                    ", ext1='" + ext1 + '\'' +
                    ", ext2='" + ext2 + '\'' +
                    ", ext3='" + ext3 + '\'' +
                    ", feed_id=" + feed_id +
                    ", id='" + id + '\'' +
                    ", mac='" + mac + '\'' +
                    ", model='" + model + '\'' +
                    ", secretpw='" + secretpw + '\'' +
                    ", source='" + source + '\'' +
                    ", type='" + type + '\'' +
                    ", updater=" + updater +
                    ", updatetime='" + updatetime + '\'' +
                    ", uuid='" + uuid + '\'' +
                    '}';
        }
    }

    /**
     * Prints type from the Message base along with code and data, whose own toString expands the
     * nested objects.
     */
    @Override
    public String toString() {
        return "ControlReturnMessage{" +
                "type=" + type +
                ", code=" + code +
                ", data=" + data +
                '}';
    }
}
