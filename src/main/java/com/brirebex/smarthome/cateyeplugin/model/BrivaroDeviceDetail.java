/*
 * Carries one snapshot of a device's status and settings. Being Parcelable lets Android pass it
 * between components: writeToParcel and the Parcel constructor must move the fields in one
 * identical order. The two isXxxEnabled helpers turn integer flags into booleans. buildReport uses
 * those helpers and the raw fields to render a line-per-item text report in Chinese, with an
 * optional SDK version line at the end.
 */
package com.brirebex.smarthome.cateyeplugin.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class BrivaroDeviceDetail implements Parcelable {
    /**
     * 数据来源
     */
    public String from;
    /**
     * 数据去向
     */
    public String to;
    /**
     * 电量
     */
    public int battery_level;
    /**
     * 电池状态
     */
    public int battery_status;
    /**
     * 总存储空间(MB)
     */
    public int storage_total_size;
    /**
     * 剩余存储空间(MB)
     */
    public int storage_free_size;
    /**
     * 当前连接的网络 SSID
     */
    public String wifi_config;
    /**
     * 信号强度(0~4)
     */
    public int wifi_level;
    /**
     * 报警开启状态
     */
    public int alarm_enable;
    /**
     * 门铃灯开启状态
     */
    public int db_light_enable;
    /**
     * 硬件版本号
     */
    public String hw_version;
    /**
     * 软件版本号
     */
    public String sw_version;
    /**
     * SN 号
     */
    public String sn;
    /**
     * 门铃铃声
     */
    public String doorbell_ring;
    /**
     * 自定义门铃铃声
     */
    public String doorbell_ring_name;

    public BrivaroDeviceDetail(String from, String to, int battery_level, int battery_status, int storage_total_size, int storage_free_size, String wifi_config, int wifi_level, int alarm_enable, int db_light_enable, String hw_version, String sw_version, String sn, String doorbell_ring, String doorbell_ring_name) {
        this.from = from;
        this.to = to;
        this.battery_level = battery_level;
        this.battery_status = battery_status;
        this.storage_total_size = storage_total_size;
        this.storage_free_size = storage_free_size;
        this.wifi_config = wifi_config;
        this.wifi_level = wifi_level;
        this.alarm_enable = alarm_enable;
        this.db_light_enable = db_light_enable;
        this.hw_version = hw_version;
        this.sw_version = sw_version;
        this.sn = sn;
        this.doorbell_ring = doorbell_ring;
        this.doorbell_ring_name = doorbell_ring_name;
    }

    public BrivaroDeviceDetail() {
    }


    /**
     * Only exactly 1 counts as on; 0, 2 or any negative value reads as off.
     */
    public final boolean isAlarmEnabled() {
        return alarm_enable == 1;
    }

    /**
     * Same rule as isAlarmEnabled: only the value 1 means the doorbell light is on.
     */
    public final boolean isDbLightEnabled() {
        return db_light_enable == 1;
    }

    @Override
    public String toString() {
        return "BrivaroDeviceDetail{" +
                "from='" + from + '\'' +
                ", to='" + to + '\'' +
                ", battery_level=" + battery_level +
                ", battery_status=" + battery_status +
                ", storage_total_size=" + storage_total_size +
                ", storage_free_size=" + storage_free_size +
                ", wifi_config='" + wifi_config + '\'' +
                ", wifi_level=" + wifi_level +
                ", alarm_enable=" + alarm_enable +
                ", db_light_enable=" + db_light_enable +
                ", hw_version='" + hw_version + '\'' +
                ", sw_version='" + sw_version + '\'' +
                ", sn='" + sn + '\'' +
                ", doorbell_ring='" + doorbell_ring + '\'' +
                ", doorbell_ring_name='" + doorbell_ring_name + '\'' +
                '}';
    }

    /**
     * Reads values in exactly the order writeToParcel writes them, with strings and ints
     * interleaved. Moving, adding or removing a field on one side but not the other shifts every
     * later value into the wrong field, or fails the read.
     */
    protected BrivaroDeviceDetail(Parcel in) {
        from = in.readString();
        to = in.readString();
        battery_level = in.readInt();
        battery_status = in.readInt();
        storage_total_size = in.readInt();
        storage_free_size = in.readInt();
        wifi_config = in.readString();
        wifi_level = in.readInt();
        alarm_enable = in.readInt();
        db_light_enable = in.readInt();
        hw_version = in.readString();
        sw_version = in.readString();
        sn = in.readString();
        doorbell_ring = in.readString();
        doorbell_ring_name = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild instances from a parcel; newArray lets it
     * allocate typed arrays of them.
     */
    public static final Creator<BrivaroDeviceDetail> CREATOR = new Creator<BrivaroDeviceDetail>() {
        @Override
        public BrivaroDeviceDetail createFromParcel(Parcel in) {
            return new BrivaroDeviceDetail(in);
        }

        @Override
        public BrivaroDeviceDetail[] newArray(int size) {
            return new BrivaroDeviceDetail[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    /**
     * The order here is the wire format that the Parcel constructor above depends on, so both must
     * change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(from);
        dest.writeString(to);
        dest.writeInt(battery_level);
        dest.writeInt(battery_status);
        dest.writeInt(storage_total_size);
        dest.writeInt(storage_free_size);
        dest.writeString(wifi_config);
        dest.writeInt(wifi_level);
        dest.writeInt(alarm_enable);
        dest.writeInt(db_light_enable);
        dest.writeString(hw_version);
        dest.writeString(sw_version);
        dest.writeString(sn);
        dest.writeString(doorbell_ring);
        dest.writeString(doorbell_ring_name);
    }

    /**
     * The serial printed comes from the deviceSn argument, not the sn field. The SDK line appears
     * only when sdkVersion is non-empty.
     */
    public final String buildReport(String deviceSn, String sdkVersion) {
        StringBuilder builder = new StringBuilder();
        // The level is printed with a percent sign, so 80 gives a line ending in "80%".
        builder.append("电量：").append(battery_level).append("%").append("\n");
        builder.append("电池状态：").append(battery_status).append("\n");
        builder.append("总存储空间(MB)：").append(storage_total_size).append("\n");
        builder.append("剩余存储空间(MB)：").append(storage_free_size).append("\n");
        builder.append("当前连接的网络 SSID：").append(wifi_config).append("\n");
        builder.append("信号强度(0~4)：").append(wifi_level).append("\n");
        // Because isAlarmEnabled checks for exactly 1, a stored 2 is reported as off ("关闭").
        builder.append("报警开启状态：").append(isAlarmEnabled() ? "开启" : "关闭").append("\n");
        builder.append("门铃灯开启状态：").append(isDbLightEnabled() ? "开启" : "关闭").append("\n");
        builder.append("硬件版本号：").append(hw_version).append("\n");
        builder.append("软件版本号：").append(sw_version).append("\n");
        builder.append("SN 号：").append(deviceSn).append("\n");

        String ringStr;
        // doorbell_ring must be non-null here, since switching on a null String throws
        // NullPointerException.
        switch (doorbell_ring) {
            case "0":
                ringStr = "铃声一";
                break;
            case "1":
                ringStr = "铃声二";
                break;
            case "2":
                ringStr = "铃声三";
                break;
            default:
                // Any code other than "0", "1" or "2" counts as a custom ringtone. Its stored name
                // is shown, or the generic custom label when the name is null or empty: for
                // example, code "5" with name "" prints "自定义铃声".
                ringStr = TextUtils.isEmpty(doorbell_ring_name) ? "自定义铃声" : doorbell_ring_name;
        }

        builder.append("门铃铃声：").append(ringStr).append("\n");

        // TextUtils.isEmpty is true for both null and "", so either value drops the SDK line.
        if (!TextUtils.isEmpty(sdkVersion)) {
            builder.append("sdk版本：").append(sdkVersion).append("\n");
        }

        return builder.toString();
    }
}
