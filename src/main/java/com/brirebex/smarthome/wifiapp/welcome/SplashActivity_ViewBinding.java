/*
 * Binds SplashActivity's splash image by id and nulls it in unbind(), which throws when repeated.
 */
package com.brirebex.smarthome.wifiapp.welcome;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

/**
 * The constructor throws if R.id.splashIV is missing or is not an ImageView.
 */
public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.splashIV = Utils.findRequiredViewAsType(source, R.id.splashIV, "field 'splashIV'", ImageView.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.splashIV = null;
  }
}
