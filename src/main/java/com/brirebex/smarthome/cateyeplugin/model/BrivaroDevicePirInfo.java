/*
 * PIR alarm settings that are passed between components as a Parcel. The constructor takes the
 * eight values in field order. writeToParcel and the Parcel constructor use that same order of six
 * ints and two strings, and CREATOR rebuilds single instances and arrays. toString lists all eight
 * fields.
 */
package com.brirebex.smarthome.cateyeplugin.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 猫眼的 PIR（人体感应报警）设置：抓拍张数、格式、铃声、灵敏度、感应时间、音量，
 * 以及应答的来源 (from) 和去向 (to)。
 * The field order in writeToParcel and in the Parcel constructor must stay identical.
 */
public class BrivaroDevicePirInfo implements Parcelable {
    public int captureNum;
    public int format;
    public String from;
    public int ringtone;
    public int sensitivity;
    public int senseTime;
    public String to;
    public int volume;

    public BrivaroDevicePirInfo(int captureNum, int format, String from, int ringtone, int sensitivity,
                                int senseTime, String to, int volume) {
        this.captureNum = captureNum;
        this.format = format;
        this.from = from;
        this.ringtone = ringtone;
        this.sensitivity = sensitivity;
        this.senseTime = senseTime;
        this.to = to;
        this.volume = volume;
    }

    /**
     * The read order is int, int, String, int, int, int, String, int, and it must match
     * writeToParcel. If one read is out of step, for example a string read where an int was
     * written, every later field is shifted.
     */
    protected BrivaroDevicePirInfo(Parcel in) {
        captureNum = in.readInt();
        format = in.readInt();
        // from and to may be null, because writeString and readString carry null through
        // unchanged.
        from = in.readString();
        ringtone = in.readInt();
        sensitivity = in.readInt();
        senseTime = in.readInt();
        to = in.readString();
        volume = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(captureNum);
        dest.writeInt(format);
        dest.writeString(from);
        dest.writeInt(ringtone);
        dest.writeInt(sensitivity);
        dest.writeInt(senseTime);
        dest.writeString(to);
        dest.writeInt(volume);
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no content flags are reported.
        return 0;
    }

    public static final Creator<BrivaroDevicePirInfo> CREATOR = new Creator<BrivaroDevicePirInfo>() {
        @Override
        public BrivaroDevicePirInfo createFromParcel(Parcel in) {
            return new BrivaroDevicePirInfo(in);
        }

        @Override
        public BrivaroDevicePirInfo[] newArray(int size) {
            return new BrivaroDevicePirInfo[size];
        }
    };

    @Override
    public String toString() {
        return "BrivaroDevicePirInfo{captureNum=" + captureNum + ", format=" + format + ", from='" + from
                + "', ringtone=" + ringtone + ", sensitivity=" + sensitivity + ", senseTime=" + senseTime
                + ", to='" + to + "', volume=" + volume + '}';
    }
}
