/*
 * Binds ForgetPwdActivity's phone TextInputLayout, its EditText and the next button by id, and
 * nulls all three in unbind(). Construction throws on a missing or mistyped view, and a second
 * unbind throws too.
 */
package com.brirebex.smarthome.wifiapp.user.forgetpwd;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

/**
 * Binds the phone field and the next button of ForgetPwdActivity by id.
 */
public class ForgetPwdActivity_ViewBinding implements Unbinder {
  private ForgetPwdActivity target;

  public ForgetPwdActivity_ViewBinding(ForgetPwdActivity target, View source) {
    this.target = target;

    // The phone input and its wrapping layout are separate ids, so both must exist in the layout.
    target.phoneTIL = Utils.findRequiredViewAsType(source, R.id.phoneTIL, "field 'phoneTIL'", TextInputLayout.class);
    target.phoneEt = Utils.findRequiredViewAsType(source, R.id.phoneEt, "field 'phoneEt'", EditText.class);
    target.nextBtn = Utils.findRequiredViewAsType(source, R.id.nextBtn, "field 'nextBtn'", Button.class);
  }

  @Override
  public void unbind() {
    ForgetPwdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneTIL = null;
    target.phoneEt = null;
    target.nextBtn = null;
  }
}
