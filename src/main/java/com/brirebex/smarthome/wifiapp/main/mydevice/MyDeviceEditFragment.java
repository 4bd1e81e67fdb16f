/*
 * Hosts the "my devices" screen, which has a toolbar, a two-page ViewPager and a bottom bar of two
 * text labels. The pager starts with no fragments; 25 ms after the view is created, setupPages
 * fills it with a device-list page and a zone page. Tapping a label moves the pager, and each page
 * change recolors the labels and records selectedTab. selectedTab then decides whether the
 * toolbar's add item opens the add-zone or the add-device screen. The toolbar menu is inflated
 * lazily by refreshMenu, which runs from the options-menu callbacks and again two seconds after
 * each resume.
 */
package com.brirebex.smarthome.wifiapp.main.mydevice;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.BaseFragment;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.ui.widget.StatusBarView;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.main.MainMenuTitles;
import com.brirebex.smarthome.wifiapp.main.MainPagerAdapter;
import com.brirebex.smarthome.wifiapp.main.mydevice.add.AddDeviceActivity;
import com.brirebex.smarthome.wifiapp.main.mydevice.addzone.AddZoneActivity;
import com.brirebex.smarthome.wifiapp.user.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;

/**
 * 我的设备(编辑)
 */

public class MyDeviceEditFragment extends BaseFragment {

    @BindView(R.id.mToolbar)
    Toolbar mToolbar;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.tabs)
    TabLayout mTabLayout;
    @BindView(R.id.statusBar)
    StatusBarView mStatusBarView;
    @BindView(R.id.device)
    TextView device;
    @BindView(R.id.area)
    TextView area;

    @BindView(R.id.bottom_LL)
    LinearLayout mBottomLL;

    String title;
    /**
     * Records which page is shown. It is set only for positions 0 and 1 and is read when the add
     * item is pressed.
     */
    private int selectedTab = 0;

    public static MyDeviceEditFragment newInstance(final String title) {
        final Bundle args = new Bundle();
        args.putString("title", title);
        MyDeviceEditFragment fragment = new MyDeviceEditFragment();
        fragment.setArguments(args);
        fragment.setHasOptionsMenu(true);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            title = args.getString("title");
        }
        RxBusHelper.register(this);
    }

    @Override
    public void onDestroy() {
        RxBusHelper.unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mydeviceedit, container, false);
        ButterKnife.bind(this, view);

        // Status-bar padding is set only when the host is a BaseActivity, based on whether that
        // activity is the main one.
        if (null != mStatusBarView && getActivity() instanceof BaseActivity) {
            boolean isMain = ((BaseActivity) getActivity()).isMain();
            mStatusBarView.setWillAddPadding(isMain);
        }

        mToolbar.setTitle(R.string.main_menu_mydevice);

        return view;
    }

    /**
     * 点击事件
     */
    @OnClick({R.id.device, R.id.area})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.device:
                mViewPager.setCurrentItem(0, true);
                break;
            case R.id.area:
                mViewPager.setCurrentItem(1, true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final BaseActivity activity = (BaseActivity) getActivity();

        if (null != mToolbar) {
            final ActionBar actionBar = activity.getSupportActionBar();
            if (null != actionBar) {
                actionBar.setTitle("我的设备");
            }
            mToolbar.setTitle("我的设备");
        }

        final MainPagerAdapter adapter = new MainPagerAdapter(getChildFragmentManager());
        // The adapter starts with a null fragment list; the real pages arrive later in setupPages.
        adapter.setFragments((ArrayList<Fragment>) null);

        final ArrayList<String> titles = MainMenuTitles.getDefaultNames();
        adapter.setTitles(titles);
        mViewPager.setAdapter(adapter);

        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTabLayout.setupWithViewPager(mViewPager, true);
        // A limit of 2 keeps both pages alive, so moving between them does not recreate either
        // fragment.
        mViewPager.setOffscreenPageLimit(2);

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });

        //延迟加载页面
        DelayedTasks.runDelayedOnMain(25L, () -> {
            setupPages(adapter);
        });

        //首个选中
        selectTab(0);
    }

    private void setupPages(MainPagerAdapter adapter) {
        final ArrayList<Fragment> fragments = new ArrayList<>();

        final ArrayList<String> titles = MainMenuTitles.getDefaultNames();

        //单个设备
        fragments.add(MyDeviceListFragment.newInstance(titles.get(0)));

        //区域
        fragments.add(MyDeviceAreaFragment.newInstance(titles.get(1)));

        // notifyDataSetChanged must follow setFragments so the pager builds the new pages. The
        // pager then jumps to page 0 without animation.
        adapter.setFragments(fragments);
        adapter.notifyDataSetChanged();

        //首个选中
        mViewPager.setCurrentItem(0, false);
    }

    private void selectTab(int position) {
        int size = mBottomLL.getChildCount();
        // The tapped label turns #11A8C9 and every other child of mBottomLL turns #B7B2AC. For
        // example, position 1 highlights area and grays child 0. Every child is cast to TextView.
        if (position < 0 || position > size) {
            return;
        }

        switch (position) {
            case 0:
                device.setTextColor(Color.parseColor("#11A8C9"));
                selectedTab = 0;
                break;
            case 1:
                area.setTextColor(Color.parseColor("#11A8C9"));
                selectedTab = 1;
                break;
        }

        for (int i = 0; i < size; i++) {
            View v = mBottomLL.getChildAt(i);
            if (i != position) {
                ((TextView) v).setTextColor(Color.parseColor("#B7B2AC"));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // After a 2 s delay the result is switched to the main thread and dropped if the fragment
        // pauses first; then the menu is refreshed.
        Observable.just(null).delay(2L, TimeUnit.SECONDS)
                .compose(DelayedTasks.ioToMainTransformer())
                .compose(bindUntilEvent(FragmentEvent.PAUSE))
                .subscribe(this::onDelayedRefresh, Throwable::printStackTrace);
    }

    /**
     * 支持OptionsMenu
     */
    private void onDelayedRefresh(Object o) {
        refreshMenu();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        refreshMenu();
    }

    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();
        // The menu is rebuilt after destruction only while the fragment is still attached.
        if (isAdded() && !isDetached()) {
            refreshMenu();
        }
    }

    /**
     * 刷新菜单
     */
    private void refreshMenu() {
        // Items are inflated only when the toolbar menu has none visible, so repeated calls do not
        // add duplicates. Clicks are routed to onOptionsItemSelected.
        if (!mToolbar.getMenu().hasVisibleItems()) {
            mToolbar.inflateMenu(R.menu.main_menu_devicelist);
            mToolbar.setOnMenuItemClickListener(this::onOptionsItemSelected);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.adddevice: {
                Activity activity = getActivity();
                if (activity != null) {
                    AppApplication application = (AppApplication) activity.getApplication();
                    if (application != null) {
                        // With no logged-in user, a toast is shown and the login screen opens.
                        // Otherwise the zone page (selectedTab 1) opens add-zone and any other
                        // page opens add-device. The add item returns true in every case.
                        if (application.getLoginUser() == null) {
                            Toast.makeText(activity, R.string.please_login, Toast.LENGTH_LONG).show();
                            LoginActivity.start(activity);
                        } else if (selectedTab == 1) {
                            //区域的添加按钮(添加区域)
                            AddZoneActivity.start(activity, true, null, null);
                        } else {
                            //设备的添加按钮(添加设备)
                            AddDeviceActivity.startForResult(activity);
                        }
                    }
                }
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
