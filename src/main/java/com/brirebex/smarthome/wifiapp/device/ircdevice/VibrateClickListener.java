/*
 * Click listener that gives a short vibration on each click, but only if the VIBRATE permission
 * was granted when it was constructed; without a Vibrator every call does nothing.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;

public class VibrateClickListener implements View.OnClickListener{

  /**
   * Duration in milliseconds for every vibration.
   */
  private long vibrateDuration = 35;

  private Vibrator vibrator;

  public VibrateClickListener(Context app){
    // 0 is PermissionChecker.PERMISSION_GRANTED; when permission is denied the vibrator stays
    // null.
    if (android.support.v4.content.PermissionChecker.checkSelfPermission(app, "android.permission.VIBRATE") == 0) { //has permission
      vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
    }
  }

  public final void cancelVibration() {
    if (vibrator != null) {
      vibrator.cancel(); //stop any ongoing vibration
      // After cancelling, the field is cleared, so vibrate and onClick do nothing from then on.
      vibrator = null;
    }
  }

  public final void vibrate() {
    if (vibrator != null) vibrator.vibrate(vibrateDuration);
  }

  @Override public void onClick(View v) {
    if (vibrator != null) vibrator.vibrate(vibrateDuration);
  }
}
