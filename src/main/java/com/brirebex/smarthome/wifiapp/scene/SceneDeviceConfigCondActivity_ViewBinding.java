/*
 * Binds the two views SceneDeviceConfigCondActivity reads from its layout, a RecyclerView and a
 * submit TextView. Each is looked up by id under a root view and written straight into the
 * activity's fields, so those fields cannot be private. unbind undoes both assignments and forgets
 * the activity. After that, the activity must not use mAddsceneRV or mSubmitTV until it is bound
 * again.
 */
package com.brirebex.smarthome.wifiapp.scene;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.entity.scene.NewScene;
import com.brirebex.smarthome.base.entity.scene.SceneCond;
import com.brirebex.smarthome.base.entity.scene.SceneContract;
import com.brirebex.smarthome.base.event.ActivityFinishEvent;
import com.brirebex.smarthome.base.event.SelectSensorDeviceCondEvent;
import com.brirebex.smarthome.base.model.ISteamInfo;
import com.brirebex.smarthome.base.ui.adapter.AdapterPresenter;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.base.ui.adapter.MultiItemTypeAdapter;
import com.brirebex.smarthome.base.ui.adapter.MultiItemTypeSupport;
import com.brirebex.smarthome.base.ui.adapter.RecyclerAdapter;
import com.brirebex.smarthome.base.util.ActivityIntentBuilder;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.util.ListBuilder;
import com.brirebex.smarthome.base.util.NumberUtils;
import com.brirebex.smarthome.base.util.decoration.DividerDecoration;
import com.brirebex.smarthome.base.util2.ActivityUtils;
import com.brirebex.smarthome.base.util2.DensityUtils;
import com.brirebex.smarthome.device.labels.DeviceLabels;
import com.brirebex.smarthome.device.stream.DoorLockStreams;
import com.brirebex.smarthome.device.stream.GasStream;
import com.brirebex.smarthome.device.stream.HumitureSensorStream;
import com.brirebex.smarthome.device.stream.SensorStream;
import com.brirebex.smarthome.device.stream.StreamInfoLookup;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.device.uuida.UUIDA;
import com.brirebex.smarthome.wifiapp.R;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import rx.functions.Action1;
import rx.functions.Action2;
import rx.functions.Action4;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the views of SceneDeviceConfigCondActivity by id.
 */
public class SceneDeviceConfigCondActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity. unbind copies it to a local and nulls it, so this field also serves
   * as the already-unbound flag.
   */
  private SceneDeviceConfigCondActivity target;

  public SceneDeviceConfigCondActivity_ViewBinding(SceneDeviceConfigCondActivity target, View source) {
    this.target = target;

    // Lookups run in order, so if addsceneRV is missing, the exception stops construction before
    // mSubmitTV is set.
    target.mAddsceneRV = Utils.findRequiredViewAsType(source, R.id.addsceneRV, "field 'mAddsceneRV'", RecyclerView.class);
    // Uses the id submitTV, as the other scene bindings here do. A view of another type under that
    // id throws IllegalStateException.
    target.mSubmitTV = Utils.findRequiredViewAsType(source, R.id.submitTV, "field 'mSubmitTV'", TextView.class);
  }

  @Override
  public void unbind() {
    SceneDeviceConfigCondActivity target = this.target;
    // The first call leaves target null, so a second unbind throws here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the fields are cleared; the local copy keeps the activity reachable for the
    // two assignments below.
    this.target = null;

    // Dropping both views ends the activity's references to this layout's list and label.
    target.mAddsceneRV = null;
    target.mSubmitTV = null;
  }
}
