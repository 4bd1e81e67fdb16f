/*
 * Binds YooseeVideoAndVoiceSetFragment's settings views (the NTSC and PAL checked texts, the
 * volume seek bar with its label, and two check boxes) from a view tree, and nulls all six in
 * unbind(). The constructor throws if any id is missing or has another view type, and unbind() may
 * run only once.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.yoosee.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

/** Binds the required views of YooseeVideoAndVoiceSetFragment (what ButterKnife generates for its @BindView fields). */
public class YooseeVideoAndVoiceSetFragment_ViewBinding implements Unbinder {
  private YooseeVideoAndVoiceSetFragment target;

  public YooseeVideoAndVoiceSetFragment_ViewBinding(YooseeVideoAndVoiceSetFragment target, View source) {
    this.target = target;

    target.ntscCheckTv = Utils.findRequiredViewAsType(source, R.id.ntscCheckTv, "field 'ntscCheckTv'", CheckedTextView.class);
    target.palCheckTv = Utils.findRequiredViewAsType(source, R.id.palCheckTv, "field 'palCheckTv'", CheckedTextView.class);
    target.volumeSeekbar = Utils.findRequiredViewAsType(source, R.id.volumeSeekbar, "field 'volumeSeekbar'", SeekBar.class);
    target.volumeTv = Utils.findRequiredViewAsType(source, R.id.volumeTv, "field 'volumeTv'", TextView.class);
    target.motionDectedCb = Utils.findRequiredViewAsType(source, R.id.motionDectedCb, "field 'motionDectedCb'", CheckBox.class);
    // The id is spelled vidoFlipCb while the field is videoFlipCb; both spellings must stay as
    // they are unless the layout changes too.
    target.videoFlipCb = Utils.findRequiredViewAsType(source, R.id.vidoFlipCb, "field 'videoFlipCb'", CheckBox.class);
  }

  @Override
  public void unbind() {
    YooseeVideoAndVoiceSetFragment target = this.target;
    // The null check on the copied target is what rejects a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ntscCheckTv = null;
    target.palCheckTv = null;
    target.volumeSeekbar = null;
    target.volumeTv = null;
    target.motionDectedCb = null;
    target.videoFlipCb = null;
  }
}
