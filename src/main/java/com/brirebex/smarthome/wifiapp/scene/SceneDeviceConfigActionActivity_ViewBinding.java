/*
 * Wires SceneDeviceConfigActionActivity's submit text view from a layout root and releases it
 * again. The constructor looks the view up under source, so it must run after the layout is
 * inflated. unbind is its counterpart: it drops both the activity reference and the view so they
 * can be garbage-collected, and it may run only once per instance.
 */
package com.brirebex.smarthome.wifiapp.scene;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.BaseFragment;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.entity.scene.NewScene;
import com.brirebex.smarthome.base.entity.scene.SceneContract;
import com.brirebex.smarthome.base.entity.scene.SceneTask;
import com.brirebex.smarthome.base.event.ActivityFinishEvent;
import com.brirebex.smarthome.base.event.SceneTaskEvent;
import com.brirebex.smarthome.base.util.ActivityIntentBuilder;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.device.uuida.UUIDA;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.scene.fragment.sceneaction.CameraSceneFragment;
import com.brirebex.smarthome.wifiapp.scene.fragment.sceneaction.CateyeSceneActionFragment;
import com.brirebex.smarthome.wifiapp.scene.fragment.sceneaction.InfraredSceneConfFragment;
import com.brirebex.smarthome.wifiapp.scene.fragment.sceneaction.MusicPadSceneConfFragment;
import com.brirebex.smarthome.wifiapp.scene.fragment.sceneaction.SceneActionConfig;
import com.brirebex.smarthome.wifiapp.scene.fragment.sceneaction.SlidingWindowSceneConfigFragment;
import com.brirebex.smarthome.wifiapp.scene.fragment.sceneaction.SwitchesSceneConfFragment;
import com.brirebex.smarthome.wifiapp.scene.fragment.sceneaction.VoiceMasterSceneActionFragment;
import com.brirebex.smarthome.wifiapp.smartcamera.listener.ReadyChecker;
import java.util.List;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the views of SceneDeviceConfigActionActivity by id.
 */
public class SceneDeviceConfigActionActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; a null here marks the binding as spent.
   */
  private SceneDeviceConfigActionActivity target;

  public SceneDeviceConfigActionActivity_ViewBinding(SceneDeviceConfigActionActivity target, View source) {
    this.target = target;

    // The id is submitTV while the field is mSubmitTv. A missing id, or a view that is not a
    // TextView, raises IllegalStateException naming the field.
    target.mSubmitTv = Utils.findRequiredViewAsType(source, R.id.submitTV, "field 'mSubmitTv'", TextView.class);
  }

  @Override
  public void unbind() {
    SceneDeviceConfigActionActivity target = this.target;
    // A second unbind call lands here and throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Cleared through the local copy, because the field itself was nulled just above.
    target.mSubmitTv = null;
  }
}
