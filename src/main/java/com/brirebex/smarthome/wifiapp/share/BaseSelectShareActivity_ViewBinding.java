package com.brirebex.smarthome.wifiapp.share;

import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class BaseSelectShareActivity_ViewBinding implements Unbinder {
  private BaseSelectShareActivity target;

  public BaseSelectShareActivity_ViewBinding(BaseSelectShareActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.saveTV = Utils.findRequiredViewAsType(source, R.id.saveTV, "field 'saveTV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseSelectShareActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.saveTV = null;
  }
}
