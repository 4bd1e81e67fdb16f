package com.brirebex.smarthome.wifiapp.share.deviceshare;

import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class DeviceBeSharedFragment_ViewBinding extends com.brirebex.smarthome.wifiapp.share.BaseSharedFragment_ViewBinding {
  private DeviceBeSharedFragment target;

  public DeviceBeSharedFragment_ViewBinding(DeviceBeSharedFragment target, View source) {
    super(target, source);

    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceBeSharedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;

    super.unbind();
  }
}
