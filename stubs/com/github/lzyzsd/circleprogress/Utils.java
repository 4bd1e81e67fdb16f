package com.github.lzyzsd.circleprogress;

/*
 * Stand-in for CircleProgress's Utils (com.github.lzyzsd:circleprogress): dp and sp to pixels.
 */

import android.content.res.Resources;
import android.util.TypedValue;

public final class Utils {

    private Utils() {
    }

    public static float dp2px(Resources resources, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }
}
