/*
 * Binds YooseePlayCallbackFragment's root layout and video progress bar from a view tree by id,
 * and nulls both fields in unbind(), which may be called only once.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.yoosee.ui;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

/** Binds the required views of YooseePlayCallbackFragment (what ButterKnife generates for its @BindView fields). */
public class YooseePlayCallbackFragment_ViewBinding implements Unbinder {
  private YooseePlayCallbackFragment target;

  public YooseePlayCallbackFragment_ViewBinding(YooseePlayCallbackFragment target, View source) {
    this.target = target;

    // The field name differs from its id: mRootRL comes from R.id.contentRelativelayout, so a
    // layout rename must change this id, not the field.
    target.mRootRL = Utils.findRequiredViewAsType(source, R.id.contentRelativelayout, "field 'mRootRL'", RelativeLayout.class);
    target.videoPlayPb = Utils.findRequiredViewAsType(source, R.id.videoPlayPb, "field 'videoPlayPb'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    YooseePlayCallbackFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootRL = null;
    target.videoPlayPb = null;
  }
}
