/*
 * Binds BindDeviceWifiSmartlinkActivity's SSID and password inputs, start button, arc progress,
 * alert and tips texts, icon and layout containers from a view tree, and nulls them in unbind().
 * Two fields use findRequiredView without a type check, and the rest are cast to their widget
 * types. A missing id throws during construction, and unbind() works once only.
 */
package com.brirebex.smarthome.wifiapp.smartlink;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;
import com.github.lzyzsd.circleprogress.ArcProgress;

public class BindDeviceWifiSmartlinkActivity_ViewBinding implements Unbinder {
  private BindDeviceWifiSmartlinkActivity target;

  public BindDeviceWifiSmartlinkActivity_ViewBinding(BindDeviceWifiSmartlinkActivity target, View source) {
    this.target = target;

    // Plain findRequiredView does no cast, so inputLayout receives a bare View; progressLayout
    // below is bound the same way.
    target.inputLayout = Utils.findRequiredView(source, R.id.inputLayout, "field 'inputLayout'");
    target.ssidEt = Utils.findRequiredViewAsType(source, R.id.ssidEt, "field 'ssidEt'", EditText.class);
    target.pwdEt = Utils.findRequiredViewAsType(source, R.id.pwdEt, "field 'pwdEt'", EditText.class);
    target.startBtn = Utils.findRequiredViewAsType(source, R.id.startBtn, "field 'startBtn'", Button.class);
    // ArcProgress is a third-party widget, so the layout id must point at that class or the cast
    // check throws.
    target.arcProgress = Utils.findRequiredViewAsType(source, R.id.arcProgress, "field 'arcProgress'", ArcProgress.class);
    target.bind_alertTV = Utils.findRequiredViewAsType(source, R.id.bind_alertTV, "field 'bind_alertTV'", TextView.class);
    target.progressLayout = Utils.findRequiredView(source, R.id.progressLayout, "field 'progressLayout'");
    target.ok = Utils.findRequiredViewAsType(source, R.id.ok, "field 'ok'", TextView.class);
    target.top_layout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'top_layout'", LinearLayout.class);
    target.tipsTv = Utils.findRequiredViewAsType(source, R.id.tipsTv, "field 'tipsTv'", TextView.class);
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.iconIv, "field 'iconIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    BindDeviceWifiSmartlinkActivity target = this.target;
    // target is cleared before the fields, so a repeated unbind throws rather than silently
    // passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inputLayout = null;
    target.ssidEt = null;
    target.pwdEt = null;
    target.startBtn = null;
    target.arcProgress = null;
    target.bind_alertTV = null;
    target.progressLayout = null;
    target.ok = null;
    target.top_layout = null;
    target.tipsTv = null;
    target.iconIv = null;
  }
}
