package com.brirebex.smarthome.wifiapp.share.deviceshare;

import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class AddShareSelectDeviceActivity_ViewBinding implements Unbinder {
  private AddShareSelectDeviceActivity target;

  public AddShareSelectDeviceActivity_ViewBinding(AddShareSelectDeviceActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mSaveTV = Utils.findRequiredViewAsType(source, R.id.saveTV, "field 'mSaveTV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddShareSelectDeviceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSaveTV = null;
  }
}
