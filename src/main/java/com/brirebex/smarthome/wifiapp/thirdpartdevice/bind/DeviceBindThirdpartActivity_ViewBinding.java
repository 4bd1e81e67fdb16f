/*
 * Wires the activity's four view fields to views found by id in the given source view. Clicks on
 * the bind button go to its onClick through a debouncing listener. unbind() clears the fields and
 * that listener and may run only once.
 */
package com.brirebex.smarthome.wifiapp.thirdpartdevice.bind;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class DeviceBindThirdpartActivity_ViewBinding implements Unbinder {
  private DeviceBindThirdpartActivity target;

  private View deviceBindView;

  public DeviceBindThirdpartActivity_ViewBinding(DeviceBindThirdpartActivity target, View source) {
    this.target = target;

    target.mSnidEt = Utils.findRequiredViewAsType(source, R.id.snidEt, "field 'mSnidEt'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.deviceBindBt, "field 'mDeviceBindBt' and method 'onClick'");
    target.mDeviceBindBt = Utils.castView(view, R.id.deviceBindBt, "field 'mDeviceBindBt'", Button.class);
    // The button is kept so unbind can remove its click listener.
    deviceBindView = view;
    // The debouncing listener ignores repeat clicks that arrive before it re-enables itself on the
    // main thread, so a double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        DeviceBindThirdpartActivity_ViewBinding.this.target.onClick(v);
      }
    });
    target.mViewAccountEt = Utils.findRequiredViewAsType(source, R.id.viewAccountEt, "field 'mViewAccountEt'", EditText.class);
    target.mViewPwdEt = Utils.findRequiredViewAsType(source, R.id.viewPwdEt, "field 'mViewPwdEt'", EditText.class);
  }

  @Override
  public void unbind() {
    DeviceBindThirdpartActivity target = this.target;
    // A second call throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSnidEt = null;
    target.mDeviceBindBt = null;
    target.mViewAccountEt = null;
    target.mViewPwdEt = null;

    deviceBindView.setOnClickListener(null);
    deviceBindView = null;
  }
}
