/*
 * Connects MessageActivity to its layout. It looks up messageRV and alertTV into the activity's
 * fields and routes clicks on alertTV and sortTV to onClick through debouncing listeners. unbind
 * undoes this once, clearing the fields and listeners; a second call throws IllegalStateException.
 */
package com.brirebex.smarthome.wifiapp.main.mycenter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class MessageActivity_ViewBinding implements Unbinder {
  private MessageActivity target;

  private View alertView;
  private View sortView;

  public MessageActivity_ViewBinding(final MessageActivity target, View source) {
    this.target = target;

    View view;
    target.messageRV = Utils.findRequiredViewAsType(source, R.id.messageRV, "field 'messageRV'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.alertTV, "field 'alertTV' and method 'onClick'");
    target.alertTV = Utils.castView(view, R.id.alertTV, "field 'alertTV'", TextView.class);
    alertView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // sortTV has no field; its view is kept only so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.sortTV, "method 'onClick'");
    sortView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MessageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail fast.
    this.target = null;

    target.messageRV = null;
    target.alertTV = null;

    alertView.setOnClickListener(null);
    alertView = null;
    sortView.setOnClickListener(null);
    sortView = null;
  }
}
