/*
 * Wires two required LinearLayout views of a VoiceMyFragment into its fields and sends clicks on
 * both to the fragment's single onClick method, then undoes all of it in unbind. The constructor
 * keeps the target and both hooked views so that unbind can clear the fragment's fields and detach
 * the listeners; unbind may run only once.
 */
package com.brirebex.smarthome.wifiapp.device.controlcenter.voice;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class VoiceMyFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which uses null here to detect a second call.
   */
  private VoiceMyFragment target;

  private View musicHistoryView;

  private View mycollectView;

  public VoiceMyFragment_ViewBinding(final VoiceMyFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent, so both ids must exist under the source view.
    view = Utils.findRequiredView(source, R.id.musichistory, "field 'musichistory' and method 'onClick'");
    target.musichistory = Utils.castView(view, R.id.musichistory, "field 'musichistory'", LinearLayout.class);
    musicHistoryView = view;
    // Both views forward to the same target.onClick, which receives the clicked view to tell them
    // apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.mycollect, "field 'mycollect' and method 'onClick'");
    target.mycollect = Utils.castView(view, R.id.mycollect, "field 'mycollect'", LinearLayout.class);
    mycollectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    VoiceMyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.musichistory = null;
    target.mycollect = null;

    // Removing the listeners drops the anonymous listeners that hold the fragment, so the views no
    // longer reach it.
    musicHistoryView.setOnClickListener(null);
    musicHistoryView = null;
    mycollectView.setOnClickListener(null);
    mycollectView = null;
  }
}
