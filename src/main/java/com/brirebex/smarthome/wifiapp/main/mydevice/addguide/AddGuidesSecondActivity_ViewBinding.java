/*
 * Finds the second guide screen's layouts, images, text views and next_step button in the view
 * tree and assigns them to the activity's fields. Taps on next_step are routed to the activity's
 * onClick. The binding keeps its own reference to next_step so unbind can still detach the
 * listener after the activity's fields are nulled. unbind works once only, and a second call
 * throws IllegalStateException.
 */
package com.brirebex.smarthome.wifiapp.main.mydevice.addguide;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class AddGuidesSecondActivity_ViewBinding implements Unbinder {
  private AddGuidesSecondActivity target;

  private View next_step;

  public AddGuidesSecondActivity_ViewBinding(final AddGuidesSecondActivity target, View source) {
    this.target = target;

    View view;
    target.singleLL = Utils.findRequiredViewAsType(source, R.id.singleLL, "field 'singleLL'", LinearLayout.class);
    target.twoLL = Utils.findRequiredViewAsType(source, R.id.twoLL, "field 'twoLL'", LinearLayout.class);
    target.singleIV = Utils.findRequiredViewAsType(source, R.id.singleIV, "field 'singleIV'", ImageView.class);
    target.twoIV1 = Utils.findRequiredViewAsType(source, R.id.twoIV1, "field 'twoIV1'", ImageView.class);
    target.twoIV2 = Utils.findRequiredViewAsType(source, R.id.twoIV2, "field 'twoIV2'", ImageView.class);
    // next_step is fetched as a plain View first, so the same view can be cast into the field and
    // also given the click listener.
    view = Utils.findRequiredView(source, R.id.next_step, "field 'next_step' and method 'onClick'");
    target.next_step = Utils.castView(view, R.id.next_step, "field 'next_step'", TextView.class);
    next_step = view;
    // Clicks reach the activity through doClick, which ButterKnife's debouncing listener calls
    // after filtering out rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClick(v);
      }
    });
    target.guideTV1 = Utils.findRequiredViewAsType(source, R.id.guideTV1, "field 'guideTV1'", TextView.class);
    target.guideTV2 = Utils.findRequiredViewAsType(source, R.id.guideTV2, "field 'guideTV2'", TextView.class);
  }

  @Override
  public void unbind() {
    AddGuidesSecondActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.singleLL = null;
    target.twoLL = null;
    target.singleIV = null;
    target.twoIV1 = null;
    target.twoIV2 = null;
    target.next_step = null;
    target.guideTV1 = null;
    target.guideTV2 = null;

    // The listener holds a reference to target, so removing it unlinks the activity from the view.
    next_step.setOnClickListener(null);
    next_step = null;
  }
}
