/*
 * Binds CookerFragment's views from an inflated layout and releases them again. The constructor
 * looks up each required view by id and stores it on the fragment. Three of these views, reduceIv,
 * increaseIv and powetIv, also route clicks to target.onViewClicked. unbind nulls every field the
 * constructor set and removes the three click listeners, after which this binding cannot be used
 * again. The layout must contain every id listed, because a missing or wrongly typed view throws
 * in the constructor.
 */
package com.brirebex.smarthome.wifiapp.device.cooker;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class CookerFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind. A null value marks the bindings as already cleared.
   */
  private CookerFragment target;

  /**
   * Kept only so unbind can detach the click listener. The same holds for the two fields below.
   */
  private View reduceIvView;

  private View increaseIvView;

  private View powetIvView;

  public CookerFragment_ViewBinding(final CookerFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException if the id is absent or the view is not
    // of the requested class. The string names the field in that message.
    target.largeIv = Utils.findRequiredViewAsType(source, R.id.largeIv, "field 'largeIv'", ImageView.class);
    target.num100Tv = Utils.findRequiredViewAsType(source, R.id.num100Tv, "field 'num100Tv'", TextView.class);
    target.num300Tv = Utils.findRequiredViewAsType(source, R.id.num300Tv, "field 'num300Tv'", TextView.class);
    target.num600Tv = Utils.findRequiredViewAsType(source, R.id.num600Tv, "field 'num600Tv'", TextView.class);
    target.num900Tv = Utils.findRequiredViewAsType(source, R.id.num900Tv, "field 'num900Tv'", TextView.class);
    target.num1200Tv = Utils.findRequiredViewAsType(source, R.id.num1200Tv, "field 'num1200Tv'", TextView.class);
    target.num1500Tv = Utils.findRequiredViewAsType(source, R.id.num1500Tv, "field 'num1500Tv'", TextView.class);
    target.num1800Tv = Utils.findRequiredViewAsType(source, R.id.num1800Tv, "field 'num1800Tv'", TextView.class);
    target.num2100Tv = Utils.findRequiredViewAsType(source, R.id.num2100Tv, "field 'num2100Tv'", TextView.class);
    // Looked up as a plain View first, so the same reference can be cast into the field and also
    // kept for removing the listener.
    view = Utils.findRequiredView(source, R.id.reduceIv, "field 'reduceIv' and method 'onViewClicked'");
    target.reduceIv = Utils.castView(view, R.id.reduceIv, "field 'reduceIv'", ImageView.class);
    reduceIvView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks. All three clickable views call the
    // same onViewClicked, which receives the clicked View to tell them apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.modeHotPotIv = Utils.findRequiredViewAsType(source, R.id.modeHotPotIv, "field 'modeHotPotIv'", ImageView.class);
    target.modeHotPotTv = Utils.findRequiredViewAsType(source, R.id.modeHotPotTv, "field 'modeHotPotTv'", TextView.class);
    target.modeBoilWaterIv = Utils.findRequiredViewAsType(source, R.id.modeBoilWaterIv, "field 'modeBoilWaterIv'", ImageView.class);
    target.modeBoilWaterTv = Utils.findRequiredViewAsType(source, R.id.modeBoilWaterTv, "field 'modeBoilWaterTv'", TextView.class);
    target.modeCookingIv = Utils.findRequiredViewAsType(source, R.id.modeCookingIv, "field 'modeCookingIv'", ImageView.class);
    target.modeCookingTv = Utils.findRequiredViewAsType(source, R.id.modeCookingTv, "field 'modeCookingTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.increaseIv, "field 'increaseIv' and method 'onViewClicked'");
    target.increaseIv = Utils.castView(view, R.id.increaseIv, "field 'increaseIv'", ImageView.class);
    increaseIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.powetIv, "field 'powetIv' and method 'onViewClicked'");
    target.powetIv = Utils.castView(view, R.id.powetIv, "field 'powetIv'", ImageView.class);
    powetIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    CookerFragment target = this.target;
    // A second unbind throws here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.largeIv = null;
    target.num100Tv = null;
    target.num300Tv = null;
    target.num600Tv = null;
    target.num900Tv = null;
    target.num1200Tv = null;
    target.num1500Tv = null;
    target.num1800Tv = null;
    target.num2100Tv = null;
    target.reduceIv = null;
    target.modeHotPotIv = null;
    target.modeHotPotTv = null;
    target.modeBoilWaterIv = null;
    target.modeBoilWaterTv = null;
    target.modeCookingIv = null;
    target.modeCookingTv = null;
    target.increaseIv = null;
    target.powetIv = null;

    // The anonymous listeners capture target. Removing them stops the views from holding a
    // reference to the fragment.
    reduceIvView.setOnClickListener(null);
    reduceIvView = null;
    increaseIvView.setOnClickListener(null);
    increaseIvView = null;
    powetIvView.setOnClickListener(null);
    powetIvView = null;
  }
}
