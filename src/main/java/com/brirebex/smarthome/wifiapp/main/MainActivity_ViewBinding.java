/*
 * Connects MainActivity to its layout: the constructor looks up each required view in source,
 * casts it and stores it in the activity's field. It also gives the five tab containers a
 * debounced click listener that calls onClick. unbind reverses this, nulling every field and
 * removing the listeners, and may run only once per binding.
 */
package com.brirebex.smarthome.wifiapp.main;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null marks a binding that has already been released.
   */
  private MainActivity target;

  private View mySpeechLinearView;

  private View mySystemLinearView;

  private View myDeviceLinearView;

  private View mySceneLinearView;

  private View myCenterLinearView;

  /**
   * Every lookup is required, so a missing id or a view of the wrong type fails here with the
   * field named in the message.
   */
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.myspeechIV = Utils.findRequiredViewAsType(source, R.id.myspeechIV, "field 'myspeechIV'", ImageView.class);
    View view;
    // For a click target the view is found once, cast for the field, and kept in its own field so
    // unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.myspeechLinear, "field 'myspeechLinear' and method 'onClick'");
    target.myspeechLinear = Utils.castView(view, R.id.myspeechLinear, "field 'myspeechLinear'", LinearLayout.class);
    mySpeechLinearView = view;
    // DebouncingOnClickListener filters repeat clicks that arrive in quick succession before
    // calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mysystemIV = Utils.findRequiredViewAsType(source, R.id.mysystemIV, "field 'mysystemIV'", ImageView.class);
    target.mysystemTV = Utils.findRequiredViewAsType(source, R.id.mysystemTV, "field 'mysystemTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mysystemLinear, "field 'mysystemLinear' and method 'onClick'");
    target.mysystemLinear = Utils.castView(view, R.id.mysystemLinear, "field 'mysystemLinear'", LinearLayout.class);
    mySystemLinearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.main_viewpager, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.mydeviceLinear, "field 'mMydeviceLinear' and method 'onClick'");
    target.mMydeviceLinear = Utils.castView(view, R.id.mydeviceLinear, "field 'mMydeviceLinear'", LinearLayout.class);
    myDeviceLinearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mysceneLinear, "field 'mMysceneLinear' and method 'onClick'");
    target.mMysceneLinear = Utils.castView(view, R.id.mysceneLinear, "field 'mMysceneLinear'", LinearLayout.class);
    mySceneLinearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mycenterLinear, "field 'mMycenterLinear' and method 'onClick'");
    target.mMycenterLinear = Utils.castView(view, R.id.mycenterLinear, "field 'mMycenterLinear'", LinearLayout.class);
    myCenterLinearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mMydeviceIV = Utils.findRequiredViewAsType(source, R.id.mydeviceIV, "field 'mMydeviceIV'", ImageView.class);
    target.mMydeviceTV = Utils.findRequiredViewAsType(source, R.id.mydeviceTV, "field 'mMydeviceTV'", TextView.class);
    target.mMysceneIV = Utils.findRequiredViewAsType(source, R.id.mysceneIV, "field 'mMysceneIV'", ImageView.class);
    target.mMysceneTV = Utils.findRequiredViewAsType(source, R.id.mysceneTV, "field 'mMysceneTV'", TextView.class);
    target.mMycenterIV = Utils.findRequiredViewAsType(source, R.id.mycenterIV, "field 'mMycenterIV'", ImageView.class);
    target.mMycenterTV = Utils.findRequiredViewAsType(source, R.id.mycenterTV, "field 'mMycenterTV'", TextView.class);
    target.mBottomLL = Utils.findRequiredViewAsType(source, R.id.bottom_LL, "field 'mBottomLL'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myspeechIV = null;
    target.myspeechLinear = null;
    target.mysystemIV = null;
    target.mysystemTV = null;
    target.mysystemLinear = null;
    target.mViewPager = null;
    target.mMydeviceLinear = null;
    target.mMysceneLinear = null;
    target.mMycenterLinear = null;
    target.mMydeviceIV = null;
    target.mMydeviceTV = null;
    target.mMysceneIV = null;
    target.mMysceneTV = null;
    target.mMycenterIV = null;
    target.mMycenterTV = null;
    target.mBottomLL = null;

    // Listeners are removed through the views kept by the constructor, so those views stop holding
    // listeners that reference the activity.
    mySpeechLinearView.setOnClickListener(null);
    mySpeechLinearView = null;
    mySystemLinearView.setOnClickListener(null);
    mySystemLinearView = null;
    myDeviceLinearView.setOnClickListener(null);
    myDeviceLinearView = null;
    mySceneLinearView.setOnClickListener(null);
    mySceneLinearView = null;
    myCenterLinearView.setOnClickListener(null);
    myCenterLinearView = null;
  }
}
