/*
 * Links CommonAddModifyPwdActivity's annotated view fields and its next-step click handler to
 * views found in a given root view, and reverses that link in unbind. The constructor must run
 * after the layout exists; unbind may run only once.
 */
package com.brirebex.smarthome.wifiapp.user.editpwd;

import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class CommonAddModifyPwdActivity_ViewBinding implements Unbinder {
  private CommonAddModifyPwdActivity target;

  private View nextStepButton;

  public CommonAddModifyPwdActivity_ViewBinding(final CommonAddModifyPwdActivity target,
      View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a view of the wrong class fails at bind time
    // rather than leaving a null field.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mToolbar, "field 'mToolbar'", Toolbar.class);
    target.prePwdEdit = Utils.findRequiredViewAsType(source, R.id.prePwdEdit, "field 'prePwdEdit'", EditText.class);
    target.prePwdTextInputLayout = Utils.findRequiredViewAsType(source, R.id.prePwdTextInputLayout, "field 'prePwdTextInputLayout'", TextInputLayout.class);
    target.newPwdEdit = Utils.findRequiredViewAsType(source, R.id.newPwdEdit, "field 'newPwdEdit'", EditText.class);
    target.newPwdTextInputLayout = Utils.findRequiredViewAsType(source, R.id.newPwdTextInputLayout, "field 'newPwdTextInputLayout'", TextInputLayout.class);
    target.reNewPwdEdit = Utils.findRequiredViewAsType(source, R.id.reNewPwdEdit, "field 'reNewPwdEdit'", EditText.class);
    target.reNewPwdTextInputLayout = Utils.findRequiredViewAsType(source, R.id.reNewPwdTextInputLayout, "field 'reNewPwdTextInputLayout'", TextInputLayout.class);
    View view;
    // The button is kept in a field so unbind can remove its listener later.
    nextStepButton = view = Utils.findRequiredView(source, R.id.btnNextStep, "method 'onClick'");
    // ButterKnife's debouncing listener ignores a rapid second tap, so one press cannot start two
    // password requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    CommonAddModifyPwdActivity target = this.target;
    // A second unbind throws, because target is set to null on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.prePwdEdit = null;
    target.prePwdTextInputLayout = null;
    target.newPwdEdit = null;
    target.newPwdTextInputLayout = null;
    target.reNewPwdEdit = null;
    target.reNewPwdTextInputLayout = null;

    // Removing the listener stops a late tap from calling onClick on an activity whose views are
    // now null.
    nextStepButton.setOnClickListener(null);
    nextStepButton = null;
  }
}
