/*
 * Provides small drawable and toast helpers. The main one stacks an opaque white layer under the
 * theme's selectable-item background, so a view gets a white fill with the theme's press feedback
 * drawn on top.
 */
package com.brirebex.smarthome.base.util2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.Toast;

import com.zhlc.smarthome.R;

public final class DrawableUtils {

    private static final int[] ACTION_BAR_SIZE_ATTRS = new int[]{R.attr.actionBarSize};

    /**
     * Shows the please_login string resource as a short toast.
     */
    public static void showLoginToast(Context context, int code) {
        Toast.makeText(context, R.string.please_login, Toast.LENGTH_SHORT).show();
    }

    /**
     * 实现白色底+波纹效果
     * 用法：
     ib.setBackground(DrawableUtils.createSelectableBackground(ib.getContext()));
     */
    public static LayerDrawable createSelectableBackground(final Context context) {
        // 0xFFFFFFFF is opaque white in ARGB; as the first layer it is drawn beneath the press
        // feedback.
        ColorDrawable colorDrawable = new ColorDrawable(0xFFFFFFFF);

        final int[] attrs = {android.R.attr.selectableItemBackground};

        // Resolves selectableItemBackground from the context's current theme; the TypedArray is
        // recycled right after index 0 is read.
        final TypedArray ta = context.getTheme().obtainStyledAttributes(attrs);
        Drawable selectableBackground = ta.getDrawable(0);
        ta.recycle();

        // LayerDrawable draws its layers in array order, so the white fill goes first and the
        // selectable background is painted over it.
        return new LayerDrawable(new Drawable[]{colorDrawable, selectableBackground});
    }

}
