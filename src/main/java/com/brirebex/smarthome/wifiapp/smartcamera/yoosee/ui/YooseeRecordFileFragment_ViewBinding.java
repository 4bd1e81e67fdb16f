/*
 * Binds YooseeRecordFileFragment's list, pull-to-refresh container and loading layout by id from a
 * view tree, and nulls them in unbind(). Missing or mistyped views fail at construction, and
 * unbind() works only once.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.yoosee.ui;

import android.view.View;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

/** Binds the required views of YooseeRecordFileFragment (what ButterKnife generates for its @BindView fields). */
public class YooseeRecordFileFragment_ViewBinding implements Unbinder {
  private YooseeRecordFileFragment target;

  public YooseeRecordFileFragment_ViewBinding(YooseeRecordFileFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    // refreshLayout is read from R.id.swipelayout; the field and id names do not match.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipelayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loadingLayout, "field 'loadingLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    YooseeRecordFileFragment target = this.target;
    // Clearing target first makes any later unbind call throw instead of nulling twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.refreshLayout = null;
    target.loadingLayout = null;
  }
}
