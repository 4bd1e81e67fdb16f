/*
 * Gives LogFragment its swipe-refresh container and list from the fragment's view and takes both
 * back in unbind, which fails if called twice.
 */
package com.brirebex.smarthome.wifiapp.device.log;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

/**
 * Binds the @BindView fields of LogFragment (what ButterKnife's processor makes).
 */
public class LogFragment_ViewBinding implements Unbinder {
  private LogFragment target;

  public LogFragment_ViewBinding(LogFragment target, View source) {
    this.target = target;
    // Both ids must exist in the inflated layout with these types. Otherwise the lookup throws
    // IllegalStateException quoting the field string.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    LogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.swipeRefreshLayout = null;
    target.recyclerView = null;
  }
}
