/*
 * Connects ScendAddIconActivity to its layout. The constructor finds the RecyclerView with id
 * mRecyclerView under the given root view and stores it in the activity's field. unbind later
 * clears that field so the activity no longer holds the view. Construct one binding per layout and
 * unbind it once.
 */
package com.brirebex.smarthome.wifiapp.scene;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import com.bumptech.glide.Glide;
import com.brirebex.smarthome.api.http.ApiConfig;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.ui.adapter.AdapterPresenter;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.base.ui.adapter.RecyclerAdapter;
import com.brirebex.smarthome.wifiapp.R;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the views of ScendAddIconActivity by id.
 */
public class ScendAddIconActivity_ViewBinding implements Unbinder {
  private ScendAddIconActivity target;

  public ScendAddIconActivity_ViewBinding(ScendAddIconActivity target, View source) {
    this.target = target;

    // Throws IllegalStateException when no view with this id exists under source or the view is
    // not a RecyclerView. The quoted field name appears in that message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ScendAddIconActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
