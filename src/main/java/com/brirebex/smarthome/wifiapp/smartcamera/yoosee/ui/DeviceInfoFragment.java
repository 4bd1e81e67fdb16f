/*
 * Shows a camera's name and its firmware, uBoot, kernel and system versions as a five-row list.
 * The model comes from fragment arguments set by newInstance. Version data is taken from
 * YooseeCameraInfo for the model's uid when the activity is created, and again when the page
 * becomes visible if none was found yet. refreshVersionItems turns that data into row strings in
 * the adapter's presenter, and bindItem pairs each row with the title at the same position.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.yoosee.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brirebex.smarthome.base.BaseFragment;
import com.brirebex.smarthome.base.ui.adapter.AdapterPresenter;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.base.ui.adapter.RecyclerAdapter;
import com.brirebex.smarthome.base.util.ListBuilder;
import com.brirebex.smarthome.base.util.decoration.DividerDecoration;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.smartcamera.model.CameraModel;
import com.brirebex.smarthome.wifiapp.smartcamera.yoosee.YooseeCameraInfo;

import java.util.List;

/**
 * 详情
 */
public final class DeviceInfoFragment extends BaseFragment {

    /**
     * onCreate reads the model back from the cameraModel argument set here.
     */
    public static DeviceInfoFragment newInstance(CameraModel model) {
        Bundle args = new Bundle();
        args.putParcelable("cameraModel", model);
        DeviceInfoFragment f = new DeviceInfoFragment();
        f.setArguments(args);
        return f;
    }

    CameraModel cameraModel;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cameraModel = getArguments().getParcelable("cameraModel");
    }


    RecyclerView recyclerView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        // Built in code instead of inflated; setId gives the view an id so its state can be saved
        // with the fragment.
        RecyclerView recyclerView = new RecyclerView(getActivity());
        recyclerView.setId(R.id.recyclerView);
        recyclerView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.recyclerView = recyclerView;

        return recyclerView;
    }


    AdapterPresenter<String> itemList;
    RecyclerAdapter<String> adapter;

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter starts empty; rows appear only when refreshVersionItems fills this
        // presenter.
        itemList = new AdapterPresenter<>();
        adapter = new RecyclerAdapter.Builder<String>()
                .layoutId(R.layout.framgnet_yoosee_item_version)
                .items((List<String>) null)
                .presenter(itemList)
                .build((h, s) -> {
                    bindItem(h, s);
                });

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerDecoration.DividerDecorationBuilder(getActivity()).build());
    }

    /**
     * Order must match the rows added in refreshVersionItems: device name, firmware, uBoot,
     * kernel, system.
     */
    String[] itemTitles = {"设备名称", "固件版本", "uBoot版本", "内核版本", "系统版本"};

    private void bindItem(CommonViewHolder h, String s) {
        // The title is picked by adapter position, so rows must stay in itemTitles order and
        // number no more than five.
        int position = h.getAdapterPosition();
        h.setText(R.id.titleTv, itemTitles[position]);
        h.setText(R.id.descTv, s);
    }

    DeviceVersionInfo versionInfo;

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility hints that arrive before the fragment is attached are ignored.
        if (!isAdded()) return;

        // Looks up data only when the page is shown and nothing was loaded yet, such as when
        // onActivityCreated found no info.
        if (isVisibleToUser && versionInfo == null) {
            //查询当前最新的配置数据
            if (cameraModel != null) {
                YooseeCameraInfo instance = YooseeCameraInfo.getInstance(cameraModel.getDevUid());
                if (instance != null) {
                    versionInfo = instance.deviceInfo;
                }
                refreshVersionItems();
            }
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (cameraModel != null) {
            YooseeCameraInfo instance = YooseeCameraInfo.getInstance(cameraModel.getDevUid());
            if (instance != null) {
                versionInfo = instance.deviceInfo;
            }
        }
        refreshVersionItems();
    }

    private void refreshVersionItems() {
        // Without version info the list keeps its current rows.
        if (versionInfo == null) return;
        ListBuilder<String> items = new ListBuilder<>();
        // The name row shows "unKnown" when there is no model.
        items.add(cameraModel != null ? cameraModel.getDevName() : "unKnown");
        items.add(versionInfo.curVersion);
        // Numeric versions become strings by concatenation.
        items.add(versionInfo.ubootVersion + "");
        items.add(versionInfo.kernelVersion + "");
        items.add(versionInfo.rootfsVersion + "");
        // itemList exists only after onViewCreated; clear then addAll replaces every row at once.
        if (itemList != null) {
            itemList.clear();
            itemList.addAll(items.getItems());
        }
    }

}
