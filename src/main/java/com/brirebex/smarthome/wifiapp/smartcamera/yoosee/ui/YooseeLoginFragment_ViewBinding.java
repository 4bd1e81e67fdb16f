/*
 * Binds YooseeLoginFragment's two EditText fields and its login button by view id, and routes
 * button clicks through a debouncing listener to target.onClick. unbind clears those references
 * and the click listener, and throws if called a second time.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.yoosee.ui;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class YooseeLoginFragment_ViewBinding implements Unbinder {
  private YooseeLoginFragment target;

  private View loginButton;

  public YooseeLoginFragment_ViewBinding(final YooseeLoginFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the layout lacks the id or the view is of another type.
    target.nameEt = Utils.findRequiredViewAsType(source, R.id.nameEt, "field 'nameEt'", EditText.class);
    target.pwdEdit = Utils.findRequiredViewAsType(source, R.id.pwdEt, "field 'pwdEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.loginBtn, "method 'onClick'");
    loginButton = view;
    // DebouncingOnClickListener ignores rapid repeat clicks before calling the fragment's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    YooseeLoginFragment target = this.target;
    // target is nulled on the first call, so a second unbind reaches this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameEt = null;
    target.pwdEdit = null;

    loginButton.setOnClickListener(null);
    loginButton = null;
  }
}
