package com.brirebex.smarthome.base.util2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 界面工具：收起软键盘等。
 */
public class ActivityUtils {

    /**
     * Fails when the activity the caller works with is not set yet.
     */
    public static void ensureInitialized(Activity activity) {
        if (activity == null) {
            throw new IllegalStateException("activity is null");
        }
    }

    public static void hideSoftInput(Context context, View view) {
        if (context == null || view == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Hides the keyboard of the focused view, or of the window when nothing has focus.
     */
    public static void hideSoftInput(Activity activity) {
        if (activity == null) return;
        View view = activity.getCurrentFocus();
        if (view == null) view = activity.getWindow().getDecorView();
        hideSoftInput(activity, view);
    }

    public static void hideKeyboard(Activity activity) {
        hideSoftInput(activity);
    }
}
