/*
 * Finds the RecyclerView with id recyclerView in the inflated view tree, checks its type and
 * assigns it to the activity's field, then clears that field on unbind. unbind works once only:
 * after the first call target is null, so a second call throws IllegalStateException.
 */
package com.brirebex.smarthome.wifiapp.main.mydevice.addguide;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class AddGuidesFirstActivity_ViewBinding implements Unbinder {
  private AddGuidesFirstActivity target;

  public AddGuidesFirstActivity_ViewBinding(AddGuidesFirstActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AddGuidesFirstActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
