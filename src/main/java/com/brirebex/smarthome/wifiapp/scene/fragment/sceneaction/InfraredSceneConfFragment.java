/*
 * Lists the virtual infrared devices under one IR hub so one can be configured as a scene action.
 * onCreate resolves the hub from the "feedId" argument and injects the presenter;
 * onActivityCreated loads the virtual-device list when the user is logged in, and
 * showVirtualDevices fills the adapter. Tapping an entry opens a control or learning screen chosen
 * by hub type and the entry's devType. The chosen keys come back as a ReceiveIrkeyDataMapEvent
 * over RxBus, which onEvent turns into a SceneTask and posts as a SceneTaskEvent, while
 * buildSceneTask itself returns null.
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

import butterknife.BindView;
import butterknife.ButterKnife;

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

import javax.inject.Inject;

public class InfraredSceneConfFragment extends BaseSceneActionFragment implements IrDeviceHolder.IrDeviceListView {

  @BindView(R.id.recyclerView) RecyclerView mRecyclerView;

  IrDeviceListAdapter irAdapter;
  String deviceId;
  String deviceUuid;
  @Inject public IrDevicePresenter presenter;
  DeviceUUIDInfo deviceUuidInfo;
  /**
   * Device handle taken from the arguments; it stays 0 when the argument is absent.
   */
  long feedId;
  SceneTask configuredSceneTask;


  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registered here and unregistered in onDestroy, so key events arrive for the whole life of
    // the fragment.
    RxBusHelper.register(this);
    Bundle args = getArguments();
    if (args != null) {
      feedId = args.getLong("feedId", feedId);
    }

    // When no device matches, deviceId and deviceUuid stay null and the presenter module is still
    // built with the null uuid.
    DeviceUUIDInfo device = this.baseAppDevicesInterface().getDeviceByHandle(feedId);
    if (device != null) {
      deviceUuidInfo = device;
      deviceId = device.deviceInfo.deviceId();
      deviceUuid = device.deviceInfo.uuid();
    }

    // Injection fills presenter, and it must run before onActivityCreated calls
    // loadVirtualDevices.
    IrDevicePresenterComponent.builder()
        .appComponent(appComponent())
        .irDeviceModule(new IrDeviceModule(this, feedId, deviceUuid))
        .build()
        .inject(this);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View contentView = inflater.inflate(R.layout.fragment_addscene_infrared_config, container, false);
    ButterKnife.bind(this, contentView);
    return contentView;
  }

  private void onEntityClick(ViewGroup parent, View view, IrDeviceEntity item, Integer position) {
    if (item == null) {
      return;
    }
    // For an ATARW2A2 hub, devTypes 1, 3, 4 and 5 open the common control screen, devType 2 opens
    // the AC screen, and any other devType does nothing. For other hubs, devType 7 opens the
    // learning screen and every other devType opens the control screen in add-scene mode using the
    // entity's command index.
    if (deviceUuidInfo != null && deviceUuidInfo.getUUIDA() == UUIDA.ATARW2A2) {
      switch (item.devType) {
        case 1:
        case 3:
        case 4:
        case 5:
          KKCommonDeviceActivity.startIrControl(getActivity(), deviceUuidInfo.getUuid(), item);
          break;
        case 2:
          KKACActivity.startWithIrEntity(getActivity(), deviceUuidInfo.getUuid(), item);
          break;
      }
    } else if (item.devType == 7) {
      // The callback adds the entry's name to the intent as "vrname".
      IrDeviceStudyActivity.startWithCallback(getActivity(), deviceUuid, item.templateIndex, item.id, feedId, true, true,
          intent -> putVrName(item, intent));
    } else {
      int cmdIndex = item.cmd.cmdIndex;
      IrcDevControlActivity.startAddScene(getActivity(), deviceUuid, feedId, item.devType, cmdIndex,
          intent -> putVirtualExtras(item, intent));
    }
  }

  private static void putVrName(IrDeviceEntity item, Intent intent) {
    intent.putExtra("vrname", item.devName);
  }

  private static void putVirtualExtras(IrDeviceEntity item, Intent intent) {
    // The virtual id and name ride along in the intent that starts the control screen.
    intent.putExtra("VIRTUAL_ID", item.id);
    intent.putExtra("vrname", item.devName);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    FragmentActivity activity = getActivity();
    if (activity instanceof SceneDeviceConfigActionActivity) {
      SceneTask configuredTask = ((SceneDeviceConfigActionActivity) activity).getConfiguredSceneTask();

      if (configuredTask != null) {
        configuredSceneTask = configuredTask;
      }
    }

    // 红外设备列表
    irAdapter = new IrDeviceListAdapter(R.layout.item_select_irdev_list_fra);
    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    mRecyclerView.setAdapter(irAdapter);
    mRecyclerView.setLayoutManager(layoutManager);

    irAdapter.setOnItemBindListener(this::onEntityClick);

    // Without a login a toast is shown and no request is made, so the list stays empty.
    if (!AppApplication.getInstance().isLoggedIn()) {
      showShortToast(getString(R.string.please_login));
    } else {
      GetVirtualDevListRequest request = new GetVirtualDevListRequest(deviceId, appApplication().getToken());
      presenter.loadVirtualDevices(request);
    }
  }

  @Override
  public final SceneTask buildSceneTask() {
    return null;
  }

  @Override
  public final void refreshDevices() {

  }

  @Override
  public final void showError(String msg, String code) {

  }

  @Override
  public final void showVirtualDevices(List<VirtualDeviceInfo> virtualDevices) {
    // A null or empty result leaves the current items unchanged; otherwise the entities are sorted
    // by their natural order before display.
    if (!CollectionUtils.isEmpty(virtualDevices)) {
      List<IrDeviceEntity> entities = IrDeviceEntities.fromVirtualDeviceList(virtualDevices);
      Collections.sort(entities);
      irAdapter.setItems(entities);
    }
  }

  @Override
  public final void onDevicesDeleted(List<String> deleteFailedIds) {

  }

  @Subscribe public void onEvent(ReceiveIrkeyDataMapEvent event) {
    android.support.v4.util.ArrayMap<Integer, IrKeyData> irDataMap = event.irDataMap;
    if (CollectionUtils.isEmpty(irDataMap)) {
      return;
    }
    // The inherited task is reused, and its scene, task and virtual-device ids are overwritten
    // from the event.
    if (sceneTask == null) {
      sceneTask = new SceneTask();
    }
    sceneTask.sceneid = event.sceneId;
    sceneTask.id = event.sceneTaskId;
    sceneTask.vrdeviceid = event.virtualId;

    // Keys are sorted ascending so actions follow key order; keys {3, 0} give the action for 0
    // first, then the one for 3.
    ArrayList<Integer> integers = new ArrayList<>(irDataMap.keySet());
    Collections.sort(integers);

    List<Integer> highLightBtns = new ArrayList<>();
    List<Integer> ext1 = new ArrayList<>();

    for (Integer i : integers) {
        SceneTask.Action action = new SceneTask.Action();
        action.stream_id = InfraredStream.SENDCONTROL1.streamid();
        IrKeyData irKeyData = irDataMap.get(i);

        String ircode = irKeyData.code;
        // A code that lacks the prefix gets it prepended, so each stored value starts with the
        // prefix exactly once.
        if (!irKeyData.code.startsWith("fafbfcfe")) {
          ircode = "fafbfcfe" + irKeyData.code;
        }
        action.current_value = ircode;
        action.delay = irKeyData.delay;
        addAction(action);

        // Highlighted button numbers are one-based, so key 0 is stored as 1; ext1 collects each
        // action's delay in the same order.
        highLightBtns.add(i + 1);
        ext1.add(action.delay);
    }

    // action and ext1 are written only when actions is non-empty, while vrdevicebtn below is
    // written every time.
    if (!CollectionUtils.isEmpty(actions)) {
        sceneTask.action = GsonUtils.toJson(actions);
        sceneTask.ext1 = GsonUtils.toJson(ext1);
    }

    sceneTask.vrdevicebtn = GsonUtils.toJson(highLightBtns);

    sceneTask.devicename = event.irDataName;

    // Posted under the "SceneDevActionCfg" tag, so only subscribers to that tag receive the task.
    RxBusHelper.post("SceneDevActionCfg", new SceneTaskEvent(sceneTask));
  }

  @Override
  public void onDestroy() {
    RxBusHelper.unregister(this);
    super.onDestroy();
  }
}
