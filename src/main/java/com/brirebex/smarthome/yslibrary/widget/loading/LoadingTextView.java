/*
 * Combines a LoadingView and an optional label inside a LinearLayout inflated from a layout
 * resource. The constructor reads styling from attributes, falling back to the library's default
 * style. It then applies the layout direction, gravity, colour, size and text. setTextStyle
 * switches the label between hidden, beside the spinner and below it, moving the configured
 * padding to the left or top margin to match.
 */
package com.brirebex.smarthome.yslibrary.widget.loading;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirebex.smarthome.yslibrary.R;

public class LoadingTextView extends FrameLayout {

    private LinearLayout container;
    private LoadingView loadingView;
    private TextView textView;
    /**
     * Pixel gap between spinner and label; setTextStyle reads it, so it must be assigned before
     * the constructor's first setTextStyle call.
     */
    private int textPadding;

    public LoadingTextView(Context context) {
        this(context, null);
    }

    public LoadingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoadingTextView,
                defStyleAttr, R.style.LoadingTextView);
        // The default of 1 places the label below the spinner; the text size default is 15 raw
        // pixels, not a scaled value.
        int textStyle = typedArray.getInt(R.styleable.LoadingTextView_textStyle, 1);
        int gravity = typedArray.getInt(R.styleable.LoadingTextView_gravity, Gravity.CENTER);
        ColorStateList textColor = typedArray.getColorStateList(R.styleable.LoadingTextView_textColor);
        int textSize = typedArray.getDimensionPixelOffset(R.styleable.LoadingTextView_textSize, 15);
        textPadding = typedArray.getDimensionPixelOffset(R.styleable.LoadingTextView_textPadding, 0);
        CharSequence text = typedArray.getText(R.styleable.LoadingTextView_android_text);
        typedArray.recycle();

        // With attachToRoot false, inflate returns the layout's own root rather than this
        // FrameLayout, which is what allows the cast to LinearLayout below.
        View view = LayoutInflater.from(context).inflate(R.layout.loading_text_view, this, false);
        addView(view);
        this.container = (LinearLayout) view;
        this.loadingView = view.findViewById(R.id.loading_view);
        this.textView = view.findViewById(R.id.loading_text);

        setTextStyle(textStyle);
        container.setGravity(gravity);
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        setText(text);
    }

    /**
     * 设置文本显示样式
     *
     * @param style -1：不显示文本，0：水平显示文本，1：垂直显示文本
     */
    public void setTextStyle(int style) {
        // -1 only hides the label; orientation and margins stay as they were, and a later call
        // with 0 or 1 shows it again.
        if (style == -1) {
            textView.setVisibility(GONE);
            return;
        }

        // The values 0 and 1 equal LinearLayout.HORIZONTAL and VERTICAL, so the style is used
        // directly as the orientation; margins are rewritten only when the orientation actually
        // changes.
        if (style != container.getOrientation()) {
            container.setOrientation(style);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
            if (style == LinearLayout.VERTICAL) {
                params.leftMargin = 0;
                params.topMargin = textPadding;
            } else {
                params.leftMargin = textPadding;
                params.topMargin = 0;
            }
        }
        textView.setVisibility(VISIBLE);
    }

    /**
     * 设置文本
     */
    public void setText(CharSequence text) {
        textView.setText(text);
    }

    /**
     * Takes a string resource id, not a number to display.
     */
    public void setText(int text) {
        textView.setText(text);
    }
}
