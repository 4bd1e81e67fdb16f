/*
 * Binds EditVoiceMsgFragment's views from its inflated layout and clears them again in unbind. The
 * constructor looks up each view by id and stores it in the matching fragment field. For the six
 * clickable ids it also keeps the view here and attaches a debouncing listener that forwards to
 * the fragment's onClick, which switches on the view id. unbind may run only once: it nulls the
 * fragment fields and detaches each listener it attached.
 */
package com.brirebex.smarthome.wifiapp.voicemsg;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

/**
 * Set to null by unbind; a null value here shows that the bindings were already cleared.
 */
public class EditVoiceMsgFragment_ViewBinding implements Unbinder {
  private EditVoiceMsgFragment target;

  /**
   * These views are kept only so unbind can remove their listeners. The cancel and submit views
   * have no field in the fragment.
   */
  private View cancelView;

  private View recordView;

  private View playView;

  private View okSubmitView;

  private View timeEditView;

  private View voiceEditView;

  /**
   * The description strings name the field and method for the error raised when an id is missing
   * from the layout.
   */
  public EditVoiceMsgFragment_ViewBinding(final EditVoiceMsgFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.voiceEditIv, "field 'voiceEditIv' and method 'onClick'");
    target.voiceEditIv = Utils.castView(view, R.id.voiceEditIv, "field 'voiceEditIv'", ImageView.class);
    voiceEditView = view;
    // The debouncing listener ignores a second tap that arrives right after the first, so a double
    // tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.recordIv, "field 'recordIv' and method 'onClick'");
    target.recordIv = Utils.castView(view, R.id.recordIv, "field 'recordIv'", ImageView.class);
    recordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.playIv, "field 'playIv' and method 'onClick'");
    target.playIv = Utils.castView(view, R.id.playIv, "field 'playIv'", ImageView.class);
    playView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The view with id recordTimeTv is stored in the fragment's recordTimeIv field and has no
    // click handler.
    target.recordTimeIv = Utils.findRequiredViewAsType(source, R.id.recordTimeTv, "field 'recordTimeIv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.timeEditIv, "field 'timeEditIv' and method 'onClick'");
    target.timeEditIv = Utils.castView(view, R.id.timeEditIv, "field 'timeEditIv'", ImageView.class);
    timeEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.clickSpeakVoiceTv = Utils.findRequiredViewAsType(source, R.id.clickSpeakVoiceTv, "field 'clickSpeakVoiceTv'", TextView.class);
    target.bottomSubmitLL = Utils.findRequiredViewAsType(source, R.id.bottomSubmitLL, "field 'bottomSubmitLL'", LinearLayout.class);
    // cancelTV and okSubmitTv get only a click listener, with no field assignment.
    view = Utils.findRequiredView(source, R.id.cancelTV, "method 'onClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.okSubmitTv, "method 'onClick'");
    okSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    EditVoiceMsgFragment target = this.target;
    // A second unbind throws instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.voiceEditIv = null;
    target.recordIv = null;
    target.playIv = null;
    target.recordTimeIv = null;
    target.timeEditIv = null;
    target.clickSpeakVoiceTv = null;
    target.bottomSubmitLL = null;

    // Removes each listener so the views no longer refer back to the fragment.
    voiceEditView.setOnClickListener(null);
    voiceEditView = null;
    recordView.setOnClickListener(null);
    recordView = null;
    playView.setOnClickListener(null);
    playView = null;
    timeEditView.setOnClickListener(null);
    timeEditView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    okSubmitView.setOnClickListener(null);
    okSubmitView = null;
  }
}
