/*
 * Shows the logged-in user's devices in a pull-to-refresh RecyclerView. Each row's layout comes
 * from the device's UUIDA entry, and the row shows values read from the device repository, such as
 * switch states, sensor readings and alarm states. loadDeviceList fills an AdapterPresenter from
 * the repository, filtered by zone text or device series, and bus events reload or redraw the
 * list. Control buttons go through sendDeviceCommand. On success, the new stream value is written
 * back with onDeviceControlled and the list is redrawn. Remote door opening chains four steps: a
 * second-password existence check, keypad entry, password verification, then the open command with
 * a 30-second timeout event.
 */
package com.brirebex.smarthome.wifiapp.main.mydevice;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.p2p.core.P2PHandler;
import com.brirebex.smarthome.api.ws.model.message.SubDeviceListChangeMessage;
import com.brirebex.smarthome.api.ws.model.message.TransmissionStringMessage;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.BaseFragment;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.entity.User;
import com.brirebex.smarthome.base.entity.http.BaseResponse;
import com.brirebex.smarthome.base.entity.http.DeviceControlRequest;
import com.brirebex.smarthome.base.entity.http.DeviceControlResponse;
import com.brirebex.smarthome.base.entity.http.DeviceVersionGetsResponse;
import com.brirebex.smarthome.base.entity.http.SecondCheckRequest;
import com.brirebex.smarthome.base.entity.http.SecondExistResponse;
import com.brirebex.smarthome.base.event.DeviceInfoRefreshEvent;
import com.brirebex.smarthome.base.event.DeviceListErrorEvent;
import com.brirebex.smarthome.base.event.DeviceListEvent;
import com.brirebex.smarthome.base.event.DoorLockRemoteOpenEvent;
import com.brirebex.smarthome.base.event.DoorLockRemoteOpenTimeoutEvent;
import com.brirebex.smarthome.base.event.LogoutEvent;
import com.brirebex.smarthome.base.event.NeedGetSteamInfoEvent;
import com.brirebex.smarthome.base.model.DeviceVaildAccessInfo;
import com.brirebex.smarthome.base.ui.adapter.AdapterPresenter;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.base.ui.adapter.MultiItemTypeAdapter;
import com.brirebex.smarthome.base.ui.adapter.MultiItemTypeSupport;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.base.util2.ViewUtils;
import com.brirebex.smarthome.device.dictionary.DeviceLabels;
import com.brirebex.smarthome.device.stream.CurtainControl;
import com.brirebex.smarthome.device.stream.CurtainStream;
import com.brirebex.smarthome.device.stream.DoorLockStreams;
import com.brirebex.smarthome.device.stream.GasStream;
import com.brirebex.smarthome.device.stream.GatewayCommand;
import com.brirebex.smarthome.device.stream.PlugPowerSwitch;
import com.brirebex.smarthome.device.stream.SensorStream;
import com.brirebex.smarthome.device.stream.UsbPlugStrip;
import com.brirebex.smarthome.device.stream.WindowDoorStateStreams;
import com.brirebex.smarthome.device.uuida.DeviceSeries;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.device.uuida.UUIDA;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.AppDevicesPresenter;
import com.brirebex.smarthome.wifiapp.DeviceRepository;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.DeviceActivity;
import com.brirebex.smarthome.wifiapp.smartcamera.cache.CameraManager;
import com.brirebex.smarthome.wifiapp.smartcamera.cache.CameraStateHelper;
import com.brirebex.smarthome.wifiapp.smartcamera.util.CameraModelFactory;
import com.brirebex.smarthome.wifiapp.smartcamera.model.CameraModel;
import com.brirebex.smarthome.wifiapp.smartcamera.yoosee.YooseeDefenceStateHelper;
import com.brirebex.smarthome.wifiapp.smartcamera.yoosee.YooseePresenter;
import com.brirebex.smarthome.wifiapp.smartcamera.yoosee.ui.DeviceUtils;
import com.brirebex.smarthome.wifiapp.user.editpwd.CommonAddModifyPwdActivity;
import com.brirebex.smarthome.wifiapp.user.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Action4;
import rx.schedulers.Schedulers;

public class MyDeviceListFragment extends BaseFragment {

    /**
     * Builds the plain device list: isSeriesDeviceList is false and neither zoneText nor
     * deviceSeries is set. onCreate therefore leaves both null, and loadDeviceList calls
     * listDevicesBySeries(null).
     */
    public static MyDeviceListFragment newInstance(String title) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putBoolean("isSeriesDeviceList", false);

        MyDeviceListFragment fragment = new MyDeviceListFragment();
        fragment.setArguments(bundle);
        fragment.setHasOptionsMenu(true);
        return fragment;
    }

    /**
     * Log tag used by most Log.e calls below; the bus handlers for DeviceListErrorEvent and
     * DeviceListEvent log under the literal "TAG" instead.
     */
    public static final String TAG = MyDeviceListFragment.class.getSimpleName();
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.deviceListRv)
    RecyclerView mDeviceListRv;

    //列表适配器
    private MultiItemTypeAdapter<DeviceUUIDInfo> adapter;
    /**
     * 列表数据
     */
    AdapterPresenter<DeviceUUIDInfo> uuidAdapterData;
    /**
     * Created in onCreate with a destroy-bound transformer, and released and nulled in onDestroy.
     * bindDeviceItem wires the alarm toggle only while this is non-null.
     */
    private YooseeDefenceStateHelper defenceStateHelper;
    String title;
    /**
     * When zoneText is set, onViewCreated passes !isZoneDeviceList to configToolbar; otherwise it
     * passes !isSeriesDeviceList.
     */
    boolean isSeriesDeviceList;
    boolean isZoneDeviceList;
    /**
     * When non-null, loadDeviceList lists devices by this key and ignores deviceSeries.
     */
    String zoneText;
    /**
     * Null means the full list. A non-null series also makes the fragment ignore
     * SubDeviceListChangeMessage, so onResume never clears the repository for a series list.
     */
    DeviceSeries deviceSeries;

    /**
     * 设备数据有变化
     */
    private boolean needReload = false;
    /**
     * At most one dialog is tracked: showProgress dismisses the previous one before replacing this
     * reference.
     */
    ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are optional; any missing boolean defaults to false and any missing string to
        // null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            isSeriesDeviceList = bundle.getBoolean("isSeriesDeviceList", false);
            isZoneDeviceList = bundle.getBoolean("isZoneDeviceList", false);
            title = bundle.getString("title");
            zoneText = bundle.getString("zoneText");

            // An unknown series name makes valueOf throw, and the catch falls back to null. For
            // example, "FOO" yields the full, unfiltered list rather than a crash.
            String deviceSeriesName = bundle.getString("deviceSeries");
            if (TextUtils.isEmpty(deviceSeriesName)) {
                deviceSeries = null;
            } else {
                try {
                    deviceSeries = DeviceSeries.valueOf(deviceSeriesName);
                } catch (Exception e) {
                    deviceSeries = null;
                }
            }
        }

        // Registration happens before the view exists, which is why the handlers that touch the
        // adapter check it for null. unregister in onDestroy pairs with this call.
        RxBusHelper.register(this);

        // The camera state listener is set here and cleared in onDestroy before the helper is
        // released; it redraws the single row whose camera serial matches uid.
        CameraStateHelper stateHelper = CameraStateHelper.getInstance();
        stateHelper.setStateListener((uid, state, msg) -> {
            refreshDeviceItem(uid,state,msg);
        });

        // The method reference is stored in a field because each evaluation of
        // this::onDeviceListChanged creates a new object. removeFriendStatusListener in onDestroy
        // must receive this same instance.
        deviceRefreshCallback = this::onDeviceListChanged;
        YooseePresenter.getInstance().addFriendStatusListener(deviceRefreshCallback);
        // The callback fires with a camera uid and its defence state; updateAlarmIcon redraws only
        // that row's alarm icon.
        defenceStateHelper = new YooseeDefenceStateHelper(bindUntilDestoryEvent());
        defenceStateHelper.setStateCallback((uid, state) -> {
            updateAlarmIcon(uid,state);
        });
    }

    /**
     * Skipped while the pull-to-refresh spinner is showing, since the list is about to be
     * reloaded. The key passed to indexOf is uid, which hasCameraSnid compares with each row's
     * getCameraSnid(); the first match is redrawn.
     */
    private void refreshDeviceItem(String uid, int state, String msg) {
        if (swipeRefreshLayout.isRefreshing()) return;
        int pos = uuidAdapterData.indexOf((item, key) -> hasCameraSnid(uid, item, key), uid);
        if (pos >= 0) {
            adapter.refreshItem(pos);
        }
    }

    Action1<String[]> deviceRefreshCallback;

    /**
     * Redraws the whole list only if at least one reported id is a known camera serial and the
     * list is visible. Calling notify during a RecyclerView layout pass throws
     * IllegalStateException, which is why isComputingLayout is checked.
     */
    private void onDeviceListChanged(String[] ids) {
        if (DeviceUtils.containsAnySnid(ids) && adapter != null && mDeviceListRv.getVisibility() == View.VISIBLE && !mDeviceListRv.isComputingLayout()) {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the view itself; ButterKnife
        // then fills the @BindView fields used everywhere below.
        View view = inflater.inflate(R.layout.fragment_mydevicelist, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * The bus is unregistered first, so no handler can touch the adapter after it is released. The
     * listener removal relies on the stored deviceRefreshCallback instance.
     */
    @Override
    public void onDestroy() {
        RxBusHelper.unregister(this);

        CameraStateHelper stateHelper = CameraStateHelper.getInstance();
        stateHelper.setStateListener(null);
        stateHelper.release();

        YooseePresenter.getInstance().removeFriendStatusListener(deviceRefreshCallback);
        if (adapter != null) {
            adapter.release();
        }
        if (defenceStateHelper != null) {
            defenceStateHelper.release();
            defenceStateHelper = null;
        }
        // Dismisses any dialog still showing so it does not outlive the fragment.
        hideProgress();
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assumes the host activity is a BaseActivity; any other host throws ClassCastException
        // here.
        BaseActivity activity = (BaseActivity) getActivity();
        if (zoneText != null) {
            activity.configToolbar(view, !isZoneDeviceList);
        } else {
            activity.configToolbar(view, !isSeriesDeviceList);
        }

        if (appApplication().isLoggedIn()) {
            User user = appApplication().getLoginUser();
            if (user != null) {
                user.getLoginname();
            }
        }

        //刷新
        swipeRefreshLayout.setOnRefreshListener(this::refreshDevices);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // A new presenter and adapter are built each time the view is created, so they never
        // outlive their RecyclerView.
        uuidAdapterData = new AdapterPresenter<>();
        adapter = new MultiItemTypeAdapter.Builder<DeviceUUIDInfo>()
                .setDataPresenter(uuidAdapterData)
                .setTypeSupport(new MultiItemTypeSupport() {

                    // The view type is the device's default list layout resource id itself, or -1
                    // when the UUIDA entry is unknown. Resource ids are positive, so getLayoutId
                    // can tell the two apart by sign.
                    @Override
                    public final int getItemViewType(int position, Object item) {
                        DeviceUUIDInfo info = (DeviceUUIDInfo) item;
                        if (info.uuidaInfo == null || info.uuidaInfo.uuida == null) {
                            return -1;
                        }
                        return info.uuidaInfo.uuida.defListLayoutId;
                    }

                    @Override
                    public final int getLayoutId(int itemType) {
                        // For example, type -1 maps to device_item_unknown, while a layout id is
                        // returned unchanged and inflated directly.
                        if (itemType > 0) {
                            return itemType;
                        }
                        return R.layout.device_item_unknown;
                    }
                })
                .build(this::bindDeviceItem);
        mDeviceListRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The empty view is shown when the presenter holds no rows, including after loadDeviceList
        // sets null data.
        adapter.setEmptyViewEnabled(true);
        View emptyView = View.inflate(getActivity(), R.layout.main_layout_empty, null);
        LinearLayout llayout = (LinearLayout) emptyView.findViewById(R.id.lineLayout);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        // The 180 px bottom margin lifts the centred message above the middle of the list area.
        params.setMargins(0, 0, 0, 180);//4个参数按顺序分别是左上右下
        llayout.setLayoutParams(params);
        TextView conView = (TextView) emptyView.findViewById(R.id.content);
        conView.setText("暂无设备！");
        TextView textView = (TextView) emptyView.findViewById(R.id.describe);
        textView.setText("来添加设备哦！");
        adapter.setEmptyView(emptyView);


        adapter.setEmptyViewInitializer(v -> findContentView(v));

        // Data is loaded before setAdapter, so the first layout already has rows.
        // requestDeviceRefresh then clears the repository's devices if it is connected, and
        // onEvent(DeviceListEvent) reloads the list from the repository.
        loadDeviceList();
        requestDeviceRefresh();

        mDeviceListRv.setAdapter(adapter);

        // The explicit Action4 cast selects the four-argument listener form that matches
        // onDeviceItemClick.
        adapter.setOnItemClickListener((Action4<ViewGroup, View, DeviceUUIDInfo, Integer>) this::onDeviceItemClick);

    }

    private static void findContentView(View v) {
        ButterKnife.findById(v, R.id.content);
    }

    @Subscribe
    public void onEvent(LogoutEvent event) {
        Log.e(TAG, "onEvent:" + event);
        // A logout event is acted on only once the application reports it is no longer logged in.
        // The adapter check covers events that arrive before onViewCreated, since the bus is
        // registered in onCreate.
        if (appApplication().isLoggedIn()) return;

        if (adapter != null) {
            uuidAdapterData.clear();
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * 打开设备
     *
     * @param parent   列表的父控件
     * @param view     点击的view
     * @param info     点击的数据
     * @param position 点击的位置
     */
    public void onDeviceItemClick(ViewGroup parent, View view, DeviceUUIDInfo info, Integer position) {
        // Returns quietly if the fragment is detached or the application is missing. A logged-out
        // user gets a toast and the login screen instead of the device page.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        AppApplication app = AppApplication.getApp(activity);
        if (app == null) {
            return;
        }

        if (!app.isLoggedIn()) {
            //未登录就去登录
            Toast.makeText(activity, R.string.please_login, Toast.LENGTH_LONG).show();
            LoginActivity.start(activity);
            return;
        }

        // openDevice returns true when it opened the device page; only a false result reaches the
        // error toast below.
        if (DeviceActivity.openDevice(activity, info.deviceInfo.uuid())) {
            return;
        }

        //openDevice返回false会到这里
        Toast.makeText(activity, R.string.open_error, Toast.LENGTH_SHORT).show();
    }


    /**
     * 设置数据
     *
     * @param holder           item 的holder
     * @param deviceUUIDInfo 数据
     */
    public void bindDeviceItem(final CommonViewHolder holder, final DeviceUUIDInfo deviceUUIDInfo) {

        // Only the row at adapter position 0 shows the header area; every other row hides it, so
        // recycled holders are reset too.
        holder.setVisible(R.id.headerLayout, holder.getAdapterPosition() == 0); //显示headerLayout控件区域

        // A row without UUIDA info or device info gets only the grey "unknown" state and none of
        // the type-specific bindings below.
        if (deviceUUIDInfo == null || deviceUUIDInfo.uuidaInfo == null || deviceUUIDInfo.deviceInfo == null) {
            holder.setTextRes(R.id.onlineStateTv, R.string.device_state_unknown);
            holder.setTextColor(R.id.onlineStateTv, ContextCompat.getColor(getContext(), R.color.device_offline_color));
            holder.setBackgroundResource(R.id.onlineStatePointView, R.drawable.device_list_offline_bg);
            return;
        }

        //更新提示
        DeviceVersionGetsResponse.Item item = baseAppDevicesInterface().getDeviceVersion(String.valueOf(deviceUUIDInfo.deviceInfo.feedId()));
        holder.setVisible(R.id.deviceUpdateIv, item != null && item.hasUpdate());

        //副设备mainSubType 为2
        holder.setVisible(R.id.mainTypeIv, deviceUUIDInfo.deviceInfo.mainSubType() == 2);

        //设备接入类型
        if (deviceUUIDInfo.uuidaInfo.uuida == null) {
            holder.setVisible(R.id.deviceTypeTv, false);
        } else if (deviceUUIDInfo.uuidaInfo.uuida.sourceLinkType == 1) {
            holder.setVisible(R.id.deviceTypeTv, true);
            holder.setTextRes(R.id.deviceTypeTv, R.string.device_type_wifi);
        } else if (deviceUUIDInfo.uuidaInfo.uuida.sourceLinkType == 4) {
            holder.setVisible(R.id.deviceTypeTv, true);
            holder.setTextRes(R.id.deviceTypeTv, R.string.device_type_zigbee);
        } else if (deviceUUIDInfo.uuidaInfo.uuida.sourceLinkType == 2) {
            holder.setVisible(R.id.deviceTypeTv, true);
            holder.setTextRes(R.id.deviceTypeTv, R.string.device_type_direct);
        } else if (deviceUUIDInfo.uuidaInfo.uuida.sourceLinkType == 5) {
            holder.setVisible(R.id.deviceTypeTv, true);
            holder.setTextRes(R.id.deviceTypeTv, R.string.device_type_433);
        } else if (deviceUUIDInfo.uuidaInfo.uuida.sourceLinkType == 7) {
            holder.setVisible(R.id.deviceTypeTv, true);
            holder.setTextRes(R.id.deviceTypeTv, R.string.device_type_nb);
        } else {
            holder.setVisible(R.id.deviceTypeTv, false);
        }

        //更新设备在线状态
        String deviceOnlineState = appDevicesInterface().getDeviceStatusText(deviceUUIDInfo);
        if ("1".equals(deviceOnlineState)) {
            holder.setTextRes(R.id.onlineStateTv, R.string.device_state_online);
            holder.setTextColor(R.id.onlineStateTv, ContextCompat.getColor(getContext(), R.color.device_online_color));
            holder.setBackgroundResource(R.id.onlineStatePointView, R.drawable.device_list_online_bg);
        } else if ("0".equals(deviceOnlineState)) {
            holder.setTextRes(R.id.onlineStateTv, R.string.device_state_offline);
            holder.setTextColor(R.id.onlineStateTv, ContextCompat.getColor(getContext(), R.color.device_offline_color));
            holder.setBackgroundResource(R.id.onlineStatePointView, R.drawable.device_list_offline_bg);
        } else {
            holder.setTextRes(R.id.onlineStateTv, R.string.device_state_unknown);
            holder.setTextColor(R.id.onlineStateTv, ContextCompat.getColor(getContext(), R.color.device_offline_color));
            holder.setBackgroundResource(R.id.onlineStatePointView, R.drawable.device_list_offline_bg);
        }

        //更新设备别名
        if (deviceUUIDInfo.deviceInfo.deviceName() != null) {
            holder.setText(R.id.nameTv, deviceUUIDInfo.deviceInfo.deviceName());
        }

        // Each branch below binds the controls or state text for one group of UUIDA entries; a
        // device matching none keeps only the common fields set above.
        UUIDA deviceUUID = deviceUUIDInfo.uuidaInfo.uuida;

        //------------------------------------------------------------------
        //--------------------------自定义设备样式--------------------------
        if (deviceUUID == UUIDA.ATARW1A1) {
            bindPlugItem(holder, deviceUUIDInfo);
        } else if (deviceUUID == UUIDA.ATARW4A1) {
            // The camera branches clear the state text and set a model-specific icon; only
            // ATARW4A4 shows the alarm icon.
            holder.setImageResource(R.id.iconIv, R.drawable.device_camera);
            holder.setText(R.id.deviceStateTv, "");
            holder.setVisible(R.id.alarmIv, false);
        } else if (deviceUUID == UUIDA.ATARW4A2) {
            holder.setImageResource(R.id.iconIv, R.drawable.device_camera_c2);
            holder.setText(R.id.deviceStateTv, "");
            holder.setVisible(R.id.alarmIv, false);
        } else if (deviceUUID == UUIDA.ATARW4A3) {
            holder.setText(R.id.deviceStateTv, "");
            holder.setImageResource(R.id.iconIv, R.drawable.device_camera_c6);
            holder.setVisible(R.id.alarmIv, false);
        } else if (deviceUUID == UUIDA.ATARW4A4) {
            // The alarm icon reflects the cached defence state: 1 shows updatedefensegate and any
            // other code shows dis_updatedefensegate. putExpectedState records the state just
            // displayed, and a tap calls toggleDefence for this camera.
            holder.setImageResource(R.id.iconIv, R.drawable.device_camera_ysee);
            holder.setText(R.id.deviceStateTv, "");
            holder.setVisible(R.id.alarmIv, true);
            if (defenceStateHelper != null) {
                ImageView alarmIv = (ImageView) holder.findView(R.id.alarmIv);
                CameraModel cameraModel = CameraModelFactory.fromDeviceInfo(deviceUUIDInfo);
                int stateCode = YooseeDefenceStateHelper.getDefenceState(cameraModel.getDevUid());
                if (stateCode != 1) {
                    alarmIv.setImageResource(R.drawable.dis_updatedefensegate);
                } else {
                    alarmIv.setImageResource(R.drawable.updatedefensegate);
                }
                YooseeDefenceStateHelper.putExpectedState(cameraModel.getDevUid(), stateCode);
                holder.setOnClickListener(R.id.alarmIv, v -> {
                    toggleDefence(cameraModel,alarmIv,v);
                });
            }
        } else if (deviceUUID == UUIDA.ATARW5A1 || deviceUUID == UUIDA.ATARZ5A1) {
            bindDoorLockItem(holder, deviceUUIDInfo);
        } else if (deviceUUID == UUIDA.ATARW6A1 || deviceUUID == UUIDA.ATARZbA1 || deviceUUID == UUIDA.ATARZcA1) {
            bindCurtainItem(holder, deviceUUIDInfo);
        } else if (deviceUUID == UUIDA.ATARZ1A1) {
            bindPlugItem(holder, deviceUUIDInfo);
        } else if (deviceUUID == UUIDA.ATARZ4A1 || deviceUUID == UUIDA.ATARs1A1) {
            bindPower1Item(holder, deviceUUIDInfo);
        } else if (deviceUUID == UUIDA.ATARZ4A2) {

            // Passive switches hide both control buttons and return before any click handler or
            // state image is bound.
            if (deviceUUIDInfo.uuidaInfo != null && deviceUUID != null && deviceUUID.isPassiveSwitch()) {
                holder.findView(R.id.deviceCtlBtn1).setVisibility(View.GONE);
                holder.findView(R.id.deviceCtlBtn2).setVisibility(View.GONE);
                return;
            }

            bindPower2Item(holder, deviceUUIDInfo);
        } else if (deviceUUID == UUIDA.ATARZ4A3) {

            // Same as the two-circuit case, but three buttons are hidden for a passive switch.
            if (deviceUUIDInfo.uuidaInfo != null && deviceUUID != null && deviceUUID.isPassiveSwitch()) {
                holder.findView(R.id.deviceCtlBtn1).setVisibility(View.GONE);
                holder.findView(R.id.deviceCtlBtn2).setVisibility(View.GONE);
                holder.findView(R.id.deviceCtlBtn3).setVisibility(View.GONE);
                return;
            }

            // bindPower2Item binds circuits 1 and 2; the third circuit is read and bound below in
            // the same way.
            bindPower2Item(holder, deviceUUIDInfo);

            long feedId = deviceUUIDInfo.deviceInfo.feedId();
            String uuid = deviceUUIDInfo.deviceInfo.uuid();

            //获取第三回路开关状态
            boolean powerIsOpen = false;
            // The stream value is held in the record's address field. "1" means open, and "2", any
            // other value or a missing record leaves the circuit shown as closed.
            DeviceRepository.DeviceRecord deviceRecord = baseAppDevicesInterface().findDeviceItem(feedId, PlugPowerSwitch.POWER3.streamid());
            if (deviceRecord != null) {
                String value = deviceRecord.address;
                if ("1".equals(value)) {
                    powerIsOpen = true;
                } else if ("2".equals(value)) {
                    powerIsOpen = false;
                }
            }

            // The tag stores the state just drawn. togglePower3 reads it to choose the command, so
            // a tap always sends the opposite of what the row shows.
            holder.findView(R.id.deviceCtlBtn3).setTag(powerIsOpen);
            if (powerIsOpen) {
                holder.setImageResource(R.id.deviceCtlBtn3, R.drawable.device_ctl_btn_3_open);
            } else {
                holder.setImageResource(R.id.deviceCtlBtn3, R.drawable.device_ctl_btn_3_close);
            }
            holder.findView(R.id.deviceCtlBtn3).setOnClickListener(v -> togglePower3(uuid, feedId, v));

        } else if (deviceUUID == UUIDA.ATARZ5A1) {
            bindDoorLockItem(holder, deviceUUIDInfo);
        } else if (deviceUUID == UUIDA.ATARZ6A1 || deviceUUID == UUIDA.ATART2A1) {
            if (deviceUUIDInfo != null && deviceUUIDInfo.deviceInfo != null) {

                long id = deviceUUIDInfo.deviceInfo.feedId();

                // STATE1 "1" shows 有人 and "2" shows 无人. Any other value, or no record, leaves
                // whatever text the recycled holder already had.
                DeviceRepository.DeviceRecord deviceRecord = baseAppDevicesInterface().findDeviceItem(id, WindowDoorStateStreams.STATE1.streamid());

                if (deviceRecord != null) {
                    String value = deviceRecord.address;
                    if ("1".equals(value)) {
                        holder.setText(R.id.deviceStateTv, "有人");
                    } else if ("2".equals(value)) {
                        holder.setText(R.id.deviceStateTv, "无人");
                    }
                }
            }
        } else if (deviceUUID == UUIDA.ATARZ7A1 || deviceUUID == UUIDA.ATART1A1) {
            if (deviceUUIDInfo != null && deviceUUIDInfo.deviceInfo != null) {

                long id = deviceUUIDInfo.deviceInfo.feedId();

                // Same STATE1 stream as above: "1" shows 开门 and "2" shows 关门.
                DeviceRepository.DeviceRecord deviceRecord = baseAppDevicesInterface().findDeviceItem(id, WindowDoorStateStreams.STATE1.streamid());

                if (deviceRecord != null) {
                    String value = deviceRecord.address;
                    if ("1".equals(value)) {
                        holder.setText(R.id.deviceStateTv, "开门");
                    } else if ("2".equals(value)) {
                        holder.setText(R.id.deviceStateTv, "关门");
                    }
                }
            }
        } else if (deviceUUID == UUIDA.ATARZ8A1) {
            if (deviceUUIDInfo != null && deviceUUIDInfo.deviceInfo != null) {

                long id = deviceUUIDInfo.deviceInfo.feedId();

                String state = "";

                // Each reading is parsed as a double and rounded, so "23.6" becomes 24 and appends
                // "温度24℃ ". A value that fails to parse is skipped silently, leaving the other
                // reading on its own.
                DeviceRepository.DeviceRecord deviceRecordTem = baseAppDevicesInterface().findDeviceItem(id, SensorStream.TEMPERATURE.streamid());
                if (deviceRecordTem != null) {
                    try {
                        long tempV = Math.round(Double.parseDouble(deviceRecordTem.address));
                        state += ("温度" + tempV + "℃ ");
                    } catch (Exception ex) {

                    }
                }

                DeviceRepository.DeviceRecord deviceRecordHum = baseAppDevicesInterface().findDeviceItem(id, SensorStream.HUMIDITY.streamid());
                if (deviceRecordHum != null) {
                    try {
                        long humV = Math.round(Double.parseDouble(deviceRecordHum.address));
                        state += ("湿度" + humV + "%");
                    } catch (Exception ex) {

                    }
                }

                if (!TextUtils.isEmpty(state)) {

                    // Every digit character is enlarged by 1.25. For "温度24℃ 湿度55%" that is 2, 4, 5
                    // and 5; a minus sign or decimal point is never enlarged.
                    Spannable span = new SpannableString(state);
                    for (int i = 0, len = span.length(); i < len; i++) {
                        if (TextUtils.isDigitsOnly(state.substring(i, i + 1))) {    //查看substr是否是整形数字
                            span.setSpan(new RelativeSizeSpan((float) 1.25), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }

                    holder.setText(R.id.deviceStateTv, span);
                } else {
                    holder.setText(R.id.deviceStateTv, "");
                }

            }
        } else if (deviceUUID == UUIDA.ATARZ9A1 || deviceUUID == UUIDA.ATART3A1 || deviceUUID == UUIDA.ATART4A1 ||
                deviceUUID == UUIDA.ATART5A1 || deviceUUID == UUIDA.ATART3A2 || deviceUUID == UUIDA.ATART3A3) {
            if (deviceUUIDInfo != null && deviceUUIDInfo.deviceInfo != null) {

                long id = deviceUUIDInfo.deviceInfo.feedId();

                // For these alarm-type sensors, STATE1 "1" shows 报警 and "2" shows 无报警; other
                // values leave the text untouched.
                DeviceRepository.DeviceRecord deviceRecord = baseAppDevicesInterface().findDeviceItem(id, WindowDoorStateStreams.STATE1.streamid());

                if (deviceRecord != null) {
                    String value = deviceRecord.address;
                    if ("1".equals(value)) {
                        holder.setText(R.id.deviceStateTv, "报警");
                    } else if ("2".equals(value)) {
                        holder.setText(R.id.deviceStateTv, "无报警");
                    }
                }
            }
        } else if (deviceUUID == UUIDA.ATARW8A1) {
            if (deviceUUIDInfo != null && deviceUUIDInfo.deviceInfo != null) {
                long id = deviceUUIDInfo.deviceInfo.feedId();

                // The gas stream maps "1" to 正常, "2" to 报警, "3" to 故障 and "4" to 初始化; other values
                // leave the text untouched.
                DeviceRepository.DeviceRecord deviceRecord = baseAppDevicesInterface().findDeviceItem(id, GasStream.STATE1.streamid());

                if (deviceRecord != null) {
                    String value = deviceRecord.address;
                    if ("1".equals(value)) {
                        holder.setText(R.id.deviceStateTv, "正常");
                    } else if ("2".equals(value)) {
                        holder.setText(R.id.deviceStateTv, "报警");
                    } else if ("3".equals(value)) {
                        holder.setText(R.id.deviceStateTv, "故障");
                    } else if ("4".equals(value)) {
                        holder.setText(R.id.deviceStateTv, "初始化");
                    }
                }

            }
        } else if (deviceUUID == UUIDA.ATARWSA1) {
            //WiFi门铃
            long feedId = deviceUUIDInfo.deviceInfo.feedId();
            // A tap on the first control button sends the ring command for this feed.
            String uuid = deviceUUIDInfo.deviceInfo.uuid();
            holder.findView(R.id.deviceCtlBtn1).setOnClickListener(v -> ringDoorbell(uuid, feedId, v));
        } else if (deviceUUID == UUIDA.ATARZaA1 || deviceUUID == UUIDA.ATARNaA1) {
            //遥开按钮
            holder.setVisibility(R.id.onlineStatePointView, 2);
            // A tap on the remote-open area starts the second-password flow in onRemoteOpenClick.
            long feedId = deviceUUIDInfo.deviceInfo.feedId();
            String uuid = deviceUUIDInfo.deviceInfo.uuid();
            holder.setOnClickListener(R.id.deviceCtlRemoteOpenDoorLayout, v -> onRemoteOpenClick(uuid, deviceUUIDInfo, feedId, v));
        }

    }

    /**
     * Stops early with a toast if the device share is not yet valid or has expired. Otherwise it
     * asks the server whether a second password exists, and nothing is sent when the user is not
     * logged in.
     */
    private void onRemoteOpenClick(String uuid, DeviceUUIDInfo uuidInfo, long feedId, View v) {
        //检查设备共享状态
        if (!checkDeviceShare(uuid)) {
            return;
        }


        //二级密码确认
        //判断二级密码是否存在
        Action1<String> codeCallback = code -> checkSecondPassword(uuidInfo, uuid, feedId, code);
        if (appApplication().isLoggedIn()) {
            String token = appApplication().getToken();
            // The request runs on the io scheduler and delivers results on the main thread. The
            // progress dialog appears on subscribe, and the subscription ends when the fragment is
            // destroyed.
            appComponent().getRxFromCachedApiService().secondExist(token)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(this::showProgress)
                    .compose(bindUntilDestoryEvent())
                    .subscribe(response -> onSecondExistResponse(codeCallback,response), e -> onSecondExistError(e));
        }

    }

    /**
     * Sends the entered code for verification; onSecondCheckResponse runs remoteOpenDoor only on
     * success.
     */
    private void checkSecondPassword(DeviceUUIDInfo uuidInfo, String uuid, long feedId, String code) {
        Action0 remoteOpenDoor = () -> remoteOpenDoor(uuidInfo, uuid, feedId);
        if (appApplication().isLoggedIn()) {
            String token = appApplication().getToken();
            SecondCheckRequest body = new SecondCheckRequest(code);
            appComponent().getRxFromCachedApiService().secondCheck(token, body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(this::showProgress)
                    .compose(bindUntilDestoryEvent())
                    .subscribe(response -> onSecondCheckResponse(remoteOpenDoor,response), throwable -> onSecondCheckError(throwable));
        }
    }

    /**
     * Builds the open command from OPERATE1 with the default code for this device's UUIDA. APPNUM1
     * is added only when a login name is available, so the request holds one or two commands.
     */
    private void remoteOpenDoor(DeviceUUIDInfo uuidInfo, String uuid, long feedId) {
        showShortToast(R.string.device_second_check_success_remote_open_doorlock);
        List<DeviceControlRequest.Command> commands = new ArrayList<>();
        commands.add(new DeviceControlRequest.Command(DoorLockStreams.OPERATE1.streamid(), DeviceLabels.defaultCodeOf(uuidInfo.getUUIDA())));
        final String userName = AppApplication.getInstance().getLoginName();
        if (!TextUtils.isEmpty(userName)) {  //如果存在用户名则带上
            commands.add(new DeviceControlRequest.Command(DoorLockStreams.APPNUM1.streamid(), userName));
        }
        // The "远程开门" label is used in the success or failure toast produced by
        // handleControlResponse.
        sendDeviceCommand(uuid, feedId, commands, "远程开门", response -> onRemoteOpenResponse(response));
    }

    /**
     * Only a successful response starts the timeout. The posted event carries the response's
     * serial and feed id, so the timeout event built from it refers to the same attempt.
     */
    private void onRemoteOpenResponse(DeviceControlResponse response) {
        if (response.isSuccess()) {
            //开锁返回成功
            //开始一个开锁超时计时
            DoorLockRemoteOpenEvent event = new DoorLockRemoteOpenEvent(response.serial, response.feedid);
            RxBusHelper.post("app", event);
            // interval with take(1) emits once, 30 seconds after subscription, and then completes.
            // If FragmentEvent.DETACH arrives first the subscription ends and no timeout event is posted.
            Observable.interval(30, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(this.<Long>bindUntilEvent(FragmentEvent.DETACH))
                    .take(1)
                    .subscribe(aLong -> scheduleDoorLockTimeout(event, aLong), throwable -> ignoreThrowable(throwable));
        }
    }

    /**
     * Error sink for the timeout subscription; errors are discarded.
     */
    private static void ignoreThrowable(Throwable throwable) {

    }

    /**
     * Wraps the original open event, so a receiver can match the timeout to the attempt it belongs
     * to. The tick value is not used.
     */
    private static void scheduleDoorLockTimeout(DoorLockRemoteOpenEvent pEvent, Long aLong) {
        //没有关锁事件，超时
        RxBusHelper.post("app", new DoorLockRemoteOpenTimeoutEvent(pEvent));
    }

    /**
     * Only the entered password is passed on; the view and device id from the keypad callback are
     * not used.
     */
    private void onPasswordInput(Action1<String> passwordCallback, View view, byte[] deviceId, String password) {
        showShortToast(R.string.device_second_check_waitting);
        Log.e("showNumberCodeDialog", "codeStr received");
        // 远程开锁
        if (passwordCallback != null) {
            passwordCallback.call(password);
        }
    }

    /**
     * The dialog is hidden before any toast. A failed check shows the formatted error built from
     * the server's code and message, and the door command is not sent.
     */
    private void onSecondCheckResponse(Action0 remoteOpenDoor, BaseResponse response) {
        hideProgress();
        if (response.isSuccess()) {
            showShortToast(R.string.device_second_check_success_remote_open_doorlock);
            remoteOpenDoor.call();
            return;
        }
        showShortToast(getHttpResponseError(getResources().getString(R.string.device_second_check_failure_format), response.code, response.msg));
    }

    /**
     * Any transport error shows the same poor-network toast, with no retry.
     */
    private void onSecondCheckError(Throwable throwable) {
        hideProgress();
        showShortToast(R.string.network_poor);
    }

    /**
     * Three outcomes: no second password opens the screen to add one; an existing one opens the
     * keypad; any other response shows the server error built from its code and message.
     */
    private void onSecondExistResponse(Action1<String> successCallback, SecondExistResponse response) {
        hideProgress();
        if (response.unExist()) {
            showShortToast(R.string.device_add_second_pwd_for_remote_open_doorlock);
            CommonAddModifyPwdActivity.startAddSecondPwd(getActivity());
            return;
        } else if (response.isExist()) {
            //键盘输入密码
            ViewUtils.showPasswordKeyboard(getActivity(), (view, deviceId, password) -> onPasswordInput(successCallback, view, deviceId, password), msg -> showShortToast(msg));
            return;
        }
        showShortToast(getHttpResponseError(response.code, response.msg));
    }

    /**
     * Transport failures of the existence check show the poor-network toast.
     */
    private void onSecondExistError(Throwable throwable) {
        hideProgress();
        showShortToast(R.string.network_poor);
    }

    /**
     * Hides any current dialog first, so repeated calls never stack dialogs. No dialog is created
     * when the fragment has no activity.
     */
    public void showProgress() {
        hideProgress();
        FragmentActivity fa = getActivity();
        if (fa == null) {
            return;
        }

        progressDialog = new ProgressDialog(fa);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.show();
    }

    /**
     * The reference is kept after dismissing, so a later call only re-checks isShowing.
     */
    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 第三路开关
     */
    private void togglePower3(String deviceUUID, long feedId, View v) {
        // A null tag, for a button never bound, is treated as off, so the first tap sends "1"
        // (on). A true tag sends "2" (off).
        Boolean isOpen = (Boolean) v.getTag();

        if (isOpen != null && isOpen) {
            //关
            List<DeviceControlRequest.Command> commands = new ArrayList<>();
            commands.add(new DeviceControlRequest.Command(PlugPowerSwitch.POWER3.streamid(), "2"));
            sendDeviceCommand(deviceUUID, feedId, commands, "关", response -> onPower3Off(feedId, response));
        } else {
            //开
            List<DeviceControlRequest.Command> commands = new ArrayList<>();
            commands.add(new DeviceControlRequest.Command(PlugPowerSwitch.POWER3.streamid(), "1"));
            sendDeviceCommand(deviceUUID, feedId, commands, "开", response -> onPower3On(feedId, response));
        }
    }

    /**
     * The callback runs only after a successful response. It records the new value in the
     * repository so the next bind reads it, then redraws the list.
     */
    private void onPower3Off(long feedId, DeviceControlResponse response) {
        baseAppDevicesInterface().onDeviceControlled(feedId, PlugPowerSwitch.POWER3.streamid(), "2", response);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Records "1" for circuit 3 after a successful switch-on, then redraws.
     */
    private void onPower3On(long feedId, DeviceControlResponse response) {
        baseAppDevicesInterface().onDeviceControlled(feedId, PlugPowerSwitch.POWER3.streamid(), "1", response);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 第二回路开关
     *
     * @param holder holder
     * @param ev     ev
     */
    private void bindPower2Item(CommonViewHolder holder, DeviceUUIDInfo ev) {
        //第一个值即为第一路值
        bindPower1Item(holder, ev);
        //第二路开关
        long feedId = ev.deviceInfo.feedId();
        String deviceUUID = ev.deviceInfo.uuid();

        //获取第二回路开关状态
        boolean powerIsOpen = false;
        DeviceRepository.DeviceRecord deviceRecord = baseAppDevicesInterface().findDeviceItem(feedId, PlugPowerSwitch.POWER2.streamid());
        if (deviceRecord != null) {
            String value = deviceRecord.address;
            if ("1".equals(value)) {
                powerIsOpen = true;
            } else if ("2".equals(value)) {
                powerIsOpen = false;
            }
        }

        // The tag holds the drawn state and decides whether togglePower2 sends on or off.
        holder.findView(R.id.deviceCtlBtn2).setTag(powerIsOpen);
        if (powerIsOpen) {
            holder.setImageResource(R.id.deviceCtlBtn2, R.drawable.device_ctl_btn_2_open);
        } else {
            holder.setImageResource(R.id.deviceCtlBtn2, R.drawable.device_ctl_btn_2_close);
        }
        holder.findView(R.id.deviceCtlBtn2).setOnClickListener(v -> togglePower2(deviceUUID, feedId, v));
    }

    /**
     * 第二路开关
     */
    private void togglePower2(String deviceUUID, long feedId, View v) {
        // Same tag rule as togglePower3, applied to the POWER2 stream.
        Boolean isOpen = (Boolean) v.getTag();

        if (isOpen != null && isOpen) {
            //关
            List<DeviceControlRequest.Command> commands = new ArrayList<>();
            commands.add(new DeviceControlRequest.Command(PlugPowerSwitch.POWER2.streamid(), "2"));
            sendDeviceCommand(deviceUUID, feedId, commands, "关", response -> onPower2Off(feedId, response));
        } else {
            //开
            List<DeviceControlRequest.Command> commands = new ArrayList<>();
            commands.add(new DeviceControlRequest.Command(PlugPowerSwitch.POWER2.streamid(), "1"));
            sendDeviceCommand(deviceUUID, feedId, commands, "开", response -> onPower2On(feedId, response));
        }

    }

    /**
     * Records circuit 2's new value after a successful command, then redraws the list.
     */
    private void onPower2Off(long feedId, DeviceControlResponse response) {
        baseAppDevicesInterface().onDeviceControlled(feedId, PlugPowerSwitch.POWER2.streamid(), "2", response);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void onPower2On(long feedId, DeviceControlResponse response) {
        baseAppDevicesInterface().onDeviceControlled(feedId, PlugPowerSwitch.POWER2.streamid(), "1", response);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 第一回路开关
     *
     * @param deviceUUIDInfo deviceUUIDInfo
     */
    private void bindPower1Item(CommonViewHolder holder, DeviceUUIDInfo deviceUUIDInfo) {
        long feedId = deviceUUIDInfo.deviceInfo.feedId();
        String deviceUUID = deviceUUIDInfo.deviceInfo.uuid();

        //获取第一回路开关状态
        boolean powerIsOpen = false;
        DeviceRepository.DeviceRecord deviceRecord = baseAppDevicesInterface().findDeviceItem(feedId, PlugPowerSwitch.POWER1.streamid());
        if (deviceRecord != null) {
            String value = deviceRecord.address;
            if ("1".equals(value)) {
                powerIsOpen = true;
            } else if ("2".equals(value)) {
                powerIsOpen = false;
            }
        }

        holder.findView(R.id.deviceCtlBtn1).setTag(powerIsOpen);
        if (powerIsOpen) {
            holder.setImageResource(R.id.deviceCtlBtn1, R.drawable.device_ctl_btn_1_open);
        } else {
            holder.setImageResource(R.id.deviceCtlBtn1, R.drawable.device_ctl_btn_1_close);
        }

        if (deviceUUIDInfo.uuidaInfo != null && deviceUUIDInfo.uuidaInfo.uuida != null && deviceUUIDInfo.uuidaInfo.uuida.isPassiveSwitch()) {
            return;
        }

        holder.findView(R.id.deviceCtlBtn1).setOnClickListener(v -> togglePower1(deviceUUID, feedId, v));
    }

    /**
     * 第一路开关
     *
     * @param v v
     */
    private void togglePower1(String deviceUUID, long feedId, View v) {
        // Same tag rule for POWER1: true sends "2", and false or null sends "1".
        Boolean isOpen = (Boolean) v.getTag();

        if (isOpen != null && isOpen) {
            //关
            List<DeviceControlRequest.Command> commands = new ArrayList<>();
            commands.add(new DeviceControlRequest.Command(PlugPowerSwitch.POWER1.streamid(), "2"));
            sendDeviceCommand(deviceUUID, feedId, commands, "关", response -> onPower1Off(feedId, response));
        } else {
            //开
            List<DeviceControlRequest.Command> commands = new ArrayList<>();
            commands.add(new DeviceControlRequest.Command(PlugPowerSwitch.POWER1.streamid(), "1"));
            sendDeviceCommand(deviceUUID, feedId, commands, "开", response -> onPower1On(feedId, response));
        }

    }

    /**
     * Records circuit 1's new value only after a successful response.
     */
    private void onPower1Off(long feedId, DeviceControlResponse response) {
        baseAppDevicesInterface().onDeviceControlled(feedId, PlugPowerSwitch.POWER1.streamid(), "2", response);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void onPower1On(long feedId, DeviceControlResponse response) {
        baseAppDevicesInterface().onDeviceControlled(feedId, PlugPowerSwitch.POWER1.streamid(), "1", response);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 铃铛
     * WiFi门铃
     *
     * @param uuid
     * @param feedId
     * @param v
     */
    private void ringDoorbell(String uuid, long feedId, View v) {
        List<DeviceControlRequest.Command> commands = new ArrayList<>();
        commands.add(new DeviceControlRequest.Command(GatewayCommand.RING1.streamid(), "1"));
        sendDeviceCommand(uuid, feedId, commands, "响铃", response -> onRingResponse(response));
    }

    private static void onRingResponse(DeviceControlResponse response) {

    }

    /**
     * 插座开关
     * 智能插座
     * 插座
     *
     * @param holder         holder
     * @param deviceUUIDInfo deviceUUIDInfo
     */
    private void bindPlugItem(CommonViewHolder holder, DeviceUUIDInfo deviceUUIDInfo) {
        long feedId = deviceUUIDInfo.deviceInfo.feedId();
        String deviceUUID = deviceUUIDInfo.deviceInfo.uuid();

        //获取开关状态
        boolean powerIsOpen = false;
        DeviceRepository.DeviceRecord deviceRecord = baseAppDevicesInterface().findDeviceItem(feedId, UsbPlugStrip.PLUGSEAT1.streamid());
        if (deviceRecord != null) {
            String value = deviceRecord.address;
            if ("1".equals(value)) {
                powerIsOpen = true;
            } else if ("2".equals(value)) {
                powerIsOpen = false;
            }
        }

        holder.findView(R.id.deviceCtlBtn1).setTag(powerIsOpen);
        if (powerIsOpen) {
            holder.setImageResource(R.id.deviceCtlBtn1, R.drawable.device_ctl_slot_btn_open);
        } else {
            holder.setImageResource(R.id.deviceCtlBtn1, R.drawable.device_ctl_slot_btn_close);
        }
        holder.findView(R.id.deviceCtlBtn1).setOnClickListener(v -> togglePlug(deviceUUID, feedId, v));
    }

    /**
     * The tag decides the command: true sends "2", and false or null sends "1".
     */
    private void togglePlug(String deviceUUID, long feedId, View v) {
        Boolean isOpen = (Boolean) v.getTag();

        if (isOpen != null && isOpen) {
            //关
            List<DeviceControlRequest.Command> commands = new ArrayList<>();
            commands.add(new DeviceControlRequest.Command(UsbPlugStrip.PLUGSEAT1.streamid(), "2"));
            sendDeviceCommand(deviceUUID, feedId, commands, "关", response -> onPlugOff(feedId, response));
        } else {
            //开
            List<DeviceControlRequest.Command> commands = new ArrayList<>();
            commands.add(new DeviceControlRequest.Command(UsbPlugStrip.PLUGSEAT1.streamid(), "1"));
            sendDeviceCommand(deviceUUID, feedId, commands, "开", response -> onPlugOn(feedId, response));
        }
    }


    /**
     * Records the plug's new value after a successful command, then redraws the list.
     */
    private void onPlugOff(long feedId, DeviceControlResponse response) {
        baseAppDevicesInterface().onDeviceControlled(feedId, UsbPlugStrip.PLUGSEAT1.streamid(), "2", response);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void onPlugOn(long feedId, DeviceControlResponse response) {
        baseAppDevicesInterface().onDeviceControlled(feedId, UsbPlugStrip.PLUGSEAT1.streamid(), "1", response);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 窗帘控制
     *
     * @param holder         holder
     * @param deviceUUIDInfo deviceUUIDInfo
     */
    private void bindCurtainItem(CommonViewHolder holder, DeviceUUIDInfo deviceUUIDInfo) {

        long feedId = deviceUUIDInfo.deviceInfo.feedId();
        String deviceUUID = deviceUUIDInfo.deviceInfo.uuid();

        holder.findView(R.id.deviceCtlBtnOpen).setOnClickListener(v -> startWork(deviceUUID, feedId, v));
        holder.findView(R.id.deviceCtlBtnPause).setOnClickListener(v -> pauseWork(deviceUUID, feedId, v));
        holder.findView(R.id.deviceCtlBtnClose).setOnClickListener(v -> stopWork(deviceUUID, feedId, v));
    }

    /**
     * 窗帘打开
     *
     * @param v v
     */
    private void startWork(String deviceUUID, long feedId, View v) {
        List<DeviceControlRequest.Command> commands = new ArrayList<>();
        commands.add(new DeviceControlRequest.Command(CurtainControl.WORK1.streamid(), "1"));
        sendDeviceCommand(deviceUUID, feedId, commands, "打开", response -> onStartWorkResponse(feedId, response));
    }

    /**
     * Records WORK1 = "1" on success. Because every row is redrawn, rows bound from repository
     * values pick up the change.
     */
    private void onStartWorkResponse(long feedId, DeviceControlResponse response) {
        baseAppDevicesInterface().onDeviceControlled(feedId, CurtainControl.WORK1.streamid(), "1", response);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 窗帘暂停
     *
     * @param v v
     */
    private void pauseWork(String deviceUUID, long feedId, View v) {
        List<DeviceControlRequest.Command> commands = new ArrayList<>();
        commands.add(new DeviceControlRequest.Command(CurtainControl.WORK1.streamid(), "3"));
        sendDeviceCommand(deviceUUID, feedId, commands, "暂停", response -> onPauseWorkResponse(feedId, response));
    }

    /**
     * Records the pause value "3" on success.
     */
    private void onPauseWorkResponse(long feedId, DeviceControlResponse response) {
        baseAppDevicesInterface().onDeviceControlled(feedId, CurtainControl.WORK1.streamid(), "3", response);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 窗帘停止
     *
     * @param v v
     */
    private void stopWork(String deviceUUID, long feedId, View v) {
        List<DeviceControlRequest.Command> commands = new ArrayList<>();
        commands.add(new DeviceControlRequest.Command(CurtainControl.WORK1.streamid(), "2"));
        sendDeviceCommand(deviceUUID, feedId, commands, "关闭", response -> onStopWorkResponse(feedId, response));
    }

    /**
     * Records the close value "2" on success.
     */
    private void onStopWorkResponse(long feedId, DeviceControlResponse response) {
        baseAppDevicesInterface().onDeviceControlled(feedId, CurtainControl.WORK1.streamid(), "2", response);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 门锁
     *
     * @param holder         holder
     * @param deviceUUIDInfo deviceUUIDInfo
     */
    private void bindDoorLockItem(CommonViewHolder holder, DeviceUUIDInfo deviceUUIDInfo) {
        long feedId = deviceUUIDInfo.deviceInfo.feedId();
        String deviceUUID = deviceUUIDInfo.deviceInfo.uuid();

        holder.findView(R.id.deviceCtlBtnOpen).setOnClickListener(v -> openCurtain(deviceUUID, feedId, v));
        holder.findView(R.id.deviceCtlBtnPause).setOnClickListener(v -> pauseCurtain(deviceUUID, feedId, v));
        holder.findView(R.id.deviceCtlBtnClose).setOnClickListener(v -> closeCurtain(deviceUUID, feedId, v));
    }

    private void openCurtain(String deviceUUID, long feedId, View v) {
        List<DeviceControlRequest.Command> commands = new ArrayList<>();
        commands.add(new DeviceControlRequest.Command(CurtainStream.WORK1.streamid(), "1"));
        sendDeviceCommand(deviceUUID, feedId, commands, "打开", response -> onOpenCurtainResponse(feedId, response));
    }

    /**
     * Records CurtainStream WORK1 = "1" after a successful response.
     */
    private void onOpenCurtainResponse(long feedId, DeviceControlResponse response) {
        baseAppDevicesInterface().onDeviceControlled(feedId, CurtainStream.WORK1.streamid(), "1", response);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void pauseCurtain(String deviceUUID, long feedId, View v) {
        List<DeviceControlRequest.Command> commands = new ArrayList<>();
        commands.add(new DeviceControlRequest.Command(CurtainStream.WORK1.streamid(), "3"));
        sendDeviceCommand(deviceUUID, feedId, commands, "暂停", response -> onPauseCurtainResponse(feedId, response));
    }

    /**
     * Records the value "3" after a successful response.
     */
    private void onPauseCurtainResponse(long feedId, DeviceControlResponse response) {
        baseAppDevicesInterface().onDeviceControlled(feedId, CurtainStream.WORK1.streamid(), "3", response);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void closeCurtain(String deviceUUID, long feedId, View v) {
        List<DeviceControlRequest.Command> commands = new ArrayList<>();
        commands.add(new DeviceControlRequest.Command(CurtainStream.WORK1.streamid(), "2"));
        sendDeviceCommand(deviceUUID, feedId, commands, "关闭", response -> onCloseCurtainResponse(feedId, response));
    }

    /**
     * Records the value "2" after a successful response.
     */
    private void onCloseCurtainResponse(long feedId, DeviceControlResponse response) {
        baseAppDevicesInterface().onDeviceControlled(feedId, CurtainStream.WORK1.streamid(), "2", response);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The target state is 1 unless the cached state is already 1, in which case it is 0. For
     * example, cached 0 sends 1 and shows updatedefensegate. The icon changes before the device
     * confirms, and putPendingSetState records the requested value.
     */
    private void toggleDefence(CameraModel cameraModel, ImageView alarmIv,View v){
        String coreId = cameraModel.getDevUid();
        // The stored view password goes through P2PHandler.EntryPassword before being sent with
        // the defence command.
        String viewPwd = P2PHandler.getInstance().EntryPassword(cameraModel.getViewPwdWithDef());

        int setState = 0;
        if(YooseeDefenceStateHelper.getDefenceState(coreId) != 1) {
            setState = 1;
        }
        P2PHandler.getInstance().setRemoteDefence(coreId, viewPwd, setState);
        YooseeDefenceStateHelper.putPendingSetState(coreId, setState);
        if(setState != 1) {
            alarmIv.setImageResource(R.drawable.dis_updatedefensegate);
        } else {
            alarmIv.setImageResource(R.drawable.updatedefensegate);
        }
    }

    /**
     * Finds the row by the camera serial from uuidaInfo.cameraSnid(). If that row's holder is off
     * screen, notifyItemChanged makes the next bind read the cached state; if it is on screen,
     * only the icon is swapped.
     */
    private void updateAlarmIcon(String coreId, Integer defState) {
        int position = uuidAdapterData.indexOf((item, snid) -> matchesCameraSnid(item, snid), coreId);
        // Skipped during a layout pass, since changing adapter items then would throw.
        if (position < 0 || adapter == null || mDeviceListRv == null || mDeviceListRv.isComputingLayout()) {
            return;
        }

        CommonViewHolder holder = (CommonViewHolder)mDeviceListRv.findViewHolderForAdapterPosition(position);
        if(holder == null) {
            adapter.notifyItemChanged(position);
            return;
        }
        ImageView alarmIv = (ImageView) holder.findView(R.id.alarmIv);
        if(alarmIv != null) {
            if (defState != 1) {
                alarmIv.setImageResource(R.drawable.dis_updatedefensegate);
            } else {
                alarmIv.setImageResource(R.drawable.updatedefensegate);
            }
        }


    }

    /**
     * 判断列表项的摄像头序列号是否与给定值一致
     */
    private static Boolean matchesCameraSnid(Object item, String snid) {
        if (item instanceof DeviceUUIDInfo) {
            DeviceUUIDInfo info = (DeviceUUIDInfo) item;
            if (info.uuidaInfo != null) {
                return TextUtils.equals(snid, info.uuidaInfo.cameraSnid());
            }
        }
        return Boolean.FALSE;
    }

    /**
     * Unlike matchesCameraSnid, this compares through DeviceUUIDInfo.getCameraSnid() and ignores
     * the key argument, using the captured snid instead.
     */
    private static Boolean hasCameraSnid(String snid, Object item, String key) {
        if (item instanceof DeviceUUIDInfo) {
            return TextUtils.equals(((DeviceUUIDInfo) item).getCameraSnid(), snid);
        }
        return Boolean.FALSE;
    }

    /**
     * vaildState 2 (share not yet effective) and 3 (share expired) show a long toast and block the
     * action. Any other state, or no access info at all, allows it.
     */
    private boolean checkDeviceShare(String deviceUUID) {
        DeviceVaildAccessInfo vaildAccessInfo = AppDevicesPresenter.getInstance().getDeviceAccessInfo(deviceUUID);
        if (vaildAccessInfo != null) {
            switch (vaildAccessInfo.vaildState) {
                case 2: {
                    //设备共享未生效,提示
                    showLongToast(R.string.device_share_not_yet_tips);
                    return false;
                }
                case 3: {
                    //设备共享已过期,提示
                    showLongToast(R.string.device_share_outdate_tips);
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * 发送设备控制命令
     *
     * @param deviceUUID
     * @param feedId
     * @param commands
     * @param msg
     * @param onResponse
     */
    private void sendDeviceCommand(String deviceUUID, long feedId, List<DeviceControlRequest.Command> commands, String msg, Action1<? super DeviceControlResponse> onResponse) {
        // The command is dropped silently when the share check fails (that check already showed a
        // toast), or when the app is missing or not logged in. Replies arrive on the main thread
        // and stop at FragmentEvent.DETACH.
        if (!checkDeviceShare(deviceUUID)) {
            return;
        }

        AppApplication app = AppApplication.getApp(getActivity());
        Observable<DeviceControlResponse> responseOb = null;
        // The request bundles the feed id with all commands, so a multi-command list such as the
        // remote-open one is sent in one call.
        if (app != null && app.isLoggedIn()) {
            DeviceControlRequest request = new DeviceControlRequest(feedId, commands);
            Log.e(TAG, "request:" + request);
            responseOb = app.getApiComponent().getRxGsonCachedApiService().deviceControl(app.getToken(), request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(this.<DeviceControlResponse>bindUntilEvent(FragmentEvent.DETACH));
        }

        if (responseOb == null) {
            return;
        }

        // onResponse is invoked only through handleControlResponse, and only when the response
        // reports success.
        responseOb.subscribe(response -> handleControlResponse(onResponse, msg, deviceUUID, response),
                throwable -> onControlError(msg, throwable));

    }

    /**
     * On success the caller's callback runs before the toast. The toast uses the action label if
     * one is given, for example "开" through the success format string.
     */
    private void handleControlResponse(Action1<? super DeviceControlResponse> onResponse, String msg, String deviceUUID, DeviceControlResponse response) {
        Log.e(TAG, "onControlSuccess " + response);
        if (response.isSuccess()) {
            if (onResponse != null) {
                onResponse.call(response);
            }

            if (TextUtils.isEmpty(msg)) {
                showShortToast(R.string.device_send_command_success);
            } else {
                showShortToast(getString(R.string.device_send_command_success_format, msg));
            }
        } else {
            // Failures for the two remote-open button types always show the fixed door-lock
            // failure text, ignoring msg and the server message.
            if (UUIDA.getUUIDA(deviceUUID) == UUIDA.ATARZaA1 || UUIDA.getUUIDA(deviceUUID) == UUIDA.ATARNaA1) {
                showShortToast(R.string.device_zigbeedoorlock_send_command_failure);
            } else {
                // Otherwise a server message takes priority over the action label. With msg "开"
                // and a server message "busy", the failure format shows "busy"; with both empty,
                // the plain failure string is used.
                if (TextUtils.isEmpty(msg)) {
                    if (TextUtils.isEmpty(response.msg)) {
                        showShortToast(R.string.device_send_command_failure);
                    } else {
                        showShortToast(response.msg);
                    }
                } else {
                    if (TextUtils.isEmpty(response.msg)) {
                        showShortToast(getString(R.string.device_send_command_failure_format, msg));
                    } else {
                        showShortToast(getString(R.string.device_send_command_failure_format, response.msg));
                    }
                }
            }
        }
    }

    /**
     * Transport errors use the action label in the failure toast and never show a server message.
     */
    private void onControlError(String msg, Throwable throwable) {
        Log.e(TAG, "onControlError", throwable);
        if (TextUtils.isEmpty(msg)) {
            showShortToast(R.string.device_send_command_failure);
        } else {
            showShortToast(getString(R.string.device_send_command_failure_format, msg));
        }
    }


    /**
     * Redraws every row so bindings read the latest repository values; the adapter check covers
     * events that arrive before the view exists.
     */
    @Subscribe
    public void onEvent(NeedGetSteamInfoEvent event) {
        Log.e(TAG, "event:" + event);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only the series-less list marks itself for reload; the flag is acted on in onResume.
     */
    @Subscribe
    public void onEvent(SubDeviceListChangeMessage event) {

        if (deviceSeries != null) {
            return;
        }

        needReload = true;
    }

    /**
     * One redraw per message is enough: the loop stops at the first stream entry with an id and
     * datapoints. Entries without those are skipped, and the device in the message is not matched
     * against the rows.
     */
    @Subscribe
    public void onEvent(TransmissionStringMessage event) {
        if (adapter == null) {
            return;
        }

        if (event == null || event.data == null || ((TransmissionStringMessage.Data) event.data).device == null
                || ((TransmissionStringMessage.Data) event.data).streams == null) {
            return;
        }

        for (TransmissionStringMessage.Streams streams : ((TransmissionStringMessage.Data) event.data).streams) {
            if (streams == null || TextUtils.isEmpty(streams.stream_id) || streams.datapoints == null) {
                continue;
            }

            adapter.notifyDataSetChanged();

            break;
        }
    }

    @Subscribe
    public void onEvent(DeviceInfoRefreshEvent event) {
        // Lifecycle events reach onLifecycleEvent one second late, until FragmentEvent.PAUSE ends the
        // subscription. Only a RESUME while the fragment is visible starts a refresh.
        lifecycle().compose(bindUntilEvent(FragmentEvent.PAUSE)).delay(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(event1 -> onLifecycleEvent(event1), Throwable::printStackTrace);
    }

    /**
     * Turns the spinner on before refreshing, so refreshDevices can turn it off again if the
     * repository is not connected.
     */
    private void onLifecycleEvent(FragmentEvent lifecycleEvent) {
        if(getUserVisibleHint() && lifecycleEvent.equals(FragmentEvent.RESUME)) {
            swipeRefreshLayout.setRefreshing(true);
            refreshDevices();
        }
    }

    /**
     * Stops the spinner; the current rows stay as they are.
     */
    @Subscribe
    public void onEvent(DeviceListErrorEvent event) {
        Log.e("TAG", "event:" + event);
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Leaves the current rows untouched when logged out, or when the repository's current device
     * id is empty or differs from the login name.
     */
    private void loadDeviceList() {
        if (!appApplication().isLoggedIn()) {
            return;
        }

        String userName = appApplication().getLoginName();
        String currentDeviceId = baseAppDevicesInterface().getCurrentDeviceId();

        if (TextUtils.isEmpty(currentDeviceId) || !currentDeviceId.equals(userName)) {
            //如果当前接口的deviceId和登录的用户id不一样，不做显示！
            return;
        }

        List<DeviceUUIDInfo> list = new ArrayList<>();
        List<DeviceUUIDInfo> deviceList = null;
        // A zone key takes priority over the series; the series may be null for the full list.
        if(zoneText != null) {
            deviceList = baseAppDevicesInterface().listDevicesByKey(zoneText);
        } else {
            deviceList = baseAppDevicesInterface().listDevicesBySeries(deviceSeries);
        }

        if (deviceList != null && !deviceList.isEmpty()) {
            // The repository list is copied, so later changes to it do not alter the adapter's
            // rows. An empty or null result sets null data, which the adapter treats as empty.
            List<DeviceUUIDInfo> dataList = new ArrayList<>(deviceList.size());
            dataList.addAll(deviceList);
            uuidAdapterData.setData(dataList);
        } else {
            uuidAdapterData.setData((List<DeviceUUIDInfo>) null);
        }
    }

    /**
     * Stops the spinner, reloads rows from the repository, then asks CameraManager to connect
     * cameras using the same repository.
     */
    @Subscribe
    public void onEvent(DeviceListEvent event) {
        Log.e("TAG", "event:" + event);
        swipeRefreshLayout.setRefreshing(false);
        loadDeviceList();

        CameraManager.getInstance();
        CameraManager.connectCamera(baseAppDevicesInterface());
    }

    /**
     * Returns whether the repository is connected. Devices are cleared only in that case, and the
     * caller uses the result to decide whether the spinner stays on.
     */
    private boolean requestDeviceRefresh() {
        DeviceRepository deviceRepository = baseAppDevicesInterface();
        if (deviceRepository.isConnected()) {
            deviceRepository.clearDevices();
            return true;
        }
        return false;
    }

    /**
     * If not connected, nothing will reload the list, so the spinner is turned off at once.
     */
    private void refreshDevices() {
        boolean isConnected = requestDeviceRefresh();
        if (!isConnected) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * The camera state helper is paused before super.onPause, mirroring the resume in onResume.
     */
    @Override
    public void onPause() {

        CameraStateHelper stateHelper = CameraStateHelper.getInstance();
        stateHelper.pause();

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Redraws on every resume so rows show repository changes made while the fragment was
        // paused.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        CameraStateHelper stateHelper = CameraStateHelper.getInstance();
        stateHelper.resume();

        Observable.just(null).delay(2, TimeUnit.SECONDS).compose(DelayedTasks.ioToMainTransformer()).compose(this.<Object>bindUntilEvent(FragmentEvent.PAUSE)).subscribe(o -> {

        }, throwable -> throwable.printStackTrace());

        boolean needReloadDevices = false;
        // needReload is reset here, so one SubDeviceListChangeMessage clears the repository at
        // most once; a series list never triggers this.
        if(deviceSeries == null && needReload) {
            //有需要更新的设备列表
            needReload = false;
            needReloadDevices = true;
        }
        if (needReloadDevices) {
            baseAppDevicesInterface().clearDevices();
        }
    }


}
