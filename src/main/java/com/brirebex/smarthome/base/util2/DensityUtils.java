/*
 * Converts dp to whole pixels using the screen density of the context's resources. dpToPx, dip2px,
 * dipToPx and toPx all forward to dp2px, so all five give the same result.
 */
package com.brirebex.smarthome.base.util2;

import android.content.Context;

/**
 * dp 与 px 的换算（四舍五入到整数像素）。
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds non-negative values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int toPx(Context context, float dp) {
        return dp2px(context, dp);
    }
}
