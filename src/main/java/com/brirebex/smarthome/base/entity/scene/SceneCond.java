/*
 * Describes one linkage condition of a scene: a device stream compared against a value through an
 * operation code, plus an enable flag and a creator. @SerializedName maps four camel-case fields
 * to lowercase JSON keys. The Parcel constructor reads the nine fields in the exact order
 * writeToParcel writes them.
 */
package com.brirebex.smarthome.base.entity.scene;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 环境联动条件
 */
public class SceneCond implements Parcelable {

    /**
     * NewScene.clearWillAddCondIds looks for this prefix and resets any condition id that starts
     * with it to empty.
     */
    public static final String CondAddPrefix = "addSceneCondId";

    public static final int OPERATION_UNKNOW = 0;
    public static final int OPERATION_SMALLTHAN = 1; //小于
    public static final int OPERATION_EQUAL = 2; //等于
    public static final int OPERATION_LARGETHAN = 3; //大于

    /**
     * The polarity is reversed from NewScene.doflag: 0 means enabled here, while doflag uses 1 for
     * on. A freshly built condition, with enable left at its default 0, is therefore enabled.
     */
    public static final int ENABLE = 0; //启用
    public static final int DISENABLE = 1; //禁用

    /**
     * id
     */
    public String id;
    /**
     * 情景模式ID
     */
    @SerializedName("sceneid")
    public String sceneId;
    /**
     * 条件设备ID
     */
    @SerializedName("deviceid")
    public String deviceId;
    /**
     * 条件streamID
     */
    @SerializedName("streamid")
    public String streamId;
    /**
     * 条件值
     */
    public String value;
    /**
     * 操作符,1_2_3,表示小于，等于，大于
     */
    public int operation;
    /**
     * 条件是否启用
     */
    public int enable; //0启用，1禁用
    /**
     * 设备类型
     */
    @SerializedName("devicetype")
    public String deviceType;
    /**
     * 创建者id
     */
    public int creater;

    /**
     * Maps the three operations to their labels. OPERATION_UNKNOW or any other value gives an
     * empty string.
     */
    public static String getOperationName(int type) {
        if (type == OPERATION_SMALLTHAN) {
            return "小于";
        }
        if (type == OPERATION_EQUAL) {
            return "等于";
        }
        if (type == OPERATION_LARGETHAN) {
            return "大于";
        }
        return "";
    }

    @Override
    public String toString() {
        // Leaves out deviceType and creater.
        return "SceneCond{" +
                "id='" + id + '\'' +
                ", sceneId='" + sceneId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", streamId='" + streamId + '\'' +
                ", value='" + value + '\'' +
                ", operation=" + operation +
                ", enable=" + enable +
                '}';
    }

    /**
     * The fields keep their Java defaults, so operation 0 is OPERATION_UNKNOW and enable 0 is
     * ENABLE.
     */
    public SceneCond() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract for the Parcel constructor, and the two must change
        // together.
        dest.writeString(this.id);
        dest.writeString(this.sceneId);
        dest.writeString(this.deviceId);
        dest.writeString(this.streamId);
        dest.writeString(this.value);
        dest.writeInt(this.operation);
        dest.writeInt(this.enable);
        dest.writeString(this.deviceType);
        dest.writeInt(this.creater);
    }

    protected SceneCond(Parcel in) {
        this.id = in.readString();
        this.sceneId = in.readString();
        this.deviceId = in.readString();
        this.streamId = in.readString();
        this.value = in.readString();
        this.operation = in.readInt();
        this.enable = in.readInt();
        this.deviceType = in.readString();
        this.creater = in.readInt();
    }

    /**
     * Used by Parcel readers such as createTypedArrayList to rebuild conditions.
     */
    public static final Parcelable.Creator<SceneCond> CREATOR = new Parcelable.Creator<SceneCond>() {
        @Override
        public SceneCond createFromParcel(Parcel source) {
            return new SceneCond(source);
        }

        @Override
        public SceneCond[] newArray(int size) {
            return new SceneCond[size];
        }
    };
}
