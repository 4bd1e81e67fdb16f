package com.brirebex.smarthome.wifiapp.smartcamera;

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

/**
 * Binds the @BindView fields of BindCameraAndConfigNetActivity to the views in source; unbind
 * clears them.
 */
public class BindCameraAndConfigNetActivity_ViewBinding implements Unbinder {
  private BindCameraAndConfigNetActivity target;

  public BindCameraAndConfigNetActivity_ViewBinding(BindCameraAndConfigNetActivity target, View source) {
    this.target = target;

    target.top_layout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'top_layout'", LinearLayout.class);
    target.bind_alertTV = Utils.findRequiredViewAsType(source, R.id.bind_alertTV, "field 'bind_alertTV'", TextView.class);
    target.ssidEt = Utils.findRequiredViewAsType(source, R.id.ssidEt, "field 'ssidEt'", EditText.class);
    target.pwdEt = Utils.findRequiredViewAsType(source, R.id.pwdEt, "field 'pwdEt'", EditText.class);
    target.startBtn = Utils.findRequiredViewAsType(source, R.id.startBtn, "field 'startBtn'", Button.class);
    target.progressLayout = Utils.findRequiredView(source, R.id.progressLayout, "field 'progressLayout'");
    target.inputLayout = Utils.findRequiredView(source, R.id.inputLayout, "field 'inputLayout'");
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.iconIv, "field 'iconIv'", ImageView.class);
    target.arcProgress = Utils.findRequiredViewAsType(source, R.id.arcProgress, "field 'arcProgress'", ArcProgress.class);
    target.tipsTv = Utils.findRequiredViewAsType(source, R.id.tipsTv, "field 'tipsTv'", TextView.class);
    target.ok = Utils.findRequiredViewAsType(source, R.id.ok, "field 'ok'", TextView.class);
  }

  @Override
  public void unbind() {
    BindCameraAndConfigNetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.top_layout = null;
    target.bind_alertTV = null;
    target.ssidEt = null;
    target.pwdEt = null;
    target.startBtn = null;
    target.progressLayout = null;
    target.inputLayout = null;
    target.iconIv = null;
    target.arcProgress = null;
    target.tipsTv = null;
    target.ok = null;
  }
}
