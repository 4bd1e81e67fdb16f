/*
 * Shows the kinds of scene condition that may be added, each row being a string resource id that
 * serves as both its label and its switch key. The offered kinds depend on the scene being edited:
 * SceneContract.configNewScene if set, else the scene looked up by the scene_id extra. A tap opens
 * the device, sensor, time or timed-set picker, and the device and sensor pickers also get the
 * excluded device ids.
 */
package com.brirebex.smarthome.wifiapp.scene.fragment.condition;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.entity.scene.NewScene;
import com.brirebex.smarthome.base.entity.scene.SceneContract;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.scene.SceneCondSelectActivity;
import com.brirebex.smarthome.wifiapp.scene.SceneTimeCondSelctActivity;
import com.brirebex.smarthome.wifiapp.scene.SceneTimeSetSelctActivity;

import java.util.ArrayList;
import java.util.Arrays;

public final class SceneCondTypeFragment extends BaseCondFragment<Integer> {
	private String sceneId;
	private ArrayList<String> excludeDevIds;

	@Override
	protected String getEmptyText() {
		// Null keeps the empty view's layout text, since bindEmptyView skips blank text.
		return null;
	}

	@Override
	protected int getItemLayoutId() {
		return R.layout.main_addscene_item_cond;
	}

	@Override
	protected void setupContent() {
		super.setupContent();

		// The order sensor, time, timeset, device is what the index arrays below refer to, so
		// indices 0 to 3 must stay in step with this list if entries change.
		ArrayList<Integer> supportedCondTypes = new ArrayList<Integer>(Arrays.asList(
				R.string.main_scene_cond_sensor,
				R.string.main_scene_cond_time,
				R.string.main_scene_cond_timeset,
				R.string.main_scene_cond_device));

		NewScene newScene = SceneContract.configNewScene;

		if(newScene == null) {
			newScene = SceneContract.getScene(this.sceneId);
		}

		// Example: a scene with timepointexec set keeps only timeset; one with a time condition
		// keeps sensor and device; one with other conditions keeps sensor, time and device. With
		// no scene found all four stay.
		if(newScene != null) {
			if (!TextUtils.isEmpty(newScene.timepointexec)) {
				// 只能输入定时条件
				CollectionUtils.removeIndices(supportedCondTypes, new int[]{0, 1, 3});
			} else if (newScene.getTimeCond() != null) {
				// 只能输入其他条件
				CollectionUtils.removeIndices(supportedCondTypes, new int[]{1, 2});
			} else if (CollectionUtils.isNotEmpty(newScene.getScenecondits())){
				// 不允许输入定时条件
				CollectionUtils.removeIndices(supportedCondTypes, new int[]{2});
			}
		}
		this.listAdapter.setData(supportedCondTypes);
		adapter.setOnItemClickListener((g,v,t,p) -> this.onItemClick(g, v, t, p));
	}

	private void onItemClick(ViewGroup parent, View view, Integer vt, Integer pos) {
		switch (vt) {
			case R.string.main_scene_cond_device: {//设备
				SceneCondSelectActivity.launchForSwitchDevices((BaseActivity) getActivity(), sceneId, getString(vt), excludeDevIds);
				break;
			}
			case R.string.main_scene_cond_sensor: {
				SceneCondSelectActivity.launchForSensorDevices((BaseActivity) getActivity(), sceneId, getString(vt), excludeDevIds);
				break;
			}
			case R.string.main_scene_cond_time:
				SceneTimeCondSelctActivity.launch((BaseActivity) getActivity(), null);
				break;
			case R.string.main_scene_cond_timeset:
				SceneTimeSetSelctActivity.start((BaseActivity) getActivity(), "");
				break;
		}
	}

	@Override
	public void convert(CommonViewHolder holder, Integer item) {
		// Rows are text only: the label is drawn in black from the resource id and the icon is
		// hidden.
		holder.setDeviceTypeTextColor(R.id.devicetypeTV, R.color.item_device_text_color_black);
		holder.setTextRes(R.id.devicetypeTV, item.intValue());

		holder.setVisible(R.id.devicetypeIV, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sceneId = getActivity().getIntent().getStringExtra("scene_id");
		excludeDevIds = getActivity().getIntent().getStringArrayListExtra("exclude_devids_list");
	}
}
