/*
 * Binds the views of VoiceQuestionActivity from a source view and wires its two input icons to the
 * activity's click handler. The constructor looks up seven views by id: the edit text, two text
 * views, the voice layout, the recycler view and both image views. It stores them in the
 * activity's fields and gives the two icons debouncing listeners that forward to
 * target.onViewClicked. The icon views are also kept here so unbind can detach their listeners
 * after the activity's fields are nulled. unbind may be called only once.
 */
package com.brirebex.smarthome.wifiapp.main.vq;

import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class VoiceQuestionActivity_ViewBinding implements Unbinder {
  private VoiceQuestionActivity target;

  private View viewVoiceInputIv;

  private View viewTextInputIv;

  public VoiceQuestionActivity_ViewBinding(final VoiceQuestionActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent from source or has the wrong type, and the
    // quoted text names the field in that error.
    target.inputEt = Utils.findRequiredViewAsType(source, R.id.inputEt, "field 'inputEt'", AppCompatEditText.class);
    target.inputTv = Utils.findRequiredViewAsType(source, R.id.inputTv, "field 'inputTv'", TextView.class);
    target.voiceTimerTv = Utils.findRequiredViewAsType(source, R.id.voiceTimerTv, "field 'voiceTimerTv'", TextView.class);
    target.voiceLayout = Utils.findRequiredViewAsType(source, R.id.voiceLayout, "field 'voiceLayout'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.voiceInputIv, "field 'voiceInputIv' and method 'onViewClicked'");
    target.voiceInputIv = Utils.castView(view, R.id.voiceInputIv, "field 'voiceInputIv'", ImageView.class);
    // Kept apart from target.voiceInputIv because unbind nulls that field before it removes the
    // listener.
    viewVoiceInputIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.textInputIv, "field 'textInputIv' and method 'onViewClicked'");
    target.textInputIv = Utils.castView(view, R.id.textInputIv, "field 'textInputIv'", ImageView.class);
    viewTextInputIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Clearing this.target first makes a second unbind fail with the exception below instead of
    // touching the views again.
    VoiceQuestionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inputEt = null;
    target.inputTv = null;
    target.voiceTimerTv = null;
    target.voiceLayout = null;
    target.recyclerView = null;
    target.voiceInputIv = null;
    target.textInputIv = null;

    viewVoiceInputIv.setOnClickListener(null);
    viewVoiceInputIv = null;
    viewTextInputIv.setOnClickListener(null);
    viewTextInputIv = null;
  }
}
