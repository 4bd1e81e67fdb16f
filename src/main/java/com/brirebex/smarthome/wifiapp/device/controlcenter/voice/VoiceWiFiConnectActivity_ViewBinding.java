/*
 * Looks up the voice Wi-Fi screen's name label, password field and connect button by id, stores
 * them in the activity's fields, and clears them on unbind. The one-argument constructor searches
 * the activity window's decor view, and each lookup goes through findRequiredViewAsType, which
 * fails when a view is absent or of another type.
 */
package com.brirebex.smarthome.wifiapp.device.controlcenter.voice;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class VoiceWiFiConnectActivity_ViewBinding implements Unbinder {
  private VoiceWiFiConnectActivity target;

  public VoiceWiFiConnectActivity_ViewBinding(VoiceWiFiConnectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VoiceWiFiConnectActivity_ViewBinding(VoiceWiFiConnectActivity target, View source) {
    this.target = target;

    target.wifi_name = Utils.findRequiredViewAsType(source, R.id.wifi_name, "field 'wifi_name'", TextView.class);
    target.wifi_pwd = Utils.findRequiredViewAsType(source, R.id.wifi_pwd, "field 'wifi_pwd'", EditText.class);
    target.wifi_connect = Utils.findRequiredViewAsType(source, R.id.wifi_connect, "field 'wifi_connect'", Button.class);
  }

  @Override
  public void unbind() {
    VoiceWiFiConnectActivity target = this.target;
    // Nulling target before clearing the fields makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wifi_name = null;
    target.wifi_pwd = null;
    target.wifi_connect = null;
  }
}
