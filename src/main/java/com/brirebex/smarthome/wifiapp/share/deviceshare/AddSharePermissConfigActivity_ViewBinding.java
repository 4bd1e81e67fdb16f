/*
 * Binds the activity's annotated view fields to views found under the given root. It also routes
 * clicks on the date, time and repeat rows to the activity's onClick through debouncing listeners.
 * Each lookup throws when a required view is missing or has the wrong type. unbind clears the
 * fields and removes the listeners, and it may run only once.
 */
package com.brirebex.smarthome.wifiapp.share.deviceshare;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class AddSharePermissConfigActivity_ViewBinding implements Unbinder {
  private AddSharePermissConfigActivity target;

  /**
   * The clickable views are kept so that unbind can remove their listeners later.
   */
  private View viewShareDateFL;

  private View viewShareTimeFL;

  private View viewRepeatFL;

  public AddSharePermissConfigActivity_ViewBinding(final AddSharePermissConfigActivity target,
      View source) {
    this.target = target;

    View view;
    target.shareDateTv = Utils.findRequiredViewAsType(source, R.id.shareDateTv, "field 'shareDateTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.shareDateFL, "field 'shareDateFL' and method 'onClick'");
    target.shareDateFL = Utils.castView(view, R.id.shareDateFL, "field 'shareDateFL'", FrameLayout.class);
    viewShareDateFL = view;
    // DebouncingOnClickListener drops clicks that arrive before the previous click has been reset,
    // so a double tap opens only one picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.shareTimeTv = Utils.findRequiredViewAsType(source, R.id.shareTimeTv, "field 'shareTimeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.shareTimeFL, "field 'shareTimeFL' and method 'onClick'");
    target.shareTimeFL = Utils.castView(view, R.id.shareTimeFL, "field 'shareTimeFL'", FrameLayout.class);
    viewShareTimeFL = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.repeatDescTv = Utils.findRequiredViewAsType(source, R.id.repeatDescTv, "field 'repeatDescTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.repeatFL, "field 'repeatFL' and method 'onClick'");
    target.repeatFL = Utils.castView(view, R.id.repeatFL, "field 'repeatFL'", FrameLayout.class);
    viewRepeatFL = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.devPermissConfTitle = Utils.findRequiredViewAsType(source, R.id.devPermissConfTitle, "field 'devPermissConfTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    AddSharePermissConfigActivity target = this.target;
    // A second call throws, because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shareDateTv = null;
    target.shareDateFL = null;
    target.shareTimeTv = null;
    target.shareTimeFL = null;
    target.repeatDescTv = null;
    target.repeatFL = null;
    target.recyclerView = null;
    target.devPermissConfTitle = null;

    // Removing the listeners stops these views from holding a reference back to the activity.
    viewShareDateFL.setOnClickListener(null);
    viewShareDateFL = null;
    viewShareTimeFL.setOnClickListener(null);
    viewShareTimeFL = null;
    viewRepeatFL.setOnClickListener(null);
    viewRepeatFL = null;
  }
}
