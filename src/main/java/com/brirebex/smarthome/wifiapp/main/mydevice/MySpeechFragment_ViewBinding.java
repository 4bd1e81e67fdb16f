/*
 * Wires the speech fragment's views from its layout into the fragment's fields, and sends clicks
 * on the voice-input, text-input and change-to-text controls to the fragment's onViewClicked. The
 * constructor does every lookup, and unbind undoes it by nulling the fragment's fields and
 * detaching the three click listeners. The three clickable views are also kept in private fields
 * so that unbind can remove their listeners. unbind may run only once, because a second call
 * throws.
 */
package com.brirebex.smarthome.wifiapp.main.mydevice;

import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class MySpeechFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which uses it to tell that the bindings were already cleared.
   */
  private MySpeechFragment fragment;

  private View voiceInputView;

  private View textInputView;

  private View changeToTextView;

  public MySpeechFragment_ViewBinding(final MySpeechFragment fragment, View source) {
    this.fragment = fragment;

    fragment.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    fragment.inputLayout = Utils.findRequiredViewAsType(source, R.id.inputLayout, "field 'inputLayout'", LinearLayout.class);
    // Looked up as a plain View first, so the same reference can be cast into the fragment field
    // and also kept for listener removal; a missing id throws an error that names the quoted
    // field.
    View voiceInputIv = Utils.findRequiredView(source, R.id.voiceInputIv, "field 'voiceInputIv' and method 'onViewClicked'");
    fragment.voiceInputIv = Utils.castView(voiceInputIv, R.id.voiceInputIv, "field 'voiceInputIv'", ImageView.class);
    voiceInputView = voiceInputIv;
    // The debouncing listener suppresses repeated clicks in quick succession, so rapid taps reach
    // onViewClicked only once.
    voiceInputIv.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        fragment.onViewClicked(view);
      }
    });
    fragment.inputEt = Utils.findRequiredViewAsType(source, R.id.inputEt, "field 'inputEt'", AppCompatEditText.class);
    View textInputIv = Utils.findRequiredView(source, R.id.textInputIv, "field 'textInputIv' and method 'onViewClicked'");
    fragment.textInputIv = Utils.castView(textInputIv, R.id.textInputIv, "field 'textInputIv'", ImageView.class);
    textInputView = textInputIv;
    textInputIv.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        fragment.onViewClicked(view);
      }
    });
    fragment.voiceLayout = Utils.findRequiredViewAsType(source, R.id.voiceLayout, "field 'voiceLayout'", LinearLayout.class);
    fragment.voiceTimerTv = Utils.findRequiredViewAsType(source, R.id.voiceTimerTv, "field 'voiceTimerTv'", TextView.class);
    View changeToTextTv = Utils.findRequiredView(source, R.id.changeToTextTv, "field 'changeToTextTv' and method 'onViewClicked'");
    fragment.changeToTextTv = Utils.castView(changeToTextTv, R.id.changeToTextTv, "field 'changeToTextTv'", TextView.class);
    changeToTextView = changeToTextTv;
    changeToTextTv.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        fragment.onViewClicked(view);
      }
    });
    fragment.mToolbar = Utils.findRequiredViewAsType(source, R.id.mToolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    MySpeechFragment fragment = this.fragment;
    // A second unbind fails here instead of touching views that were already released.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    fragment.recyclerView = null;
    fragment.inputLayout = null;
    fragment.voiceInputIv = null;
    fragment.inputEt = null;
    fragment.textInputIv = null;
    fragment.voiceLayout = null;
    fragment.voiceTimerTv = null;
    fragment.changeToTextTv = null;
    fragment.mToolbar = null;

    // The anonymous listeners hold the fragment, so clearing them stops the views from keeping it
    // reachable.
    voiceInputView.setOnClickListener(null);
    voiceInputView = null;
    textInputView.setOnClickListener(null);
    textInputView = null;
    changeToTextView.setOnClickListener(null);
    changeToTextView = null;
  }
}
