/*
 * Request that binds a scene to one key of a scene switch. The key is named by device id, feed id,
 * and the stream id and value it reports. The id field holds the existing binding record and stays
 * empty when there is none yet.
 */
package com.brirebex.smarthome.base.entity.http;

/**
 * 描述:设置场景开关按键关联的场景
 */
public class SceneSwitchEditSceneRequest {

    /** 场景开关记录id, 没有时为空 */
    public String id;
    public String deviceid;
    /**
     * feedid is a primitive long, so an unset value is 0 rather than null, and toString prints it
     * unquoted.
     */
    public long feedid;
    public String sceneid;
    public String streamid;
    public String streamvalue;

    public SceneSwitchEditSceneRequest() {
    }

    public SceneSwitchEditSceneRequest(String id, String deviceid, long feedid, String sceneid, String streamid, String streamvalue) {
        this.id = id;
        this.deviceid = deviceid;
        this.feedid = feedid;
        this.sceneid = sceneid;
        this.streamid = streamid;
        this.streamvalue = streamvalue;
    }

    @Override
    public String toString() {
        return "SceneSwitchEditSceneRequest{" +
                "id='" + id + '\'' +
                ", deviceid='" + deviceid + '\'' +
                ", feedid=" + feedid +
                ", sceneid='" + sceneid + '\'' +
                ", streamid='" + streamid + '\'' +
                ", streamvalue='" + streamvalue + '\'' +
                '}';
    }
}
