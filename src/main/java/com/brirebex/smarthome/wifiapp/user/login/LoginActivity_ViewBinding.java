/*
 * Connects LoginActivity's layout to its fields and click handler. The constructor looks up each
 * required view and fails with the descriptive string if an id is missing or has the wrong type.
 * It then assigns the three view fields and attaches click listeners to four views, all of which
 * forward to onClick. unbind reverses every step and may run only once. The listeners are
 * ButterKnife's debouncing listeners, which ignore further clicks until the main thread has
 * handled the current one.
 */
package com.brirebex.smarthome.wifiapp.user.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View userRemberPwdIvView;

  private View loginBtnView;

  private View registerBtnView;

  private View forgetPwdBtnView;

  /**
   * All four listeners call the same target.onClick, which branches on the view id.
   */
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // The remember icon is both a bound field and a click source, so it is looked up once and used
    // for both.
    view = Utils.findRequiredView(source, R.id.userRemberPwdIv, "field 'mUserRemberPwdIv' and method 'onClick'");
    target.mUserRemberPwdIv = Utils.castView(view, R.id.userRemberPwdIv, "field 'mUserRemberPwdIv'", ImageView.class);
    userRemberPwdIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These two fields are looked up and cast in one call because they receive no listener.
    target.usernameEt = Utils.findRequiredViewAsType(source, R.id.usernameEt, "field 'usernameEt'", EditText.class);
    target.pwdEt = Utils.findRequiredViewAsType(source, R.id.pwdEt, "field 'pwdEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.loginBtn, "method 'onClick'");
    loginBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.registerBtn, "method 'onClick'");
    registerBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.forgetPwdBtn, "method 'onClick'");
    forgetPwdBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * The target is copied to a local and cleared first, so a second call throws instead of running
   * twice.
   */
  @Override
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserRemberPwdIv = null;
    target.usernameEt = null;
    target.pwdEt = null;

    // Removing the listeners stops the views from keeping the activity reachable through the
    // anonymous click handlers.
    userRemberPwdIvView.setOnClickListener(null);
    userRemberPwdIvView = null;
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
    registerBtnView.setOnClickListener(null);
    registerBtnView = null;
    forgetPwdBtnView.setOnClickListener(null);
    forgetPwdBtnView = null;
  }
}
