/*
 * Binds the single RecyclerView of SecondModifySelectActivity by id, and nulls it in unbind(),
 * which throws if called twice.
 */
package com.brirebex.smarthome.wifiapp.user.editpwd;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

/**
 * Binds the list of SecondModifySelectActivity by id.
 */
public class SecondModifySelectActivity_ViewBinding implements Unbinder {
  private SecondModifySelectActivity target;

  public SecondModifySelectActivity_ViewBinding(SecondModifySelectActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SecondModifySelectActivity target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
