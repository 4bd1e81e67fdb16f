/*
 * Binds TestVoiceActivity's input field and sends clicks on testTv to onViewClicked. It keeps that
 * view in testView so unbind can remove the listener and clear the field.
 */
package com.brirebex.smarthome.wifiapp.main.mycenter;

import android.support.v7.widget.AppCompatEditText;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class TestVoiceActivity_ViewBinding implements Unbinder {
  private TestVoiceActivity target;

  private View testView;

  public TestVoiceActivity_ViewBinding(final TestVoiceActivity target, View source) {
    this.target = target;

    target.inputEt = Utils.findRequiredViewAsType(source, R.id.inputEt, "field 'inputEt'", AppCompatEditText.class);
    View view;
    // testTv is looked up only to attach the click listener. No field holds it, so the failure
    // message names just the method.
    view = Utils.findRequiredView(source, R.id.testTv, "method 'onViewClicked'");
    testView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    TestVoiceActivity target = this.target;
    // Calling unbind twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inputEt = null;

    testView.setOnClickListener(null);
    testView = null;
  }
}
