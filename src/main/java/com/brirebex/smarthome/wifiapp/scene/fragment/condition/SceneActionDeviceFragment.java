/*
 * Lists the devices a user can pick as scene actions and opens the action-config screen for the
 * tapped one. setupContent starts from the shared devices without ATARW8A1 and combines them with
 * local, remote, recent, ATARWAA1 and ATARs1A1 devices. It then drops sub type 2, four UUIDA kinds
 * and any uuid in the exclude_uuids_list extra, and removes duplicates. If an ATARW4A2 or ATARW4A3
 * device remains, READ_PHONE_STATE is checked before YsSdkInitializer runs, with request code 1001
 * tying the request to methodRequiresContactPermission.
 */
package com.brirebex.smarthome.wifiapp.scene.fragment.condition;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.device.uuida.UUIDA;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.BuildFlags;
import com.brirebex.smarthome.wifiapp.DeviceRepository;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.scene.SceneDeviceConfigActionActivity;
import com.brirebex.smarthome.yslibrary.YsSdkInitializer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public final class SceneActionDeviceFragment extends BaseCondFragment<DeviceUUIDInfo> {

	/**
	 * Uuids from the launching intent; null when the extra is absent, in which case the exclude
	 * step is skipped.
	 */
	List<String> excludeUuids;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.excludeUuids = getActivity().getIntent().getStringArrayListExtra("exclude_uuids_list");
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
		adapter.setOnItemClickListener((g,v,i,p) -> this.onItemClick(g, v, i, p));

		DeviceRepository deviceRepository = this.baseAppDevicesInterface();
		List<DeviceUUIDInfo> deviceList = deviceRepository.listSharedDevices();
		// reject removes every device for which the predicate is TRUE, so ATARW8A1 is kept out of
		// the shared list only; the same UUIDA arriving from the other sources is not filtered
		// here.
		List<DeviceUUIDInfo> actionArrayList = CollectionUtils.reject(deviceList, SceneActionDeviceFragment::isTargetUuida);

		actionArrayList = CollectionUtils.merge(actionArrayList,
				deviceRepository.listLocalDevices(), deviceRepository.listRemoteDevices(), deviceRepository.listRecentDevices());

		List<DeviceUUIDInfo> bvPairs = deviceRepository.listDevicesByUuid(UUIDA.ATARWAA1);
		actionArrayList = CollectionUtils.merge(actionArrayList,
				bvPairs);

		List<DeviceUUIDInfo> manaySerGetway = deviceRepository.listDevicesByUuid(UUIDA.ATARs1A1);
		actionArrayList = CollectionUtils.merge(actionArrayList, manaySerGetway);

		// bvPairs is reused to hold the list after sub type 2 devices are removed; the next step
		// then removes the four UUIDA kinds named in isSupportedUuida.
		bvPairs = CollectionUtils.reject(actionArrayList, (info) -> SceneActionDeviceFragment.isSubType2(info));
		// filter
		actionArrayList = CollectionUtils.reject(bvPairs, (info) -> SceneActionDeviceFragment.isSupportedUuida(info));

		// exclude
		List<DeviceUUIDInfo> uuidList = CollectionUtils.isNotEmpty(excludeUuids) && CollectionUtils.isNotEmpty(actionArrayList)
				? CollectionUtils.reject(actionArrayList, (info) -> this.isExcludedUuid(info)) : actionArrayList;

		// An empty result is handed to setData as null. The HashSet drops entries equal under
		// DeviceUUIDInfo's equals and hashCode, and the rebuilt list no longer keeps the merge
		// order.
		if (CollectionUtils.isEmpty(uuidList)) {
			uuidList = null;
		} else {
			// drop duplicates
			HashSet hashSet = new HashSet();
			hashSet.addAll(uuidList);
			uuidList = new ArrayList(hashSet);
		}

		listAdapter.setData(uuidList);

		if (CollectionUtils.isNotEmpty(CollectionUtils.filter(uuidList, (info) -> SceneActionDeviceFragment.isSpecialUuid(info)))) {
			String[] permissions = {Manifest.permission.READ_PHONE_STATE};

			// Same check as methodRequiresContactPermission: with the permission granted the SDK
			// starts at once, otherwise the request uses code 1001 so EasyPermissions calls that
			// method after a grant.
			if (EasyPermissions.hasPermissions(getActivity(), permissions)){
				YsSdkInitializer.init(AppApplication.getInstance(), BuildFlags.ENABLED);
			} else {
				// Do not have permissions, request them now
				EasyPermissions.requestPermissions(this, getString(R.string.show_pers_readphonestate),
						1001, permissions);
			}
		}
	}

	private void onItemClick(ViewGroup parent, View view, DeviceUUIDInfo vt, Integer pos) {
		SceneDeviceConfigActionActivity.startForDevice((BaseActivity)this.getActivity(), vt);
	}

	@Override
	public void convert(CommonViewHolder holder, DeviceUUIDInfo item) {
		int sceneIconId;
		// The icon is set only when the UUIDA has a positive resource id, and the name only when
		// non-empty; otherwise the row keeps what the view already shows.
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

	private static Boolean isSpecialUuid(DeviceUUIDInfo info) {
		UUIDA uuid = info.getUUIDA();
		return uuid == UUIDA.ATARW4A2 || uuid == UUIDA.ATARW4A3 ? Boolean.TRUE : Boolean.FALSE;
	}

	@AfterPermissionGranted(1001)
	private void methodRequiresContactPermission() {
		String[] permissions = {Manifest.permission.READ_PHONE_STATE};

		if (EasyPermissions.hasPermissions(getActivity(), permissions)){
			YsSdkInitializer.init(AppApplication.getInstance(), BuildFlags.ENABLED);
		} else {
			// Do not have permissions, request them now
			EasyPermissions.requestPermissions(this, getString(R.string.show_pers_readphonestate),
					1001, permissions);
		}
	}

	private static Boolean isTargetUuida(DeviceUUIDInfo info) {
		return info.uuidaInfo.uuida == UUIDA.ATARW8A1 ? Boolean.TRUE : Boolean.FALSE;
	}

	private static Boolean isSubType2(DeviceUUIDInfo deviceUUIDInfo) {
		// A null info or null deviceInfo counts as not sub type 2, so such entries survive this
		// filter.
		return deviceUUIDInfo == null || deviceUUIDInfo.deviceInfo == null || deviceUUIDInfo.deviceInfo.mainSubType() != 2 ? Boolean.FALSE : Boolean.TRUE;
	}

	private static Boolean isSupportedUuida(DeviceUUIDInfo info) {
		UUIDA uuidaE = info.uuidaInfo.uuida;

		return uuidaE == UUIDA.ATARWZA1 || uuidaE == UUIDA.ATARWSA1 || uuidaE == UUIDA.ATARWTA1 || uuidaE == UUIDA.ATARWQA4 ? Boolean.TRUE : Boolean.FALSE;
	}

	private Boolean isExcludedUuid(DeviceUUIDInfo info) {
		return this.excludeUuids.contains(info.deviceInfo.uuid());
	}
}
