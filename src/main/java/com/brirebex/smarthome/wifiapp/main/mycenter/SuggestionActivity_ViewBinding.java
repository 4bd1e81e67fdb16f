/*
 * Connects SuggestionActivity's annotated view fields to an inflated layout and clears them again.
 * The constructor looks up each view by id in source, and unbind nulls the same fields so the
 * activity stops holding the views.
 */
package com.brirebex.smarthome.wifiapp.main.mycenter;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class SuggestionActivity_ViewBinding implements Unbinder {
  private SuggestionActivity target;

  public SuggestionActivity_ViewBinding(SuggestionActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, so a layout
    // mismatch fails here and not later as a null field.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.main_viewpager, "field 'viewPager'", ViewPager.class);
    target.productintroductionTV = Utils.findRequiredViewAsType(source, R.id.productintroductionTV, "field 'productintroductionTV'", TextView.class);
    target.problemlistTV = Utils.findRequiredViewAsType(source, R.id.problemlistTV, "field 'problemlistTV'", TextView.class);
    target.suggestTV = Utils.findRequiredViewAsType(source, R.id.suggestTV, "field 'suggestTV'", TextView.class);
  }

  @Override
  public void unbind() {
    SuggestionActivity target = this.target;
    // A second unbind throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.productintroductionTV = null;
    target.problemlistTV = null;
    target.suggestTV = null;
  }
}
