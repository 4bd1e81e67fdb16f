/*
 * Collects view helpers for backgrounds, click listeners, margins, thread checks and detaching a
 * view from its parent, plus a bottom-anchored password keypad dialog. The keypad path inflates a
 * layout and shows it in an AlertDialog. It then hooks the NumberCodeView's submit and back
 * callbacks to validate the input, close the dialog and pass the result on. removeFromParent uses
 * DelayedTasks to move the removal onto the main thread when called from another thread.
 */
package com.brirebex.smarthome.base.util2;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;

import com.brirebex.smarthome.base.ui.widget.NumberCodeView;
import com.brirebex.smarthome.base.util.compat.DeviceCompat;
import com.zhlc.smarthome.R;

import rx.functions.Action1;
import rx.functions.Action3;

public final class ViewUtils {

    public static void setBackgroundCompat(View v, Drawable drawable) {
        if (v == null) {
            return;
        }

        // Padding is saved first because setting a background that has its own padding replaces
        // the view's padding; restoring it afterwards keeps the layout unchanged.
        int bottom = v.getPaddingBottom();
        int top = v.getPaddingTop();
        int right = v.getPaddingRight();
        int left = v.getPaddingLeft();

        // setBackground exists from API 16; older devices fall back to setBackgroundDrawable.
        if (DeviceCompat.isSdkAtLeast(16)) {
            v.setBackground(drawable);
        } else {
            v.setBackgroundDrawable(drawable);
        }

        v.setPadding(left, top, right, bottom);
    }

    /**
     * A null entry in views throws NullPointerException when its listener is set.
     */
    public static void setClickListeners(View.OnClickListener listener, View... views) {
        for (View view : views) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * All four margins are set. Layout params that are not MarginLayoutParams are left untouched,
     * and the call then does nothing.
     */
    public static void setHorizontalMargins(View view, int left, int top, int right, int bottom) {
        final ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) lp;
            marginLayoutParams.setMargins(left, top, right, bottom);
            view.setLayoutParams(marginLayoutParams);
        }
    }

    public static void showPasswordKeyboard(Activity activity, Action3<View, byte[], String> onPasswordSubmitted,
            Action1<String> pwdAmountMaybeErrorCallback) {
        // A null or finishing activity cannot host a dialog, so the method returns without showing
        // anything.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        final View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_password_number_keyboard, null, false);

        NumberCodeView numberCodeView = (NumberCodeView) dialogView.findViewById(R.id.numberCodeView);

        // The callback set below captures this dialog so that both submit and back can close it.
        final AlertDialog submitPwdDialog = new AlertDialog.Builder(activity, R.style.dialog).setView(dialogView)
                .show();

        numberCodeView.setNumberCodeCallback(new NumberCodeView.NumberCodeCallback() {
            @Override
            public void onSubmit(View view, byte[] password, String optionData) {
                // Null input or fewer than 4 bytes are reported through
                // pwdAmountMaybeErrorCallback, and the dialog stays open. Example: a 3-byte
                // password produces the 4-to-8 digits message, while a 4-byte one closes the
                // dialog and reaches onPasswordSubmitted.
                if (password == null) {
                    pwdAmountMaybeErrorCallback.call("输入为空!");
                    return;
                }
                if (password.length < 4) {
                    pwdAmountMaybeErrorCallback.call("密码位数请控制在4到8位!");
                    return;
                }

                // The dialog is closed before onPasswordSubmitted runs, so the action sees it already
                // dismissed.
                if (submitPwdDialog.isShowing()) {
                    submitPwdDialog.dismiss();
                }

                onPasswordSubmitted.call(view, password, optionData);
            }

            @Override
            public void onBack() {
                if (submitPwdDialog.isShowing()) {
                    submitPwdDialog.dismiss();
                }
            }
        });

        // After show(), the window is pinned to the bottom, given full width and sized to the
        // numbercodeview_h height.
        Window window = submitPwdDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    activity.getResources().getDimensionPixelSize(R.dimen.numbercodeview_h));
        }
    }

    public static boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }


    /**
     * Only a ViewGroup parent can remove a child, so a detached view or a view under any other
     * kind of parent is ignored.
     */
    public static void removeFromParent(final View view) {
        if (view == null) {
            return;
        }
        ViewParent temp = view.getParent();
        if (temp instanceof ViewGroup) {
            final ViewParent parent = temp;

            // 非主线程异常处理 Only the original thread that created a view hierarchy can touch its views
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                ((ViewGroup) parent).removeView(view);
            } else {
                // Even with a zero delay the removal is posted through the Rx main-thread
                // scheduler, so it runs later, after this method returns. It uses the parent
                // captured here.
                DelayedTasks.runDelayedOnMain(0, () -> {
                    removeViewSafe(parent, view);
                });
            }
        }
    }

    /**
     * The cast is backed by the instanceof check in removeFromParent, made before the removal was
     * scheduled.
     */
    private static void removeViewSafe(ViewParent viewParent, View view) {
        ((ViewGroup) viewParent).removeView(view);
    }

}
