/*
 * Connects an air-conditioner control screen's widgets to its fields and routes clicks on six
 * buttons to one handler, using ButterKnife's Unbinder. The constructor looks up each required
 * view in the given root and assigns the text, temperature and power-button fields. It then
 * attaches a debouncing click listener to each of six views, and each listener forwards to
 * onViewClicked. A single later unbind call clears the fields and detaches the listeners, so
 * neither the screen nor its views stay referenced.
 */
package com.brirebex.smarthome.wifiapp.kk.device;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirebex.smarthome.base.ui.widget.DrawableTopTextView;
import com.brirebex.smarthome.base.ui.widget.TemperatureView;
import com.brirebex.smarthome.wifiapp.R;

public class KKACActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private KKACActivity target;

  /**
   * These six views are kept only so unbind can remove their listeners.
   */
  private View powerBtnView;

  private View tempUpView;

  private View tempDownView;

  private View modeBtnView;

  private View windDirecBtnView;

  private View windRateBtnView;

  public KKACActivity_ViewBinding(final KKACActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from source or the view has another type; the quoted text names
    // the field in that error.
    target.modeTv = Utils.findRequiredViewAsType(source, R.id.modeTv, "field 'modeTv'", TextView.class);
    target.windDirecTv = Utils.findRequiredViewAsType(source, R.id.windDirecTv, "field 'windDirecTv'", TextView.class);
    target.windSpeedTv = Utils.findRequiredViewAsType(source, R.id.windSpeedTv, "field 'windSpeedTv'", TextView.class);
    target.tempView = Utils.findRequiredViewAsType(source, R.id.tempView, "field 'tempView'", TemperatureView.class);
    target.tempFlagTv = Utils.findRequiredViewAsType(source, R.id.tempFlagTv, "field 'tempFlagTv'", TextView.class);
    target.decadeText = Utils.findRequiredViewAsType(source, R.id.decadeText, "field 'decadeText'", TextView.class);
    target.unitText = Utils.findRequiredViewAsType(source, R.id.unitText, "field 'unitText'", TextView.class);
    // powerBtn is both a field and a click source, so it is found once as a plain View, cast for
    // the field, and kept for listener removal.
    view = Utils.findRequiredView(source, R.id.powerBtn, "field 'powerBtn' and method 'onViewClicked'");
    target.powerBtn = Utils.castView(view, R.id.powerBtn, "field 'powerBtn'", DrawableTopTextView.class);
    powerBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        // All six buttons share this handler, which has to tell them apart by the clicked view.
        target.onViewClicked(v);
      }
    });
    // The remaining five buttons only get listeners; the target has no fields for them.
    view = Utils.findRequiredView(source, R.id.tempUpIv, "method 'onViewClicked'");
    tempUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tempDownIv, "method 'onViewClicked'");
    tempDownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.modeBtn, "method 'onViewClicked'");
    modeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.windDirecBtn, "method 'onViewClicked'");
    windDirecBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.windRateBtn, "method 'onViewClicked'");
    windRateBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    KKACActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else so that any later call hits the guard above.
    this.target = null;

    target.modeTv = null;
    target.windDirecTv = null;
    target.windSpeedTv = null;
    target.tempView = null;
    target.tempFlagTv = null;
    target.decadeText = null;
    target.unitText = null;
    target.powerBtn = null;

    // Detaching removes the anonymous listeners, which each hold a reference to the target.
    powerBtnView.setOnClickListener(null);
    powerBtnView = null;
    tempUpView.setOnClickListener(null);
    tempUpView = null;
    tempDownView.setOnClickListener(null);
    tempDownView = null;
    modeBtnView.setOnClickListener(null);
    modeBtnView = null;
    windDirecBtnView.setOnClickListener(null);
    windDirecBtnView = null;
    windRateBtnView.setOnClickListener(null);
    windRateBtnView = null;
  }
}
