package com.brirebex.smarthome.base.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard shows or hides, from the visible height of the activity's window.
 */
public class KeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface Listener {
        void onKeyboardChanged(boolean isShowing, int keyboardHeight);
    }

    private final View rootView;
    private Listener listener;
    private boolean showing;

    public KeyboardWatcher(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void release() {
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        listener = null;
    }

    /**
     * A keyboard is taken to show when it covers more than a quarter of the window.
     */
    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int total = rootView.getHeight();
        int keyboardHeight = total - visible.bottom;
        boolean isShowing = total > 0 && keyboardHeight > total / 4;
        if (isShowing != showing) {
            showing = isShowing;
            if (listener != null) {
                listener.onKeyboardChanged(isShowing, isShowing ? keyboardHeight : 0);
            }
        }
    }
}
