package com.brirebex.smarthome.wifiapp.share.deviceshare;

import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class AddRepeatWeekActivity_ViewBinding implements Unbinder {
  private AddRepeatWeekActivity target;

  public AddRepeatWeekActivity_ViewBinding(AddRepeatWeekActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.submitTV = Utils.findRequiredViewAsType(source, R.id.submitTV, "field 'submitTV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddRepeatWeekActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.submitTV = null;
  }
}
