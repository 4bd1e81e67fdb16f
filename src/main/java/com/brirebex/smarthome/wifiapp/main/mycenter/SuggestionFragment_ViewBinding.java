/*
 * Wires SuggestionFragment's annotated views and its two click targets to an inflated view tree,
 * and undoes this in unbind. The constructor looks up views by id and keeps the two clickable
 * views in commitView and newAnswerView so unbind can detach their listeners. Both listeners call
 * the same target.onClick, which branches on the view id.
 */
package com.brirebex.smarthome.wifiapp.main.mycenter;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class SuggestionFragment_ViewBinding implements Unbinder {
  private SuggestionFragment target;

  private View commitView;

  private View newAnswerView;

  public SuggestionFragment_ViewBinding(final SuggestionFragment target, View source) {
    this.target = target;

    target.question_suggestion_et = Utils.findRequiredViewAsType(source, R.id.question_suggestion_et, "field 'question_suggestion_et'", EditText.class);
    View view;
    // The view is needed both as a typed field and as a click source, so it is found first and
    // cast afterwards. The message names the field and the method in case the lookup fails.
    view = Utils.findRequiredView(source, R.id.commit_btn, "field 'commit_btn' and method 'onClick'");
    target.commit_btn = Utils.castView(view, R.id.commit_btn, "field 'commit_btn'", TextView.class);
    commitView = view;
    // The debouncing listener collapses clicks that arrive in quick succession before forwarding
    // one to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.remain_number = Utils.findRequiredViewAsType(source, R.id.remain_number, "field 'remain_number'", TextView.class);
    target.question_hint = Utils.findRequiredViewAsType(source, R.id.question_hint, "field 'question_hint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.new_answer_lay, "field 'new_answer_lay' and method 'onClick'");
    target.new_answer_lay = Utils.castView(view, R.id.new_answer_lay, "field 'new_answer_lay'", RelativeLayout.class);
    newAnswerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SuggestionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.question_suggestion_et = null;
    target.commit_btn = null;
    target.remain_number = null;
    target.question_hint = null;
    target.new_answer_lay = null;

    // Removing the listeners stops the views calling into a fragment whose fields are now null.
    commitView.setOnClickListener(null);
    commitView = null;
    newAnswerView.setOnClickListener(null);
    newAnswerView = null;
  }
}
