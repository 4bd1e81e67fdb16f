/*
 * Looks up SettingAboutActivity's views by id into its fields and routes clicks on bottomTV and
 * the check-version button to its onClick. unbind undoes both the field assignments and the
 * listeners. The constructor must run before the fields are read, and unbind may run only once.
 */
package com.brirebex.smarthome.wifiapp.main.mycenter.set;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class SettingAboutActivity_ViewBinding implements Unbinder {
  private SettingAboutActivity target;

  private View bottomView;

  private View checkVersionView;

  public SettingAboutActivity_ViewBinding(final SettingAboutActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws an exception naming the field when the id is not found in the given
    // view.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.bottomTV, "field 'bottomTV' and method 'onClick'");
    target.bottomTV = Utils.castView(view, R.id.bottomTV, "field 'bottomTV'", TextView.class);
    bottomView = view;
    // The debouncing listener filters rapid repeat taps before calling the activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.versionTV = Utils.findRequiredViewAsType(source, R.id.versionTV, "field 'versionTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.checkVersion, "field 'checkVersion_button' and method 'onClick'");
    target.checkVersion_button = Utils.castView(view, R.id.checkVersion, "field 'checkVersion_button'", Button.class);
    checkVersionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SettingAboutActivity target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.bottomTV = null;
    target.versionTV = null;
    target.checkVersion_button = null;

    // Removing the listeners drops their hold on the activity.
    bottomView.setOnClickListener(null);
    bottomView = null;
    checkVersionView.setOnClickListener(null);
    checkVersionView = null;
  }
}
