/*
 * Binds the single list of NewSuggestionMsgActivity under a root view and releases it on unbind.
 */
package com.brirebex.smarthome.wifiapp.main.mycenter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class NewSuggestionMsgActivity_ViewBinding implements Unbinder {
  private NewSuggestionMsgActivity target;

  public NewSuggestionMsgActivity_ViewBinding(NewSuggestionMsgActivity target, View source) {
    this.target = target;

    // The field mreRecyclerView is found under the layout id recyclerView; the lookup throws if
    // that id is missing or is not a RecyclerView.
    target.mreRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mreRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    NewSuggestionMsgActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mreRecyclerView = null;
  }
}
