/*
 * Connects the views of the voice settings layout to fields of VoiceSetActivity and sends clicks
 * from eight of them to the activity's single onClick(View). The constructor looks up each
 * required view by id, casts it to the field's type and stores it on the target. Clickable views
 * are also kept in private fields so that unbind can detach their listeners later. unbind clears
 * everything and may run only once per binding.
 */
package com.brirebex.smarthome.wifiapp.voiceset;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class VoiceSetActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; null means the bindings have already been cleared.
   */
  private VoiceSetActivity target;

  /**
   * This and the seven view fields below exist only so unbind can remove the click listeners it
   * installed.
   */
  private View llDeviceNameView;

  private View wifiSetLinView;

  private View voiceBtnRebootView;

  private View voiceClearcacheView;

  private View voiceBtnDeleteView;

  private View voiceUpdataView;

  private View lightOpenView;

  private View lightCloseView;

  public VoiceSetActivity_ViewBinding(VoiceSetActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, and the description names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.ll_device_name, "field 'llDeviceName' and method 'onClick'");
    target.llDeviceName = Utils.castView(view, R.id.ll_device_name, "field 'llDeviceName'", LinearLayout.class);
    llDeviceNameView = view;
    // The ButterKnife debouncing listener swallows rapid repeated taps before forwarding the click
    // to the activity's shared onClick, which must tell views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wifi_set_lin, "field 'wifi_set_lin' and method 'onClick'");
    target.wifi_set_lin = Utils.castView(view, R.id.wifi_set_lin, "field 'wifi_set_lin'", LinearLayout.class);
    wifiSetLinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These two text views are bound without listeners; findRequiredViewAsType does the lookup and
    // the cast in one step.
    target.voice_device_name = Utils.findRequiredViewAsType(source, R.id.voice_device_name, "field 'voice_device_name'", TextView.class);
    target.voice_device_version = Utils.findRequiredViewAsType(source, R.id.voice_device_version, "field 'voice_device_version'", TextView.class);
    view = Utils.findRequiredView(source, R.id.voice_btn_reboot, "field 'voice_btn_reboot' and method 'onClick'");
    target.voice_btn_reboot = Utils.castView(view, R.id.voice_btn_reboot, "field 'voice_btn_reboot'", Button.class);
    voiceBtnRebootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.voice_clearcache, "field 'voice_clearcache' and method 'onClick'");
    target.voice_clearcache = Utils.castView(view, R.id.voice_clearcache, "field 'voice_clearcache'", LinearLayout.class);
    voiceClearcacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The IR settings row and its spinner are only bound, not made clickable.
    target.voice_set_irc = Utils.findRequiredViewAsType(source, R.id.voice_set_irc, "field 'voice_set_irc'", LinearLayout.class);
    target.voice_irc_spinner = Utils.findRequiredViewAsType(source, R.id.voice_irc_spinner, "field 'voice_irc_spinner'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.voice_btn_delete, "field 'voice_btn_delete' and method 'onClick'");
    target.voice_btn_delete = Utils.castView(view, R.id.voice_btn_delete, "field 'voice_btn_delete'", Button.class);
    voiceBtnDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.voice_updata, "field 'voice_updata' and method 'onClick'");
    target.voice_updata = Utils.castView(view, R.id.voice_updata, "field 'voice_updata'", LinearLayout.class);
    voiceUpdataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Both light icons route to the same onClick as the buttons above.
    view = Utils.findRequiredView(source, R.id.light_open, "field 'mImageViewLightOpen' and method 'onClick'");
    target.mImageViewLightOpen = Utils.castView(view, R.id.light_open, "field 'mImageViewLightOpen'", ImageView.class);
    lightOpenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.light_close, "field 'mImageViewLightClose' and method 'onClick'");
    target.mImageViewLightClose = Utils.castView(view, R.id.light_close, "field 'mImageViewLightClose'", ImageView.class);
    lightCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copies the target and nulls the field first, so a second unbind fails with the exception
    // below instead of silently clearing nothing.
    VoiceSetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every view reference on the activity so it no longer points into the detached view
    // hierarchy.
    target.llDeviceName = null;
    target.wifi_set_lin = null;
    target.voice_device_name = null;
    target.voice_device_version = null;
    target.voice_btn_reboot = null;
    target.voice_clearcache = null;
    target.voice_set_irc = null;
    target.voice_irc_spinner = null;
    target.voice_btn_delete = null;
    target.voice_updata = null;
    target.mImageViewLightOpen = null;
    target.mImageViewLightClose = null;

    // Removing each listener drops the anonymous class's link back to the activity; the view
    // fields are then nulled.
    llDeviceNameView.setOnClickListener(null);
    llDeviceNameView = null;
    wifiSetLinView.setOnClickListener(null);
    wifiSetLinView = null;
    voiceBtnRebootView.setOnClickListener(null);
    voiceBtnRebootView = null;
    voiceClearcacheView.setOnClickListener(null);
    voiceClearcacheView = null;
    voiceBtnDeleteView.setOnClickListener(null);
    voiceBtnDeleteView = null;
    voiceUpdataView.setOnClickListener(null);
    voiceUpdataView = null;
    lightOpenView.setOnClickListener(null);
    lightOpenView = null;
    lightCloseView.setOnClickListener(null);
    lightCloseView = null;
  }
}
