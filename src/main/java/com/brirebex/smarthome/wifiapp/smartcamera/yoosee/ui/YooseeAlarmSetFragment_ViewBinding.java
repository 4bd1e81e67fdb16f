/*
 * Binds nine alarm-setting views of YooseeAlarmSetFragment from an inflated view tree and clears
 * them again. The constructor looks up each required id in source and assigns it to a field on the
 * fragment. unbind() must run once after the views are gone; calling it a second time throws.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.yoosee.ui;

import android.view.View;
import android.support.v7.widget.SwitchCompat;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

/** Binds the required views of YooseeAlarmSetFragment (what ButterKnife generates for its @BindView fields). */
public class YooseeAlarmSetFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled; set to null by unbind() so a repeated unbind can be
   * detected.
   */
  private YooseeAlarmSetFragment target;

  /**
   * Any missing id or wrong view type makes ButterKnife throw IllegalStateException here. The
   * quoted field name only goes into that error message.
   */
  public YooseeAlarmSetFragment_ViewBinding(YooseeAlarmSetFragment target, View source) {
    this.target = target;

    target.alarmVoiceOnTv = Utils.findRequiredViewAsType(source, R.id.alarmVoiceOnTv, "field 'alarmVoiceOnTv'", TextView.class);
    target.isReceivePushSwitch = Utils.findRequiredViewAsType(source, R.id.isReceivePushSwitch, "field 'isReceivePushSwitch'", SwitchCompat.class);
    target.pushAccountArrowDownImg = Utils.findRequiredViewAsType(source, R.id.pushAccountArrowDownImg, "field 'pushAccountArrowDownImg'", ImageView.class);
    target.pushInfoContainerLL = Utils.findRequiredViewAsType(source, R.id.pushInfoContainerLL, "field 'pushInfoContainerLL'", LinearLayout.class);
    target.pushInfoRootLL = Utils.findRequiredViewAsType(source, R.id.pushInfoRootLL, "field 'pushInfoRootLL'", LinearLayout.class);
    target.pushAccountTitleLL = Utils.findRequiredViewAsType(source, R.id.pushAccountTitleLL, "field 'pushAccountTitleLL'", LinearLayout.class);
    target.isMotionDetectSwitch = Utils.findRequiredViewAsType(source, R.id.isMotionDetectSwitch, "field 'isMotionDetectSwitch'", SwitchCompat.class);
    target.motionSeekbarLinear = Utils.findRequiredViewAsType(source, R.id.motionSeekbarLinear, "field 'motionSeekbarLinear'", LinearLayout.class);
    target.motionDectedStrengthSeekbar = Utils.findRequiredViewAsType(source, R.id.motionDectedStrengthSeekbar, "field 'motionDectedStrengthSeekbar'", SeekBar.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and this.target is cleared before any field is touched, so
    // the first call wins and any later call reaches the throw.
    YooseeAlarmSetFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the fragment's references to the destroyed views.
    target.alarmVoiceOnTv = null;
    target.isReceivePushSwitch = null;
    target.pushAccountArrowDownImg = null;
    target.pushInfoContainerLL = null;
    target.pushInfoRootLL = null;
    target.pushAccountTitleLL = null;
    target.isMotionDetectSwitch = null;
    target.motionSeekbarLinear = null;
    target.motionDectedStrengthSeekbar = null;
  }
}
