/*
 * Binds the list of SettingAlarmActivity under a root view and nulls it again on unbind.
 */
package com.brirebex.smarthome.wifiapp.main.mycenter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class SettingAlarmActivity_ViewBinding implements Unbinder {
  private SettingAlarmActivity target;

  public SettingAlarmActivity_ViewBinding(SettingAlarmActivity target, View source) {
    this.target = target;

    // Fails during construction, with the field name in the error, if the id is missing or has
    // another view type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SettingAlarmActivity target = this.target;
    // A repeated unbind is rejected because the target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
