/*
 * Connects the views of a VoiceClockEditActivity layout to the activity's fields, and sends clicks
 * on thirteen of those views to the activity's single onClick method through ButterKnife's
 * debouncing listener. The constructor looks up each view by id under a root view and casts the
 * ones the activity keeps as fields. It also stores each clickable view in a private field of this
 * binder. unbind reverses that work: it clears the activity's view fields, removes every click
 * listener and drops the stored views, and it may succeed only once per binding.
 */
package com.brirebex.smarthome.wifiapp.device.controlcenter.voice;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class VoiceClockEditActivity_ViewBinding implements Unbinder {
  /**
   * The activity that receives the views; unbind sets it to null, which is how a second unbind
   * call is detected.
   */
  private VoiceClockEditActivity target;

  /**
   * Each View field of this kind holds a clickable view only so unbind can remove its listener
   * later; the activity's own fields are cleared separately.
   */
  private View useDateIvView;

  private View dateSetLayoutView;

  private View useIvView;

  private View weekIv1View;

  private View weekIv2View;

  private View weekIv3View;

  private View weekIv4View;

  private View weekIv5View;

  private View weekIv6View;

  private View weekIv7View;

  /**
   * timeSetLayout, saveBtn and markLayout have no field in the activity, so these three references
   * are the only ones this binder holds to those views.
   */
  private View timeSetLayoutView;

  private View saveBtnView;

  private View markLayoutView;

  /**
   * Binds against the window's decor view, so an id anywhere in the activity's content is found;
   * the content view must already be set, or the required lookups fail.
   */
  public VoiceClockEditActivity_ViewBinding(VoiceClockEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * A missing id makes findRequiredView throw IllegalStateException, and a view of the wrong
   * widget type makes the cast throw, so the layout must contain all nineteen ids with the
   * expected types.
   */
  public VoiceClockEditActivity_ViewBinding(final VoiceClockEditActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: the view is looked up untyped first, so the same reference
    // can be cast into the activity field and also kept for unbind.
    View view;
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.timeTv, "field 'timeTv'", TextView.class);
    // The description names both the field and the method, and it appears in the exception message
    // if the id is missing.
    view = Utils.findRequiredView(source, R.id.useDateIv, "field 'useDateIv' and method 'onClick'");
    target.useDateIv = Utils.castView(view, R.id.useDateIv, "field 'useDateIv'", ImageView.class);
    useDateIvView = view;
    // The debouncing listener drops a repeated click that arrives before it re-enables, so a quick
    // double tap reaches onClick once; the clicked view is passed on so onClick receives its
    // source.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.dateTv = Utils.findRequiredViewAsType(source, R.id.dateTv, "field 'dateTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.dateSetLayout, "field 'dateSetLayout' and method 'onClick'");
    target.dateSetLayout = Utils.castView(view, R.id.dateSetLayout, "field 'dateSetLayout'", LinearLayout.class);
    dateSetLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // repeatLayout and these text views get fields but no listener, so unbind clears their fields
    // but has no listener of theirs to remove.
    target.repeatTv = Utils.findRequiredViewAsType(source, R.id.repeatTv, "field 'repeatTv'", TextView.class);
    target.repeatLayout = Utils.findRequiredViewAsType(source, R.id.repeatLayout, "field 'repeatLayout'", LinearLayout.class);
    target.bellTv = Utils.findRequiredViewAsType(source, R.id.bellTv, "field 'bellTv'", TextView.class);
    target.markTv = Utils.findRequiredViewAsType(source, R.id.markTv, "field 'markTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.useIv, "field 'useIv' and method 'onClick'");
    target.useIv = Utils.castView(view, R.id.useIv, "field 'useIv'", ImageView.class);
    useIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // weekIv1 to weekIv7 are bound the same way, and each has its own stored view for cleanup.
    view = Utils.findRequiredView(source, R.id.weekIv1, "field 'weekIv1' and method 'onClick'");
    target.weekIv1 = Utils.castView(view, R.id.weekIv1, "field 'weekIv1'", ImageView.class);
    weekIv1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.weekIv2, "field 'weekIv2' and method 'onClick'");
    target.weekIv2 = Utils.castView(view, R.id.weekIv2, "field 'weekIv2'", ImageView.class);
    weekIv2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.weekIv3, "field 'weekIv3' and method 'onClick'");
    target.weekIv3 = Utils.castView(view, R.id.weekIv3, "field 'weekIv3'", ImageView.class);
    weekIv3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.weekIv4, "field 'weekIv4' and method 'onClick'");
    target.weekIv4 = Utils.castView(view, R.id.weekIv4, "field 'weekIv4'", ImageView.class);
    weekIv4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.weekIv5, "field 'weekIv5' and method 'onClick'");
    target.weekIv5 = Utils.castView(view, R.id.weekIv5, "field 'weekIv5'", ImageView.class);
    weekIv5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.weekIv6, "field 'weekIv6' and method 'onClick'");
    target.weekIv6 = Utils.castView(view, R.id.weekIv6, "field 'weekIv6'", ImageView.class);
    weekIv6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.weekIv7, "field 'weekIv7' and method 'onClick'");
    target.weekIv7 = Utils.castView(view, R.id.weekIv7, "field 'weekIv7'", ImageView.class);
    weekIv7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // Only a listener is attached here, so the message names just the method and no activity field
    // is assigned.
    view = Utils.findRequiredView(source, R.id.timeSetLayout, "method 'onClick'");
    timeSetLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.saveBtn, "method 'onClick'");
    saveBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.markLayout, "method 'onClick'");
    markLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  /**
   * Must run at most once per binding, after which the activity's bound fields are null.
   */
  @Override
  public void unbind() {
    VoiceClockEditActivity target = this.target;
    // A second call finds target null and throws instead of clearing references that are already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later call to unbind hits the check above.
    this.target = null;

    // After this, code in the activity that reads these fields gets null instead of the old views.
    target.timeTv = null;
    target.useDateIv = null;
    target.dateTv = null;
    target.dateSetLayout = null;
    target.repeatTv = null;
    target.repeatLayout = null;
    target.bellTv = null;
    target.markTv = null;
    target.useIv = null;
    target.weekIv1 = null;
    target.weekIv2 = null;
    target.weekIv3 = null;
    target.weekIv4 = null;
    target.weekIv5 = null;
    target.weekIv6 = null;
    target.weekIv7 = null;

    // Removing each listener stops clicks from reaching the activity after unbind, and dropping
    // the stored view keeps the binder from holding it.
    useDateIvView.setOnClickListener(null);
    useDateIvView = null;
    dateSetLayoutView.setOnClickListener(null);
    dateSetLayoutView = null;
    useIvView.setOnClickListener(null);
    useIvView = null;
    weekIv1View.setOnClickListener(null);
    weekIv1View = null;
    weekIv2View.setOnClickListener(null);
    weekIv2View = null;
    weekIv3View.setOnClickListener(null);
    weekIv3View = null;
    weekIv4View.setOnClickListener(null);
    weekIv4View = null;
    weekIv5View.setOnClickListener(null);
    weekIv5View = null;
    weekIv6View.setOnClickListener(null);
    weekIv6View = null;
    weekIv7View.setOnClickListener(null);
    weekIv7View = null;
    timeSetLayoutView.setOnClickListener(null);
    timeSetLayoutView = null;
    saveBtnView.setOnClickListener(null);
    saveBtnView = null;
    markLayoutView.setOnClickListener(null);
    markLayoutView = null;
  }
}
