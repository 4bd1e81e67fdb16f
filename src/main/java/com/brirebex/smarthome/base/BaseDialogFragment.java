/*
 * Base for dialog fragments that inflate a layout once, reuse that same view each time the dialog
 * view is recreated, and size the dialog window in onStart. Subclasses supply the layout id, bind
 * views in bindViews on the first inflation, and load data in initData after every view creation.
 * onStart makes the window full width and content height, centres it unless a gravity was set, and
 * pads left and right with a transparent inset. That inset is 10 dp converted to pixels unless
 * getInsetPadding is overridden.
 */
package com.brirebex.smarthome.base;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.brirebex.smarthome.base.util2.DensityUtils;

/**
 * Dialog Fragment 基类，复用内容布局并在 onStart 中设置窗口宽度、位置和左右边距
 */
public abstract class BaseDialogFragment extends DialogFragment {

    private View contentView;
    /**
     * -1 means no gravity was chosen, and onStart then centres the window.
     */
    private int gravity = -1;
    private boolean cancelableOnTouchOutside = true;
    private boolean layoutEnabled = true;
    private int horizontalInset;
    private int verticalInset;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentActivity activity = getActivity();
        // Both insets start at 10 dp converted to pixels for this activity's display.
        horizontalInset = DensityUtils.dp2px(activity, 10.0F);
        verticalInset = DensityUtils.dp2px(activity, 10.0F);
    }

    protected abstract @LayoutRes
    int getLayoutId();

    public abstract void bindViews(View rootView);

    public abstract void initData();

    /**
     * 如果要使用 layout_width 或者 layout_height 等属性，需要提前调用该方法
     * @param layoutEnabled false
     */
    public final void setLayoutEnabled(boolean layoutEnabled) {
        this.layoutEnabled = false;
    }

    @Nullable @Override public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // A layout id of 0 creates no view. The fragment then shows only whatever the dialog
        // itself provides.
        if (getLayoutId() == 0) {
            return null;
        }

        // The view is inflated and bound only once. On later calls it is detached from its old
        // parent first, since a view with a parent cannot be added to a new one.
        if (contentView == null) {
            contentView = inflater.inflate(getLayoutId(), container, false);
            bindViews(contentView);
        } else {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) parent.removeView(contentView);
        }
        return contentView;
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        initData();
    }


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && layoutEnabled) {
            Window window = dialog.getWindow();

            if (window == null) {
                return;
            }

            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            if (gravity == -1) {
                layoutParams.gravity = Gravity.CENTER;
            } else {
                layoutParams.gravity = gravity;
            }
            // Subclasses can change the prepared params here, before the inset background and the
            // attributes are applied.
            applyLayoutParams(layoutParams);

            // Both insets take getInsetPadding(). The horizontal inset becomes the left inset and
            // the vertical inset the right one, so with the default they are equal.
            horizontalInset = verticalInset = getInsetPadding();
            window.setBackgroundDrawable(new InsetDrawable(new ColorDrawable(Color.TRANSPARENT),
                    horizontalInset, 0, verticalInset, 0));
            window.setAttributes(layoutParams);
            dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
        }
    }

    protected int getInsetPadding() {
        // Defaults to horizontalInset, which is 10 dp in pixels unless a subclass overrides this.
        return horizontalInset;
    }

    protected void applyLayoutParams(WindowManager.LayoutParams layoutParams) {

    }

    public final void setGravityBottom(int gravity) {
        this.gravity = Gravity.BOTTOM | Gravity.START;
    }
}
