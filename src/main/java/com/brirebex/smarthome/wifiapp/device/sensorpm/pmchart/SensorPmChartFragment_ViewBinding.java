/*
 * Binds the fragment's views by id. The constructor looks up each required view and assigns it to
 * the matching fragment field, and it routes clicks on locallogTV to the fragment's onClick.
 * unbind clears those fields and the click listener, and it may run only once per binding.
 */
package com.brirebex.smarthome.wifiapp.device.sensorpm.pmchart;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

import lecho.lib.hellocharts.view.LineChartView;

public class SensorPmChartFragment_ViewBinding implements Unbinder {
  private SensorPmChartFragment target;

  private View locallogView;

  public SensorPmChartFragment_ViewBinding(final SensorPmChartFragment target, View source) {
    this.target = target;

    View view;
    target.pm25Tv = Utils.findRequiredViewAsType(source, R.id.pm25Tv, "field 'pm25Tv'", TextView.class);
    target.pm25StatusTv = Utils.findRequiredViewAsType(source, R.id.pm25StatusTv, "field 'pm25StatusTv'", TextView.class);
    target.pm1Tv = Utils.findRequiredViewAsType(source, R.id.pm1Tv, "field 'pm1Tv'", TextView.class);
    target.pm10Tv = Utils.findRequiredViewAsType(source, R.id.pm10Tv, "field 'pm10Tv'", TextView.class);
    target.chart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'chart'", LineChartView.class);
    target.chooseRG = Utils.findRequiredViewAsType(source, R.id.chooseRG, "field 'chooseRG'", RadioGroup.class);
    target.halfdayRB = Utils.findRequiredViewAsType(source, R.id.halfdayRB, "field 'halfdayRB'", RadioButton.class);
    target.onedayRB = Utils.findRequiredViewAsType(source, R.id.onedayRB, "field 'onedayRB'", RadioButton.class);
    target.threedayRB = Utils.findRequiredViewAsType(source, R.id.threedayRB, "field 'threedayRB'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.locallogTV, "method 'onClick'");
    locallogView = view;
    // ButterKnife's debouncing listener ignores a repeat click that comes in before the previous
    // one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SensorPmChartFragment target = this.target;
    // A second unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pm25Tv = null;
    target.pm25StatusTv = null;
    target.pm1Tv = null;
    target.pm10Tv = null;
    target.chart = null;
    target.chooseRG = null;
    target.halfdayRB = null;
    target.onedayRB = null;
    target.threedayRB = null;

    // Clearing the listener removes the view's reference to the fragment through the click
    // handler.
    locallogView.setOnClickListener(null);
    locallogView = null;
  }
}
