/*
 * ButterKnife view binding for AddGuidesThirdActivity. The constructor finds the four required
 * views in the source view, assigns them to the activity's fields, and routes clicks on scan and
 * commit through debouncing listeners to OnClick. unbind reverses this by clearing the fields and
 * listeners; it may run only once.
 */
package com.brirebex.smarthome.wifiapp.main.mydevice.addguide;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class AddGuidesThirdActivity_ViewBinding implements Unbinder {
  private AddGuidesThirdActivity target;

  private View scanView;

  private View commitView;

  public AddGuidesThirdActivity_ViewBinding(final AddGuidesThirdActivity target, View source) {
    this.target = target;

    View view;
    // The required-view lookups throw when an id is missing from the layout, and their messages
    // name the field and method involved.
    target.uuidET = Utils.findRequiredViewAsType(source, R.id.uuidET, "field 'uuidET'", EditText.class);
    view = Utils.findRequiredView(source, R.id.scanTV, "field 'scanTV' and method 'OnClick'");
    target.scanTV = Utils.castView(view, R.id.scanTV, "field 'scanTV'", TextView.class);
    scanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    target.hintTV = Utils.findRequiredViewAsType(source, R.id.hintTV, "field 'hintTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.commitTV, "field 'commitTV' and method 'OnClick'");
    target.commitTV = Utils.castView(view, R.id.commitTV, "field 'commitTV'", TextView.class);
    commitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    AddGuidesThirdActivity target = this.target;
    // A second call throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.uuidET = null;
    target.scanTV = null;
    target.hintTV = null;
    target.commitTV = null;

    scanView.setOnClickListener(null);
    scanView = null;
    commitView.setOnClickListener(null);
    commitView = null;
  }
}
