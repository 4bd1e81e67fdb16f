/*
 * Connects a ModifyPwdActivity to its inflated views. The constructor looks up each of the eight
 * fields by id under source, casts each to its declared type and wires the commit button to
 * onClick. unbind reverses this by nulling the fields and removing the click listener, and it
 * works once only.
 */
package com.brirebex.smarthome.wifiapp.user.modify;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class ModifyPwdActivity_ViewBinding implements Unbinder {
  private ModifyPwdActivity target;

  private View commitBtnView;

  /**
   * Each Utils lookup fails at once when the id is absent or the view has the wrong type, and its
   * message names the field it was filling.
   */
  public ModifyPwdActivity_ViewBinding(final ModifyPwdActivity target, View source) {
    this.target = target;

    View view;
    target.pwdTIL = Utils.findRequiredViewAsType(source, R.id.pwdTIL, "field 'pwdTIL'", TextInputLayout.class);
    target.confirmPwdTIL = Utils.findRequiredViewAsType(source, R.id.confirmPwdTIL, "field 'confirmPwdTIL'", TextInputLayout.class);
    target.vycodeTIL = Utils.findRequiredViewAsType(source, R.id.vycodeTIL, "field 'vycodeTIL'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.commitBtn, "field 'commitBtn' and method 'onClick'");
    target.commitBtn = Utils.castView(view, R.id.commitBtn, "field 'commitBtn'", Button.class);
    // The button is kept here so that unbind can still remove its listener after target.commitBtn
    // has been nulled.
    commitBtnView = view;
    // DebouncingOnClickListener collapses rapid repeat clicks, so a quick double tap calls onClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick();
      }
    });
    target.pwdEt = Utils.findRequiredViewAsType(source, R.id.pwdEt, "field 'pwdEt'", EditText.class);
    target.confirmPwdEt = Utils.findRequiredViewAsType(source, R.id.confirmPwdEt, "field 'confirmPwdEt'", EditText.class);
    target.vycodeEt = Utils.findRequiredViewAsType(source, R.id.vycodeEt, "field 'vycodeEt'", EditText.class);
    target.sendVycodeTv = Utils.findRequiredViewAsType(source, R.id.sendVycodeTv, "field 'sendVycodeTv'", TextView.class);
  }

  @Override
  public void unbind() {
    ModifyPwdActivity target = this.target;
    // target is set to null below, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pwdTIL = null;
    target.confirmPwdTIL = null;
    target.vycodeTIL = null;
    target.commitBtn = null;
    target.pwdEt = null;
    target.confirmPwdEt = null;
    target.vycodeEt = null;
    target.sendVycodeTv = null;

    commitBtnView.setOnClickListener(null);
    commitBtnView = null;
  }
}
