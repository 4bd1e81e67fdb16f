/*
 * Shows every device series in a two-column grid, and each cell shows the number of devices in
 * that series. Tapping a series opens MySeriesDeviceListActivity for that series. The fragment
 * registers on the RxBus in onCreate and unregisters in onDestroy. Between those calls, logout and
 * device-list events redraw the grid so the counts are queried again. View binding is made in
 * onCreateView and released in onDestroyView, so the adapter and views exist only while the view
 * does.
 */
package com.brirebex.smarthome.wifiapp.main.mydevice;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.brirebex.smarthome.api.ws.model.message.SubDeviceListChangeMessage;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.BaseFragment;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.entity.User;
import com.brirebex.smarthome.base.event.DeviceListEvent;
import com.brirebex.smarthome.base.event.LogoutEvent;
import com.brirebex.smarthome.base.event.NeedGetSteamInfoEvent;
import com.brirebex.smarthome.base.ui.adapter.AdapterPresenter;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.base.ui.adapter.RecyclerAdapter;
import com.brirebex.smarthome.device.uuida.DeviceSeries;
import com.brirebex.smarthome.device.uuida.DeviceUUIDAConstant;
import com.brirebex.smarthome.wifiapp.R;

/**
 * 我的设备
 */
public class MyDeviceSortFragment extends BaseFragment {

    /**
     * The argument bundle carries no keys, so onCreate leaves seriesDeviceList false, title null
     * and deviceSeries null.
     */
    public static MyDeviceSortFragment newInstance(String title) {
        Bundle args = new Bundle();

        MyDeviceSortFragment fragment = new MyDeviceSortFragment();
        fragment.setArguments(args);
        fragment.setHasOptionsMenu(true);
        return fragment;
    }

    /**
     * Set when a sub-device list change arrives while no series is selected; the message handler
     * below leaves it untouched when a series is set.
     */
    private boolean deviceListChanged = false;

    String title;

    @BindView(R.id.deviceSeriesRv)
    RecyclerView deviceSeriesRv;

    RecyclerAdapter<DeviceSeries> seriesAdapter;

    /**
     * Decides whether the toolbar shows a back button when no zone text is set: false shows it,
     * true hides it.
     */
    boolean seriesDeviceList;
    DeviceSeries deviceSeries;
    /**
     * When non-null, the back button follows backHidden instead of seriesDeviceList.
     */
    String zoneText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing flag reads as false, which means the back button is shown.
            seriesDeviceList = bundle.getBoolean("isSeriesDeviceList", false);
            title = bundle.getString("title");

            String deviceSeriesStr = bundle.getString("deviceSeries");
            // A missing or empty series name gives null, and so does an unknown name, because
            // valueOf throws and the catch below handles it.
            if (TextUtils.isEmpty(deviceSeriesStr)) {
                deviceSeries = null;
            } else {
                try {
                    deviceSeries = DeviceSeries.valueOf(deviceSeriesStr);
                } catch (Exception e) {
                    deviceSeries = null;
                }
            }
        }

        // Registration makes the @Subscribe methods receive events; it must be paired with the
        // unregister call in onDestroy.
        RxBusHelper.register(this);
    }

    @Override
    public void onDestroy() {
        RxBusHelper.unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mydevicesort, container, false);
        // The Unbinder is kept so that onDestroyView can null the bound views.
        binding = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @BindView(R.id.mToolbar)
    Toolbar mToolbar;
    boolean backHidden;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Zone mode takes precedence. For example, with zoneText null and seriesDeviceList false,
        // configToolbar gets true and the back button is shown.
        if (zoneText != null) {
            ((BaseActivity) getActivity()).configToolbar(view, !backHidden);
        } else {
            ((BaseActivity) getActivity()).configToolbar(view, !seriesDeviceList);
        }

        boolean isLoggedin = appApplication().isLoggedIn();
        if (isLoggedin) {
            User user = appApplication().getLoginUser();
            if (user != null) {
                String username = user.getLoginname();

            }
        }

        // The title is always set to the system menu string, whatever the title argument holds.
        mToolbar.setTitle(R.string.main_menu_mysystem);

        //品牌列表
        deviceSeriesRv.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        // The adapter is filled from the fixed series list, and every cell is drawn by
        // bindSeriesItem.
        seriesAdapter = new RecyclerAdapter.Builder<DeviceSeries>()
                .setPresenter(new AdapterPresenter<DeviceSeries>())
                .setItems(DeviceUUIDAConstant.getDeviceSeriesList())
                .setLayoutId(R.layout.item_mydevice_series)
                .build((holder, series) -> bindSeriesItem(holder, series));
        // A click on a cell passes the clicked series to onSeriesClick.
        seriesAdapter.setOnItemClickListener((parent, itemView, series, integer) -> onSeriesClick(parent, itemView, series, integer));
        deviceSeriesRv.setAdapter(seriesAdapter);
    }


    private void bindSeriesItem(CommonViewHolder holder, DeviceSeries series) {
        int position = holder.getAdapterPosition();

        // Positions 0 and 1 form the first row of the two-column grid, so only that row shows the
        // header view.
        holder.setVisible(R.id.headerView, position == 0 || position == 1);

        holder.setBackgroundResource(R.id.itemSeriesLayout, series.bgResId);
        holder.setImageResource(R.id.seriesIconIv, series.iconResId);
        holder.setTextRes(R.id.seriesNameTv, series.seriesNameResId);

        // The count is queried each time a cell is bound, so notifyDataSetChanged is enough to
        // refresh the numbers.
        int count = baseAppDevicesInterface().countDevicesBySeries(series);

        // A count of zero leaves the number blank instead of showing "0".
        if (count > 0) {
            holder.setText(R.id.numberTv, String.valueOf(count));
        } else {
            holder.setText(R.id.numberTv, "");
        }
    }

    private void onSeriesClick(ViewGroup parent, View itemView, DeviceSeries deviceSeries, Integer position) {
        // A null title and a null zone text, with a non-null series, make the activity build a
        // series instance of MyDeviceFragment.
        MySeriesDeviceListActivity.start(getActivity(), null, deviceSeries, null);
    }

    @Subscribe
    public void onEvent(LogoutEvent event) {
        Log.e("MyDeviceFragment", "onEvent:" + event);

        // A logout event that arrives while a user is still logged in is ignored.
        if (appApplication().isLoggedIn()) {
            return;
        }

        // The adapter is null until onViewCreated has run, so an early event does nothing.
        if (seriesAdapter != null) {
            seriesAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onPause() {
        super.onPause();


    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Subscribe
    public void onEvent(NeedGetSteamInfoEvent message) {
        Log.e("MyDeviceFragment", "event:" + message);

    }

    @Subscribe
    public void onEvent(SubDeviceListChangeMessage message) {
        // Ignored while a specific series is set.
        if (deviceSeries != null) return;
        deviceListChanged = true;
    }

    @Subscribe
    public void onEvent(DeviceListEvent event) {
        // Redraws every cell, so each series count is queried again.
        if (seriesAdapter != null) {
            seriesAdapter.notifyDataSetChanged();
        }
    }

    Unbinder binding;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // super runs first, then the bound views are nulled.
        binding.unbind();
    }
}
