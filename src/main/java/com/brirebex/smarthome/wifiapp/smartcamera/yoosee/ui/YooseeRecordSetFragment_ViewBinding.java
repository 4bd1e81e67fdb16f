/*
 * Binds the record-settings fragment's views by id when constructed and releases them again in
 * unbind. The constructor looks up each required view in the source layout, casts it to its
 * declared type and stores it on the target fragment. Two of those views, the format-SD row and
 * the timed-record time-set text, also get debounced click listeners that forward to the
 * fragment's onClick. Those two views are also kept in this object's own fields, so unbind can
 * detach their listeners after the fragment fields are cleared; unbind works once per binding.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.yoosee.ui;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class YooseeRecordSetFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value marks the bindings as released, so
   * a second unbind throws.
   */
  private YooseeRecordSetFragment target;

  /**
   * Held apart from target.formatSdLL so unbind can still remove the click listener after that
   * fragment field has been nulled.
   */
  private View formatSdLLView;

  private View timeRecordTimesetView;

  public YooseeRecordSetFragment_ViewBinding(final YooseeRecordSetFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is absent from source or has another type; the quoted
    // text names the field in that failure message.
    target.manRecordCheckTv = Utils.findRequiredViewAsType(source, R.id.manRecordCheckTv, "field 'manRecordCheckTv'", CheckedTextView.class);
    target.alarmRecordCheckTv = Utils.findRequiredViewAsType(source, R.id.alarmRecordCheckTv, "field 'alarmRecordCheckTv'", CheckedTextView.class);
    target.timeRecordCheckTv = Utils.findRequiredViewAsType(source, R.id.timeRecordCheckTv, "field 'timeRecordCheckTv'", CheckedTextView.class);
    target.formatSdRootLL = Utils.findRequiredViewAsType(source, R.id.formatSdRootLL, "field 'formatSdRootLL'", LinearLayout.class);
    target.manRecordSwitch = Utils.findRequiredViewAsType(source, R.id.manRecordSwitch, "field 'manRecordSwitch'", SwitchCompat.class);
    target.totalCapacityTv = Utils.findRequiredViewAsType(source, R.id.totalCapacityTv, "field 'totalCapacityTv'", TextView.class);
    target.remainCapacityTv = Utils.findRequiredViewAsType(source, R.id.remainCapacityTv, "field 'remainCapacityTv'", TextView.class);
    // Looked up as a plain View first because the same view serves both the field and the click
    // handler, which is why the message mentions both.
    view = Utils.findRequiredView(source, R.id.formatSdLL, "field 'formatSdLL' and method 'onClick'");
    target.formatSdLL = Utils.castView(view, R.id.formatSdLL, "field 'formatSdLL'", LinearLayout.class);
    formatSdLLView = view;
    // DebouncingOnClickListener drops clicks that follow too closely, so rapid taps reach onClick
    // once; the clicked view is passed on so onClick can tell the two rows apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.timeRecordTimesetTv, "field 'timeRecordTimesetTv' and method 'onClick'");
    target.timeRecordTimesetTv = Utils.castView(view, R.id.timeRecordTimesetTv, "field 'timeRecordTimesetTv'", TextView.class);
    timeRecordTimesetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local before this.target is cleared, so the field resets below still have a
    // reference.
    YooseeRecordSetFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.manRecordCheckTv = null;
    target.alarmRecordCheckTv = null;
    target.timeRecordCheckTv = null;
    target.formatSdRootLL = null;
    target.manRecordSwitch = null;
    target.totalCapacityTv = null;
    target.remainCapacityTv = null;
    target.formatSdLL = null;
    target.timeRecordTimesetTv = null;

    // Removing the listeners drops the views' hold on the anonymous classes that capture the
    // fragment.
    formatSdLLView.setOnClickListener(null);
    formatSdLLView = null;
    timeRecordTimesetView.setOnClickListener(null);
    timeRecordTimesetView = null;
  }
}
