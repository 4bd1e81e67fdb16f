/*
 * Lists switch devices for a scene condition. All devices from the repository are narrowed to sub
 * type 1 ones whose UUIDA is ATARZaA1 or ATARNaA1, minus any device id in the exclude_devids_list
 * extra. Tapping a row opens SceneDeviceConfigCondActivity with the device and the scene id read
 * in onCreate.
 */
package com.brirebex.smarthome.wifiapp.scene.fragment.condition;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.device.uuida.UUIDA;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.scene.SceneDeviceConfigCondActivity;

import java.util.ArrayList;
import java.util.List;

public final class SceneCondSwitchFragment extends BaseCondFragment<DeviceUUIDInfo> {
	private ArrayList<String> excludeDevIds;
	private String sceneId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.excludeDevIds = this.getActivity().getIntent().getStringArrayListExtra("exclude_devids_list");
		this.sceneId = this.getActivity().getIntent().getStringExtra("scene_id");
	}

	@Override
	protected String getEmptyText() {
		return "没有可以添加的设备";
	}

	@Override
	protected int getItemLayoutId() {
		return R.layout.main_addscene_item_roundicon;
	}

	@Override
	protected void setupContent() {
		this.adapter.setOnItemClickListener((g,v,i,p) -> this.onItemClick(g, v, i, p));

		// The two UUIDA kinds accepted as switch conditions; matchesUuidaList compares against
		// them by identity.
		UUIDA[] productUuids = new UUIDA[]{UUIDA.ATARZaA1, UUIDA.ATARNaA1};
		List<DeviceUUIDInfo> deviceList = this.baseAppDevicesInterface().listAllDevices();
		deviceList = CollectionUtils.filter(deviceList, (info)-> matchesUuidaList(productUuids,info));
		// Exclusion runs only when both the exclude list and the filtered device list are
		// non-empty; otherwise deviceList is used unchanged.
		List<DeviceUUIDInfo> uuidList = !CollectionUtils.isEmpty(this.excludeDevIds) && !CollectionUtils.isEmpty(deviceList) ?
				CollectionUtils.reject(deviceList, (info) -> this.isExcludedDevice(info)) : deviceList;
		this.listAdapter.setData(uuidList);
	}

	private void onItemClick(ViewGroup parent, View v, DeviceUUIDInfo vt, Integer pos) {
		SceneDeviceConfigCondActivity.start(this.getActivity(), vt, this.sceneId);
	}

	@Override
	public void convert(CommonViewHolder holder, DeviceUUIDInfo item) {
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

	/**
	 * Returns TRUE only for a non-null info with non-null deviceInfo and uuidaInfo, sub type 1 and
	 * a UUIDA found in uuidList. Example: sub type 1 with ATARNaA1 matches at index 1 and returns
	 * early; sub type 2 returns FALSE without scanning.
	 */
	private static Boolean matchesUuidaList(UUIDA[] uuidList, DeviceUUIDInfo info) {
		Boolean matches;
		if(info != null && info.deviceInfo != null && info.uuidaInfo != null) {
			int i = 0;
			boolean subType1 = info.deviceInfo.mainSubType() == 1 ? true : false;
			if(subType1) {
				UUIDA uuida = info.uuidaInfo.uuida;
				int length = uuidList.length;
				for(; i < length; ++i) {
					if(uuidList[i] == uuida) {
						return Boolean.TRUE;
					}
				}
			}

			matches = Boolean.FALSE;
		}
		else {
			matches = Boolean.FALSE;
		}

		return matches;
	}

	/**
	 * Null info or deviceInfo counts as not excluded, so such rows stay; otherwise the device id
	 * is looked up in excludeDevIds.
	 */
	private Boolean isExcludedDevice(DeviceUUIDInfo info) {
		Boolean matches;
		if(info != null && info.deviceInfo != null) {
			String uuid = info.deviceInfo.deviceId();
			matches = Boolean.valueOf(this.excludeDevIds.contains(uuid));
		}
		else {
			matches = Boolean.FALSE;
		}

		return matches;
	}
}
