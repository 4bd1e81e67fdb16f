/*
 * Lists the share groups the current user has created, each with a main device and the people it
 * is shared with, loaded from deviceMyShareList. onCreate fetches the API services, starts reading
 * contacts in the background and registers on the bus. The list loads in onActivityCreated, and
 * again 500 ms after a DeviceShareRefreshEvent. Each row shows up to three recipients, labelled
 * with a contact name when one is found, and the adapter is refreshed when contact reading
 * completes so that names can appear. A tap hands the group's sub device list to DeviceShareHelper
 * and opens SharedOrUnSharedListActivity.
 */
package com.brirebex.smarthome.wifiapp.share.deviceshare;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.entity.http.DeviceMyShareResponse;
import com.brirebex.smarthome.base.event.DeviceShareRefreshEvent;
import com.brirebex.smarthome.base.helper.ContactsHelper;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.share.BaseSharedFragment;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DeviceMySharedFragment extends BaseSharedFragment {

    AppApplication app;

    /**
     * Only fromCachedApi is used for loading the list.
     */
    RxFromCachedApiService fromCachedApi;
    RxGsonCachedApiService gsonCachedApi;

    private ContactsHelper contactsHelper;

    /**
     * Created in onCreate and used by bindItem to inflate one view per recipient.
     */
    LayoutInflater inflater;

    /**
     * Stores the title in the arguments and turns on the options menu.
     */
    public static DeviceMySharedFragment newInstance(String title) {
        Bundle args = new Bundle();
        DeviceMySharedFragment fragment = new DeviceMySharedFragment();
        args.putString("title", title);
        fragment.setArguments(args);
        fragment.setHasOptionsMenu(true);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = AppApplication.getInstance();
        fromCachedApi = app.getApiComponent().getRxFromCachedApiService();
        gsonCachedApi = app.getApiComponent().getRxGsonCachedApiService();

        contactsHelper = new ContactsHelper();
        inflater = LayoutInflater.from(getActivity());

        // Paired with unregister in onDestroy.
        RxBusHelper.register(this);

        /* 异步加载联系人列表 */
        contactsHelper.subscribeAsReadComplete()
                .compose(bindUntilDestoryEvent())
                .compose(DelayedTasks.ioToMainTransformer())
                .subscribe(this::onContactsLoaded, Throwable::printStackTrace);
    }

    private void onContactsLoaded(Boolean success) {
        // RecyclerView rejects notifyDataSetChanged while it is computing a layout; in that case
        // the refresh is skipped and names show on the next bind.
        if (!recyclerView.isComputingLayout()) {
           adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected final String getEmptyText() {
        return BaseContext.getStringRes(R.string.user_not_share_device);
    }
    /* 列表项单击 */
    @Override
    public void onItemClick(ViewGroup parent, View view, Object data, Integer position) {

        //缓存设备分享列表引用

        List<DeviceMyShareResponse.ShareDeviceInfo> shareDeviceInfoList = ((DeviceMyShareResponse.ShareItem) data).subDeviceList;
        // start takes no list argument, so the sub device list is handed over only through this
        // cache, which is filled before the launch.
        DeviceShareHelper.cacheSharedDevices(shareDeviceInfoList);

        SharedOrUnSharedListActivity.start(getActivity());
    }

    @Override
    public void onDataChanged() {
        super.onDataChanged();

        // Every onDataChanged call opens AddShareActivity and shows the prompt toast.
        AddShareActivity.start(getActivity());
        showShortToast(getString(R.string.please_share_device));
    }

    @Override
    public void bindItem(CommonViewHolder holder, Object data) {

        DeviceMyShareResponse.ShareItem shareItem = ((DeviceMyShareResponse.ShareItem) data);

        // When mainDevice is null, the name and icon views are left unchanged.
        DeviceMyShareResponse.ShareDeviceInfo mainDevice = shareItem.mainDevice;
        List<DeviceMyShareResponse.ShareDeviceInfo> subDevices = shareItem.subDeviceList;

        //组合设备分享信息
        if (mainDevice != null) {
            holder.setText(R.id.devicenameTV, mainDevice.deviceName());

            // Stays 0 unless a colour icon is found, and 0 sets no image.
            int deviceIconRes = 0;

            DeviceUUIDInfo userDevice = mainDevice.newDeviceUUIDInfo();
            if (userDevice != null && userDevice.uuidaInfo != null && userDevice.uuidaInfo.uuida != null) {
                deviceIconRes = userDevice.uuidaInfo.uuida.colorDrawableResId;
            }

            if (deviceIconRes > 0) {
                holder.setImageResource(R.id.iconIV, deviceIconRes);
            }
        }

        if (!CollectionUtils.isEmpty(subDevices)) {
            //显示被分享的人 最多显示三条
            LinearLayout layout = (LinearLayout) holder.findView(R.id.sharePeopleLL);
            int totalCount = subDevices.size();
            // Example: 5 sub devices gives 3 rows and the more arrow; 3 gives 3 rows and no arrow;
            // 2 gives 2 rows.
            int showCount = totalCount >= 3 ? 3 : totalCount;
            // Holders are reused, so the recipient views from an earlier binding are removed
            // first.
            layout.removeAllViews();
            for (int i = 0; i < showCount; i++) {

                View v = inflater.inflate(R.layout.main_share_item_send_name, null, false);
                // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
                v.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));

                String phone = subDevices.get(i).phone();
                // A null name, from a phone not in the contacts or contacts not read yet, leaves
                // the number alone; otherwise the label becomes name, a full-width space, then the
                // number.
                String name =  contactsHelper.getPhoneName(phone);
                if (name != null) {
                    phone = name + "　" + phone;
                }
                String persionname = getString(R.string.share_to_people, phone);
                ((TextView) v.findViewById(R.id.phoneTV)).setText(persionname);

                layout.addView(v);
            }

            // The more arrow is shown only when there are more than three sub devices.
            holder.setVisible(R.id.viewMoreImgIv, totalCount > 3);
        } else {
            ((LinearLayout) holder.findView(R.id.sharePeopleLL)).removeAllViews();
            // Clears the recipients from a previous binding and hides the arrow.
            holder.setVisible(R.id.viewMoreImgIv, false);
        }
    }

    @Subscribe
    public void onEvent(DeviceShareRefreshEvent event) {
        if (event == null) return;

        // The rows empty at once, and the reload runs 500 ms later; it is dropped if the fragment
        // is destroyed first.
        selection.clear();
        adapter.notifyDataSetChanged();

        //延时刷新
        DelayedTasks.runDelayed(500L, this::loadShares, bindUntilDestoryEvent());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        loadShares();
    }

    /**
     * Fetches on the io scheduler and handles results on the main thread; the subscription ends
     * when the fragment is destroyed.
     */
    private void loadShares() {
        //获取所有设备分享列表响应
        fromCachedApi.deviceMyShareList(app.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilDestoryEvent())
                .subscribe(this::onSharesLoaded, this::onSharesFailed);
    }

    private void onSharesFailed(Throwable e) {
        e.printStackTrace();
        showShortToast("加载失败");
    }

    //分享列表加载完成
    private void onSharesLoaded(DeviceMyShareResponse response) {
        // A non-success response leaves the list unchanged and shows no message.
        if (response.isSuccess()) {
            List<DeviceMyShareResponse.ShareItem> shareItemList = response.resultlist;

            if (CollectionUtils.isEmpty(shareItemList)) {
                // An empty or missing result list clears the rows instead of calling setData.
                selection.clear();
                adapter.notifyDataSetChanged();
            } else {
                selection.setData(shareItemList);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy.
        RxBusHelper.unregister(this);
        super.onDestroy();
    }
}
