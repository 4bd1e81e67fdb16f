/*
 * Plain holder for a device push message whose public fields mirror the message's JSON keys;
 * streams groups readings by stream_id, each reading a Datapoints pair of at and value kept as
 * strings, and toString prints every top-level field for logs, with streams shown through the
 * list's own toString.
 */
package com.brirebex.smarthome.wifiapp.push;

import java.util.List;

public class PushDeviceMsgData {

    public String _t;
    public String code;
    public String desc;
    public int feedid;
    public String msg;
    public String devicename;
    public String sound;
    public List<Streams> streams;
    public String title;
    public String uuid;
    public boolean remind;

    public class Streams {
        public List<Datapoints> datapoints;
        public String stream_id;
    }
    public static class Datapoints {
        public String at;
        public String value;
    }

    @Override
    public String toString() {
        return "PushDeviceMsgData{" +
                "_t='" + _t + '\'' +
                ", code='" + code + '\'' +
                ", desc='" + desc + '\'' +
                ", feedid=" + feedid +
                ", msg='" + msg + '\'' +
                ", devicename='" + devicename + '\'' +
                ", sound='" + sound + '\'' +
                ", streams=" + streams +
                ", title='" + title + '\'' +
                ", uuid='" + uuid + '\'' +
                ", remind=" + remind +
                '}';
    }
}
