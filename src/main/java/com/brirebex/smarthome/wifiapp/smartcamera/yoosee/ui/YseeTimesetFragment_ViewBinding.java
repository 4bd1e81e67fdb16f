/*
 * Wires YseeTimesetFragment's annotated fields to views found by id in the inflated layout. Clicks
 * on the time text and the zone row are routed to onClick through debouncing listeners. The click
 * views are kept in fields so unbind can detach their listeners after clearing the fragment's
 * fields.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.yoosee.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class YseeTimesetFragment_ViewBinding implements Unbinder {
  private YseeTimesetFragment target;

  private View timeTvClickView;

  private View timeZoneLLClickView;

  public YseeTimesetFragment_ViewBinding(final YseeTimesetFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout, and its message names the field
    // and method that needed it.
    view = Utils.findRequiredView(source, R.id.timeTv, "field 'timeTv' and method 'onClick'");
    target.timeTv = Utils.castView(view, R.id.timeTv, "field 'timeTv'", TextView.class);
    timeTvClickView = view;
    // DebouncingOnClickListener drops a click that follows too closely on one already handled, so
    // a double tap does not open two pickers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.timeZoneTv = Utils.findRequiredViewAsType(source, R.id.timeZoneTv, "field 'timeZoneTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.timeZoneLL, "field 'timeZoneLL' and method 'onClick'");
    target.timeZoneLL = Utils.castView(view, R.id.timeZoneLL, "field 'timeZoneLL'", LinearLayout.class);
    timeZoneLLClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.headerImgV = Utils.findRequiredViewAsType(source, R.id.headerImgV, "field 'headerImgV'", ImageView.class);
    target.devIdTv = Utils.findRequiredViewAsType(source, R.id.devIdTv, "field 'devIdTv'", TextView.class);
  }

  @Override
  public void unbind() {
    YseeTimesetFragment target = this.target;
    // A second call throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timeTv = null;
    target.timeZoneTv = null;
    target.timeZoneLL = null;
    target.headerImgV = null;
    target.devIdTv = null;

    // Removing the listeners drops the anonymous classes' references to the fragment.
    timeTvClickView.setOnClickListener(null);
    timeTvClickView = null;
    timeZoneLLClickView.setOnClickListener(null);
    timeZoneLLClickView = null;
  }
}
