/*
 * Shows the user's scenes in a grid under a collapsing header that carries local weather, a
 * low-battery notice and a background image fetched from the server. Scenes reach the adapter
 * through sceneList, which is filled by searchScenes results and kept current by RxBus events for
 * added, renamed, deleted or trimmed scenes. A tap either opens the scene editor, when the header
 * button has switched on edit mode, or runs the scene, first fetching and caching its detail when
 * SceneContract has none. onCreate injects and registers before the view exists, and onCreateView
 * builds the toolbar and adapter that onViewCreated and setupMenu rely on. exitEditMode lets a
 * back press leave edit mode once per toggle.
 */
package com.brirebex.smarthome.wifiapp.main.myscene;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.brirebex.smarthome.api.http.ApiConfig;
import com.brirebex.smarthome.api.weather.WeatherManager;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.entity.User;
import com.brirebex.smarthome.base.entity.http.ImgMsgResponse;
import com.brirebex.smarthome.base.entity.scene.NewScene;
import com.brirebex.smarthome.base.entity.scene.SceneContract;
import com.brirebex.smarthome.base.entity.scene.SceneTask;
import com.brirebex.smarthome.base.event.AddNewSceneEvent;
import com.brirebex.smarthome.base.event.DeleteMultiSceneEvent;
import com.brirebex.smarthome.base.event.DeleteSceneEvent;
import com.brirebex.smarthome.base.event.DeleteTaskInSceneEvent;
import com.brirebex.smarthome.base.event.DeviceDisbindEvent;
import com.brirebex.smarthome.base.event.DeviceListEvent;
import com.brirebex.smarthome.base.event.HaveNewMessageEvent;
import com.brirebex.smarthome.base.event.LoginResponseEvent;
import com.brirebex.smarthome.base.event.LogoutEvent;
import com.brirebex.smarthome.base.event.UpdateSceneEvent;
import com.brirebex.smarthome.base.ui.adapter.AdapterPresenter;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.base.ui.adapter.RecyclerAdapter;
import com.brirebex.smarthome.base.ui.widget.MarqueeTextView;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.util.PreferenceUtils;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.base.util2.DensityUtils;
import com.brirebex.smarthome.base.util2.ScreenUtils;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.device.uuida.UUIDA;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.AppDevicesPresenter;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.main.mycenter.MessageActivity;
import com.brirebex.smarthome.wifiapp.main.mycenter.WebViewActivity;
import com.brirebex.smarthome.wifiapp.model.weather.OpenWeatherBean;
import com.brirebex.smarthome.wifiapp.scene.AddSceneEditActivity;
import com.brirebex.smarthome.wifiapp.scene.SceneIcons;
import com.brirebex.smarthome.wifiapp.scene.UuidaDevNameCache;
import com.brirebex.smarthome.wifiapp.user.login.LoginActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * 内容描述：主界面-我的场景
 */
public class MySceneFragment extends EmptySceneView {

    /**
     * Taken from the "title" argument set by newInstance; stays null when the fragment has no
     * arguments.
     */
    String title;
    @BindView(R.id.main_introduce)
    MarqueeTextView main_introduce;
    @BindView(R.id.tempTv)
    TextView currTempTv;
    @BindView(R.id.humTv)
    TextView curHumTv;
    @BindView(R.id.errorTextV)
    TextView errorTextV;
    @BindView(R.id.appbarLayout)
    AppBarLayout mAppbarLayout;
    @BindView(R.id.collapLayout)
    CollapsingToolbarLayout collapLayout;
    @BindView(R.id.refreshSR)
    SwipeRefreshLayout mRefreshSR;
    @BindView(R.id.sceneRV)
    RecyclerView sceneRecyclerView;
    @BindView(R.id.main_editscenes)
    ImageView main_editscenes;
    @BindView(R.id.main_myscene_bg)
    ImageView main_myscene_bg;
    /**
     * Injected by the component built in onCreate, whose view module is given this fragment.
     */
    @Inject ScenePresenter presenter;

    RecyclerAdapter<NewScene> sceneAdapter;
    /**
     * Holds the scenes the adapter renders; every event handler and result callback changes the
     * list through it.
     */
    AdapterPresenter<NewScene> sceneList;
    /**
     * Listens for global layouts of the grid; onLayoutMeasured cancels it after the first one, so
     * the column count is worked out once per view.
     */
    Subscription scrollSubscription;
    ContextRef dialogHelper;
    protected BackHandlerInterface backHandler;//fragment返回按钮

    /**
     * Time of the last shown weather; zero until the first response, so the first refreshWeather
     * call always fetches.
     */
    private long lastWeatherTime;
    private Toolbar toolbar;
    /**
     * Decides how bindSceneItem draws each item and whether onSceneTapped opens the editor or runs
     * the scene.
     */
    private boolean editMode = false;
    /**
     * Set by removeTaskFromScene when a task is removed; read by the DeleteTaskInSceneEvent
     * handler to decide whether to rebind the row.
     */
    boolean sceneChanged = false;

    /**
     * Receives the computed column count in size and a 20dp pixel value in position from
     * onLayoutMeasured; created in onCreateView only if still null.
     */
    SceneCounter layoutConfig;
    /**
     * Column count from onLayoutMeasured, capped at maxColumns; the grid itself keeps the three
     * spans set in onCreateView.
     */
    int columnCount = 1;
    final int maxColumns = 6;

    /**
     * Contract for the hosting activity; onCreate refuses any host that does not implement it.
     */
    public interface BackHandlerInterface {
        void attachFragment(MySceneFragment MySceneFragment);
    }

    /**
     * Called when the fragment is created
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Checked before the cast so a wrong host fails at once with a message naming the required
        // interface.
        if (!(getActivity() instanceof BackHandlerInterface)) {
            throw new ClassCastException("Hosting activity must implement BackHandlerInterface");
        }
        backHandler = (BackHandlerInterface) getActivity();

        Bundle args = getArguments();
        if (args != null)
            title = args.getString("title");

        // Injects presenter; this must run before anything below calls presenter.
        DaggerSceneComponent.builder()
                .appComponent(appComponent())
                .sceneViewModule(new SceneViewModule(this))
                .build()
                .injectFragment(this);


        // Starts delivery to every @Subscribe method below; onDestroy stops it.
        RxBus.get().register(this);

        if (dialogHelper == null) {
            dialogHelper = new ContextRef(getActivity());
        }

        // With location permission the weather loads now; otherwise the grant comes back to
        // methodRequiresContactPermission through the AUTO_REFRESH_WEATHER request code.
        if(EasyPermissions.hasPermissions(getActivity(), WeatherManager.LOC_PERMISSION)) {
            refreshWeather(true);
        } else {
            EasyPermissions.requestPermissions(this,
                    getString(R.string.show_pers_reqloction),
                    AUTO_REFRESH_WEATHER,
                    WeatherManager.LOC_PERMISSION);
        }
        UuidaDevNameCache.loadDevNames();
    }

    /**
     * Registers this fragment with the hosting activity
     */
    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the host always holds the current instance, for example after
        // the activity is recreated.
        backHandler.attachFragment(MySceneFragment.this);
    }

    private static final int AUTO_REFRESH_WEATHER = 1002;
    /**
     * EasyPermissions calls this after the location permission is granted for request code
     * AUTO_REFRESH_WEATHER; it checks again and asks again if the permission is still missing.
     */
    @AfterPermissionGranted(AUTO_REFRESH_WEATHER)
    private void methodRequiresContactPermission() {
        if(EasyPermissions.hasPermissions(getActivity(), WeatherManager.LOC_PERMISSION)) {
            refreshWeather(true);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.show_pers_reqloction),
                    AUTO_REFRESH_WEATHER,
                    WeatherManager.LOC_PERMISSION);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the toolbar menu two seconds after resuming so the unread badge follows the
        // saved flag; the delayed call is dropped if the fragment pauses first.
        Observable.just(null)
                .delay(2, TimeUnit.SECONDS)
                .compose(DelayedTasks.ioToMainTransformer())
                .compose(bindUntilEvent(com.trello.rxlifecycle.android.FragmentEvent.PAUSE))
                .subscribe(this::onDelayed, Throwable::printStackTrace);

        // Marks the options menu for rebuilding, which leads back to onCreateOptionsMenu and so to
        // setupMenu.
        getActivity().invalidateOptionsMenu();

        // Logged-in users get the low-voltage check; everyone else sees the all-normal greeting in
        // white.
        if (appApplication().isLoggedIn()) {
            User user = appApplication().getLoginUser();
            if (user != null) {
                showLowVoltageNotice(user);
            }
        } else {
            main_introduce.setText("今日家中一切正常，请安心~");
            main_introduce.setTextColor(Color.WHITE);
        }

        //重新查询天气
        if(EasyPermissions.hasPermissions(getActivity(), WeatherManager.LOC_PERMISSION)) {
            // refreshWeather throttles itself, so frequent resumes do not refetch.
            refreshWeather(true);
        }
    }

    private void onDelayed(Object o) {//如果有新消息，显示小红点
        setupMenu();
    }

    /**
     * A new message can change both the menu badge and the low-voltage list, so both are redrawn.
     */
    @Subscribe//新消息来了，刷新ActionBar
    public void onEvent(HaveNewMessageEvent event) {
        getActivity().invalidateOptionsMenu();
        if (appApplication().isLoggedIn()) {
            User user = appApplication().getLoginUser();
            if (user != null) {
                showLowVoltageNotice(user);
            }
        }
    }

    //构造
    public static MySceneFragment newInstance(String title) {
        MySceneFragment f = new MySceneFragment();
        Bundle b = new Bundle();
        b.putString("title", title);
        f.setArguments(b);
        // Enabling the options menu here is what makes the system call onCreateOptionsMenu for
        // this fragment.
        f.setHasOptionsMenu(true);
        return f;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The passed menu and inflater are not used; items go into the fragment's own toolbar
        // instead.
        setupMenu();
    }

    private void setupMenu() {
        // Inflates only when the toolbar shows no items, so calls from onCreateOptionsMenu,
        // onDelayed and onDestroyOptionsMenu never stack duplicate entries; toolbar must already
        // be set by onCreateView.
        if (!toolbar.getMenu().hasVisibleItems()) {
            toolbar.inflateMenu(R.menu.main_menu_myscene);
            toolbar.setOnMenuItemClickListener(this::onOptionsItemSelected);

            // The saved unread flag picks the icon: a red dot painted onto the current icon, or
            // the plain message icon.
            boolean hasNewMessage = (boolean) PreferenceUtils.get(getActivity(), "iaHaveNewMessage", false);
            if (hasNewMessage) {
                showUnreadBadge();
            } else {
                MenuItem menuItem = toolbar.getMenu().findItem(R.id.messagelist);
                menuItem.setIcon(R.drawable.main_menu_message);
            }

        }
    }

    private void showUnreadBadge() {
        MenuItem menuItem = toolbar.getMenu().findItem(R.id.messagelist);
        Drawable drawable = menuItem.getIcon();
        // The current icon is rendered into a bitmap of its own intrinsic size so the dot can be
        // painted over it.
        int bmpWidth = drawable.getIntrinsicWidth();
        int bmpHeight = drawable.getIntrinsicHeight();

        Bitmap bitmap = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, bmpWidth, bmpHeight);
        // mutate gives this icon its own drawable state before it is drawn into the bitmap.
        drawable.mutate().draw(canvas);

        //覆盖红点
        Activity activity = getActivity();
        Drawable redDotDrawable = android.support.v4.content.ContextCompat.getDrawable(activity, R.drawable.main_scene_message_read_flag);
        Rect rect = new Rect();
        // The dot's top-left corner sits 9.2dp in from the right edge and 8dp down, and its size
        // is its own intrinsic size, so any part past the bitmap edge is not drawn.
        rect.left = bmpWidth - DensityUtils.dp2px(activity, 9.2f);
        rect.top = DensityUtils.dp2px(activity, 8);
        rect.right = rect.left + redDotDrawable.getIntrinsicWidth();
        rect.bottom = rect.top + redDotDrawable.getIntrinsicHeight();

        redDotDrawable.setBounds(rect);
        redDotDrawable.draw(canvas);

        Resources resources = getResources();
        BitmapDrawable bd = new BitmapDrawable(resources, bitmap);
        // The composited bitmap replaces the menu item's icon.
        menuItem.setIcon(bd);
    }


    /**
     * 返回一个Fragment视图，初始化内部组件
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myscene, container, false);
        ButterKnife.bind(this, view);

        main_introduce.setText("今日家中一切正常，请安心~");

        //替换toolbar
        toolbar = (Toolbar) ButterKnife.findById(view, R.id.mToolbar);
        ((BaseActivity) getActivity()).configToolbar(view, true);

        // A new list holder is made each time the view is created; searchScenes results fill it
        // afterwards.
        sceneList = new AdapterPresenter<>();

        if (layoutConfig == null)
            layoutConfig = new SceneCounter();

        // The adapter starts with no data and reads scenes through sceneList; each new holder goes
        // through adjustIconSize and each bind through bindSceneItem.
        sceneAdapter = new RecyclerAdapter.Builder<NewScene>()
                .data((List) null)
                .presenter(sceneList)
                .layoutId(R.layout.main_item_myscene_edit)
                .onViewHolderCreated(MySceneFragment::adjustIconSize)
                .build((holder, scene) -> {
                    bindSceneItem(holder, scene);
                });

        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        sceneRecyclerView.setLayoutManager(layoutManager);
        sceneRecyclerView.setAdapter(sceneAdapter);
        // With no scenes the single empty-view row spans all three columns; otherwise each scene
        // takes one cell.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                if (sceneList.getCount() == 0) {
                    return 3;
                }
                return 1;
            }
        });

        return view;
    }


    /**
     * 已创建视图
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fires on each global layout until onLayoutMeasured unsubscribes, so the width is read
        // once the grid has been measured.
        scrollSubscription = com.jakewharton.rxbinding.view.RxView.globalLayouts(sceneRecyclerView)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLayoutMeasured, Throwable::printStackTrace);

        //处理点击：场景名称，控制
        sceneAdapter.setOnItemClickListener((group, view1, scene, integer) -> {
            onSceneItemClick(group, view1, scene, integer);
        });

        // The empty view is the full-width prompt built by setupEmptyView; tapping it goes through
        // the same login check as the add menu item.
        sceneAdapter.setEmptyEnabled(true);
        sceneAdapter.setEmptyView(getActivity(), R.layout.include_empty, v -> MySceneFragment.setupEmptyView(v));
        sceneAdapter.setOnEmptyViewClickListener(() -> onAddSceneClick());

        mRefreshSR.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorPrimary);

        // Pull-to-refresh gestures feed onRefresh until the fragment is destroyed.
        com.jakewharton.rxbinding.support.v4.widget.RxSwipeRefreshLayout.refreshes(mRefreshSR)
                .compose(bindUntilDestoryEvent())
                .subscribe(this::onRefresh);

        // Tapping the weather error text opens this app's details page in the system settings.
        errorTextV.setOnClickListener(v -> openAppSettings(v));
    }

    //检查是否有设备低电压
    private void showLowVoltageNotice(User user) {
        // The in-memory set wins; only when it is null or empty is the set saved under
        // "lowvoltage" plus the login name read, with an empty set as the default.
        Set<String> lowVoltageUuids = appApplication().getLowVoltageUuids();
        if (lowVoltageUuids==null || lowVoltageUuids.size()==0) {
            lowVoltageUuids = (Set<String>) PreferenceUtils.get(getActivity(), "lowvoltage" + user.getLoginname(), new HashSet<>());
        }
        if (lowVoltageUuids == null || lowVoltageUuids.size() <= 0) {
            main_introduce.setText("今日家中一切正常，请安心~");
            main_introduce.setTextColor(Color.WHITE);
            return;
        }

        String alarm = "";
        boolean isAlarm = false;
        // Only UUIDs that resolve to a known device count; blank or unknown ones are skipped. For
        // example two known devices give "NameA(uuidA) NameB(uuidB) " before the warning, and a
        // device without a name gives "(uuid) ".
        for (String uuid : lowVoltageUuids) {
            if (!TextUtils.isEmpty(uuid)) {
                DeviceUUIDInfo deviceUUIDInfo = AppDevicesPresenter.getInstance().getDeviceByMac(uuid);
                if (deviceUUIDInfo != null) {
                    isAlarm = true;
                    String devName = "";
                    if (deviceUUIDInfo.deviceInfo != null && deviceUUIDInfo.deviceInfo.deviceName() != null) {
                        devName = deviceUUIDInfo.deviceInfo.deviceName();
                    }
                    alarm += devName + "(" + uuid + ") ";
                }
            }
        }

        // The set had entries but none matched a device, so the normal greeting is shown.
        if (!isAlarm) {
            main_introduce.setText("今日家中一切正常，请安心~");
            main_introduce.setTextColor(Color.WHITE);
            return;
        }

        // The battery warning goes after the device list, and the text switches to the alert
        // color.
        alarm += "电压低，请及时更换电池！";
        main_introduce.setText(alarm);
        main_introduce.setTextColor(Color.parseColor("#913336"));
    }

    private static void adjustIconSize(CommonViewHolder holder, Integer i) {
        // Only large and extra-large screens are resized; the size class comes from masking
        // screenLayout.
        int screenSize = BaseContext.getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            ImageView iconImage = (ImageView) holder.findView(R.id.sceneIconIv);
            ViewGroup.LayoutParams layoutParams = iconImage.getLayoutParams();
            // Side = ((screenWidth / 3) << 4) / 30, applied to both width and height; for example
            // a 1200px width gives 400, then 6400, then 213px.
            layoutParams.height = layoutParams.width = (int)((ScreenUtils.getScreenWidth() / 3 << 4)/30f);//大屏幕调整图标大小
            iconImage.setLayoutParams(layoutParams);
        }
    }


    private void bindSceneItem(CommonViewHolder holder, NewScene scene) {
        // Each bind reads editMode, so a toggle shows only after the adapter is told to rebind.
        if (editMode) {
            holder.setVisibility(R.id.editsceneIcon, 1);
            holder.setBackgroundResource(R.id.iconRL, R.drawable.main_editscene_item_bg);
        } else {
            holder.setVisibility(R.id.editsceneIcon, 2);
            holder.setBackgroundDrawable(R.id.iconRL, null);
        }
        // Whitespace runs collapse to one space, for example "Go  home\t now" becomes "Go home
        // now"; scene.name must not be null here.
        holder.setText(R.id.sceneTV, scene.name.replaceAll("\\s+", " "));// 处理一连串空格或空白字符串，最多合并为一个空格。

        // A scene without its own picture falls back to the custom icon URL, when SceneIcons has
        // one.
        String picurl = scene.picurl;
        if (TextUtils.isEmpty(picurl)) {
            SceneIcons.SceneIcon customIcon = SceneIcons.getCustomIcon();
            if (customIcon != null) {
                picurl = customIcon.iconUrl;
            }
        }

        // With no URL at all Glide is not called, so the icon view is left as it was.
        if (!TextUtils.isEmpty(picurl)) {
            // Paths starting with "/" are relative to the API host, so "/img/a.png" becomes the
            // base URL plus that path; anything else is loaded as given.
            if (picurl.startsWith("/")) {
                picurl = ApiConfig.getBaseUrl(false) + picurl;
            }

            Glide.with(getActivity())
                    .load(picurl)
                    .centerCrop()
                    .into((ImageView)holder.findView(R.id.sceneIconIv));
        }
    }


    private void loadBackground(ImgMsgResponse imgMsgResponse) {
        // A failed response leaves the background image and bgLink unchanged.
        if (imgMsgResponse.isSuccess()) {
            // Unlike scene icons, this URL is always prefixed with sBaseUrl.
            String picurl = ApiConfig.sBaseUrl + imgMsgResponse.url;
            bgLink = imgMsgResponse.address;

            // Loaded as a bitmap so it can feed both the header image and the Palette color
            // extraction.
            Glide.with(this)
                    .load(picurl)
                    .asBitmap()
                    .centerCrop()
                    .into(new com.bumptech.glide.request.target.SimpleTarget() {
                        @Override
                        public final void onResourceReady(Object resource, com.bumptech.glide.request.animation.GlideAnimation glideAnimation) {
                            Bitmap bitmap = (Bitmap) resource;

                            //设置背景图片
                            main_myscene_bg.setImageDrawable(new BitmapDrawable(BaseContext.getResources(), bitmap));
                            // Palette works off the main thread and hands its result to
                            // applyPalette.
                            android.support.v7.graphics.Palette.from(bitmap).generate(palette -> applyPalette(palette));
                        }
                    });
        }
    }


    private void applyPalette(android.support.v7.graphics.Palette palette) {
        // The palette is worked out in the background and can arrive after the page has left its screen.
        if (getActivity() == null) return;
        int contentScrimColor = android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.mainSceneContentScrimColor);

        //如果一个Palette的标准被匹配，返回一个默认的颜色作为fallback
        int defaultColor = contentScrimColor;
        // getVibrantColor returns the fallback when there is no vibrant swatch, so the scrim
        // changes only for a real vibrant color.
        int color = palette.getVibrantColor(defaultColor);
        if (color != defaultColor) {
            //设置toolbar的背景颜色
            collapLayout.setContentScrimColor(color);
        }
    }

    /**
     * Link from the last successful background response; while null or empty, tapping the
     * background does nothing.
     */
    private String bgLink;

    @OnClick({R.id.main_editscenes, R.id.main_myscene_bg})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_editscenes://编辑场景
                // Each toggle clears handled, so exitEditMode can leave the new edit mode once.
                editMode = !editMode;
                handled = false;
                if (editMode) {
                    main_editscenes.setImageResource(R.drawable.main_editingscenes);
                } else {
                    main_editscenes.setImageResource(R.drawable.main_editscenes);
                }
                // Rebinds every item so bindSceneItem redraws it for the new mode.
                sceneAdapter.notifyDataSetChanged();
                break;
            case R.id.main_myscene_bg:
                if (bgLink != null && !bgLink.equals("")) {
                    WebViewActivity.start(getActivity(), bgLink, "示例应用");
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Scenes and the background are requested only for a logged-in user; a later login reaches
        // searchScenes through the LoginResponseEvent handler, which does not request the
        // background.
        if (appApplication().isLoggedIn()) {
            //查询我的场景
            searchScenes();

            //查询场景界面背景图
            // The current time is sent as a string in the first argument, so each request differs.
            appComponent().getRxFromCachedApiService().getImgMsg(System.currentTimeMillis() + "", 21)
                    .compose(DelayedTasks.ioToMainTransformer())
                    .subscribe(imgMsgResponse -> loadBackground(imgMsgResponse), Throwable::printStackTrace);
        }
    }


    private void refreshWeather(boolean isStartup) {
        // Skips the fetch when the last shown weather is less than 1000 * 3600 * 30 ms, that is 30
        // hours, old; the product fits in an int.
        long t = System.currentTimeMillis() - lastWeatherTime;
        if (t < 1000 * 3600 * 30)
            return;

        // The location-based result comes back to showWeather, which ignores a null result.
        appComponent().getWeatherManager().getWeatherLocWithOpenWmap(bean -> showWeather(bean));
    }

    private void showWeather(OpenWeatherBean response) {
        if (response == null) return;

        // The throttle clock restarts for any non-null response, even one without main data, and
        // that case also leaves the error text showing.
        lastWeatherTime = System.currentTimeMillis();
        if (response.main != null) {
            int temp = response.main.temp;
            currTempTv.setText(String.valueOf(temp));
            curHumTv.setText(String.valueOf(response.main.humidity+" 湿度"));
            errorTextV.setVisibility(View.GONE);
        }
    }




    @Subscribe
    public void onEvent(LoginResponseEvent event) {//登录成功，搜索场景
        // Only a successful login response starts the scene search.
        if (event == null || event.getResponse() == null)
            return;
        if (event.getResponse().isSuccess()) {
            searchScenes();
        }

    }

    @Subscribe
    public void onEvent(DeviceListEvent event) {
        // Rebinds all items unless the fragment is detached or its activity is missing or
        // finishing.
        if (event == null || isDetached() || getActivity() == null || getActivity().isFinishing()) return;

        sceneAdapter.notifyDataSetChanged();
    }


    @Subscribe
    public void onEvent(DeviceDisbindEvent event) {
        if (isDetached() || (getActivity() != null && getActivity().isFinishing())) return;

        if (event != null) {
            if (!TextUtils.isEmpty(event.deviceId)) {
                // Waits one second before rebinding, and the call is dropped if the fragment is
                // destroyed first; events without a device id are ignored.
                DelayedTasks.runDelayedOnMain(1000, this::notifyAdapter, bindUntilDestoryEvent());
            }
        }
    }

    private void notifyAdapter() {
        if (sceneAdapter!=null) {
            sceneAdapter.notifyDataSetChanged();
        }
    }


    @Subscribe
    public void onEvent(LogoutEvent event) {
        if (event == null)
            return;
        // Logging out empties the grid at once.
        sceneList.clear();
        sceneAdapter.notifyDataSetChanged();
    }


    @Subscribe//刷新我的场景信息列表
    public void onEvent(AddNewSceneEvent event) {
        if (event == null)
            return;

        if (event.mNewScene != null) {
            // Replaces the scene that has the same id, or adds it when none matches, then
            // refetches the full list from the server.
            sceneList.addOrReplace((o, newScene) -> matchSceneObject(o, newScene), event.mNewScene);

            NewScene scene = event.mNewScene;
            // A scene without an id skips the reset and caching below but is still added to the
            // list and triggers the search.
            if (!TextUtils.isEmpty(scene.id)) {
                // Pending condition and task ids are cleared before the scene's current conditions
                // and tasks are stored in SceneContract.
                scene.clearWillAddCondIds();
                scene.clearWillAddTaskIds();

                //每次更新场景后，再次缓存场景包含的触发条件，选择的执行任务
                SceneContract.updateSceneConds(scene.id, scene.getScenecondits());
                SceneContract.updateSceneTasks(scene.id, scene.getScenetasks());
            }

            searchScenes();
        }
    }

    /**
     * Matches by id; entries that are not scenes never match, and TextUtils.equals treats two null
     * ids as equal.
     */
    private static Boolean matchSceneObject(Object o, NewScene newScene) {
        if (o instanceof NewScene) {
            return TextUtils.equals(((NewScene) o).id, newScene.id);
        }
        return Boolean.FALSE;
    }

    @Subscribe
    public void onEvent(DeleteSceneEvent event) {
        if (event == null)
            return;

        if (event.sceneId != null) {

            // Removes the entries whose id equals the event's id; a null id is ignored.
            sceneList.remove((o, id) -> matchDeletedScene(o, id), event.sceneId);
        }
    }

    private static Boolean matchDeletedScene(Object o, String id) {
        if (o instanceof NewScene) {
            return TextUtils.equals(((NewScene) o).id, id);
        }
        return Boolean.FALSE;
    }

    @Subscribe
    public void onEvent(DeleteMultiSceneEvent event) {
        // A null or empty id list is ignored.
        if (event == null || !CollectionUtils.isNotEmpty(event.sceneIds))
            return;

        sceneList.remove((o, s) -> matchMultiDeleteScene(event, o, s), event.sceneIds);
    }

    /**
     * A scene is removed when its id is in event.sceneIds, for example ids [a, c] remove scenes a
     * and c and keep b.
     */
    private static Boolean matchMultiDeleteScene(DeleteMultiSceneEvent event, Object o, List ids) {
        if (o instanceof NewScene) {
            NewScene scene = (NewScene) o;
            return event.sceneIds.contains(scene.id);
        }
        return Boolean.FALSE;
    }


    @Subscribe
    public void onEvent(UpdateSceneEvent event) {
        if (event == null)
            return;

        final String sceneId = event.sceneId;
        final String sceneName = event.sceneName;

        // Both the id and a non-empty new name are required; otherwise nothing changes.
        if (TextUtils.isEmpty(sceneId) || TextUtils.isEmpty(sceneName))
            return;

        // The matching scene is renamed in place and the same object is returned; entries that are
        // not scenes map to null.
        sceneList.update((o, id) -> matchUpdatedScene(o, id), sceneId, new Func1<Object, Object>() {
            @Override
            public Object call(Object o) {
                if (o instanceof NewScene) {
                    ((NewScene) o).name = sceneName;
                    return o;
                }
                return null;
            }
        });
    }

    private static Boolean matchUpdatedScene(Object o, String id) {
        if (o instanceof NewScene && TextUtils.equals(((NewScene) o).id, id)) {
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }


    /**
     * 从场景中移除被删除的任务
     */
    @Subscribe
    public void onEvent(DeleteTaskInSceneEvent event) {
        // Both ids must be present; the task is removed inside the search predicate itself.
        if (event == null
                || TextUtils.isEmpty(event.taskId)
                || TextUtils.isEmpty(event.sceneId))
            return;

        // indexOf gives the matching scene's position, and that row is rebound only when it was
        // found and sceneChanged is set.
        int t = sceneList.indexOf((o, sceneId) -> removeTaskFromScene(event, o, sceneId), event.sceneId);
        if (sceneChanged && t >= 0) {
            sceneAdapter.notifyItemChanged(t);
        }
    }

    private Boolean removeTaskFromScene(DeleteTaskInSceneEvent event, Object o, String sceneId) {
        if (o instanceof NewScene) {
            NewScene scene = (NewScene) o;
            List<SceneTask> tasks = scene.getScenetasks();
            // Only the scene with the matching id has its tasks edited; each task with the event's
            // id is removed through the iterator, so the list can change while it is walked.
            boolean matched = TextUtils.equals(scene.id, sceneId);
            if (matched && !CollectionUtils.isEmpty(tasks)) {
                Iterator<SceneTask> it = tasks.iterator();
                while (it.hasNext()) {
                    SceneTask task = it.next();
                    if (task != null
                            && !TextUtils.isEmpty(task.id)
                            && TextUtils.equals(event.taskId, task.id)) {
                        it.remove();
                        sceneChanged = true;
                    }
                }
            }

            // Returns whether the scene matched, not whether a task was removed, so indexOf finds
            // the scene even when it had no such task.
            return matched;
        }
        return Boolean.FALSE;
    }


    private void searchScenes() {
        // Without a token nothing is requested, so the current list stays as it is.
        String token = appApplication().getToken();

        if (!TextUtils.isEmpty(token)) {
            presenter.searchScene(token);
        }
    }


    private void onLayoutMeasured(Void aVoid) {
        // Columns = floor((width - padding - 92dp) / 30dp), capped at maxColumns; for example at
        // 3x density a 1080px width with no padding gives (1080 - 276) / 90 = 8.9, so 8, then
        // capped to 6.
        int paddingX = sceneRecyclerView.getPaddingLeft() + sceneRecyclerView.getPaddingRight();
        int halfItem = DensityUtils.dp2px(getContext(), 92f);
        columnCount = (int) Math.floor((float) (sceneRecyclerView.getMeasuredWidth() - (paddingX + halfItem)) / DensityUtils.dp2px(getActivity(), 30f));
        if (columnCount >= maxColumns)
            columnCount = maxColumns;

        layoutConfig.size = columnCount;
        layoutConfig.position = DensityUtils.dp2px(BaseContext.getContext(), (20));
        // Unsubscribing here makes the measurement one-shot for this view.
        if (scrollSubscription != null
                && !scrollSubscription.isUnsubscribed())
            scrollSubscription.unsubscribe();
    }

    private void onSceneItemClick(ViewGroup group, View view, NewScene scene, Integer i) {
        // A scene already cached with its conditions is acted on at once; otherwise its detail is
        // fetched, and searchSceneResultDetail caches it and then calls onSceneTapped. Without a
        // token the tap does nothing.
        NewScene taskConditionScene = SceneContract.getTaskConditionScene(scene.id);
        if (taskConditionScene != null && taskConditionScene.getScenecondits() != null) {//已经获取详情
            onSceneTapped(scene);
        } else {
            String token = appApplication().getToken();
            if (!TextUtils.isEmpty(token)) {
                presenter.searchSceneDetail(token, scene.id);//查询场景详情：可控项
            }
        }
    }

    private static void setupEmptyView(View view) {
        TextView textV = (TextView) view;
        // Full width and a fixed 120dp height; the empty view must be a TextView for the cast
        // above.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(0, 0);
        layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
        layoutParams.height = DensityUtils.dp2px(view.getContext(), 120);
        textV.setLayoutParams(layoutParams);
        textV.setText(R.string.main_addscene_add_a_newscene);

    }

    private void onAddSceneClick() {
        // Same login check as the add item in onOptionsItemSelected.
        if (!AppApplication.getInstance().isLoggedIn()) {
            Toast.makeText(getActivity(), R.string.please_login, Toast.LENGTH_LONG).show();
            LoginActivity.start(getActivity());
        } else {
            AddSceneEditActivity.startNew(getActivity());
        }
    }


    private void onRefresh(Void aVoid) {
        if (!appApplication().isLoggedIn()) {//未登陆
            showShortToast(R.string.please_login);
            mRefreshSR.setRefreshing(false);
            LoginActivity.start(getActivity());
            return;
        }

        // The list is cleared and the empty view hidden, so only the spinner shows while the new
        // search runs.
        sceneAdapter.setEmptyViewVisible(false);
        sceneList.clear();
        sceneAdapter.notifyDataSetChanged();
        presenter.searchScene(appApplication().getToken());

        //延时两秒关闭loading
        DelayedTasks.runDelayedOnMain(2000, this::finishRefresh);
    }

    /**
     * Runs two seconds after onRefresh, whether or not results arrived, and shows the empty view
     * again.
     */
    private void finishRefresh() {
        mRefreshSR.setRefreshing(false);
        sceneAdapter.setEmptyViewVisible(true);
    }


    private void openAppSettings(View v) {
        String packageName = getActivity().getPackageName();
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", packageName, null));
        // startActivity throws when no activity handles the intent; the catch only logs it.
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void searchSceneResult(boolean succeed, List<NewScene> scenes) {
        // A failed or empty result leaves the list as it was, so after a refresh has cleared it
        // the grid stays empty.
        if (!succeed || CollectionUtils.isEmpty(scenes)) return;

        sceneList.clear();
        sceneList.addAll(scenes);

        // Stopping the spinner and caching the scenes in SceneContract happen only while the bound
        // view is present.
        if (mRefreshSR != null) {
            mRefreshSR.setRefreshing(false);
            sceneAdapter.setEmptyViewVisible(true);
            SceneContract.addSceneList(scenes);
        }
    }

    @Override
    public void searchSceneResultDetail(boolean succeed, NewScene scene) {
        if (!succeed) return;

        // The fetched detail is cached before acting on it, which is the cache onSceneItemClick
        // checks.
        SceneContract.addSceneTaskConditionList(scene);
        onSceneTapped(scene);
    }


    private void onSceneTapped(NewScene scene) {
        // In edit mode a tap opens the editor: editable when the user id equals the scene's owner,
        // read-only otherwise.
        if (editMode) {

            if (sceneAdapter.getDataCount() == 0) return;

            //编辑我的场景
            if (appApplication().getUserId() == scene.owner) {
                AddSceneEditActivity.startEdit(getActivity(), scene.id);
            } else {
                AddSceneEditActivity.startReadOnly(getActivity(), scene.id);
            }

        } else {
            //场景中是否有猫眼或摄像头 且是否存在
            List<SceneTask> sceneTasks = scene.getScenetasks();
            // Each task's uuid is collected; tasks whose UUIDA is one of the four listed types are
            // counted and looked up among the known devices.
            if (!CollectionUtils.isEmpty(sceneTasks)) {
                List<String> uuids = new ArrayList<>();
                for (SceneTask sceneTask : sceneTasks) {
                    uuids.add(sceneTask.uuid);
                }

                List<UUIDA> sceneCatOrCam = Arrays.asList(new UUIDA[]{UUIDA.ATARW3A1, UUIDA.ATARW4A1, UUIDA.ATARW4A2, UUIDA.ATARW4A3});
                int catCount = 0;
                int camOnLineCount = 0;
                for (String uuid : uuids) {
                    if (sceneCatOrCam.contains(UUIDA.getUUIDA(uuid))) {
                        catCount++;

                        if (baseAppDevicesInterface().getDeviceByMac(uuid) != null) {
                            camOnLineCount++;
                        }
                    }
                }
                // If any task uses one of those types but none resolves to a known device, the
                // scene is not run; for example two such tasks with neither found shows the toast,
                // while one found lets the scene run.
                if (catCount > 0) {//场景任务中有猫眼或者摄像头
                    if (camOnLineCount == 0) {//猫眼或者摄像头都不存在
                        showShortToast("猫眼或摄像头不存在，请联系主账号分享!");
                        return;
                    }
                }
            }

            //控制场景
            presenter.controlScene(scene.id, appApplication().getToken());
        }
    }


    @Override
    public void deleteSceneResult(boolean succeed, String sceneId) {
        if (!succeed) return;
        // The scene leaves the list only after the server reports success.
        sceneList.remove((o, id) -> matchSceneIdResult(o, id), sceneId);
    }

    private static Boolean matchSceneIdResult(Object o, String id) {
        if (o instanceof NewScene) {
            return TextUtils.equals(((NewScene) o).id, id);
        }
        return Boolean.FALSE;
    }

    @Override
    public void controlSceneResult(boolean succeed, String sceneId, List<Integer> lightFailedIds) {
        if (!succeed) return;

        // A non-empty list of failed ids switches to the extended success text; a failed call
        // shows nothing.
        if (!CollectionUtils.isEmpty(lightFailedIds)) {
            String succeedText = getString(R.string.main_addscene_ctl_success_ext);
            showShortToast(succeedText);
        } else {
            String succeedText = getString(R.string.main_addscene_ctl_success);
            showShortToast(succeedText);
        }
    }

    @Override
    public void enableSceneResult(boolean succeed, String sceneId, boolean enabled) {
    }


    /**
     * 处理ActionBar菜单
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both items require login; logged-out users get a toast and the login screen instead.
        int id = item.getItemId();
        if (id == R.id.addscene) {
            if (!AppApplication.getInstance().isLoggedIn()) {
                Toast.makeText(getActivity(), R.string.please_login, Toast.LENGTH_LONG).show();
                LoginActivity.start(getActivity());
            } else {
                AddSceneEditActivity.startNew(getActivity());
            }

            return true;
        } else if (id == R.id.messagelist) {
            if (!AppApplication.getInstance().isLoggedIn()) {
                Toast.makeText(getActivity(), R.string.please_login, Toast.LENGTH_LONG).show();
                LoginActivity.start(getActivity());
            } else {
                MessageActivity.start(getActivity());
            }

            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Called when the options menu is being destroyed.
     */
    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();

        // Rebuilds the toolbar menu only while attached, so the toolbar keeps its items after the
        // options menu is destroyed.
        if (isAdded() && !isDetached()) {
            setupMenu();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops bus delivery, empties the scene cache in SceneContract and calls
        // cleaOpenWmapAction on the weather manager.
        RxBus.get().unregister(this);
        SceneContract.clearSceneList();
        appComponent().getWeatherManager().cleaOpenWmapAction();
    }

    /**
     * 退出编辑模式（只处理一次）
     * @return    true:  已经处理掉事件，不要再次处理
     *            false: 事件未经处理，可以处理
     */
    private boolean handled = false;
    /**
     * Handles the host's back press. handled is set here and cleared by the edit button, so each
     * edit mode is left by one back press.
     */
    public final boolean exitEditMode() {
        if (!handled) {
            if (editMode) {
                // Leaves edit mode, restores the edit icon and rebinds all items before reporting
                // the press as consumed.
                editMode = !editMode;
                main_editscenes.setImageResource(R.drawable.main_editscenes);
                sceneAdapter.notifyDataSetChanged();
                handled = true;
                return true;
            } else {
                // Not in edit mode, so false tells the caller the back press is still unhandled.
                return false;
            }
        } else {
            return false;
        }
    }
}
