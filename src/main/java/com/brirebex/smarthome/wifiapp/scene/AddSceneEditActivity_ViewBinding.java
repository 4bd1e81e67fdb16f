/*
 * Binds the views of the AddSceneEditActivity layout into the activity's fields and sends their
 * clicks to its one onClick method. unbind later undoes all of this. The constructor looks up each
 * view by id in the source view and casts it to the field's type. For a clickable view, it also
 * keeps the raw View in a private field so unbind can detach the listener after the activity's
 * fields are cleared. Every listener forwards the clicked view unchanged, so the activity must
 * tell the click sources apart by view id.
 */
package com.brirebex.smarthome.wifiapp.scene;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

/**
 * Holds the binding between one activity instance and its views, from construction until unbind.
 */
public class AddSceneEditActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled in. unbind sets it to null, and that null also marks the
   * binding as already cleared.
   */
  private AddSceneEditActivity target;

  /**
   * Raw references to every clickable view, kept only so unbind can remove their listeners. The
   * views for addcondBtn, addactionBtn, next_step2 and next_step3 have no matching field on the
   * activity, so these fields are the only place they are held.
   */
  private View viewModeNocondition;
  private View viewModeEverycondition;
  private View viewModeAllcondition;
  private View viewStep1Iv;
  private View viewStep2Iv;
  private View viewStep3Iv;
  private View viewStep4Iv;
  private View viewSaveTV;
  private View viewAddsceneIcon;
  private View viewAddcondBtn;
  private View viewAddactionBtn;
  private View viewNextStep2;
  private View viewNextStep3;

  /**
   * Each lookup needs the id to exist in source with the expected view type. The description
   * string only names the field and method in the error raised when a lookup fails, so a layout
   * without one of these ids cannot be bound at all.
   */
  public AddSceneEditActivity_ViewBinding(AddSceneEditActivity target, View source) {
    this.target = target;

    View view;
    target.step1RL = Utils.findRequiredViewAsType(source, R.id.step1RL, "field 'step1RL'", RelativeLayout.class);
    target.step2RL = Utils.findRequiredViewAsType(source, R.id.step2RL, "field 'step2RL'", RelativeLayout.class);
    target.step3RL = Utils.findRequiredViewAsType(source, R.id.step3RL, "field 'step3RL'", RelativeLayout.class);
    target.step4RL = Utils.findRequiredViewAsType(source, R.id.step4RL, "field 'step4RL'", RelativeLayout.class);
    // Each clickable view follows the same pattern: one lookup, a cast into the activity field,
    // the raw view remembered here, then the listener attached.
    view = Utils.findRequiredView(source, R.id.mode_nocondition, "field 'mode_nocondition' and method 'onClick'");
    target.mode_nocondition = Utils.castView(view, R.id.mode_nocondition, "field 'mode_nocondition'", TextView.class);
    viewModeNocondition = view;
    // A debouncing listener drops a rapid repeat click, so a double tap on a view such as saveTV
    // reaches onClick once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.mode_everycondition, "field 'mode_everycondition' and method 'onClick'");
    target.mode_everycondition = Utils.castView(view, R.id.mode_everycondition, "field 'mode_everycondition'", TextView.class);
    viewModeEverycondition = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.mode_allcondition, "field 'mode_allcondition' and method 'onClick'");
    target.mode_allcondition = Utils.castView(view, R.id.mode_allcondition, "field 'mode_allcondition'", TextView.class);
    viewModeAllcondition = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.step1Iv, "field 'step1Iv' and method 'onClick'");
    target.step1Iv = Utils.castView(view, R.id.step1Iv, "field 'step1Iv'", ImageView.class);
    viewStep1Iv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.step2Iv, "field 'step2Iv' and method 'onClick'");
    target.step2Iv = Utils.castView(view, R.id.step2Iv, "field 'step2Iv'", ImageView.class);
    viewStep2Iv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.step3Iv, "field 'step3Iv' and method 'onClick'");
    target.step3Iv = Utils.castView(view, R.id.step3Iv, "field 'step3Iv'", ImageView.class);
    viewStep3Iv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.step4Iv, "field 'step4Iv' and method 'onClick'");
    target.step4Iv = Utils.castView(view, R.id.step4Iv, "field 'step4Iv'", ImageView.class);
    viewStep4Iv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The step captions are bound without listeners, so they take no part in onClick.
    target.step1Tv = Utils.findRequiredViewAsType(source, R.id.step1Tv, "field 'step1Tv'", TextView.class);
    target.step2Tv = Utils.findRequiredViewAsType(source, R.id.step2Tv, "field 'step2Tv'", TextView.class);
    target.step3Tv = Utils.findRequiredViewAsType(source, R.id.step3Tv, "field 'step3Tv'", TextView.class);
    target.step4Tv = Utils.findRequiredViewAsType(source, R.id.step4Tv, "field 'step4Tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.saveTV, "field 'saveTV' and method 'onClick'");
    target.saveTV = Utils.castView(view, R.id.saveTV, "field 'saveTV'", TextView.class);
    viewSaveTV = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.condMode = Utils.findRequiredViewAsType(source, R.id.condMode, "field 'condMode'", TextView.class);
    target.addsceneEdit = Utils.findRequiredViewAsType(source, R.id.addsceneEdit, "field 'addsceneEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.addsceneIcon, "field 'addsceneIcon' and method 'onClick'");
    target.addsceneIcon = Utils.castView(view, R.id.addsceneIcon, "field 'addsceneIcon'", ImageView.class);
    viewAddsceneIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The activity field is named mSwitchCompat while the layout id is sceneSwitch. Renaming
    // either one means changing this line.
    target.mSwitchCompat = Utils.findRequiredViewAsType(source, R.id.sceneSwitch, "field 'mSwitchCompat'", SwitchCompat.class);
    target.addscenecondRV = Utils.findRequiredViewAsType(source, R.id.addscenecondRV, "field 'addscenecondRV'", RecyclerView.class);
    target.addsceneactionRV = Utils.findRequiredViewAsType(source, R.id.addsceneactionRV, "field 'addsceneactionRV'", RecyclerView.class);
    target.addedcondRV = Utils.findRequiredViewAsType(source, R.id.addedcondRV, "field 'addedcondRV'", RecyclerView.class);
    target.addedactionRV = Utils.findRequiredViewAsType(source, R.id.addedactionRV, "field 'addedactionRV'", RecyclerView.class);
    // This view is bound only for its click. The description mentions just the method, because no
    // activity field receives the view.
    view = Utils.findRequiredView(source, R.id.addcondBtn, "method 'onClick'");
    viewAddcondBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.addactionBtn, "method 'onClick'");
    viewAddactionBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.next_step2, "method 'onClick'");
    viewNextStep2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.next_step3, "method 'onClick'");
    viewNextStep3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  /**
   * The target is read and cleared before any view is touched, so a second call throws at once
   * instead of working on nulled fields.
   */
  @Override
  public void unbind() {
    AddSceneEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every bound field drops the activity's references to its views, so nothing in the
    // activity points at the destroyed layout.
    target.step1RL = null;
    target.step2RL = null;
    target.step3RL = null;
    target.step4RL = null;
    target.mode_nocondition = null;
    target.mode_everycondition = null;
    target.mode_allcondition = null;
    target.step1Iv = null;
    target.step2Iv = null;
    target.step3Iv = null;
    target.step4Iv = null;
    target.step1Tv = null;
    target.step2Tv = null;
    target.step3Tv = null;
    target.step4Tv = null;
    target.saveTV = null;
    target.condMode = null;
    target.addsceneEdit = null;
    target.addsceneIcon = null;
    target.mSwitchCompat = null;
    target.addscenecondRV = null;
    target.addsceneactionRV = null;
    target.addedcondRV = null;
    target.addedactionRV = null;

    // Each anonymous listener captured the activity. Detaching it keeps the view from holding the
    // activity through its listener, and the raw view reference is dropped afterwards.
    viewModeNocondition.setOnClickListener(null);
    viewModeNocondition = null;
    viewModeEverycondition.setOnClickListener(null);
    viewModeEverycondition = null;
    viewModeAllcondition.setOnClickListener(null);
    viewModeAllcondition = null;
    viewStep1Iv.setOnClickListener(null);
    viewStep1Iv = null;
    viewStep2Iv.setOnClickListener(null);
    viewStep2Iv = null;
    viewStep3Iv.setOnClickListener(null);
    viewStep3Iv = null;
    viewStep4Iv.setOnClickListener(null);
    viewStep4Iv = null;
    viewSaveTV.setOnClickListener(null);
    viewSaveTV = null;
    viewAddsceneIcon.setOnClickListener(null);
    viewAddsceneIcon = null;
    viewAddcondBtn.setOnClickListener(null);
    viewAddcondBtn = null;
    viewAddactionBtn.setOnClickListener(null);
    viewAddactionBtn = null;
    viewNextStep2.setOnClickListener(null);
    viewNextStep2 = null;
    viewNextStep3.setOnClickListener(null);
    viewNextStep3 = null;
  }
}
