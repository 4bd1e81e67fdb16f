/*
 * Binds MusicPadFragment's views from the inflated layout and sends clicks on the play-state image
 * and the top layout to its onClick through debouncing listeners. ButterKnife.bind in onCreateView
 * creates it, and a missing required view makes construction throw. unbind releases the views and
 * listeners.
 */
package com.brirebex.smarthome.wifiapp.device.musicpad;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class MusicPadFragment_ViewBinding implements Unbinder {
  private MusicPadFragment target;

  private View musicstatebgView;
  private View topLayoutView;

  public MusicPadFragment_ViewBinding(final MusicPadFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.musicstatebgIV, "field 'musicstatebgIV' and method 'onClick'");
    target.musicstatebgIV = Utils.castView(view, R.id.musicstatebgIV, "field 'musicstatebgIV'", ImageView.class);
    musicstatebgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.musicstateIV = Utils.findRequiredViewAsType(source, R.id.musicstateIV, "field 'musicstateIV'", ImageView.class);
    target.textbgIV = Utils.findRequiredViewAsType(source, R.id.textbgIV, "field 'textbgIV'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.top_layout, "method 'onClick'");
    topLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MusicPadFragment target = this.target;
    // A second unbind is rejected. The target reference is dropped before its fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.musicstatebgIV = null;
    target.musicstateIV = null;
    target.textbgIV = null;

    // Removing the listeners drops their references to the fragment, so the views no longer keep
    // it reachable.
    musicstatebgView.setOnClickListener(null);
    musicstatebgView = null;
    topLayoutView.setOnClickListener(null);
    topLayoutView = null;
  }
}
