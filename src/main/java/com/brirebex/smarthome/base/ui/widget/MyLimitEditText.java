/*
 * Every constructor calls initContext after the superclass constructor, which copies getContext()
 * into the context field; limited starts as true and is not changed anywhere here.
 */
package com.brirebex.smarthome.base.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class MyLimitEditText extends AppCompatEditText {
    private boolean limited = true;
    private Context context;

    public MyLimitEditText(Context context) {
        super(context);
        initContext();
    }

    public MyLimitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext();
    }

    public MyLimitEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initContext();
    }

    /**
     * Runs only after super(...) returns, so getContext() already returns the context that was
     * passed in.
     */
    private void initContext() {
        context = getContext();
    }

}
