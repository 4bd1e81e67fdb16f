/*
 * Lists sensor devices that can serve as a scene condition and routes a tap to the matching setup
 * screen. onCreate reads the scene id, condition type and excluded device ids from the host
 * activity's intent. Then onCreateView calls setupContent, which combines group, favorite and
 * ATARWBB1 devices, keeps sub type 1 and removes excluded ids. Tapping an ATARWBB1 device opens
 * SceneCondSelectActivity carrying the device uuid; any other device goes straight to
 * SceneDeviceConfigCondActivity.
 */
package com.brirebex.smarthome.wifiapp.scene.fragment.condition;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.device.uuida.UUIDA;
import com.brirebex.smarthome.wifiapp.DeviceRepository;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.scene.SceneCondSelectActivity;
import com.brirebex.smarthome.wifiapp.scene.SceneDeviceConfigCondActivity;

import java.util.ArrayList;
import java.util.List;

public final class SceneCondSensorFragment extends BaseCondFragment<DeviceUUIDInfo> {
	private String sceneId;
	private ArrayList<String> excludeDevIds;

	/**
	 * Stays -1 when the conditiontype extra is missing, because the current value is passed as the
	 * default.
	 */
	private int condType = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getActivity().getIntent();
		this.sceneId = intent.getStringExtra("scene_id");
		this.condType = intent.getIntExtra("conditiontype", this.condType);
		excludeDevIds = getActivity().getIntent().getStringArrayListExtra("exclude_devids_list");
	}

	@Override
	protected String getEmptyText() {
		return "没有可以配置的传感器设备";
	}

	@Override
	protected int getItemLayoutId() {
		return R.layout.main_addscene_item_cond;
	}

	@Override
	protected void setupContent() {
		adapter.setOnItemClickListener((g, v, t, p) -> this.onItemClick(g, v, t, p));

		DeviceRepository deviceRepository = baseAppDevicesInterface();
		// gather all pairs
		List<DeviceUUIDInfo> devices = deviceRepository.listGroupDevices();
		List<DeviceUUIDInfo> favoriteDevices = deviceRepository.listFavoriteDevices();
		List<DeviceUUIDInfo> voicePanels = deviceRepository.listDevicesByUuid(UUIDA.ATARWBB1);
		List<DeviceUUIDInfo> bvPairs = CollectionUtils.merge(devices, favoriteDevices, voicePanels);

		// Entries with a null deviceInfo are not rejected here, since isNotSubType1 returns FALSE
		// for them.
		devices = CollectionUtils.reject(bvPairs, (SceneCondSensorFragment::isNotSubType1));
		List<DeviceUUIDInfo> toListDevs;

		// Filtering by excluded ids runs only when that list is non-empty; otherwise devices is
		// shown as it is.
		toListDevs = CollectionUtils.isNotEmpty(excludeDevIds)?
				CollectionUtils.reject(devices, ((info) -> this.isExcludedDevice(info))):
				devices;

		listAdapter.setData(toListDevs);
	}

	private void onItemClick(ViewGroup parent, View view, final DeviceUUIDInfo vt, Integer pos) {
		if(vt.isUUida(UUIDA.ATARWBB1)) {
			// The launcher's title is the sensor condition string, and the device uuid is added to
			// the launch intent through putUuidExtra.
			SceneCondSelectActivity.buildLauncher((BaseActivity)this.getActivity(), this.sceneId, this.getString(R.string.main_scene_cond_sensor), null)
					.launch((i) -> SceneCondSensorFragment.putUuidExtra(vt, i));
		} else {
			SceneDeviceConfigCondActivity.start(this.getActivity(), vt, this.sceneId);
		}
	}

	private static void putUuidExtra(DeviceUUIDInfo info, Intent intent) {
		intent.putExtra("uuid", info.getUuid());
	}

	private static Boolean isNotSubType1(DeviceUUIDInfo info) {
		return info.deviceInfo == null ? Boolean.FALSE : Boolean.valueOf(info.deviceInfo.mainSubType() != 1);
	}

	@Override
	public void convert(CommonViewHolder holder, DeviceUUIDInfo item) {
		// Icon only for a positive sceneIconResId, name only when non-empty; otherwise the row
		// view is left unchanged.
		int sceneIconId;
		if(item.uuidaInfo != null && item.uuidaInfo.uuida != null && (sceneIconId = item.uuidaInfo.uuida.sceneIconResId) > 0) {
			holder.setImageResource(R.id.devicetypeIV, sceneIconId);
		}

		if(item.deviceInfo != null) {
			String devName = item.deviceInfo.deviceName();
			if (!TextUtils.isEmpty(devName)) {
				holder.setText(R.id.devicetypeTV, devName);
			}
		}
	}

	private Boolean isExcludedDevice(DeviceUUIDInfo info) {
		return this.excludeDevIds.contains(info.deviceInfo.deviceId());
	}
}
