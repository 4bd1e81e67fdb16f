/*
 * Connects the fragment's four TextView fields to views found in an inflated layout and sends
 * clicks on the two value views to the fragment's onClick, then undoes all of it in unbind.
 */
package com.brirebex.smarthome.wifiapp.share.deviceshare;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class DoubleDateTimePicketFragment_ViewBinding implements Unbinder {
  private DoubleDateTimePicketFragment target;

  /**
   * Kept so that unbind can remove the click listeners after the target's fields are cleared.
   */
  private View startDateDscView;
  private View endDateDescView;

  public DoubleDateTimePicketFragment_ViewBinding(final DoubleDateTimePicketFragment target,
      View source) {
    this.target = target;

    View view;
    target.startDateTV = Utils.findRequiredViewAsType(source, R.id.startDateTitleTV, "field 'startDateTV'", TextView.class);
    // A missing view with this id throws, naming both the field and the onClick method that depend
    // on it.
    view = Utils.findRequiredView(source, R.id.startDateDscTv, "field 'startDateDscTv' and method 'onClick'");
    target.startDateDscTv = Utils.castView(view, R.id.startDateDscTv, "field 'startDateDscTv'", TextView.class);
    startDateDscView = view;
    // ButterKnife's debouncing listener ignores rapid repeat clicks, so a quick double tap does
    // not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.endDateTv = Utils.findRequiredViewAsType(source, R.id.endDateTitleTV, "field 'endDateTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.endDateDescTv, "field 'endDateDescTv' and method 'onClick'");
    target.endDateDescTv = Utils.castView(view, R.id.endDateDescTv, "field 'endDateDescTv'", TextView.class);
    endDateDescView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DoubleDateTimePicketFragment target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.startDateTV = null;
    target.startDateDscTv = null;
    target.endDateTv = null;
    target.endDateDescTv = null;

    startDateDscView.setOnClickListener(null);
    startDateDscView = null;
    endDateDescView.setOnClickListener(null);
    endDateDescView = null;
  }
}
