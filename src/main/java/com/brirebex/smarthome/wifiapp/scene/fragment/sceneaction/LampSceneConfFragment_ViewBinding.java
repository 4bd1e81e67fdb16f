/*
 * Finds LampSceneConfFragment's state image and its four seek bars under a root view and stores
 * them in the fragment; unbind nulls all five.
 */
package com.brirebex.smarthome.wifiapp.scene.fragment.sceneaction;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxSeekBar;
import com.brirebex.smarthome.base.BaseFragment;
import com.brirebex.smarthome.base.ui.widget.DrawThumbColorSeekbar;
import com.brirebex.smarthome.base.util.DrawableUtil;
import com.brirebex.smarthome.wifiapp.R;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the views of LampSceneConfFragment by id.
 */
public class LampSceneConfFragment_ViewBinding implements Unbinder {
  private LampSceneConfFragment target;

  public LampSceneConfFragment_ViewBinding(LampSceneConfFragment target, View source) {
    this.target = target;

    // Lookups run in field order. The first missing or wrongly typed id throws
    // IllegalStateException and leaves the later fields unset.
    target.mDevStateIv = Utils.findRequiredViewAsType(source, R.id.mDevStateIv, "field 'mDevStateIv'", ImageView.class);
    // The ids drop the fields' m prefix; for example, devLevelSeekBar fills mDevLevelSeekBar.
    target.mDevLevelSeekBar = Utils.findRequiredViewAsType(source, R.id.devLevelSeekBar, "field 'mDevLevelSeekBar'", SeekBar.class);
    target.mDevSatSeekBar = Utils.findRequiredViewAsType(source, R.id.devSatSeekBar, "field 'mDevSatSeekBar'", SeekBar.class);
    // Checked against DrawThumbColorSeekbar rather than plain SeekBar, so the layout must use that
    // class or a subclass under devColorSeekBar.
    target.mDevColorSeekBar = Utils.findRequiredViewAsType(source, R.id.devColorSeekBar, "field 'mDevColorSeekBar'", DrawThumbColorSeekbar.class);
    target.mDevDelaySeekBar = Utils.findRequiredViewAsType(source, R.id.devDelaySeekBar, "field 'mDevDelaySeekBar'", SeekBar.class);
  }

  @Override
  public void unbind() {
    LampSceneConfFragment target = this.target;
    // A repeated unbind throws here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling all five views releases the fragment's hold on them; the count must match the
    // constructor's assignments.
    target.mDevStateIv = null;
    target.mDevLevelSeekBar = null;
    target.mDevSatSeekBar = null;
    target.mDevColorSeekBar = null;
    target.mDevDelaySeekBar = null;
  }
}
