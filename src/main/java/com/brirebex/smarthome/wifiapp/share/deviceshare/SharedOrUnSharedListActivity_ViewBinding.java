package com.brirebex.smarthome.wifiapp.share.deviceshare;

import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class SharedOrUnSharedListActivity_ViewBinding implements Unbinder {
  private SharedOrUnSharedListActivity target;

  public SharedOrUnSharedListActivity_ViewBinding(SharedOrUnSharedListActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SharedOrUnSharedListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
