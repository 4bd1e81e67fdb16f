/*
 * Binds a single view, the LinearLayout containerLL, into SwitchesSceneConfFragment from the
 * source view tree, and nulls it again in unbind. The constructor needs a layout with the
 * containerLL id, and unbind may run only once.
 */
package com.brirebex.smarthome.wifiapp.scene.fragment.sceneaction;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.util.DrawableUtil;
import com.brirebex.smarthome.base.util.GsonUtils;
import com.brirebex.smarthome.base.entity.scene.SceneTask;
import com.brirebex.smarthome.base.model.ISteamInfo;
import com.brirebex.smarthome.device.uuida.UUIDA;
import com.brirebex.smarthome.wifiapp.R;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the views of SwitchesSceneConfFragment by id.
 */
public class SwitchesSceneConfFragment_ViewBinding implements Unbinder {
  private SwitchesSceneConfFragment target;

  public SwitchesSceneConfFragment_ViewBinding(SwitchesSceneConfFragment target, View source) {
    this.target = target;

    // If the id is missing or the view is not a LinearLayout, the call throws
    // IllegalStateException. The quoted field text is used in that message.
    target.containerLL = Utils.findRequiredViewAsType(source, R.id.containerLL, "field 'containerLL'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SwitchesSceneConfFragment target = this.target;
    // target is null only after an earlier unbind, so a repeated call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment keeps its own object but loses the container view, so code that runs after
    // unbind must not touch containerLL.
    target.containerLL = null;
  }
}
