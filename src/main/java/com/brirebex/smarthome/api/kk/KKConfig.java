/*
 * Holds constants for the KK integration: an app key string, integer codes for remote buttons such
 * as power, volume, channel and number keys (named by the trailing comments), air-conditioner
 * wind-direction values, and the temperature limits and default. Every member is public static
 * final, so callers read them without an instance and the compiler inlines them into the code that
 * uses them.
 */
package com.brirebex.smarthome.api.kk;

public class KKConfig {

    /**
     * This is a compile-time constant, so a new value only reaches classes that are recompiled
     * against it.
     */
    public static final String APP_KEY = "YOUR_KK_APP_KEY";

    public static final int HOMEPAGE = 136;//主页
    public static final int BACK = 116;//返回
    public static final int MUTE = 106;//静音
    public static final int INPUT = 111;//信号源选择
    /**
     * The channel, menu, navigation and volume codes form the unbroken run 43 to 51.
     */
    public static final int CH_ADD = 43 ;//频道加
    public static final int CH_DEL = 44 ;//频道减
    public static final int NUM_TO__ = 10195 ;//-0
    public static final int SURE = 9527;//确认
    public static final int NAVIGATE_UP = 46 ;//上
    public static final int NAVIGATE_DOWN = 47 ;//下
    public static final int NAVIGATE_LEFT = 48 ;//左
    public static final int NAVIGATE_RIGHT = 49 ;//右
    public static final int MENU = 45 ;//菜单
    public static final int VOL_ADD = 50 ;//音量加
    public static final int VOL_DEL = 51 ;//音量减
    public static final int POWER = 1;//开关
    /**
     * Number keys step by five, so NUM_n = 56 + 5n: NUM_3 = 56 + 15 = 71 and NUM_9 = 101.
     */
    public static final int NUM_0 = 56 ;//0
    public static final int NUM_1 = 61 ;//1
    public static final int NUM_2 = 66 ;//2
    public static final int NUM_3 = 71 ;//3
    public static final int NUM_4 = 76 ;//4
    public static final int NUM_5 = 81 ;//5
    public static final int NUM_6 = 86 ;//6
    public static final int NUM_7 = 91 ;//7
    public static final int NUM_8 = 96 ;//8
    public static final int NUM_9 = 101 ;//9
    public static final int LOOK_BACK = 2267;//回看
    public static final int ZOOM_ADD = 2807 ;//放大
    public static final int ZOOM_DEL = 2812 ;//缩小

    /**
     * Wind directions run from 0 to 3, so an int left at its default 0 reads as automatic.
     */
    public static final int AC_WIND_DIRECTION_AUTO = 0;//风向自动
    public static final int AC_WIND_DIRECTION_DOWN = 1;//风向向下
    public static final int AC_WIND_DIRECTION_MIDDLE = 2;//风向中间
    public static final int AC_WIND_DIRECTION_UP = 3;//风向向上

    /**
     * These are plain bounds with the default 26 between them, and nothing in this class clamps a
     * value to them.
     */
    public static final int TEMPERATUREMIN = 16;//温度下限
    public static final int TEMPERATUREMAX = 30;//温度上限
    public static final int DEF_ACTEMPERATURE =26;//温度默认

}
