/*
 * Binds KKLearnActivity's recyclerView field to the view with id recyclerView in source, and
 * Utils.findRequiredViewAsType fails if that view is missing or of another type. unbind clears the
 * field and the stored target, and a second call throws IllegalStateException.
 */
package com.brirebex.smarthome.wifiapp.kk.device;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class KKLearnActivity_ViewBinding implements Unbinder {
  private KKLearnActivity target;

  public KKLearnActivity_ViewBinding(KKLearnActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    KKLearnActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
