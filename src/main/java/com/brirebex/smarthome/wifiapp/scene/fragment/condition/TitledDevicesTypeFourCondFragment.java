/*
 * Lists five sensor streams as trigger conditions for a scene, in the order they were put into the
 * static label map, with each row showing its label text and no icon. onCreate reads the scene id
 * and device uuid from the host activity's intent. Tapping a row looks up the device by that uuid
 * and starts SceneDeviceConfigCondActivity, adding the chosen stream's id and a boolean flag to
 * its intent.
 */
package com.brirebex.smarthome.wifiapp.scene.fragment.condition;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.device.stream.VoiceControlPanel;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.scene.SceneDeviceConfigCondActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 选择触发场景的传感器条件
 */
public final class TitledDevicesTypeFourCondFragment extends BaseCondFragment<VoiceControlPanel> {

  /**
   * Insertion-ordered map from stream to display label, filled once in the static block: its keys
   * are the list items and their order, and its values are the row texts.
   */
  static LinkedHashMap<VoiceControlPanel, String> labels;

  @Override protected final int getItemLayoutId() {
    return R.layout.main_addscene_item_cond;
  }

  @Override protected final String getEmptyText() {
    return "";
  }

  @Override public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Either extra may be absent, which leaves the field null; onItemClick checks uuid, while
    // sceneId is passed on as it is.
    Intent intent = getActivity().getIntent();
    sceneId = intent.getStringExtra("scene_id");
    uuid = intent.getStringExtra("uuid");
  }

  @Override protected final void setupContent() {
    adapter.setOnItemBindListener(this::onItemClick);

    // LinkedHashMap keeps put order, so the rows follow the order of the static block.
    ArrayList<VoiceControlPanel> list = new ArrayList<>(
        labels.keySet());
    listAdapter.addAll(list);
  }

  private void onItemClick(ViewGroup parent, View view, VoiceControlPanel item, Integer position) {
    // A tap with no uuid, or with a uuid that matches no device, does nothing.
    if (TextUtils.isEmpty(uuid)) {
      return;
    }
    DeviceUUIDInfo device = baseAppDevicesInterface().getDeviceByMac(uuid);
    if (device == null) {
      return;
    }
    SceneDeviceConfigCondActivity.buildLauncher(getActivity(), device, sceneId)
        .start(intent -> putStreamExtras(item, intent));
  }

  private static void putStreamExtras(VoiceControlPanel item, Intent intent) {
    // The flag is always true here and travels in the same intent as the stream id.
    boolean streamIsOuterTransform = true;
    String streamId = item.streamid();
    intent.putExtra("streamIsOuterTransform", streamIsOuterTransform);
    intent.putExtra("streamId", streamId);
  }

  private String uuid;
  private String sceneId;

  static {
    labels = new LinkedHashMap<>();
    labels.put(VoiceControlPanel.STATE1, "人体红外");
    labels.put(VoiceControlPanel.LIGHT1, "光照强度");
    labels.put(VoiceControlPanel.AIRQUALITY1, "空气质量");
    labels.put(VoiceControlPanel.TEMPERATURE, "温度");
    labels.put(VoiceControlPanel.HUMIDITY, "湿度");
  }

  @Override
  public final void convert(CommonViewHolder holder, VoiceControlPanel item) {
    ImageView devicetypeIV = (ImageView) holder.findView(R.id.devicetypeIV);
    // Clearing the drawable and hiding the view keeps a recycled row from showing an icon.
    devicetypeIV.setImageDrawable(null);
    devicetypeIV.setVisibility(View.GONE);

    // Items come from the map's keys, so the lookup always finds a label.
    holder.setText(R.id.devicetypeTV, labels.get(item));
  }
}
