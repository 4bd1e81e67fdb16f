/*
 * Connects the edit fragment's toolbar, pager, tabs, status bar, bottom bar and two labels to
 * their views by id. It also forwards clicks on the device and area labels to the fragment's
 * onClick. unbind clears all these fields and removes the two click listeners, and a second unbind
 * call throws.
 */
package com.brirebex.smarthome.wifiapp.main.mydevice;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirebex.smarthome.base.ui.widget.StatusBarView;
import com.brirebex.smarthome.wifiapp.R;

public class MyDeviceEditFragment_ViewBinding implements Unbinder {
  private MyDeviceEditFragment target;

  /**
   * The label views are kept here so unbind can detach their click listeners after the fragment's
   * own fields are cleared.
   */
  private View deviceView;

  private View areaView;

  public MyDeviceEditFragment_ViewBinding(final MyDeviceEditFragment target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mToolbar, "field 'mToolbar'", Toolbar.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabLayout'", TabLayout.class);
    target.mStatusBarView = Utils.findRequiredViewAsType(source, R.id.statusBar, "field 'mStatusBarView'", StatusBarView.class);
    // The view is looked up once, cast to the TextView field, and then given a listener that
    // forwards clicks to target.onClick, where the id selects the page.
    view = Utils.findRequiredView(source, R.id.device, "field 'device' and method 'onClick'");
    target.device = Utils.castView(view, R.id.device, "field 'device'", TextView.class);
    deviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.area, "field 'area' and method 'onClick'");
    target.area = Utils.castView(view, R.id.area, "field 'area'", TextView.class);
    areaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mBottomLL = Utils.findRequiredViewAsType(source, R.id.bottom_LL, "field 'mBottomLL'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MyDeviceEditFragment target = this.target;
    // Clearing target first makes any later call fail with this exception instead of running a
    // second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mViewPager = null;
    target.mTabLayout = null;
    target.mStatusBarView = null;
    target.device = null;
    target.area = null;
    target.mBottomLL = null;

    // Removing the listeners drops their references to the fragment.
    deviceView.setOnClickListener(null);
    deviceView = null;
    areaView.setOnClickListener(null);
    areaView = null;
  }
}
