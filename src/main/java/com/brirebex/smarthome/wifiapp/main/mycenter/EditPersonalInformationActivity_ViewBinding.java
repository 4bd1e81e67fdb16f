/*
 * Binds the text field and the notice label of EditPersonalInformationActivity under a root view
 * and nulls them again on unbind.
 */
package com.brirebex.smarthome.wifiapp.main.mycenter;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class EditPersonalInformationActivity_ViewBinding implements Unbinder {
  private EditPersonalInformationActivity target;

  public EditPersonalInformationActivity_ViewBinding(EditPersonalInformationActivity target, View source) {
    this.target = target;

    // The field editText is looked up under the id editTV; the id, not the field name, must match
    // the layout.
    target.editText = Utils.findRequiredViewAsType(source, R.id.editTV, "field 'editText'", EditText.class);
    target.noticeTV = Utils.findRequiredViewAsType(source, R.id.noticeTV, "field 'noticeTV'", TextView.class);
  }

  @Override
  public void unbind() {
    EditPersonalInformationActivity target = this.target;
    // Only the first unbind succeeds; later calls throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editText = null;
    target.noticeTV = null;
  }
}
