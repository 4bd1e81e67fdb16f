/*
 * Finds five views of SlidingWindowSceneConfigFragment in an inflated layout and stores them in
 * its fields, then clears them again in unbind. The constructor needs a source view tree that
 * contains all five ids, each with the declared type. unbind nulls the same fields and works only
 * once per binding.
 */
package com.brirebex.smarthome.wifiapp.scene.fragment.sceneaction;

import android.annotation.SuppressLint;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.util.DrawableUtil;
import com.brirebex.smarthome.base.util.GsonUtils;
import com.brirebex.smarthome.base.entity.scene.SceneTask;
import com.brirebex.smarthome.device.stream.CurtainControl;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.scene.SceneDeviceConfigActionActivity;
import java.util.Collections;
import java.util.List;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the views of SlidingWindowSceneConfigFragment by id.
 */
public class SlidingWindowSceneConfigFragment_ViewBinding implements Unbinder {
  private SlidingWindowSceneConfigFragment target;

  public SlidingWindowSceneConfigFragment_ViewBinding(SlidingWindowSceneConfigFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when the id is missing under source or
    // the view has another type. The quoted field text appears only in that error message.
    target.mPushOnIv = Utils.findRequiredViewAsType(source, R.id.pushOnIv, "field 'mPushOnIv'", ImageView.class);
    target.mPushOffIv = Utils.findRequiredViewAsType(source, R.id.pushOffIv, "field 'mPushOffIv'", ImageView.class);
    target.mDelayTitle = Utils.findRequiredViewAsType(source, R.id.delay_title, "field 'mDelayTitle'", TextView.class);
    target.mStateTitle = Utils.findRequiredViewAsType(source, R.id.state_title, "field 'mStateTitle'", TextView.class);
    // The delay seek bar must be a SeekBar in the layout, or binding fails.
    target.mDevDelaySeekBar = Utils.findRequiredViewAsType(source, R.id.devDelaySeekBar, "field 'mDevDelaySeekBar'", SeekBar.class);
  }

  @Override
  public void unbind() {
    SlidingWindowSceneConfigFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding may be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so this binding no longer holds the
    // fragment.
    this.target = null;

    // Nulling the fields lets the old view tree be garbage-collected while the fragment lives on.
    // The fragment code must not use these fields after unbind.
    target.mPushOnIv = null;
    target.mPushOffIv = null;
    target.mDelayTitle = null;
    target.mStateTitle = null;
    target.mDevDelaySeekBar = null;
  }
}
