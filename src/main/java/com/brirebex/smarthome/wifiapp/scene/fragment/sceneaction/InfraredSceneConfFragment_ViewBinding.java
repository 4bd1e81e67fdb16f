/*
 * Attaches InfraredSceneConfFragment's RecyclerView by finding the id recyclerView under a root
 * view and writing it into the fragment's mRecyclerView, and detaches it on unbind. A fragment
 * instance can outlive the views it created, so unbind is what stops the fragment from keeping an
 * old list alive. After unbind, mRecyclerView stays null until a new binding is built.
 */
package com.brirebex.smarthome.wifiapp.scene.fragment.sceneaction;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.util.GsonUtils;
import com.brirebex.smarthome.base.entity.VirtualDeviceInfo;
import com.brirebex.smarthome.base.entity.http.GetVirtualDevListRequest;
import com.brirebex.smarthome.base.entity.scene.SceneTask;
import com.brirebex.smarthome.base.event.ReceiveIrkeyDataMapEvent;
import com.brirebex.smarthome.base.event.SceneTaskEvent;
import com.brirebex.smarthome.device.stream.InfraredStream;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.device.uuida.UUIDA;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.ircdevice.IrDeviceEntities;
import com.brirebex.smarthome.wifiapp.device.ircdevice.IrDeviceHolder;
import com.brirebex.smarthome.wifiapp.device.ircdevice.IrDeviceModule;
import com.brirebex.smarthome.wifiapp.device.ircdevice.IrDevicePresenter;
import com.brirebex.smarthome.wifiapp.device.ircdevice.IrDevicePresenterComponent;
import com.brirebex.smarthome.wifiapp.device.ircdevice.IrcDevControlActivity;
import com.brirebex.smarthome.wifiapp.device.ircdevice.adapter.IrDeviceListAdapter;
import com.brirebex.smarthome.wifiapp.device.ircdevice.ircontrol.IrKeyData;
import com.brirebex.smarthome.wifiapp.device.ircdevice.irstudy.IrDeviceStudyActivity;
import com.brirebex.smarthome.wifiapp.device.ircdevice.model.IrDeviceEntity;
import com.brirebex.smarthome.wifiapp.kk.device.KKACActivity;
import com.brirebex.smarthome.wifiapp.kk.device.KKCommonDeviceActivity;
import com.brirebex.smarthome.wifiapp.scene.SceneDeviceConfigActionActivity;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import javax.inject.Inject;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the views of InfraredSceneConfFragment by id.
 */
public class InfraredSceneConfFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; every later unbind call checks it and throws.
   */
  private InfraredSceneConfFragment target;

  /**
   * The lookup happens during construction, so the binding must be built only after the layout
   * under source exists.
   */
  public InfraredSceneConfFragment_ViewBinding(InfraredSceneConfFragment target, View source) {
    this.target = target;

    // Fails with IllegalStateException naming field 'mRecyclerView' when the id is absent or the
    // view there is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    InfraredSceneConfFragment target = this.target;
    // Detects a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Released before the field is cleared; the local variable above keeps the fragment for that
    // last step.
    this.target = null;

    // After this, the fragment's list field is null, and fragment code that runs later must not
    // use it without a new binding.
    target.mRecyclerView = null;
  }
}
