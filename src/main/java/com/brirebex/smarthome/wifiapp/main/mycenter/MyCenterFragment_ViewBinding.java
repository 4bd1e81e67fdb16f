/*
 * Connects MyCenterFragment to its inflated layout. The constructor looks up the three view fields
 * and the userbgIV view, and wires a debounced click listener that forwards to the fragment's
 * onClick. unbind clears those fields and the listener and may be called only once.
 */
package com.brirebex.smarthome.wifiapp.main.mycenter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class MyCenterFragment_ViewBinding implements Unbinder {
  private MyCenterFragment fragment;

  private View userbgView;

  public MyCenterFragment_ViewBinding(final MyCenterFragment target, View source) {
    this.fragment = target;

    // Each lookup throws if the id is missing from the layout or the view has another type, so the
    // layout must contain all four ids.
    target.bottomRv = Utils.findRequiredViewAsType(source, R.id.bottomRv, "field 'bottomRv'", RecyclerView.class);
    target.usernameTV = Utils.findRequiredViewAsType(source, R.id.usernameTV, "field 'usernameTV'", TextView.class);
    target.userIV = Utils.findRequiredViewAsType(source, R.id.userIV, "field 'userIV'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.userbgIV, "method 'onClick'");
    userbgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MyCenterFragment target = this.fragment;
    // The first unbind sets fragment to null, so a second call fails here.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.fragment = null;

    target.bottomRv = null;
    target.usernameTV = null;
    target.userIV = null;

    userbgView.setOnClickListener(null);
    userbgView = null;
  }
}
