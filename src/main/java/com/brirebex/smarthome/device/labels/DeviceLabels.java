/*
 * Static lookup tables built with MapBuilder that map device codes to Chinese display labels. Most
 * codes are short numeric strings, so lookups need the code as text, for example "1" rather than
 * 1. Helpers handle an "a-b-c" triple of integers: formatTriple writes it, parseTriple reads it
 * back, and isValidTriple checks the allowed ranges. mapLevel remaps single level values. None of
 * the tables or helpers depend on each other.
 */
package com.brirebex.smarthome.device.labels;

import android.text.TextUtils;

import com.brirebex.smarthome.base.util.MapBuilder;

import java.util.Locale;
import java.util.Map;

/**
 * 设备标签辅助类
 *
 */
public final class DeviceLabels {

    /**
     * "1" is on and "2" is off, the same entries as onOffStates.
     */
    public static final Map<String, String> switchStates = new MapBuilder<String, String>()
            .put("1", "开")
            .put("2", "关")
            .map;

    /**
     * Single entry: "1" labels a scene trigger.
     */
    public static final Map<String, String> sceneTriggers = new MapBuilder<String, String>()
            .put("1", "触发情景")
            .map;

    /**
     * Keyed by the value itself: "0" is the minimum and "100" the maximum.
     */
    public static final Map<String, String> valueRanges = new MapBuilder<String, String>()
            .put("0", "最小值")
            .put("100", "最大值")
            .map;

    /**
     * "1" is open, "2" close and "3" pause. Whether the listed key order is kept depends on the
     * map that MapBuilder builds.
     */
    public static final Map<String, String> controlActions = new MapBuilder<String, String>()
            .put("2", "关闭")
            .put("1", "打开")
            .put("3", "暂停")
            .map;

    /**
     * "2" means forward rotation opens and reverse closes, and "1" means the opposite.
     */
    public static final Map<String, String> motorDirections = new MapBuilder<String, String>()
            .put("2", "正转打开，反转关闭")
            .put("1", "正转关闭，反转打开")
            .map;

    /**
     * "0" is battery normal and "1" is battery under-voltage.
     */
    public static final Map<String, String> batteryStates = new MapBuilder<String, String>()
            .put("0", "电池正常")
            .put("1", "电池欠压")
            .map;

    /**
     * "0" is tamper normal and "1" is tamper triggered.
     */
    public static final Map<String, String> tamperStates = new MapBuilder<String, String>()
            .put("0", "防拆正常")
            .put("1", "防拆触发")
            .map;

    /**
     * "1" is occupied and "2" is nobody present.
     */
    public static final Map<String, String> presenceStates = new MapBuilder<String, String>()
            .put("2", "无人")
            .put("1", "有人")
            .map;

    /**
     * Single entry labelling the default value on network join.
     */
    public static final Map<String, String> powerOnDefaults = new MapBuilder<String, String>()
            .put("1", "入网默认值")
            .map;

    /**
     * Single entry labelling the default for a full data reset.
     */
    public static final Map<String, String> resetDefaults = new MapBuilder<String, String>()
            .put("1", "复位zll所有数据默认值")
            .map;

    /**
     * Keys are case-sensitive, so uppercase "S" and lowercase "s" prefixes are distinct entries.
     * For example, "S1A1" is a single-gang self-powered switch, while "s1A1" is a one-channel
     * receiver. In the s1 to s3 families, the digit after "A" is the channel count.
     */
    public static final Map<String, String> deviceTypes = new MapBuilder<String, String>()
            .put("S1A1", "单开自电开关")
            .put("S1A2", "双开自电开关")
            .put("S1A3", "三开自电开关")
            .put("S1A4", "四开自电开关")
            .put("S2A1", "圆形单键开关")
            .put("S2A2", "圆形双键开关")
            .put("S2A3", "圆形三键开关")
            .put("S3A1", "无源发射器")

            .put("s1A1", "1个通道的接收器")
            .put("s1A2", "2个通道的接收器")
            .put("s1A3", "3个通道的接收器")
            .put("s1A4", "4个通道的接收器")
            .put("s1A5", "5个通道的接收器")
            .put("s1A6", "6个通道的接收器")
            .put("s1A7", "7个通道的接收器")
            .put("s1A8", "8个通道的接收器")

            .put("s2A1", "1个通道的墙壁开关(有挥手感应)")
            .put("s2A2", "2个通道的墙壁开关(有挥手感应)")
            .put("s2A3", "3个通道的墙壁开关(有挥手感应)")

            .put("s3A1", "1个通道的墙壁开关(无挥手感应)")
            .put("s3A2", "2个通道的墙壁开关(无挥手感应)")
            .put("s3A3", "3个通道的墙壁开关(无挥手感应)")

            .put("s4A1", "可调光的设备")
            .map;

    /**
     * Single entry labelling the delete-device default.
     */
    public static final Map<String, String> deleteDefaults = new MapBuilder<String, String>()
            .put("1", "删除设备默认值")
            .map;

    /** 重启默认值 */
    public static final Map<String, String> rebootDefaults = new MapBuilder<String, String>()
            .put("1", "重启默认值")
            .map;
    /** 重启默认值 */
    public static final Map<String, String> restartDefaults = new MapBuilder<String, String>()
            .put("1", "重启默认值")
            .map;
    /** 获取网关信息默认值 */
    public static final Map<String, String> gatewayInfoDefaults = new MapBuilder<String, String>()
            .put("1", "获取网关信息默认值")
            .map;

    /**
     * Single entry: "1" means ringing.
     */
    public static final Map<String, String> ringStates = new MapBuilder<String, String>()
            .put("1", "响铃")
            .map;

    /**
     * Codes "0" through "6" all display as "/".
     */
    public static final Map<String, String> noValueMarks = new MapBuilder<String, String>()
            .put("0", "/")
            .put("1", "/")
            .put("2", "/")
            .put("3", "/")
            .put("4", "/")
            .put("5", "/")
            .put("6", "/")
            .map;

    /**
     * "0" is excellent, "1" good, "2" polluted and "3" heavily polluted.
     */
    public static final Map<String, String> airQualities = new MapBuilder<String, String>()
            .put("0", "优秀")
            .put("1", "良好")
            .put("2", "污染")
            .put("3", "重度污染")
            .map;

    /**
     * "0" is no light and "1" is light present.
     */
    public static final Map<String, String> lightStates = new MapBuilder<String, String>()
            .put("0", "无光")
            .put("1", "有光")
            .map;

    /**
     * "1" is normal, "2" alarm, "3" fault and "4" initialising.
     */
    public static final Map<String, String> workStatuses = new MapBuilder<String, String>()
            .put("1", "正常")
            .put("2", "报警")
            .put("3", "故障")
            .put("4", "初始化")
            .map;

    /**
     * Same entries as switchStates.
     */
    public static final Map<String, String> onOffStates = new MapBuilder<String, String>()
            .put("1", "开")
            .put("2", "关")
            .map;

    /**
     * "1" is powered on and "2" powered off.
     */
    public static final Map<String, String> powerStates = new MapBuilder<String, String>()
            .put("1", "开机")
            .put("2", "关机")
            .map;

    /**
     * "1" is cooling and "2" heating.
     */
    public static final Map<String, String> coolHeatModes = new MapBuilder<String, String>()
            .put("1", "制冷")
            .put("2", "制热")
            .map;

    /**
     * "1" is high fan, "2" medium, "3" low and "4" auto.
     */
    public static final Map<String, String> fanSpeeds = new MapBuilder<String, String>()
            .put("1", "高风")
            .put("2", "中风")
            .put("3", "低风")
            .put("4", "自动")
            .map;

    /**
     * "1" is supported and "2" is unsupported.
     */
    public static final Map<String, String> supportStates = new MapBuilder<String, String>()
            .put("1", "支持")
            .put("2", "不支持")
            .map;

    /**
     * Maps 3 to 5, 2 to 8 and 1 to 7. Every other input, including 0 and negative values, gives 1.
     */
    public static int mapLevel(int level) {
        if (level == 3) return 5;
        if (level == 2) return 8;
        if (level == 1) return 7;
        return 1;
    }

    public static String formatTriple(int firstLevel, int secondLevel, int fanState) {
        // Joins the values with hyphens, so (2, 3, 4) gives "2-3-4". A negative value adds an
        // extra hyphen, which parseTriple treats as a separator.
        return String.format(Locale.getDefault(), "%d-%d-%d", firstLevel, secondLevel, fanState);
    }

    /**
     * Returns null for empty input or fewer than three parts. Parts beyond the third are ignored,
     * so "1-2-3-9" gives {1, 2, 3}. A non-numeric or empty part throws NumberFormatException
     * instead of returning null; for example, "-1-2-3" splits into "", "1", "2", "3".
     */
    public static int[] parseTriple(String triple) {
        if (TextUtils.isEmpty(triple)) return null;
        String[] parts = triple.split("-");
        if (parts.length < 3) return null;
        return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])};
    }

    /**
     * 校验组合合法性
     */
    public static boolean isValidTriple(int firstLevel, int secondLevel, int fanState) {
        // The first and second values must each be 1 to 3, and the third 1 to 8. For example, (3,
        // 1, 8) passes and (0, 1, 1) fails.
        boolean firstValid = firstLevel == 1 || firstLevel == 2 || firstLevel == 3;
        boolean secondValid = secondLevel == 1 || secondLevel == 2 || secondLevel == 3;
        boolean fanValid = fanState == 1 || fanState == 2 || fanState == 3 || fanState == 4
                || fanState == 5 || fanState == 6 || fanState == 7 || fanState == 8;
        return firstValid && secondValid && fanValid;
    }

}
