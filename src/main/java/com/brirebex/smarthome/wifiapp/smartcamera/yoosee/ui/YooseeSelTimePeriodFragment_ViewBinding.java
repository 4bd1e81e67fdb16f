/*
 * Binds the time-period dialog's views: the constructor looks up four required views and assigns
 * them to the fragment's fields, and unbind nulls them again. No click listeners are set here, so
 * unbind only resets fields and throws if it is called twice.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.yoosee.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirebex.smarthome.base.ui.widget.MinHourWheelLayout;
import com.brirebex.smarthome.wifiapp.R;

public class YooseeSelTimePeriodFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private YooseeSelTimePeriodFragment target;

  public YooseeSelTimePeriodFragment_ViewBinding(YooseeSelTimePeriodFragment target, View source) {
    this.target = target;

    // Each lookup fails with the quoted field name if the view is missing or of another type.
    target.periodTv = Utils.findRequiredViewAsType(source, R.id.periodTv, "field 'periodTv'", TextView.class);
    target.startTimeLL = Utils.findRequiredViewAsType(source, R.id.startTimeLL, "field 'startTimeLL'", MinHourWheelLayout.class);
    target.endTimeLL = Utils.findRequiredViewAsType(source, R.id.endTimeLL, "field 'endTimeLL'", MinHourWheelLayout.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btnSubmit, "field 'btnSubmit'", Button.class);
  }

  @Override
  public void unbind() {
    YooseeSelTimePeriodFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.periodTv = null;
    target.startTimeLL = null;
    target.endTimeLL = null;
    target.btnSubmit = null;
  }
}
