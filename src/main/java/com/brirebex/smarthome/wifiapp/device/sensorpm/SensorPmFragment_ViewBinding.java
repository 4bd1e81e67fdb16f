/*
 * Connects a SensorPmFragment to its inflated layout. The constructor looks up seven views into
 * the fragment's fields and attaches click listeners to the two layout containers, and unbind
 * reverses all of it. The required-view lookups throw when an id is missing from the layout, so
 * the layout must contain every id used here.
 */
package com.brirebex.smarthome.wifiapp.device.sensorpm;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class SensorPmFragment_ViewBinding implements Unbinder {
  private SensorPmFragment target;

  /**
   * Kept so unbind can clear the listeners; the fragment holds no field for either clickable
   * container.
   */
  private View pmLayoutView;

  private View tempAndHumLayoutView;

  public SensorPmFragment_ViewBinding(final SensorPmFragment target, View source) {
    this.target = target;

    View view;
    target.pm25Tv = Utils.findRequiredViewAsType(source, R.id.pm25Tv, "field 'pm25Tv'", TextView.class);
    target.pm25StatusTv = Utils.findRequiredViewAsType(source, R.id.pm25StatusTv, "field 'pm25StatusTv'", TextView.class);
    target.tempTv = Utils.findRequiredViewAsType(source, R.id.tempTv, "field 'tempTv'", TextView.class);
    target.humTv = Utils.findRequiredViewAsType(source, R.id.humTv, "field 'humTv'", TextView.class);
    target.pm1Tv = Utils.findRequiredViewAsType(source, R.id.pm1Tv, "field 'pm1Tv'", TextView.class);
    target.pm10Tv = Utils.findRequiredViewAsType(source, R.id.pm10Tv, "field 'pm10Tv'", TextView.class);
    target.fragmentLayout = Utils.findRequiredViewAsType(source, R.id.fragmentLayout, "field 'fragmentLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.pmLayout, "method 'onClick'");
    pmLayoutView = view;
    // Both containers route to the same onClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tempAndHumLayout, "method 'onClick'");
    tempAndHumLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SensorPmFragment target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pm25Tv = null;
    target.pm25StatusTv = null;
    target.tempTv = null;
    target.humTv = null;
    target.pm1Tv = null;
    target.pm10Tv = null;
    target.fragmentLayout = null;

    // Removing the listeners stops the old views from calling into the fragment after unbinding.
    pmLayoutView.setOnClickListener(null);
    pmLayoutView = null;
    tempAndHumLayoutView.setOnClickListener(null);
    tempAndHumLayoutView = null;
  }
}
