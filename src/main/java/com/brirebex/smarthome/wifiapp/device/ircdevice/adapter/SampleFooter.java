/*
 * A RelativeLayout that inflates sample_footer into itself from each constructor, so it can be
 * handed to HeaderFooterAdapter.addFooterView as a footer.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.brirebex.smarthome.wifiapp.R;

public class SampleFooter extends RelativeLayout {

    public SampleFooter(Context context) {
        super(context);
        initView(context);
    }

    public SampleFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SampleFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as the root attaches the inflated children directly to this layout.
        inflate(context, R.layout.sample_footer, this);
    }
}
