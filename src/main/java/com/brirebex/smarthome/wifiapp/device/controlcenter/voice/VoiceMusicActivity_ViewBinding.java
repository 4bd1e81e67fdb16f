/*
 * Binds the activity's views to its fields and sends clicks on five of them to the activity's
 * single onClick method, then undoes both in unbind. Each required view is found by id under the
 * source view and cast to the field's type, and ButterKnife's Utils throws if one is missing. The
 * private View fields keep the clicked views so that unbind can remove their listeners. The
 * activity must not use these fields after unbind.
 */
package com.brirebex.smarthome.wifiapp.device.controlcenter.voice;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class VoiceMusicActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so it also records whether the bindings have already been cleared.
   */
  private VoiceMusicActivity target;

  /**
   * Kept only so unbind can remove this view's click listener; the activity's own field is nulled
   * first.
   */
  private View historyTitleTvView;

  private View collectTitleTvView;

  private View playBtnView;

  private View collectBtnView;

  private View nextBtnView;

  /**
   * Uses the window's decor view as the root, so every view in the activity's window can be found
   * by id.
   */
  public VoiceMusicActivity_ViewBinding(VoiceMusicActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VoiceMusicActivity_ViewBinding(final VoiceMusicActivity target, View source) {
    this.target = target;

    View view;
    // The description string is used only in the exception message when the id is not found in the
    // layout.
    view = Utils.findRequiredView(source, R.id.historyTitleTv, "field 'historyTitleTv' and method 'onClick'");
    target.historyTitleTv = Utils.castView(view, R.id.historyTitleTv, "field 'historyTitleTv'", TextView.class);
    historyTitleTvView = view;
    // The debouncing listener ignores a click that arrives before the previous click has been
    // handled, then passes the view to the shared onClick, which can tell the source apart by its
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.collectTitleTv, "field 'collectTitleTv' and method 'onClick'");
    target.collectTitleTv = Utils.castView(view, R.id.collectTitleTv, "field 'collectTitleTv'", TextView.class);
    collectTitleTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.curNameTv = Utils.findRequiredViewAsType(source, R.id.curNameTv, "field 'curNameTv'", TextView.class);
    target.curTimeTv = Utils.findRequiredViewAsType(source, R.id.curTimeTv, "field 'curTimeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.playBtn, "field 'playBtn' and method 'onClick'");
    target.playBtn = Utils.castView(view, R.id.playBtn, "field 'playBtn'", Button.class);
    playBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.collectBtn, "field 'collectBtn' and method 'onClick'");
    target.collectBtn = Utils.castView(view, R.id.collectBtn, "field 'collectBtn'", Button.class);
    collectBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // nextBtn has no field on the activity and only gets a click handler, so nextBtnView is the
    // only reference this binding holds to it.
    view = Utils.findRequiredView(source, R.id.nextBtn, "method 'onClick'");
    nextBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VoiceMusicActivity target = this.target;
    // A second unbind throws instead of failing later on the already-nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.historyTitleTv = null;
    target.collectTitleTv = null;
    target.viewPager = null;
    target.curNameTv = null;
    target.curTimeTv = null;
    target.playBtn = null;
    target.collectBtn = null;

    // Removing the listeners drops the anonymous classes that capture target, so the views no
    // longer hold a reference to the activity.
    historyTitleTvView.setOnClickListener(null);
    historyTitleTvView = null;
    collectTitleTvView.setOnClickListener(null);
    collectTitleTvView = null;
    playBtnView.setOnClickListener(null);
    playBtnView = null;
    collectBtnView.setOnClickListener(null);
    collectBtnView = null;
    nextBtnView.setOnClickListener(null);
    nextBtnView = null;
  }
}
