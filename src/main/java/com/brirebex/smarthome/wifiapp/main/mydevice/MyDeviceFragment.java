/*
 * Runs the device screen for the logged-in user: a flat device list inside a pull-to-refresh
 * layout, a two-column grid of device series, and a three-column grid of zones, with the main list
 * cycling between them from the navigation icon. Rows and zones come from the DeviceRepository
 * returned by baseAppDevicesInterface(). populateDeviceAdapter and populateZoneAdapter copy that
 * data into AdapterPresenter instances, and bus events such as DeviceListEvent, ZoneChangeEvent
 * and stream messages trigger a repopulate or a rebind. Row buttons build DeviceControlRequest
 * commands and all go through sendDeviceCommand, whose success callbacks write the sent value back
 * to the repository and rebind the list. Remote door opening adds a two-step server password check
 * before its command is sent. Listeners registered in onCreate are removed in onDestroy, so the
 * two must stay paired.
 */
package com.brirebex.smarthome.wifiapp.main.mydevice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.jakewharton.rxbinding.view.RxView;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.p2p.core.P2PHandler;
import com.brirebex.smarthome.api.http.ApiConfig;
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
import com.brirebex.smarthome.base.entity.http.UpdateDeviceZoneRequest;
import com.brirebex.smarthome.base.event.DeviceInfoRefreshEvent;
import com.brirebex.smarthome.base.event.DeviceListErrorEvent;
import com.brirebex.smarthome.base.event.DeviceListEvent;
import com.brirebex.smarthome.base.event.DoorLockRemoteOpenEvent;
import com.brirebex.smarthome.base.event.DoorLockRemoteOpenTimeoutEvent;
import com.brirebex.smarthome.base.event.LogoutEvent;
import com.brirebex.smarthome.base.event.NeedGetSteamInfoEvent;
import com.brirebex.smarthome.base.event.ZoneChangeEvent;
import com.brirebex.smarthome.base.model.DeviceVaildAccessInfo;
import com.brirebex.smarthome.base.ui.adapter.AdapterPresenter;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.base.ui.adapter.MultiItemTypeAdapter;
import com.brirebex.smarthome.base.ui.adapter.MultiItemTypeSupport;
import com.brirebex.smarthome.base.ui.adapter.RecyclerAdapter;
import com.brirebex.smarthome.base.ui.widget.StatusBarView;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.util.PreferenceUtils;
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
import com.brirebex.smarthome.device.uuida.DeviceUUIDAConstant;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.device.uuida.UUIDA;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.AppDevicesPresenter;
import com.brirebex.smarthome.wifiapp.DeviceRepository;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.DeviceActivity;
import com.brirebex.smarthome.wifiapp.main.mydevice.add.AddDeviceActivity;
import com.brirebex.smarthome.wifiapp.main.mydevice.addzone.AddZoneActivity;
import com.brirebex.smarthome.wifiapp.main.mydevice.addzone.ZoneIcons;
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
import rx.schedulers.Schedulers;

/**
 * A no-argument instance leaves both scope flags false and gives the main list whose panels cycle;
 * newSeriesInstance and newZoneInstance give lists scoped to one series or one zone, where the
 * navigation button closes the host activity instead.
 */
public class MyDeviceFragment extends BaseFragment {

    @BindView(R.id.statusBar)
    StatusBarView mStatusBarView;
    @BindView(R.id.mToolbar)
    Toolbar mToolbar;
    @BindView(R.id.deviceListRv)
    RecyclerView mDeviceListRv;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.deviceSeriesRv)
    RecyclerView deviceSeriesRv;
    @BindView(R.id.deviceZonesRv)
    RecyclerView deviceZonesRv;

    private MultiItemTypeAdapter<DeviceUUIDInfo> deviceListAdapter;//所有设备的适配器
    /**
     * Backing store for the device rows; deviceListAdapter reads its items, and findPosition on it
     * locates the row for a camera or defence update.
     */
    AdapterPresenter<DeviceUUIDInfo> deviceAdapter;//所有设备的数据适配器

    /**
     * Holds the zones built by populateZoneAdapter; its count also drives the span size lookup, so
     * the empty layout can fill a whole grid row.
     */
    AdapterPresenter<ZoneIcons.ZoneIcon> sceneAdapter;//所有区域的数据适配器
    RecyclerAdapter<DeviceSeries> seriesAdapter;//带有背景和图标类型显示的系列的适配器
    RecyclerAdapter<ZoneIcons.ZoneIcon> zoneAdapter;//带有背景和图标的区域适配器

    boolean isSeriesDeviceList;//是否是带系列名称的设备列表(如果是则所有设备都显示，否则分类显示)
    DeviceSeries deviceSeries;//带系列名称的设备列表的系列名称

    boolean isZoneDeviceList;//是否是带区域名称的设备列表(如果是则所有设备都显示，否则分类显示)
    String title;
    String zoneText;

    /**
     * Set only by the SubDeviceListChangeMessage handler on lists without a series, and consumed
     * once in onResume.
     */
    private boolean needsSeriesRefresh = false;//设备列表发生变化时，是否需要刷新列表
    private YooseeDefenceStateHelper defenceStateHelper;//易视眼摄像机布防状态

    /**
     * Kept in a field so onDestroy removes the same listener instance that onCreate added.
     */
    Action1<String[]> yooseeRefreshAction;

    /**
     * At most one dialog is tracked; showLoading dismisses the previous one before creating a new
     * one.
     */
    ProgressDialog progressDialog;

    //当前列表类型:0-所有设备 1-按系列 2-按区域
    private int listType;

    /**
     * The series is stored by its enum name() and parsed back with valueOf in onCreate; a null
     * series leaves the key out, so onCreate ends with a null deviceSeries.
     */
    public static MyDeviceFragment newSeriesInstance(String title, DeviceSeries deviceSeries
            , boolean hasTitle) {
        Bundle args = new Bundle();

        args.putString("title", title);

        args.putBoolean("isSeriesDeviceList", true);
        if (deviceSeries != null) {
            args.putString("deviceSeries", deviceSeries.name());//系列名称
        }

        MyDeviceFragment fragment = new MyDeviceFragment();
        fragment.setArguments(args);
        // Needed so the framework calls onCreateOptionsMenu, which inflates the toolbar menu
        // through refreshToolbarMenu.
        fragment.setHasOptionsMenu(true);//使能菜单栏
        return fragment;
    }

    /**
     * zoneText is the same key that populateDeviceAdapter passes to listDevicesByKey and that the
     * adddevice menu item passes to confirmDeleteZone; a null key is not stored, so zoneText stays
     * null and the rows are filtered by series instead.
     */
    public static MyDeviceFragment newZoneInstance(String title, boolean hasTitle, String zoneText) {
        Bundle args = new Bundle();

        args.putString("title", title);

        args.putBoolean("isZoneDeviceList", true);
        if (zoneText != null) {
            args.putString("zoneText", zoneText);
        }
        MyDeviceFragment fragment = new MyDeviceFragment();
        fragment.setArguments(args);
        fragment.setHasOptionsMenu(true);//使能菜单栏
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments every flag stays false and deviceSeries stays null, which is the main
        // list.
        Bundle arg = getArguments();
        if (arg != null) {
            isSeriesDeviceList = arg.getBoolean("isSeriesDeviceList", false);
            isZoneDeviceList = arg.getBoolean("isZoneDeviceList", false);
            title = arg.getString("title");
            zoneText = arg.getString("zoneText");

            String seriesName = arg.getString("deviceSeries");
            if (TextUtils.isEmpty(seriesName)) {
                deviceSeries = null;
            } else {
                // A stored name that matches no DeviceSeries constant makes valueOf throw; it is
                // caught and treated the same as having no series.
                try {
                    deviceSeries = DeviceSeries.valueOf(seriesName);
                } catch (Exception e) {
                    deviceSeries = null;
                }
            }
        }

        // Registers the @Subscribe handlers below for the fragment's whole life, which starts
        // before onViewCreated builds the adapters; that is why several handlers check the
        // adapters for null first.
        RxBusHelper.register(this);
        // Row refresh on camera state goes through onCameraStateChanged; onDestroy sets this
        // listener back to null.
        CameraStateHelper.getInstance().setStateListener((sn, state, msg) -> {
            onCameraStateChanged(sn, state, msg);
        });

        //发起好友刷新在线
        yooseeRefreshAction = snIds -> {
            notifyYooseeChanged(snIds);
        };
        // Friend status changes reach notifyYooseeChanged, which rebinds the list only for known
        // ids.
        YooseePresenter.getInstance().addFriendStatusListener(yooseeRefreshAction);

        //易视眼布防状态
        defenceStateHelper = new YooseeDefenceStateHelper(bindUntilDestoryEvent());
        defenceStateHelper.setStateCallback((devid, state) -> {
            updateDefenceIcon(devid, state);
        });
    }

    /**
     * Ignores camera updates while the pull-to-refresh spinner is showing; otherwise it refreshes
     * only the row whose camera id equals cid.
     */
    private void onCameraStateChanged(final String cid, final int state, String msg) {
        if (swipeRefreshLayout.isRefreshing()) {
            return;
        }
        // findPosition checks deviceAdapter items with matchDeviceSnid; a negative position means
        // no row holds that camera, so nothing is refreshed.
        int position = deviceAdapter.findPosition((item, key) -> matchDeviceSnid(cid, item, key), cid);
        if (position >= 0) {
            deviceListAdapter.refreshItem(position);
        }
    }

    /**
     * A full rebind happens only when DeviceUtils.containsAnySnid accepts one of the ids and the
     * list exists, is visible and is not computing a layout; RecyclerView throws if notified while
     * computing a layout, hence that last check.
     */
    private void notifyYooseeChanged(String[] snIds) {
        if (!DeviceUtils.containsAnySnid(snIds) || deviceListAdapter == null
                || mDeviceListRv.getVisibility() != View.VISIBLE
                || mDeviceListRv.isComputingLayout()) {
            return;
        }
        deviceListAdapter.notifyDataSetChanged();
    }

    /**
     * Patches the alarm icon in place instead of rebinding the whole row. The row is found with
     * matchCameraSnid; if its holder is off screen the holder is null, so notifyItemChanged lets
     * the next bindDeviceItem read the cached state instead. State 1 shows updatedefensegate and
     * any other value the dis_updatedefensegate image.
     */
    private void updateDefenceIcon(String sn, Integer state) {
        int position = deviceAdapter.findPosition(MyDeviceFragment::matchCameraSnid, sn);
        if (position < 0) {
            return;
        }
        if (deviceListAdapter == null || mDeviceListRv == null || mDeviceListRv.isComputingLayout()) {
            return;
        }
        CommonViewHolder viewHolder = (CommonViewHolder) mDeviceListRv.findViewHolderForAdapterPosition(position);
        if (viewHolder == null) {
            deviceListAdapter.notifyItemChanged(position);
            return;
        }
        View defenceView = viewHolder.findView(R.id.alarmIv);
        if (defenceView == null) {
            return;
        }
        ImageView defenceIv = (ImageView) defenceView;
        if (state != 1) {
            defenceIv.setImageResource(R.drawable.dis_updatedefensegate);
        } else {
            defenceIv.setImageResource(R.drawable.updatedefensegate);
        }
    }

    /**
     * Matches by uuidaInfo.cameraSnid(); items that are not DeviceUUIDInfo or have no uuidaInfo
     * never match.
     */
    private static Boolean matchCameraSnid(Object item, String snid) {
        if (item instanceof DeviceUUIDInfo) {
            DeviceUUIDInfo deviceUUIDInfo = (DeviceUUIDInfo) item;
            if (deviceUUIDInfo.uuidaInfo != null) {
                return TextUtils.equals(snid, deviceUUIDInfo.uuidaInfo.cameraSnid());
            }
        }
        return Boolean.FALSE;
    }

    /**
     * Undoes each registration made in onCreate, releases both adapters and the defence helper,
     * and closes any loading dialog before the superclass call.
     */
    @Override
    public void onDestroy() {
        RxBusHelper.unregister(this);
        CameraStateHelper.getInstance().setStateListener(null);
        CameraStateHelper.getInstance().release();
        YooseePresenter.getInstance().removeFriendStatusListener(yooseeRefreshAction);
        if (deviceListAdapter != null) {
            deviceListAdapter.release();
        }
        if (zoneAdapter != null) {
            zoneAdapter.release();
        }
        if (defenceStateHelper != null) {
            defenceStateHelper.release();
            defenceStateHelper = null;
        }
        dismissLoading();

        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds the ButterKnife fields here, so every @BindView field is null until onCreateView
        // has run.
        View v = inflater.inflate(R.layout.fragment_mydevice, container, false);
        ButterKnife.bind(this, v);

        // Status bar padding is added only when the host is a BaseActivity reporting isMain();
        // other hosts keep the view's own setting.
        if (mStatusBarView != null) {//手动设置状况栏属性
            if (getActivity() instanceof BaseActivity) {
                boolean main = ((BaseActivity) getActivity()).isMain();
                mStatusBarView.setWillAddPadding(main);
            }
        }
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The host is cast without a check, so this fragment must live in a BaseActivity.
        BaseActivity activity = (BaseActivity) getActivity();

        // A zone key makes the zone flag decide the toolbar mode, otherwise the series flag does;
        // scoped lists pass false and the main list passes true.
        if (zoneText != null) {
            activity.configToolbar(view, !isZoneDeviceList);
        } else {
            activity.configToolbar(view, !isSeriesDeviceList);
        }

        // Stays empty when nobody is logged in; it is captured for onNavigationClick, which uses
        // it as the prefix of the saved listType preference key.
        String loginName = "";
        if (appApplication().isLoggedIn()) {
            User user = appApplication().getLoginUser();
            if (user != null) {
                loginName = user.getLoginname();
            }
        }

        if (mToolbar != null) {
            ActionBar supportActionBar = activity.getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setTitle("\u6211\u7684\u8bbe\u5907");
            }
            mToolbar.setTitle("\u6211\u7684\u8bbe\u5907");

            // Series lists never get this handler, so onNavigationClick only runs for the main
            // list and for zone lists.
            if (!isSeriesDeviceList) {//非系列列表时响应导航按钮
                final String tmpLoginName = loginName;
                mToolbar.setNavigationOnClickListener(view1 -> onNavigationClick(tmpLoginName, view1));
            }
        }

        // Two columns of the fixed series list from DeviceUUIDAConstant; each cell asks the
        // repository for its device count when bound.
        deviceSeriesRv.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        seriesAdapter = new RecyclerAdapter.Builder<DeviceSeries>()
                .setPresenter(new AdapterPresenter<>())
                .setItems(DeviceUUIDAConstant.getDeviceSeriesList())
                .setLayoutId(R.layout.item_mydevice_series)
                .build(this::bindSeriesItem);
        seriesAdapter.setOnItemClickListener(this::openSeriesList);
        deviceSeriesRv.setAdapter(seriesAdapter);

        // Three zone cells per row; clicks open a zone list and long clicks offer deletion of the
        // zone.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        sceneAdapter = new AdapterPresenter<>();
        zoneAdapter = new RecyclerAdapter.Builder<ZoneIcons.ZoneIcon>()
                .setPresenter(sceneAdapter)
                .setLayoutId(R.layout.main_item_myscene)
                .build(this::bindSceneItem);
        zoneAdapter.setOnItemClickListener(this::openScene);
        zoneAdapter.setOnItemLongClickListener(this::onSceneLongClick);
        // With no zones only the empty layout is shown, so it takes all 3 spans; with zones each
        // cell takes 1 span, giving 3 per row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return sceneAdapter.getCount() == 0 ? 3 : 1;
            }
        });
        deviceZonesRv.setLayoutManager(gridLayoutManager);
        // The empty layout's add button goes to openAddDevice through bindContentIvClick.
        zoneAdapter.setEmptyViewEnabled(true);
        zoneAdapter.setEmptyLayout(getActivity(), R.layout.main_layout_empty);
        zoneAdapter.setOnEmptyViewBind(this::bindContentIvClick);
        deviceZonesRv.setAdapter(zoneAdapter);

        // Pull-to-refresh runs refreshDevices, which stops the spinner itself only when no sync
        // could start.
        swipeRefreshLayout.setOnRefreshListener(this::refreshDevices);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        deviceAdapter = new AdapterPresenter<>();
        // View types are layout resource ids: getItemViewType returns the UUIDA's defListLayoutId
        // and getLayoutId uses any positive type directly as the layout to inflate. Rows without
        // uuidaInfo or uuida get -1, which maps to device_item_unknown.
        deviceListAdapter = new MultiItemTypeAdapter.Builder<DeviceUUIDInfo>()
                .setPresenter(deviceAdapter)
                .setTypeSupport(new MultiItemTypeSupport() {

                    @Override
                    public int getLayoutId(int viewType) {
                        if (viewType > 0) {
                            return viewType;
                        }
                        return R.layout.device_item_unknown;
                    }

                    @Override
                    public int getItemViewType(int position, Object item) {
                        DeviceUUIDInfo deviceUUIDInfo = (DeviceUUIDInfo) item;
                        if (deviceUUIDInfo.uuidaInfo == null || deviceUUIDInfo.uuidaInfo.uuida == null) {
                            return -1;
                        }
                        return deviceUUIDInfo.uuidaInfo.uuida.defListLayoutId;
                    }
                }).build(this::bindDeviceItem);
        mDeviceListRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        deviceListAdapter.setEmptyViewEnabled(true);
        deviceListAdapter.setEmptyLayout(getActivity(), R.layout.main_layout_device_empty);
        deviceListAdapter.setOnEmptyViewBind(this::bindContentClick);
        populateDeviceAdapter();//防止第一次进入时无数据，也立马显示已添加的设备列表
        populateZoneAdapter();//防止第一次进入时无数据，也立马显示
        // Clears the repository's devices only when it reports a connection; rows are repopulated
        // in the DeviceListEvent handler.
        requestDeviceSync();//重新同步远程服务器的设备
        mDeviceListRv.setAdapter(deviceListAdapter);
        deviceListAdapter.setOnItemClickListener(this::onDeviceItemClick);
    }

    /**
     * Scoped lists close their host activity. The main list saves the current listType under
     * loginName plus "listType" and then advances the panel. Because applyListType moves one step
     * past its argument, onResume applying the saved value shows the same panel again. Example: in
     * panel 1 a click saves 1 and shows panel 2; a later resume reads 1 and shows 2 again.
     */
    private void onNavigationClick(final String loginName, View view) {
        if (isSeriesDeviceList || isZoneDeviceList) {//系列和区域都结束界面
            Activity activity = getActivity();
            if (activity != null) activity.finish();
        } else {
            PreferenceUtils.put(getActivity(), loginName + "listType", listType);
            applyListType(listType);
        }
    }

    /**
     * 绑定系列项
     */
    private void bindSeriesItem(CommonViewHolder holder, DeviceSeries seriesItem) {
        int adapterPosition = holder.getAdapterPosition();
        // Positions 0 and 1 make up the first row of the two-column grid, so only they show the
        // header.
        holder.setVisible(R.id.headerView, adapterPosition == 0 || adapterPosition == 1);
        holder.setBackgroundResource(R.id.itemSeriesLayout, seriesItem.bgResId);
        holder.setImageResource(R.id.seriesIconIv, seriesItem.iconResId);
        holder.setTextRes(R.id.seriesNameTv, seriesItem.seriesNameResId);

        // The count is read from the repository on every bind, so a seriesAdapter rebind is what
        // updates counts; a count of zero shows an empty label instead of 0.
        int number = baseAppDevicesInterface().countDevicesBySeries(seriesItem);
        if (number > 0) {
            holder.setText(R.id.numberTv, String.valueOf(number));
        } else {
            holder.setText(R.id.numberTv, "");
        }
    }

    /**
     * 点击系列标签
     */
    private void openSeriesList(ViewGroup viewGroup, View view, DeviceSeries deviceSeries, Integer integer) {
        // Opens a list scoped to the clicked series, with no title and no zone key.
        MySeriesDeviceListActivity.start(getActivity(), null, deviceSeries, null);
    }

    /**
     * 绑定区域项
     */
    private void bindSceneItem(CommonViewHolder holder, ZoneIcons.ZoneIcon zoneIcon) {
        // The zone icon url is relative and is appended to the API base url; Glide loads it
        // center-cropped.
        String icoUrl = ApiConfig.getBaseUrl(false) + zoneIcon.url;
        Glide.with(this)
                .load(icoUrl).centerCrop()
                .into((ImageView) holder.findView(R.id.sceneIconIv));
        holder.setText(R.id.sceneTV, zoneIcon.name);
    }

    /**
     * 点击区域按钮
     */
    private void openScene(ViewGroup viewGroup, View view, ZoneIcons.ZoneIcon info, Integer integer) {
        String name = info.name;
        // The key has the same name@#!#@url form that populateZoneAdapter splits out of each
        // device's zoneText. Example: name Kitchen with url /z/1.png gives Kitchen@#!#@/z/1.png.
        String key = name + "@#!#@" + info.url;
        MySeriesDeviceListActivity.start(getActivity(), name, null, key);
    }

    private Boolean onSceneLongClick(ViewGroup viewGroup, View view, ZoneIcons.ZoneIcon info, Integer integer) {
        if (info != null) {
            String key = info.name + "@#!#@" + info.url;
            confirmDeleteZone(key);
        }
        return Boolean.TRUE;
    }

    /**
     * 空区域布局中的添加按钮点击
     */
    private void bindContentIvClick(View contentIvDownView) {
        // Clicks on contentIV in the empty zone layout go to openAddDevice, which picks zone
        // creation or device adding by listType.
        RxView.clicks(ButterKnife.findById(contentIvDownView, R.id.contentIV))
                .subscribe(this::onContentIvClicked);
    }

    private void onContentIvClicked(Void aVoid) {
        openAddDevice();
    }

    /**
     * 空设备布局中的添加按钮点击
     */
    private void bindContentClick(View contentDownView) {
        // Clicks on content in the empty device layout go to openAddDevice.
        RxView.clicks(ButterKnife.findById(contentDownView, R.id.content))
                .subscribe(this::onContentClicked);
    }

    private void onContentClicked(Void aVoid) {
        openAddDevice();
    }

    /**
     * 根据查询区域，删除该区域内的设备，如果成功列表刷新
     */
    private void confirmDeleteZone(final String key) {
        // Only the positive button does any work; the negative button's handler is empty.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("\u63d0\u793a");
        builder.setMessage("\u786e\u5b9a\u8981\u5220\u9664\u8be5\u533a\u57df\u5417\uff1f");
        builder.setNegativeButton("\u53d6\u6d88", (dialog, which) -> ignoreDialogClick(dialog, which));
        builder.setPositiveButton("\u786e\u5b9a", (dialog, which) -> deleteZoneDevices(key, dialog, which));
        builder.create().show();
    }

    private static void ignoreDialogClick(DialogInterface dialog, int which) {
    }

    /**
     * Collects deviceId() of every device listed under key, skipping entries without deviceInfo,
     * and sends one zone update for all of them. On success, onZoneDeleted also clears zoneText on
     * the same in-memory objects, so the zone grid can be rebuilt without a reload.
     */
    private void deleteZoneDevices(String key, DialogInterface dialog, int which) {
        AppApplication app = AppApplication.getApp(getActivity());
        if (app != null) {
            List<DeviceUUIDInfo> deviceUUIDInfos = baseAppDevicesInterface()
                    .listDevicesByKey(key);

            List<String> deviceIds = new ArrayList<>();
            for (int i = 0; i < deviceUUIDInfos.size(); i++) {
                DeviceUUIDInfo deviceUUIDInfo = deviceUUIDInfos.get(i);
                if (deviceUUIDInfo.deviceInfo != null) {
                    deviceIds.add(deviceUUIDInfo.deviceInfo.deviceId());
                }
            }

            // An empty zone string removes the zone from every listed device. With no matching
            // devices, the request still goes out with an empty id list. Request errors show a
            // network message.
            UpdateDeviceZoneRequest request = new UpdateDeviceZoneRequest(deviceIds, "");//删除区域时，设置其区域为空

            // Runs on the io scheduler and delivers on the main thread so the toast and the zone
            // refresh touch views safely.
            app.getApiComponent()
                    .getRxGsonCachedApiService()
                    .updateDeviceZone(app.getToken(), request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> onZoneDeleted(deviceUUIDInfos, result)
                            , e -> showShortToast(R.string.network_poor));
        }
    }

    /**
     * 用户退出登录时
     */
    @Subscribe
    public void onEvent(LogoutEvent event) {
        // The event can arrive while a user is still logged in, and then nothing changes.
        // Otherwise applyListType ends on the flat list through one of its early branches, cached
        // rows and zones are cleared, and the series grid is rebound so its counts are read again.
        Log.e("MyDeviceFragment", "onEvent:" + event);
        if (appApplication().isLoggedIn()) {
            return;
        }

        //显示我的设备列表
        applyListType(2);

        //清除设备
        if (deviceListAdapter != null) {
            deviceAdapter.clear();
            deviceListAdapter.notifyDataSetChanged();
        }
        if (zoneAdapter != null) {
            sceneAdapter.clear();
            zoneAdapter.notifyDataSetChanged();
        }
        if (seriesAdapter != null) {
            seriesAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        // Paired with the resume call in onResume, so camera state tracking runs only while the
        // fragment is in the foreground.
        CameraStateHelper.getInstance().pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebinds every row on resume so state changed elsewhere is shown.
        if (deviceListAdapter != null) {
            deviceListAdapter.notifyDataSetChanged();
        }

        //显示第一次进入列表
        if (AppApplication.getInstance().isLoggedIn()) {//当前有登录用户时
            String loginName = AppApplication.getInstance().getLoginName();
            int defType = 2;
            int listType = (Integer) PreferenceUtils.get(getActivity(), loginName + "listType", defType);//读取上一次的操作界面
            applyListType(listType);
        }

        CameraStateHelper.getInstance().resume();
        // After 2 seconds the toolbar menu is inflated if it is still empty; pausing before then
        // cancels the task through bindUntilEvent(PAUSE).
        Observable.just(null)
                .delay(2, TimeUnit.SECONDS)
                .compose(DelayedTasks.ioToMainTransformer())
                .compose(bindUntilEvent(FragmentEvent.PAUSE))
                .subscribe(this::onDelayedRefresh, Throwable::printStackTrace);

        //如果设备列表发生了变化，则重新加载设备
        boolean refresh = deviceSeries == null && needsSeriesRefresh;
        // The flag is reset before clearDevices runs, so one pending change causes one clear;
        // lists with a series never consume it.
        if (refresh) {
            needsSeriesRefresh = false;
        }
        if (refresh) {
            baseAppDevicesInterface().clearDevices();
        }
    }

    /**
     * The delayed value from Observable.just is ignored; only the timing matters.
     */
    private void onDelayedRefresh(Object aVoid) {
        refreshToolbarMenu();
    }

    @Subscribe
    public void onEvent(NeedGetSteamInfoEvent event) {
        // Rebinds all rows so they read stream values from the repository again.
        Log.e("MyDeviceFragment", "event:" + event);
        if (deviceListAdapter != null) {
            deviceListAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onEvent(SubDeviceListChangeMessage message) {
        // Series-scoped lists ignore sub-device list changes; the others mark needsSeriesRefresh,
        // which onResume turns into clearDevices.
        if (deviceSeries != null) {
            return;
        } else {
            needsSeriesRefresh = true;
        }
    }

    //收到TransmissionStringMessage消息时，刷新设备列表
    @Subscribe
    public void onEvent(TransmissionStringMessage message) {
        // The handler may run before onViewCreated has built the adapter.
        if (deviceListAdapter == null) {
            return;
        }

        if (message == null || message.data == null || message.data.device == null || message.data.streams == null) {
            return;
        }

        // isUpdate becomes true if at least one stream has a non-empty stream_id and non-null
        // datapoints. The values are not applied here; rebound rows read them from the repository.
        // Example: streams of null and one entry with an empty stream_id cause no rebind; one more
        // valid entry does.
        boolean isUpdate = false;
        for (TransmissionStringMessage.Streams streams : message.data.streams) {
            if (streams == null || TextUtils.isEmpty(streams.stream_id)
                    || streams.datapoints == null) {
                continue;
            }
            isUpdate = true;
        }

        if (isUpdate) {
            deviceListAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onEvent(DeviceInfoRefreshEvent event) {
        // Listens to the fragment's lifecycle until pause, each event delayed by 1 second and
        // delivered on the main thread; onLifecycleEvent acts only on RESUME.
        lifecycle()
                .compose(bindUntilEvent(FragmentEvent.PAUSE))
                .delay(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLifecycleEvent, Throwable::printStackTrace);
    }

    private void onLifecycleEvent(FragmentEvent lifecycleEvent) {
        // A refresh starts only when the fragment is visible to the user and the delayed event is
        // RESUME; the spinner is shown by hand because a programmatic refresh does not trigger it.
        if (getUserVisibleHint() && lifecycleEvent.equals(FragmentEvent.RESUME)) {
            swipeRefreshLayout.setRefreshing(true);
            refreshDevices();
        }
    }

    @Subscribe
    public void onEvent(DeviceListErrorEvent event) {
        // Stops the spinner; this handler and the DeviceListEvent handler are the only places that
        // end a refresh that refreshDevices started.
        Log.e("TAG", "event:" + event);
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Does nothing unless a user is logged in and the repository's current id equals the login
     * name, so rows stored under another id are not shown; in that case the previous rows stay. A
     * zone key filters by zone, otherwise by deviceSeries. Results are copied so the adapter owns
     * its own list, and an empty or null result clears the rows.
     */
    private void populateDeviceAdapter() {
        if (!appApplication().isLoggedIn()) {
            return;
        }
        String loginName = appApplication().getLoginName();

        String currentDeviceId = baseAppDevicesInterface().getCurrentDeviceId();
        if (TextUtils.isEmpty(currentDeviceId) || !currentDeviceId.equals(loginName)) {
            return;
        }

        List<DeviceUUIDInfo> deviceUUIDInfoList;
        if(zoneText != null) {
            deviceUUIDInfoList = baseAppDevicesInterface().listDevicesByKey(zoneText);//特定的区域设备
        } else {
            deviceUUIDInfoList = baseAppDevicesInterface().listDevicesBySeries(deviceSeries);//特定的系列设备
        }

        if (deviceUUIDInfoList == null || deviceUUIDInfoList.isEmpty()) {
            deviceAdapter.setItems(null);
            return;
        }

        List<DeviceUUIDInfo> items = new ArrayList<>(deviceUUIDInfoList.size());
        items.addAll(deviceUUIDInfoList);
        deviceAdapter.setItems(items);
    }

    private void populateZoneAdapter() {
        if (!appApplication().isLoggedIn()) {
            return;
        }
        String loginName = appApplication().getLoginName();

        String currentDeviceId = baseAppDevicesInterface().getCurrentDeviceId();
        if (TextUtils.isEmpty(currentDeviceId) || !currentDeviceId.equals(loginName)) {
            return;
        }

        List<DeviceUUIDInfo> deviceUUIDInfoList = baseAppDevicesInterface().listDevicesBySeries(deviceSeries);
        if (deviceUUIDInfoList == null || deviceUUIDInfoList.isEmpty()) {
            sceneAdapter.setItems(null);
            return;
        }

        ArrayList<ZoneIcons.ZoneIcon> zones = new ArrayList<ZoneIcons.ZoneIcon>();
        for (DeviceUUIDInfo deviceUUIDInfo : deviceUUIDInfoList) {
            if (deviceUUIDInfo == null || deviceUUIDInfo.deviceInfo == null) {
                continue;
            }

            // This local shadows the zoneText field; the field is not read or changed here.
            String zoneText = deviceUUIDInfo.zoneText;
            if (zoneText == null || zoneText.equals("")) {
                continue;
            }
            // The separator has no regex metacharacters, so String.split treats it literally; any
            // parts after the second are ignored.
            String[] split = zoneText.split("@#!#@");
            if (split.length > 1) {
                boolean isExist = false;
                for (int j = 0; j < zones.size(); j++) {
                    if (zones.get(j).url.equals(split[1])
                            && zones.get(j).name.equals(split[0])) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {//不存在才添加
                    zones.add(new ZoneIcons.ZoneIcon(split[1], split[0]));
                }
            }
        }

        // If no device had a usable zone, the grid shows its empty layout instead of an empty
        // list.
        if (CollectionUtils.isEmpty(zones)) {
            sceneAdapter.setItems(null);
            return;
        }
        sceneAdapter.setItems(zones);
    }

    @Subscribe
    public void onEvent(ZoneChangeEvent event) {//区域变化后刷新区域列表
        // Rebuilds the zones from the repository, including the zoneText values that onZoneDeleted
        // cleared, then rebinds the grid.
        populateZoneAdapter();
        if (zoneAdapter != null) {
            zoneAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Ends the refresh and repopulates both adapters. It then releases the CameraManager and
     * reconnects it from the current repository, and rebinds the series grid so counts match.
     */
    @Subscribe
    public void onEvent(DeviceListEvent event) {
        Log.e("TAG", "event:" + event);
        swipeRefreshLayout.setRefreshing(false);
        populateDeviceAdapter();
        populateZoneAdapter();

        CameraManager.getInstance().release();
        CameraManager.connectCamera(baseAppDevicesInterface());

        if (seriesAdapter != null) {
            seriesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns false without side effects when the repository is not connected; otherwise it clears
     * the devices and returns true. The caller treats false as a refresh that never started.
     */
    private boolean requestDeviceSync() {
        DeviceRepository devicesComponent = baseAppDevicesInterface();
        boolean connected = devicesComponent.isConnected();
        if (!connected) {
            return false;
        }

        devicesComponent.clearDevices();
        return true;
    }

    /**
     * When sync starts, the spinner is left running until a DeviceListEvent or
     * DeviceListErrorEvent arrives.
     */
    private void refreshDevices() {
        boolean sync = requestDeviceSync();
        if (!sync) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * A logged-out user gets a toast and the login screen. A row without deviceInfo, or a failed
     * DeviceActivity.openDevice on its uuid(), shows open_error.
     */
    public void onDeviceItemClick(ViewGroup parent, View view, DeviceUUIDInfo deviceUUIDInfo, Integer position) {

        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        final AppApplication application = AppApplication.getApp(activity);
        if (application == null) {
            return;
        }
        if (!application.isLoggedIn()) {
            Toast.makeText(activity, R.string.please_login, Toast.LENGTH_LONG).show();
            LoginActivity.start(activity);
            return;
        }

        boolean succ = deviceUUIDInfo != null && deviceUUIDInfo.deviceInfo != null
                && DeviceActivity.openDevice(activity, deviceUUIDInfo.deviceInfo.uuid());
        if (succ) {
            return;
        }

        Toast.makeText(activity, R.string.open_error, Toast.LENGTH_SHORT).show();
    }

    public void bindDeviceItem(CommonViewHolder holder, DeviceUUIDInfo deviceUUIDInfo) {

        int adapterPosition = holder.getAdapterPosition();
        // Only the first row shows the header layout.
        holder.setVisible(R.id.headerLayout, adapterPosition == 0);


        // Later steps dereference the item, uuidaInfo and deviceInfo, so rows missing any of them
        // are shown as unknown with offline colours and nothing else is bound.
        if (deviceUUIDInfo == null
                || deviceUUIDInfo.uuidaInfo == null
                || deviceUUIDInfo.deviceInfo == null) {
            holder.setTextRes(R.id.onlineStateTv, R.string.device_state_unknown);
            holder.setTextColor(R.id.onlineStateTv, ContextCompat.getColor(getContext(), R.color.device_offline_color));
            holder.setBackgroundResource(R.id.onlineStatePointView, R.drawable.device_list_offline_bg);
            return;
        }

        // The update badge shows when the repository has a version entry for the feed id, looked
        // up as a string, that reports an update.
        DeviceVersionGetsResponse.Item manifest = baseAppDevicesInterface().getDeviceVersion(String.valueOf(deviceUUIDInfo.deviceInfo.feedId()));
        holder.setVisible(R.id.deviceUpdateIv, manifest != null && manifest.hasUpdate());

        // mainTypeIv shows only when mainSubType() is 2.
        holder.setVisible(R.id.mainTypeIv, deviceUUIDInfo.deviceInfo.mainSubType() == 2);

        // sourceLinkType picks the link label: 1 wifi, 4 zigbee, 2 direct, 5 the 433 label and 7
        // the nb label; any other value, or a missing uuida, hides the label.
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


        // Status text "1" means online and "0" offline; anything else, including null, shows
        // unknown with the offline colours.
        String onlineState = appDevicesInterface().getDeviceStatusText(deviceUUIDInfo);
        if ("1".equals(onlineState)) {
            holder.setTextRes(R.id.onlineStateTv, R.string.device_state_online);
            holder.setTextColor(R.id.onlineStateTv, ContextCompat.getColor(getContext(), R.color.device_online_color));
            holder.setBackgroundResource(R.id.onlineStatePointView, R.drawable.device_list_online_bg);
        } else if ("0".equals(onlineState)) {
            holder.setTextRes(R.id.onlineStateTv, R.string.device_state_offline);
            holder.setTextColor(R.id.onlineStateTv, ContextCompat.getColor(getContext(), R.color.device_offline_color));
            holder.setBackgroundResource(R.id.onlineStatePointView, R.drawable.device_list_offline_bg);
        } else {
            holder.setTextRes(R.id.onlineStateTv, R.string.device_state_unknown);
            holder.setTextColor(R.id.onlineStateTv, ContextCompat.getColor(getContext(), R.color.device_offline_color));
            holder.setBackgroundResource(R.id.onlineStatePointView, R.drawable.device_list_offline_bg);
        }

        // A null name leaves nameTv as it was.
        if (deviceUUIDInfo.deviceInfo.deviceName() != null) {
            holder.setText(R.id.nameTv, deviceUUIDInfo.deviceInfo.deviceName());
        }

        // The rest depends on uuida, and each branch binds the controls of the layout picked from
        // that UUIDA's defListLayoutId.
        UUIDA uuida = deviceUUIDInfo.uuidaInfo.uuida;
        // The first branch and the UUIDA.ATARZ1A1 branch share bindPlugSeat.
        if (uuida == UUIDA.ATARW1A1) {//插座
            bindPlugSeat(holder, deviceUUIDInfo);
        } else if (uuida == UUIDA.ATARW4A1) {//网络摄像机
            holder.setImageResource(R.id.iconIv, R.drawable.device_camera);
            holder.setText(R.id.deviceStateTv, "");
            holder.setVisible(R.id.alarmIv, false);
        } else if (uuida == UUIDA.ATARW4A2) {//网络摄像机
            holder.setImageResource(R.id.iconIv, R.drawable.device_camera_c2);
            holder.setText(R.id.deviceStateTv, "");
            holder.setVisible(R.id.alarmIv, false);
        } else if (uuida == UUIDA.ATARW4A3) {//网络摄像机
            holder.setText(R.id.deviceStateTv, "");
            holder.setImageResource(R.id.iconIv, R.drawable.device_camera_c6);
            holder.setVisible(R.id.alarmIv, false);
        } else if (uuida == UUIDA.ATARW4A4) {//网络摄像机
            holder.setImageResource(R.id.iconIv, R.drawable.device_camera_ysee);//易视眼
            holder.setText(R.id.deviceStateTv, "");
            holder.setVisible(R.id.alarmIv, true);
            if (defenceStateHelper != null) {
                ImageView defenceView = (ImageView) holder.findView(R.id.alarmIv);
                CameraModel cameraModel = CameraModelFactory.fromDeviceInfo(deviceUUIDInfo);
                int defenceState = YooseeDefenceStateHelper.getDefenceState(cameraModel.getDevUid());
                if (defenceState != 1) {
                    defenceView.setImageResource(R.drawable.dis_updatedefensegate);
                } else {
                    defenceView.setImageResource(R.drawable.updatedefensegate);
                }
                YooseeDefenceStateHelper.putExpectedState(cameraModel.getDevUid(), defenceState);

                holder.setOnClickListener(R.id.alarmIv, alarmIv -> {
                    toggleCameraDefence(cameraModel, defenceView, alarmIv);
                });
            }
        } else if (uuida == UUIDA.ATARW5A1 || uuida == UUIDA.ATARZ5A1) {
            bindDoorlockControls(holder, deviceUUIDInfo);
        } else if (uuida == UUIDA.ATARW6A1 || uuida == UUIDA.ATARZbA1 || uuida == UUIDA.ATARZcA1) {
            long feedid = deviceUUIDInfo.deviceInfo.feedId();
            String deviceId = deviceUUIDInfo.deviceInfo.uuid();

            holder.findView(R.id.deviceCtlBtnOpen).setOnClickListener(v -> startWork(deviceId, feedid, v));
            holder.findView(R.id.deviceCtlBtnPause).setOnClickListener(v -> pauseWork(deviceId, feedid, v));
            holder.findView(R.id.deviceCtlBtnClose).setOnClickListener(v -> closeWork(deviceId, feedid, v));
        } else if (uuida == UUIDA.ATARZ1A1) {//插座
            bindPlugSeat(holder, deviceUUIDInfo);
        } else if (uuida == UUIDA.ATARZ4A1 || uuida == UUIDA.ATARs1A1) {
            bindRelay1(holder, deviceUUIDInfo);
        } else if (uuida == UUIDA.ATARZ4A2) {//双向开关
            // A passive switch hides buttons 1 and 2 instead of binding them.
            if (deviceUUIDInfo.uuidaInfo != null
                    && uuida != null && uuida.isPassiveSwitch()) {//被动模拟开关
                holder.findView(R.id.deviceCtlBtn1).setVisibility(View.GONE);
                holder.findView(R.id.deviceCtlBtn2).setVisibility(View.GONE);
            } else {
                bindRelay2(holder, deviceUUIDInfo);
            }
        } else if (uuida == UUIDA.ATARZ4A3) {//三向开关
            // A passive switch hides all three buttons; otherwise buttons 1 and 2 are bound by
            // bindRelay2 and button 3 is bound here with the same on/off rule on POWER3.
            if (deviceUUIDInfo.uuidaInfo != null
                    && uuida != null && uuida.isPassiveSwitch()) {//被动模拟开关
                holder.findView(R.id.deviceCtlBtn1).setVisibility(View.GONE);
                holder.findView(R.id.deviceCtlBtn2).setVisibility(View.GONE);
                holder.findView(R.id.deviceCtlBtn3).setVisibility(View.GONE);
            } else {
                bindRelay2(holder, deviceUUIDInfo);
                long feedid = deviceUUIDInfo.deviceInfo.feedId();
                String deviceId = deviceUUIDInfo.deviceInfo.uuid();
                DeviceRepository.DeviceRecord deviceItem = baseAppDevicesInterface().findDeviceItem(feedid, PlugPowerSwitch.POWER3.streamid());
                boolean on = false;
                if (deviceItem != null) {
                    // Address "1" is on, "2" is off, and a missing record or any other value also
                    // leaves the button off.
                    if ("1".equals(deviceItem.address)) {
                        on = true;
                    } else if ("2".equals(deviceItem.address)) {
                        on = false;
                    }
                }
                // The tag carries the shown state to toggleRelay3, which decides from it which
                // command to send.
                holder.findView(R.id.deviceCtlBtn3).setTag(on);
                if (on) {
                    holder.setImageResource(R.id.deviceCtlBtn3, R.drawable.device_ctl_btn_3_open);
                } else {
                    holder.setImageResource(R.id.deviceCtlBtn3, R.drawable.device_ctl_btn_3_close);
                }
                holder.findView(R.id.deviceCtlBtn3).setOnClickListener(view -> toggleRelay3(deviceId, feedid, view));
            }
        } else if (uuida == UUIDA.ATARZ5A1) {
            bindDoorlockControls(holder, deviceUUIDInfo);
        } else if (uuida == UUIDA.ATARZ6A1) {//有人状态
            if (deviceUUIDInfo != null && deviceUUIDInfo.deviceInfo != null) {
                long feedid = deviceUUIDInfo.deviceInfo.feedId();
                DeviceRepository.DeviceRecord deviceItem = baseAppDevicesInterface().findDeviceItem(feedid, WindowDoorStateStreams.STATE1.streamid());
                if (deviceItem != null) {
                    if ("1".equals(deviceItem.address)) {
                        holder.setText(R.id.deviceStateTv, "\u6709\u4eba");
                    } else if ("2".equals(deviceItem.address)) {
                        holder.setText(R.id.deviceStateTv, "\u65e0\u4eba");
                    }
                }
            }
        } else if (uuida == UUIDA.ATARZ7A1) {//门窗
            // Same two-label rule on WindowDoorStateStreams.STATE1 as the previous branch, with a
            // different pair of labels.
            if (deviceUUIDInfo != null && deviceUUIDInfo.deviceInfo != null) {
                long feedid = deviceUUIDInfo.deviceInfo.feedId();
                DeviceRepository.DeviceRecord deviceItem = baseAppDevicesInterface().findDeviceItem(feedid, WindowDoorStateStreams.STATE1.streamid());
                if (deviceItem != null) {
                    if ("1".equals(deviceItem.address)) {
                        holder.setText(R.id.deviceStateTv, "\u5f00\u95e8");
                    } else if ("2".equals(deviceItem.address)) {
                        holder.setText(R.id.deviceStateTv, "\u5173\u95e8");
                    }
                }
            }
        } else if (uuida == UUIDA.ATARZ8A1) {//温湿度
            // Joins a rounded temperature and a rounded humidity into one label; either part is
            // left out when its record is missing or does not parse, and the text is cleared if
            // both are missing.
            if (deviceUUIDInfo != null && deviceUUIDInfo.deviceInfo != null) {
                long feedid = deviceUUIDInfo.deviceInfo.feedId();
                String value = "";
                DeviceRepository.DeviceRecord temperatureRecord = baseAppDevicesInterface().findDeviceItem(feedid, SensorStream.TEMPERATURE.streamid());
                if (temperatureRecord != null) {
                    try {
                        // Math.round gives the nearest whole number: "23.6" gives 24, "23.4" gives
                        // 23 and "23.5" gives 24.
                        value = "\u6e29\u5ea6" + Math.round(Double.parseDouble(temperatureRecord.address)) + "\u2103 ";
                    } catch (Exception ignore) {
                    }
                }
                DeviceRepository.DeviceRecord humidityRecord = baseAppDevicesInterface().findDeviceItem(feedid, SensorStream.HUMIDITY.streamid());
                if (humidityRecord != null) {
                    try {
                        value = value + "\u6e7f\u5ea6" + Math.round(Double.parseDouble(humidityRecord.address)) + "%";
                    } catch (Exception ignore) {
                    }
                }

                if (!TextUtils.isEmpty(value)) {
                    Spannable spannable = new SpannableString(value);
                    final int textLength = spannable.length();
                    // Each single digit character gets a 1.25 size span. Rounding leaves no
                    // decimal point, and a minus sign from a negative reading keeps normal size.
                    // Example: readings 24 and 55 enlarge the characters 2, 4, 5 and 5.
                    for (int i = 0; i < textLength; i++) {
                        if (TextUtils.isDigitsOnly(value.substring(i, i + 1))) {
                            spannable.setSpan(new RelativeSizeSpan(1.25f),
                                    i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    holder.setText(R.id.deviceStateTv, spannable);
                } else {
                    holder.setText(R.id.deviceStateTv, "");
                }
            }
        } else if (uuida == UUIDA.ATARZ9A1 || uuida == UUIDA.ATART3A2 || uuida == UUIDA.ATART3A3) {
            // These three UUIDA values share one rule on WindowDoorStateStreams.STATE1: "1" and
            // "2" each pick a label and other values leave the text unchanged.
            if (deviceUUIDInfo != null && deviceUUIDInfo.deviceInfo != null) {
                long feedid = deviceUUIDInfo.deviceInfo.feedId();
                DeviceRepository.DeviceRecord deviceItem = baseAppDevicesInterface().findDeviceItem(feedid, WindowDoorStateStreams.STATE1.streamid());
                if (deviceItem != null) {
                    if ("1".equals(deviceItem.address)) {
                        holder.setText(R.id.deviceStateTv, "\u62a5\u8b66");
                    } else if ("2".equals(deviceItem.address)) {
                        holder.setText(R.id.deviceStateTv, "\u65e0\u62a5\u8b66");
                    }
                }
            }
        } else if (uuida == UUIDA.ATARW8A1) {//燃气
            // GasStream.STATE1 addresses "1" to "4" each pick a label; other values leave the text
            // unchanged.
            if (deviceUUIDInfo != null && deviceUUIDInfo.deviceInfo != null) {
                long feedid = deviceUUIDInfo.deviceInfo.feedId();
                DeviceRepository.DeviceRecord deviceItem = baseAppDevicesInterface().findDeviceItem(feedid, GasStream.STATE1.streamid());
                if (deviceItem != null) {
                    if ("1".equals(deviceItem.address)) {
                        holder.setText(R.id.deviceStateTv, "\u6b63\u5e38");
                    } else if ("2".equals(deviceItem.address)) {
                        holder.setText(R.id.deviceStateTv, "\u62a5\u8b66");
                    } else if ("3".equals(deviceItem.address)) {
                        holder.setText(R.id.deviceStateTv, "\u6545\u969c");
                    } else if ("4".equals(deviceItem.address)) {
                        holder.setText(R.id.deviceStateTv, "\u521d\u59cb\u5316");
                    }
                }
            }
        } else if (uuida == UUIDA.ATARWSA1) {//门铃
            long feedid = deviceUUIDInfo.deviceInfo.feedId();
            String deviceId = deviceUUIDInfo.deviceInfo.uuid();
            // The button sends GatewayCommand.RING1 with value 1; the success handler does nothing
            // beyond the shared toast.
            holder.findView(R.id.deviceCtlBtn1).setOnClickListener(view -> ringDoorbell(deviceId, feedid, view));
        } else if (uuida == UUIDA.ATARZaA1
                || uuida == UUIDA.ATARNaA1) {//门锁
            holder.setVisibility(R.id.onlineStatePointView, 2);

            long feedid = deviceUUIDInfo.deviceInfo.feedId();
            String deviceId = deviceUUIDInfo.deviceInfo.uuid();
            // Clicking this layout starts the remote open flow of access check, then password
            // check, then command.
            holder.setOnClickListener(R.id.deviceCtlRemoteOpenDoorLayout, view -> {
                        onRemoteOpenClick(deviceId, deviceUUIDInfo, feedid, view);
                    }
            );
        }
    }

    /**
     * First stage of remote opening: after the access check, secondExist asks the server whether a
     * second password is set, and a loading dialog shows from subscription. The listener built
     * here carries the device ids into the later password check. When nobody is logged in, nothing
     * happens.
     */
    private void onRemoteOpenClick(String deviceId, DeviceUUIDInfo deviceUUIDInfo, long feedid, View v) {
        if (!checkShareValid(deviceId)) {
            return;
        }

        Action1<String> onCheckPwdListener = (String code) -> checkSecondPassword(deviceUUIDInfo, deviceId, feedid, code);
        boolean isLogin = appApplication().isLoggedIn();
        if (isLogin) {
            String mToken = appApplication().getToken();
            appComponent().getRxFromCachedApiService().secondExist(mToken)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(this::showLoading)
                    .compose(bindUntilDestoryEvent())
                    .subscribe(result -> onSecondExistResponse(onCheckPwdListener, result), e -> onSecondExistError(e));
        }
    }

    /**
     * Second stage: sends the entered code in a SecondCheckRequest; a successful reply runs
     * onSucc, which sends the open command.
     */
    private void checkSecondPassword(DeviceUUIDInfo deviceUUIDInfo, String deviceId, long feedid, String strPwd) {

        Action0 onSucc = () -> remoteOpenDoor(deviceUUIDInfo, deviceId, feedid);
        boolean isLogin = appApplication().isLoggedIn();
        if (isLogin) {
            String mToken = appApplication().getToken();
            SecondCheckRequest request = new SecondCheckRequest(strPwd);
            appComponent().getRxFromCachedApiService().secondCheck(mToken, request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(this::showLoading)
                    .compose(bindUntilDestoryEvent())
                    .subscribe(result -> onSecondCheckResponse(onSucc, result), e -> onSecondCheckError(e));
        }
    }

    /**
     * The command list holds OPERATE1 set to DeviceLabels' default code for this item's UUIDA,
     * plus APPNUM1 set to the login name when there is one.
     */
    private void remoteOpenDoor(DeviceUUIDInfo deviceUUIDInfo, String deviceId, long feedid) {

        showShortToast(R.string.device_second_check_success_remote_open_doorlock);

        List<DeviceControlRequest.Command> commands = new ArrayList<>();
        commands.add(new DeviceControlRequest.Command(DoorLockStreams.OPERATE1.streamid()
                , DeviceLabels.defaultCodeOf(deviceUUIDInfo.getUUIDA())));

        String loginName = AppApplication.getInstance().getLoginName();
        if (!TextUtils.isEmpty(loginName)) {
            commands.add(new DeviceControlRequest.Command(DoorLockStreams.APPNUM1.streamid(), loginName));//上报操作者ID
        }

        sendDeviceCommand(deviceId, feedid, commands, "\u8fdc\u7a0b\u5f00\u95e8", result -> onRemoteOpenSuccess(result));
    }

    /**
     * A successful control reply posts DoorLockRemoteOpenEvent, carrying the response serial and
     * feedid, on the "app" tag. take(1) on a 30-second interval fires once after 30 seconds and
     * posts a timeout event wrapping the same open event. Destroying the fragment before then
     * cancels the timeout.
     */
    private void onRemoteOpenSuccess(DeviceControlResponse result) {

        if (result.isSuccess()) {
            final DoorLockRemoteOpenEvent doorLockEvent = new DoorLockRemoteOpenEvent(result.serial, result.feedid);
            RxBusHelper.post("app", doorLockEvent);
            //30秒后发送超时事件
            Observable.interval(30, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilDestoryEvent())
                    .take(1)
                    .subscribe(aLong -> onRemoteOpenTimeout(doorLockEvent, aLong), e -> ignoreIntervalError(e));
        }
    }

    /**
     * Posts the timeout unconditionally; the tick value is not used.
     */
    private static void onRemoteOpenTimeout(DoorLockRemoteOpenEvent doorLockEvent, Long aLong) {
        RxBusHelper.post("app", new DoorLockRemoteOpenTimeoutEvent(doorLockEvent));
    }

    private static void ignoreIntervalError(Throwable e) {
    }

    /**
     * Shows a waiting toast and forwards the typed code to the password check listener.
     */
    private void onNumberCodeInput(Action1<String> onCheckPwdListener, View v, byte[] mac, String strPwd) {
        showShortToast(R.string.device_second_check_waitting);
        Log.e("showNumberCodeDialog", "codeStr received");

        if (onCheckPwdListener != null) {
            onCheckPwdListener.call(strPwd);
        }
    }

    /**
     * Closes the loading dialog first in both outcomes. A failed check shows the failure format
     * filled by getHttpResponseError with the response code and message.
     */
    private void onSecondCheckResponse(Action0 onSucc, BaseResponse result) {

        dismissLoading();
        if (result.isSuccess()) {
            showShortToast(R.string.device_second_check_success_remote_open_doorlock);
            onSucc.call();
        } else {
            String err = getResources().getString(R.string.device_second_check_failure_format);
            showShortToast(getHttpResponseError(err, result.code, result.msg));
        }
    }

    /**
     * A transport failure closes the dialog and shows the poor-network message, leaving no door
     * command sent.
     */
    private void onSecondCheckError(Throwable e) {
        dismissLoading();
        showShortToast(R.string.network_poor);
    }

    /**
     * Three outcomes: with no second password set, the user is sent to add one; with one set, the
     * numeric keyboard collects the code; a reply for which neither check holds shows the server
     * code and message.
     */
    private void onSecondExistResponse(Action1<String> onCheckPwdListener, SecondExistResponse response) {
        dismissLoading();
        if (response.unExist()) {
            showShortToast(R.string.device_add_second_pwd_for_remote_open_doorlock);
            CommonAddModifyPwdActivity.startAddSecondPwd(getActivity());
        } else if (response.isExist()) {
            ViewUtils.showPasswordKeyboard(getActivity(), (v, mac, strPwd) -> onNumberCodeInput(onCheckPwdListener, v, mac, strPwd), this::showShortToast);
        } else {
            showShortToast(getHttpResponseError(response.code, response.msg));
        }
    }

    private void onSecondExistError(Throwable e) {
        dismissLoading();
        showShortToast(R.string.network_poor);
    }

    /**
     * Closes any earlier dialog before replacing the field, so a dialog still showing is never
     * left untracked; with no activity nothing is shown.
     */
    public void showLoading() {

        dismissLoading();

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.show();
    }

    private void dismissLoading() {

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Reads the state tagged at bind time: on sends "2" to POWER3, while off or no tag sends "1".
     * The matching success handler stores the same value so the next bind flips the icon.
     */
    private void toggleRelay3(String deviceId, long feedid, View view) {
        Boolean on = (Boolean) view.getTag();
        if (on != null && on) {//已开,关闭
            List<DeviceControlRequest.Command> commands = new ArrayList<>();
            commands.add(new DeviceControlRequest.Command(PlugPowerSwitch.POWER3.streamid(), "2"));
            sendDeviceCommand(deviceId, feedid, commands, "\u5173", result -> onRelay3Off(feedid, result));
        } else {//已关，打开
            List<DeviceControlRequest.Command> commands = new ArrayList<>();
            commands.add(new DeviceControlRequest.Command(PlugPowerSwitch.POWER3.streamid(), "1"));
            sendDeviceCommand(deviceId, feedid, commands, "\u5f00", result -> onRelay3On(feedid, result));
        }
    }

    /**
     * On success, the sent value is written into the repository record with the response and every
     * row is rebound, so the button tag and icon follow it.
     */
    private void onRelay3Off(long feedid, DeviceControlResponse result) {
        baseAppDevicesInterface().onDeviceControlled(feedid, PlugPowerSwitch.POWER3.streamid(), "2", result);
        if (deviceListAdapter != null) {
            deviceListAdapter.notifyDataSetChanged();
        }
    }

    private void onRelay3On(long feedid, DeviceControlResponse result) {
        baseAppDevicesInterface().onDeviceControlled(feedid, PlugPowerSwitch.POWER3.streamid(), "1", result);
        if (deviceListAdapter != null) {
            deviceListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds button 1 through bindRelay1, then button 2 with the same rule on POWER2: "1" is on,
     * and "2", any other value or no record is off.
     */
    private void bindRelay2(CommonViewHolder holder, DeviceUUIDInfo deviceUUIDInfo) {
        bindRelay1(holder, deviceUUIDInfo);
        long feedid = deviceUUIDInfo.deviceInfo.feedId();
        String deviceId = deviceUUIDInfo.deviceInfo.uuid();
        DeviceRepository.DeviceRecord deviceItem = baseAppDevicesInterface().findDeviceItem(feedid, PlugPowerSwitch.POWER2.streamid());
        boolean on = false;
        if (deviceItem != null) {
            if ("1".equals(deviceItem.address)) {
                on = true;
            } else if ("2".equals(deviceItem.address)) {
                on = false;
            }
        }
        holder.findView(R.id.deviceCtlBtn2).setTag(on);
        if (on) {
            holder.setImageResource(R.id.deviceCtlBtn2, R.drawable.device_ctl_btn_2_open);
        } else {
            holder.setImageResource(R.id.deviceCtlBtn2, R.drawable.device_ctl_btn_2_close);
        }
        // Toggles POWER2 using the tag set just above.
        holder.findView(R.id.deviceCtlBtn2).setOnClickListener(view -> toggleRelay2(deviceId, feedid, view));
    }

    /**
     * Same on/off rule as toggleRelay3, sending "2" or "1" to POWER2.
     */
    private void toggleRelay2(String deviceId, long feedid, View view) {
        Boolean on = (Boolean) view.getTag();
        if (on != null && on) {//已开,关闭
            List<DeviceControlRequest.Command> commands = new ArrayList<>();
            commands.add(new DeviceControlRequest.Command(PlugPowerSwitch.POWER2.streamid(), "2"));
            sendDeviceCommand(deviceId, feedid, commands, "\u5173", result -> onRelay2Off(feedid, result));
        } else {//已关，打开
            List<DeviceControlRequest.Command> commands = new ArrayList<>();
            commands.add(new DeviceControlRequest.Command(PlugPowerSwitch.POWER2.streamid(), "1"));
            sendDeviceCommand(deviceId, feedid, commands, "\u5f00", result -> onRelay2On(feedid, result));
        }
    }

    /**
     * Writes the sent POWER2 value to the repository and rebinds the rows.
     */
    private void onRelay2Off(long feedid, DeviceControlResponse result) {
        baseAppDevicesInterface().onDeviceControlled(feedid, PlugPowerSwitch.POWER2.streamid(), "2", result);
        if (deviceListAdapter != null) {
            deviceListAdapter.notifyDataSetChanged();
        }
    }

    private void onRelay2On(long feedid, DeviceControlResponse result) {
        baseAppDevicesInterface().onDeviceControlled(feedid, PlugPowerSwitch.POWER2.streamid(), "1", result);
        if (deviceListAdapter != null) {
            deviceListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Button 1 always shows the POWER1 state, but passive switches return before the click
     * listener is set, so the button only displays state here.
     */
    private void bindRelay1(CommonViewHolder holder, DeviceUUIDInfo deviceUUIDInfo) {
        long feedid = deviceUUIDInfo.deviceInfo.feedId();
        String deviceId = deviceUUIDInfo.deviceInfo.uuid();
        DeviceRepository.DeviceRecord deviceItem = baseAppDevicesInterface().findDeviceItem(feedid, PlugPowerSwitch.POWER1.streamid());
        boolean on = false;
        if (deviceItem != null) {
            if ("1".equals(deviceItem.address)) {
                on = true;
            } else if ("2".equals(deviceItem.address)) {
                on = false;
            }
        }
        holder.findView(R.id.deviceCtlBtn1).setTag(on);
        if (on) {
            holder.setImageResource(R.id.deviceCtlBtn1, R.drawable.device_ctl_btn_1_open);
        } else {
            holder.setImageResource(R.id.deviceCtlBtn1, R.drawable.device_ctl_btn_1_close);
        }
        if (deviceUUIDInfo.uuidaInfo != null
                && deviceUUIDInfo.uuidaInfo.uuida != null
                && deviceUUIDInfo.uuidaInfo.uuida.isPassiveSwitch()) {//被动模拟开关
            return;
        }
        holder.findView(R.id.deviceCtlBtn1).setOnClickListener(view -> toggleRelay1(deviceId, feedid, view));
    }

    /**
     * Same on/off rule as toggleRelay3, sending "2" or "1" to POWER1.
     */
    private void toggleRelay1(String deviceId, long feedid, View view) {
        Boolean on = (Boolean) view.getTag();
        if (on != null && on) {//已开,关闭
            List<DeviceControlRequest.Command> commands = new ArrayList<>();
            commands.add(new DeviceControlRequest.Command(PlugPowerSwitch.POWER1.streamid(), "2"));
            sendDeviceCommand(deviceId, feedid, commands, "\u5173", result -> onRelay1Off(feedid, result));
        } else {//已关，打开
            List<DeviceControlRequest.Command> commands = new ArrayList<>();
            commands.add(new DeviceControlRequest.Command(PlugPowerSwitch.POWER1.streamid(), "1"));
            sendDeviceCommand(deviceId, feedid, commands, "\u5f00", result -> onRelay1On(feedid, result));
        }
    }

    /**
     * Writes the sent POWER1 value to the repository and rebinds the rows.
     */
    private void onRelay1Off(long feedid, DeviceControlResponse result) {
        baseAppDevicesInterface().onDeviceControlled(feedid, PlugPowerSwitch.POWER1.streamid(), "2", result);
        if (deviceListAdapter != null) {
            deviceListAdapter.notifyDataSetChanged();
        }
    }

    private void onRelay1On(long feedid, DeviceControlResponse result) {
        baseAppDevicesInterface().onDeviceControlled(feedid, PlugPowerSwitch.POWER1.streamid(), "1", result);
        if (deviceListAdapter != null) {
            deviceListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends RING1 with value 1 for the doorbell row's button.
     */
    private void ringDoorbell(String deviceId, long feedid, View view) {
        List<DeviceControlRequest.Command> commands = new ArrayList<>();
        commands.add(new DeviceControlRequest.Command(GatewayCommand.RING1.streamid(), "1"));
        sendDeviceCommand(deviceId, feedid, commands, "\u54cd\u94c3", result -> onRingResponse(result));
    }

    private static void onRingResponse(DeviceControlResponse result) {
    }

    /**
     * Same on/off rule as bindRelay1 but on UsbPlugStrip.PLUGSEAT1, with the slot button images
     * and no passive-switch exception.
     */
    private void bindPlugSeat(CommonViewHolder holder, DeviceUUIDInfo deviceUUIDInfo) {
        long feedid = deviceUUIDInfo.deviceInfo.feedId();
        String deviceId = deviceUUIDInfo.deviceInfo.uuid();
        DeviceRepository.DeviceRecord deviceItem = baseAppDevicesInterface().findDeviceItem(feedid, UsbPlugStrip.PLUGSEAT1.streamid());
        boolean on = false;
        if (deviceItem != null) {
            if ("1".equals(deviceItem.address)) {
                on = true;
            } else if ("2".equals(deviceItem.address)) {
                on = false;
            }
        }
        holder.findView(R.id.deviceCtlBtn1).setTag(on);
        if (on) {
            holder.setImageResource(R.id.deviceCtlBtn1, R.drawable.device_ctl_slot_btn_open);
        } else {
            holder.setImageResource(R.id.deviceCtlBtn1, R.drawable.device_ctl_slot_btn_close);
        }
        holder.findView(R.id.deviceCtlBtn1).setOnClickListener(view -> togglePlugSeat(deviceId, feedid, view));
    }

    /**
     * Sends "2" to PLUGSEAT1 when the tag says on and "1" otherwise.
     */
    private void togglePlugSeat(String deviceId, long feedid, View view) {
        Boolean on = (Boolean) view.getTag();
        if (on != null && on) {//已开,关闭
            List<DeviceControlRequest.Command> commands = new ArrayList<>();
            commands.add(new DeviceControlRequest.Command(UsbPlugStrip.PLUGSEAT1.streamid(), "2"));
            sendDeviceCommand(deviceId, feedid, commands, "\u5173", result -> onPlugSeatOff(feedid, result));
        } else {//已关，打开
            List<DeviceControlRequest.Command> commands = new ArrayList<>();
            commands.add(new DeviceControlRequest.Command(UsbPlugStrip.PLUGSEAT1.streamid(), "1"));
            sendDeviceCommand(deviceId, feedid, commands, "\u5f00", result -> onPlugSeatOn(feedid, result));
        }
    }

    /**
     * Writes the sent PLUGSEAT1 value to the repository and rebinds the rows.
     */
    private void onPlugSeatOff(long feedid, DeviceControlResponse result) {
        baseAppDevicesInterface().onDeviceControlled(feedid, UsbPlugStrip.PLUGSEAT1.streamid(), "2", result);
        if (deviceListAdapter != null) {
            deviceListAdapter.notifyDataSetChanged();
        }
    }

    private void onPlugSeatOn(long feedid, DeviceControlResponse result) {
        baseAppDevicesInterface().onDeviceControlled(feedid, UsbPlugStrip.PLUGSEAT1.streamid(), "1", result);
        if (deviceListAdapter != null) {
            deviceListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends CurtainControl.WORK1 value 1; the success handler records 1 in the repository.
     */
    private void startWork(String deviceId, long feedid, View view) {
        List<DeviceControlRequest.Command> commands = new ArrayList<>();
        commands.add(new DeviceControlRequest.Command(CurtainControl.WORK1.streamid(), "1"));
        sendDeviceCommand(deviceId, feedid, commands, "\u6253\u5f00", result -> onWorkStarted(feedid, result));
    }

    private void onWorkStarted(long feedid, DeviceControlResponse result) {
        baseAppDevicesInterface().onDeviceControlled(feedid, CurtainControl.WORK1.streamid(), "1", result);
        if (deviceListAdapter != null) {
            deviceListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends CurtainControl.WORK1 value 3; the success handler records 3 in the repository.
     */
    private void pauseWork(String deviceId, long feedid, View view) {
        List<DeviceControlRequest.Command> commands = new ArrayList<>();
        commands.add(new DeviceControlRequest.Command(CurtainControl.WORK1.streamid(), "3"));
        sendDeviceCommand(deviceId, feedid, commands, "\u6682\u505c", result -> onWorkPaused(feedid, result));
    }

    private void onWorkPaused(long feedid, DeviceControlResponse result) {
        baseAppDevicesInterface().onDeviceControlled(feedid, CurtainControl.WORK1.streamid(), "3", result);
        if (deviceListAdapter != null) {
            deviceListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends CurtainControl.WORK1 value 2; the success handler records 2 in the repository.
     */
    private void closeWork(String deviceId, long feedid, View view) {
        List<DeviceControlRequest.Command> commands = new ArrayList<>();
        commands.add(new DeviceControlRequest.Command(CurtainControl.WORK1.streamid(), "2"));
        sendDeviceCommand(deviceId, feedid, commands, "\u5173\u95ed", result -> onWorkClosed(feedid, result));
    }

    private void onWorkClosed(long feedid, DeviceControlResponse result) {
        baseAppDevicesInterface().onDeviceControlled(feedid, CurtainControl.WORK1.streamid(), "2", result);
        if (deviceListAdapter != null) {
            deviceListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Wires the same three buttons as the CurtainControl branch, but against CurtainStream.WORK1,
     * with 1 for open, 3 for pause and 2 for close.
     */
    private void bindDoorlockControls(CommonViewHolder holder, DeviceUUIDInfo deviceUUIDInfo) {
        long feedid = deviceUUIDInfo.deviceInfo.feedId();
        String deviceId = deviceUUIDInfo.deviceInfo.uuid();
        holder.findView(R.id.deviceCtlBtnOpen).setOnClickListener(v -> openWorkDevice(deviceId, feedid, v));
        holder.findView(R.id.deviceCtlBtnPause).setOnClickListener(v -> pauseWorkDevice(deviceId, feedid, v));
        holder.findView(R.id.deviceCtlBtnClose).setOnClickListener(v -> closeWorkDevice(deviceId, feedid, v));
    }

    /**
     * Sends CurtainStream.WORK1 value 1; the success handler records 1 in the repository.
     */
    private void openWorkDevice(String deviceId, long feedid, View view) {
        List<DeviceControlRequest.Command> commands = new ArrayList<>();
        commands.add(new DeviceControlRequest.Command(CurtainStream.WORK1.streamid(), "1"));
        sendDeviceCommand(deviceId, feedid, commands, "\u6253\u5f00", result -> onWorkDeviceOpened(feedid, result));
    }

    private void onWorkDeviceOpened(long feedid, DeviceControlResponse result) {
        baseAppDevicesInterface().onDeviceControlled(feedid, CurtainStream.WORK1.streamid(), "1", result);
        if (deviceListAdapter != null) {
            deviceListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends CurtainStream.WORK1 value 3; the success handler records 3 in the repository.
     */
    private void pauseWorkDevice(String deviceId, long feedid, View view) {
        List<DeviceControlRequest.Command> commands = new ArrayList<>();
        commands.add(new DeviceControlRequest.Command(CurtainStream.WORK1.streamid(), "3"));
        sendDeviceCommand(deviceId, feedid, commands, "\u6682\u505c", result -> onWorkDevicePaused(feedid, result));
    }

    private void onWorkDevicePaused(long feedid, DeviceControlResponse result) {
        baseAppDevicesInterface().onDeviceControlled(feedid, CurtainStream.WORK1.streamid(), "3", result);
        if (deviceListAdapter != null) {
            deviceListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends CurtainStream.WORK1 value 2; the success handler records 2 in the repository.
     */
    private void closeWorkDevice(String deviceId, long feedid, View view) {
        List<DeviceControlRequest.Command> commands = new ArrayList<>();
        commands.add(new DeviceControlRequest.Command(CurtainStream.WORK1.streamid(), "2"));
        sendDeviceCommand(deviceId, feedid, commands, "\u5173\u95ed", result -> onWorkDeviceClosed(feedid, result));
    }

    private void onWorkDeviceClosed(long feedid, DeviceControlResponse result) {
        baseAppDevicesInterface().onDeviceControlled(feedid, CurtainStream.WORK1.streamid(), "2", result);
        if (deviceListAdapter != null) {
            deviceListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Flips the cached state, so 1 becomes 0 and anything else becomes 1. The command goes through
     * P2PHandler with the view password passed through EntryPassword, and the new state is
     * recorded as pending. The icon changes at once without waiting for a reply; later state
     * callbacks from the defence helper go to updateDefenceIcon.
     */
    private void toggleCameraDefence(CameraModel cameraModel, ImageView defenceView, View v) {
        String uid = cameraModel.getDevUid();
        String pwd = P2PHandler.getInstance().EntryPassword(cameraModel.getViewPwdWithDef());
        int state;
        if (YooseeDefenceStateHelper.getDefenceState(uid) == 1) {
            state = 0;
        } else {
            state = 1;
        }
        P2PHandler.getInstance().setRemoteDefence(uid, pwd, state);
        YooseeDefenceStateHelper.putPendingSetState(uid, state);

        if (state != 1) {
            defenceView.setImageResource(R.drawable.dis_updatedefensegate);
        } else {
            defenceView.setImageResource(R.drawable.updatedefensegate);
        }
    }

    //检查访问权限
    private boolean checkShareValid(String deviceId) {
        // vaildState 2 and 3 each block with a long toast; any other state, or no access record,
        // allows the action.
        DeviceVaildAccessInfo accessInfo = AppDevicesPresenter.getInstance().getDeviceAccessInfo(deviceId);
        if (accessInfo != null) {
            switch (accessInfo.vaildState) {
                case 2:
                    showLongToast(R.string.device_share_not_yet_tips);
                    return false;
                case 3:
                    showLongToast(R.string.device_share_outdate_tips);
                    return false;
                default:
                    break;
            }
        }
        return true;
    }

    /**
     * Shared path for every row command. Nothing is sent and nothing is shown when the access
     * check fails, the application is missing or no user is logged in. The reply is bound to
     * DETACH, so a reply after detaching is dropped. format names the action for the toast.
     */
    private void sendDeviceCommand(String deviceid, long feedid
            , List<DeviceControlRequest.Command> commands
            , String format
            , Action1<? super DeviceControlResponse> onSuccess) {

        //检查访问权限
        if (!checkShareValid(deviceid)) {
            return;
        }

        Observable<DeviceControlResponse> response = null;
        AppApplication app = AppApplication.getApp(getActivity());
        if (app != null && app.isLoggedIn()) {
            DeviceControlRequest request = new DeviceControlRequest(feedid, commands);
            Log.e("MyDeviceFragment", "request:" + request);
            response = app.getApiComponent()
                    .getRxGsonCachedApiService()
                    .deviceControl(app.getToken(), request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(FragmentEvent.DETACH));
        }

        if (response == null) {
            return;
        }
        response.subscribe((result) -> onControlSuccess(onSuccess, format, deviceid, result)
                , (e) -> onControlError(format, e));
    }

    /**
     * A delivered reply can still be a failure, and only isSuccess runs the caller's callback and
     * then the success toast. On failure, ids that UUIDA.getUUIDA maps to ATARZaA1 get a fixed
     * message. Otherwise the server msg is preferred, wrapped in the failure format when a format
     * exists. Example: with a format and msg "busy", the toast fills the failure format with
     * "busy" rather than the action name.
     */
    private void onControlSuccess(Action1<? super DeviceControlResponse> onSuccess, String format
            , String deviceid, DeviceControlResponse result) {
        Log.e("MyDeviceFragment", "onControlSuccess " + result);

        if (result.isSuccess()) {
            if (onSuccess != null) {
                onSuccess.call(result);
            }

            if (TextUtils.isEmpty(format)) {
                showShortToast(R.string.device_send_command_success);
            } else {
                showShortToast(getString(R.string.device_send_command_success_format, format));
            }
        } else {
            if (UUIDA.getUUIDA(deviceid) == UUIDA.ATARZaA1) {
                showShortToast(R.string.device_zigbeedoorlock_send_command_failure);
            } else if (TextUtils.isEmpty(format)) {
                if (TextUtils.isEmpty(result.msg)) {
                    showShortToast(R.string.device_send_command_failure);
                } else {
                    showShortToast(result.msg);
                }
            } else {
                if (TextUtils.isEmpty(result.msg)) {
                    showShortToast(getString(R.string.device_send_command_failure_format, format));
                } else {
                    showShortToast(getString(R.string.device_send_command_failure_format, result.msg));
                }
            }
        }
    }

    /**
     * Transport errors never reach the caller's callback; the toast uses the action name when one
     * was given.
     */
    private void onControlError(String format, Throwable e) {
        Log.e("MyDeviceFragment", "onControlError", e);

        if (TextUtils.isEmpty(format)) {
            showShortToast(R.string.device_send_command_failure);
        } else {
            showShortToast(getString(R.string.device_send_command_failure_format, format));
        }
    }

    /**
     * Compares the row's getCameraSnid() with cid; the key argument passed by findPosition is not
     * consulted.
     */
    private static Boolean matchDeviceSnid(String cid, Object item, String txtRef) {
        if (item instanceof DeviceUUIDInfo) {
            DeviceUUIDInfo deviceInfo = (DeviceUUIDInfo) item;
            return TextUtils.equals(deviceInfo.getCameraSnid(), cid);
        }
        return Boolean.FALSE;
    }

    /**
     * Login is judged by getLoginUser() here rather than by isLoggedIn(). With a user, panel 2
     * opens zone creation and any other panel opens the add-device screen for a result.
     */
    private void openAddDevice() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        AppApplication app = (AppApplication) activity.getApplication();
        if (app == null) {
            return;
        }
        if (app.getLoginUser() == null) {
            Toast.makeText(activity, R.string.please_login, Toast.LENGTH_LONG).show();
            LoginActivity.start(activity);
        } else {
            if (listType == 2) {//区域列表时添加进到创建区域，其它为正常的添加设备操作
                AddZoneActivity.start(activity, true, null, null);
            } else {
                AddDeviceActivity.startForResult(activity);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is built on mToolbar rather than on the passed Menu, so the inflater is not
        // used.
        refreshToolbarMenu();
    }

    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();
        // Rebuilds the toolbar menu only while the fragment is still attached.
        if (isAdded() && !isDetached()) {
            refreshToolbarMenu();//重新刷新菜单
        }
    }

    /**
     * Inflates only when the toolbar menu has no visible items, so its callers (menu creation,
     * menu destruction and the delayed task from onResume) do not stack duplicate items. Zone
     * lists get the edit-zone menu and the others the device-list menu; clicks go to
     * onOptionsItemSelected.
     */
    private void refreshToolbarMenu() {
        if (!mToolbar.getMenu().hasVisibleItems()) {
            if (isZoneDeviceList) {
                mToolbar.inflateMenu(R.menu.main_menu_editzone);
            } else {
                mToolbar.inflateMenu(R.menu.main_menu_devicelist);
            }
            mToolbar.setOnMenuItemClickListener(this::onOptionsItemSelected);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Ids other than adddevice go to the superclass.
        if (item.getItemId() != R.id.adddevice) {
            return super.onOptionsItemSelected(item);
        }

        // On a zone list the adddevice item deletes the current zone, using zoneText as the key;
        // elsewhere it opens the add flow.
        if (isZoneDeviceList) {
            confirmDeleteZone(zoneText);
        } else {
            openAddDevice();
        }

        return true;
    }

    /**
     * On success, zoneText on the affected in-memory devices is cleared before ZoneChangeEvent is
     * posted, so the onEvent(ZoneChangeEvent) handler rebuilds the grid without those zones; on
     * failure the server message is shown.
     */
    private void onZoneDeleted(List<DeviceUUIDInfo> list, BaseResponse result) {
        if (result.isSuccess()) {
            showLongToast("\u5220\u9664\u6210\u529f\uff01");

            for (int i = 0; i < list.size(); i++) {
                list.get(i).zoneText = "";
            }

            //更新区域面板
            ZoneChangeEvent event = new ZoneChangeEvent();
            RxBus.get().post(event);
        } else {
            showLongToast(result.msg);
        }
    }

    /**
     * 切换列表显示:0-显示所有列表 1-按系列 2-按区域
     */
    private void applyListType(int listType) {
        // Scoped lists show only the device list and force listType to 0, whatever the argument.
        if (isSeriesDeviceList || isZoneDeviceList) {
            this.listType = 0;//系列、区域绝对都显示第一面板
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            deviceSeriesRv.setVisibility(View.GONE);
            deviceZonesRv.setVisibility(View.GONE);
            return;
        }
        // A logged-out main list also falls back to panel 0 and resets the icon and title.
        if (!appApplication().isLoggedIn()) {//未登录时统一全部显示
            this.listType = 0;
            mToolbar.setNavigationIcon(R.drawable.nav_mydevice_list_icon);
            mToolbar.setTitle("\u6211\u7684\u8bbe\u5907");
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            deviceSeriesRv.setVisibility(View.GONE);
            deviceZonesRv.setVisibility(View.GONE);
            return;
        }
        // The argument is the previous panel and is advanced one step: 0 to 1, 1 to 2, anything
        // else to 0. Example: a saved 2 shows panel 0, and an unexpected 7 also shows 0.
        switch (listType) {
            case 0:
                listType = 1;
                break;
            case 1:
                listType = 2;
                break;
            default:
                listType = 0;
                break;
        }

        this.listType = listType;
        // Each panel shows exactly one of the three views and sets its own navigation icon and
        // title.
        switch (listType) {
            case 0:
                mToolbar.setNavigationIcon(R.drawable.nav_mydevice_list_icon);
                mToolbar.setTitle("\u6211\u7684\u8bbe\u5907");
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                deviceSeriesRv.setVisibility(View.GONE);
                deviceZonesRv.setVisibility(View.GONE);
                break;
            case 1:
                mToolbar.setNavigationIcon(R.drawable.nav_mydevice_series_icon);
                mToolbar.setTitle("\u6211\u7684\u8bbe\u5907");
                swipeRefreshLayout.setVisibility(View.GONE);
                deviceSeriesRv.setVisibility(View.VISIBLE);
                deviceZonesRv.setVisibility(View.GONE);
                break;
            case 2:
                mToolbar.setNavigationIcon(R.drawable.nav_myzone_list_icon);
                mToolbar.setTitle("\u6211\u7684\u533a\u57df");
                swipeRefreshLayout.setVisibility(View.GONE);
                deviceSeriesRv.setVisibility(View.GONE);
                deviceZonesRv.setVisibility(View.VISIBLE);
                break;
        }
    }
}
