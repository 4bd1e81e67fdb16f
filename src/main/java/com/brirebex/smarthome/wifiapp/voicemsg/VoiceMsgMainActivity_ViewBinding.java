/*
 * Binds eight views of VoiceMsgMainActivity from its layout and clears them in unbind. Each view
 * is looked up by id and cast to the field's type. Three of them, speakVoiceBtn, timeSetIv and
 * submitTv, are also kept here and given debouncing click listeners that forward to the activity's
 * onClick. unbind may run only once: it nulls every field and removes the three listeners.
 */
package com.brirebex.smarthome.wifiapp.voicemsg;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class VoiceMsgMainActivity_ViewBinding implements Unbinder {
  private VoiceMsgMainActivity target;

  /**
   * Kept only so unbind can remove the click listeners.
   */
  private View speakVoiceView;

  private View submitView;

  private View timeSetView;

  public VoiceMsgMainActivity_ViewBinding(final VoiceMsgMainActivity target, View source) {
    this.target = target;

    View view;
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.contentFL = Utils.findRequiredViewAsType(source, R.id.contentFL, "field 'contentFL'", FrameLayout.class);
    target.bottomInputLL = Utils.findRequiredViewAsType(source, R.id.bottomInputLL, "field 'bottomInputLL'", LinearLayout.class);
    // The speak-voice button is a RelativeLayout, so any tap on that whole layout reaches onClick.
    view = Utils.findRequiredView(source, R.id.speakVoiceBtn, "field 'speakVoiceBtn' and method 'onClick'");
    target.speakVoiceBtn = Utils.castView(view, R.id.speakVoiceBtn, "field 'speakVoiceBtn'", RelativeLayout.class);
    speakVoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.inputWordEt = Utils.findRequiredViewAsType(source, R.id.inputWordEt, "field 'inputWordEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.timeSetIv, "field 'timeSetIv' and method 'onClick'");
    target.timeSetIv = Utils.castView(view, R.id.timeSetIv, "field 'timeSetIv'", ImageView.class);
    timeSetView = view;
    // The debouncing listener ignores a tap that comes right after another one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.submitTv, "field 'submitTv' and method 'onClick'");
    target.submitTv = Utils.castView(view, R.id.submitTv, "field 'submitTv'", TextView.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VoiceMsgMainActivity target = this.target;
    // A second unbind call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.contentFL = null;
    target.bottomInputLL = null;
    target.speakVoiceBtn = null;
    target.inputWordEt = null;
    target.timeSetIv = null;
    target.submitTv = null;

    // Removing the listeners keeps the views from holding a reference to the activity after
    // unbind.
    speakVoiceView.setOnClickListener(null);
    speakVoiceView = null;
    timeSetView.setOnClickListener(null);
    timeSetView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
