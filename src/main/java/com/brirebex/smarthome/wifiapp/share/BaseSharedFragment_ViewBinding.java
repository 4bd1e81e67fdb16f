package com.brirebex.smarthome.wifiapp.share;

import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class BaseSharedFragment_ViewBinding implements Unbinder {
  private BaseSharedFragment target;

  public BaseSharedFragment_ViewBinding(BaseSharedFragment target, View source) {
    this.target = target;

    target.bottomDeleteLayout = Utils.findRequiredViewAsType(source, R.id.bottomDeleteLayout, "field 'bottomDeleteLayout'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseSharedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomDeleteLayout = null;
    target.recyclerView = null;
  }
}
