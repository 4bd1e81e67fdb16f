/*
 * Defines two spinner control modes for a stream. Each mode bundles a string-array resource with
 * three converters: spinner index to stored value, stored value back to index, and stored value to
 * display label. OPEN_CLOSE handles the values "1" and "2", and OPEN_CLOSE_PAUSE adds "3".
 * StreamSetting.createAdapter loads the array named by resId into a ModeSpinnerAdapter. The
 * converters then translate between that spinner's positions and the value strings.
 */
package com.brirebex.smarthome.device.binding;

import android.text.TextUtils;

import com.brirebex.smarthome.res.R;

import rx.functions.Func1;

public enum ControlMode{

    /**
     * 开合模式
     */
    OPEN_CLOSE(R.array.deviceSetOpenClose,
            (Func1<Integer, String>) integer -> toOpenCloseValue(integer),
            (Func1<String, Integer>) s -> openCloseToInt(s),
            (Func1<String, String>) s -> openCloseLabel(s)),

    /**
     * 开合模式，+ 暂停
     */
    OPEN_CLOSE_PAUSE(R.array.deviceSetOpenClosePause,
            (Func1<Integer, String>) integer -> toOpenClosePauseValue(integer),
            (Func1<String, Integer>) s -> openClosePauseToInt(s),
            (Func1<String, String>) s -> openClosePauseLabel(s));



    /**
     * String-array resource whose entries become the spinner rows; StreamSetting.createAdapter
     * passes it to getStringArray. These four fields are public and not final, and each enum
     * constant is one shared instance, so reassigning a field changes it for every user.
     */
    public int resId;
    public Func1<Integer, String> indexToValue;
    public Func1<String, Integer> valueToIndex;
    public Func1<String, String> valueFormatter;


    /**
     * Index 1 gives "1" and 2 gives "2". Null, 0 and any other index give null, so spinner
     * position 0 never yields a value.
     */
    private static String toOpenCloseValue(Integer integer) {
        if (integer == null) return null;

        switch (integer) {
            case 1:
                return "1";
            case 2:
                return "2";
        }
        return null;
    }

    /**
     * Inverse of toOpenCloseValue: "1" gives 1 and "2" gives 2. Null, empty or unknown text falls
     * back to 0, the row ModeSpinnerAdapter draws in the unselected colour.
     */
    private static Integer openCloseToInt(String s) {
        if (TextUtils.isEmpty(s)) {
            return 0;
        } else if ("1".equals(s)) {
            return 1;
        } else if ("2".equals(s)) {
            return 2;
        } else return 0;
    }

    /**
     * Returns null for anything other than "1" or "2", so callers need their own fallback label.
     */
    private static String openCloseLabel(String s) {
        if ("1".equals(s)) {
            return "开";
        } else if ("2".equals(s)) {
            return "关";
        } else return null;
    }

    /**
     * Works like toOpenCloseValue with a third case, 3 to "3"; for example, index 4 yields null.
     */
    private static String toOpenClosePauseValue(Integer integer) {
        if (integer == null) return null;

        switch (integer) {
            case 1:
                return "1";
            case 2:
                return "2";
            case 3:
                return "3";
        }
        return null;
    }

    /**
     * Maps "1", "2" and "3" to 1 through 3, and everything else, including null and empty, to 0.
     */
    private static Integer openClosePauseToInt(String s) {
        if (TextUtils.isEmpty(s)) {
            return 0;
        } else if ("1".equals(s)) {
            return 1;
        } else if ("2".equals(s)) {
            return 2;
        } else if ("3".equals(s)) {
            return 3;
        } else return 0;
    }

    /**
     * Label lookup for the three pause-mode values; any other input, including null, returns null.
     */
    private static String openClosePauseLabel(String s) {
        if ("1".equals(s)) {
            return "打开";
        } else if ("2".equals(s)) {
            return "关闭";
        } else if ("3".equals(s)) {
            return "暂停";
        } else return null;
    }

    /**
     * func1, func2 and func3 become indexToValue, valueToIndex and valueFormatter, in that order.
     */
    ControlMode(int resId, Func1<Integer, String> func1, Func1<String, Integer> func2, Func1<String, String> func3) {
        this.resId = resId;
        this.indexToValue = func1;
        this.valueToIndex = func2;
        this.valueFormatter = func3;
    }
}
