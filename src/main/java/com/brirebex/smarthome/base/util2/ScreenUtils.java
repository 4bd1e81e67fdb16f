/*
 * Reads screen size, orientation and system bar heights from the app-wide resources and theme
 * exposed by BaseContext, so callers need no Context of their own.
 */
package com.brirebex.smarthome.base.util2;

import android.content.res.Resources;
import android.util.TypedValue;

import com.brirebex.smarthome.base.BaseContext;

public final class ScreenUtils {

    /**
     * Width and height come from the current display metrics, so the two values swap when the
     * device rotates.
     */
    public static int getScreenWidth() {
        return BaseContext.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return BaseContext.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * A square screen counts as portrait because equal height and width pass >=; isLandscape
     * returns the exact opposite.
     */
    public static boolean isPortrait() {
        return getScreenHeight() >= getScreenWidth();
    }

    public static boolean isLandscape() {
        return getScreenHeight() < getScreenWidth();
    }

    /**
     * 获取状态栏高度。用法举例：
     * <p>
     * <pre>
     *     FrameLayout.LayoutParams layoutHelperLP = (FrameLayout.LayoutParams) mMarqueeLayout.getLayoutParams();
     *     layoutHelperLP.setMargins(0, ScreenUtils.getStatusBarHeight(), 0, 0);
     myView.setLayoutParams(layoutHelperLP);
     * </pre>
     */
    public static int getStatusBarHeight() {
        final Resources resources = BaseContext.getResources();
        // Looks up the platform's status_bar_height dimension by name; getIdentifier returns 0
        // when no such resource exists, and this method then returns 0 too.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }

        return 0;
    }

    /**
     * 获取ActionBar的高度。用法举例：
     * <p>
     * <pre>
     FrameLayout.LayoutParams helperLP = (FrameLayout.LayoutParams) mMarqueeLayout.getLayoutParams();
     helperLP.setMargins(0, ScreenUtils.getActionBarHeight(), 0, 0);
     myView.setLayoutParams(helperLP);
     * </pre>
     */
    public static int getActionBarHeight() {
        TypedValue tv = new TypedValue();
        if (BaseContext.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            // actionBarSize resolves to a complex dimension, so tv.data is converted to pixels
            // with the current display metrics; a theme without the attribute gives 0.
            return TypedValue.complexToDimensionPixelSize(tv.data, BaseContext.getDisplayMetrics());
        }

        return 0;
    }

}
