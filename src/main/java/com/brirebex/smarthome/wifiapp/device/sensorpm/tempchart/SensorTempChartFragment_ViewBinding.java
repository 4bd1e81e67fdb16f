/*
 * Connects SensorTempChartFragment's view fields to the inflated layout. The constructor looks up
 * each id in the source view, casts the view to the field's type and stores it on the fragment,
 * throwing if a required view is missing. locallogTV is also wired to the fragment's onClick
 * through a debouncing listener. unbind clears every field and that listener, so the fragment
 * holds no views afterwards.
 */
package com.brirebex.smarthome.wifiapp.device.sensorpm.tempchart;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

import lecho.lib.hellocharts.view.LineChartView;

public class SensorTempChartFragment_ViewBinding implements Unbinder {
  private SensorTempChartFragment target;

  /**
   * Kept so unbind can remove the click listener it was given.
   */
  private View locallogView;

  public SensorTempChartFragment_ViewBinding(final SensorTempChartFragment target, View source) {
    this.target = target;

    View view;
    target.chart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'chart'", LineChartView.class);
    target.temperatureTV = Utils.findRequiredViewAsType(source, R.id.temperatureTV, "field 'temperatureTV'", TextView.class);
    target.humidityTV = Utils.findRequiredViewAsType(source, R.id.humidityTV, "field 'humidityTV'", TextView.class);
    target.chooseRG = Utils.findRequiredViewAsType(source, R.id.chooseRG, "field 'chooseRG'", RadioGroup.class);
    target.halfdayRB = Utils.findRequiredViewAsType(source, R.id.halfdayRB, "field 'halfdayRB'", RadioButton.class);
    target.onedayRB = Utils.findRequiredViewAsType(source, R.id.onedayRB, "field 'onedayRB'", RadioButton.class);
    target.threedayRB = Utils.findRequiredViewAsType(source, R.id.threedayRB, "field 'threedayRB'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.locallogTV, "field 'locallogTV' and method 'onClick'");
    target.locallogTV = Utils.castView(view, R.id.locallogTV, "field 'locallogTV'", TextView.class);
    locallogView = view;
    // DebouncingOnClickListener ignores clicks that come in rapid succession, so a double tap
    // opens the log screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.changeTV = Utils.findRequiredViewAsType(source, R.id.changeTV, "field 'changeTV'", TextView.class);
    target.softTV = Utils.findRequiredViewAsType(source, R.id.softTV, "field 'softTV'", TextView.class);
    target.vlotageState = Utils.findRequiredViewAsType(source, R.id.vlotageState, "field 'vlotageState'", TextView.class);
  }

  @Override
  public void unbind() {
    SensorTempChartFragment target = this.target;
    // A second unbind throws instead of doing nothing, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chart = null;
    target.temperatureTV = null;
    target.humidityTV = null;
    target.chooseRG = null;
    target.halfdayRB = null;
    target.onedayRB = null;
    target.threedayRB = null;
    target.locallogTV = null;
    target.changeTV = null;
    target.softTV = null;
    target.vlotageState = null;

    // Detaching the listener drops its reference to the fragment.
    locallogView.setOnClickListener(null);
    locallogView = null;
  }
}
