/*
 * Hosts two device-sharing tabs in a ViewPager and offers a menu item that opens AddShareActivity.
 * On creation it checks for the phone-state and contacts permissions. With both granted, it
 * initialises the YS SDK and reads the whole contact list through an RxJava chain; otherwise it
 * asks for them with request code 1001. The method annotated with that same code repeats the check
 * and the work, so it can run again once the request is answered.
 */
package com.brirebex.smarthome.wifiapp.share.deviceshare;

import android.Manifest;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.helper.ContactsHelper;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.BuildFlags;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.main.MainPagerAdapter;
import com.brirebex.smarthome.wifiapp.main.mycenter.MyCenterLists;
import com.brirebex.smarthome.yslibrary.YsSdkInitializer;

import java.util.ArrayList;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import rx.Observable;
import rx.observers.Subscribers;

/**
 * 设备共享
 *
 */
public class ShareActivity extends BaseActivity {

    @BindView(R.id.tabs)
    TabLayout mTabs;
    @BindView(R.id.viewpager)
    ViewPager viewPager;

    MainPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ButterKnife.bind(this);

        // Fixed mode gives every tab an equal share of the bar's width.
        mTabs.setTabMode(TabLayout.MODE_FIXED);
         /*
        * ViewPage的初始化 包含：
        *设置MainPagerAdapter  adapter
        *设置ArrayList<Fragment> mFragments
        *设置ArrayList<String> mfragmentTitles
        *添加View* */
        mTabs.setupWithViewPager(viewPager, true);

        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        // The adapter pairs fragments with titles by position, so the fragment list and
        // MyCenterLists.getShareOptions() must stay in the same order and length.
        pagerAdapter.setFragments(getRegisteredTabFragments());
        pagerAdapter.setTitles(MyCenterLists.getShareOptions());

        viewPager.setAdapter(pagerAdapter);

        viewPager.setCurrentItem(0);
        // A limit of 2 is higher than the page count, so both tab fragments stay alive while the
        // user switches tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {

            }
        });

        String[] permissions = {
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS
        };
        // The SDK init and the contacts read happen only when both permissions are held; otherwise
        // the page stays open without them until the request is answered.
        if (EasyPermissions.hasPermissions(this, permissions)) {
            //判断是否已授权，授权后初始化ys sdk，否则停留在该页面
            YsSdkInitializer.init(AppApplication.getInstance(), BuildFlags.ENABLED);
            // just(null) only starts the chain; the value produced by map is discarded by
            // Subscribers.empty().
            Observable.just(null)
                    .map(o -> searchContacts(o))
                    .compose(DelayedTasks.ioToMainTransformer())
                    .subscribe(Subscribers.empty());
        } else {
            // Code 1001 ties this request to methodRequiresContactPermission through its
            // annotation.
            EasyPermissions.requestPermissions(this, getString(R.string.show_pers_reqcontact),
                    1001, permissions);
        }
    }

    /**
     * Returns a constant only so that map has a value to emit; the real work is the contact
     * search.
     */
    private static Integer searchContacts(Object o) {
        ContactsHelper contactsHelper = new ContactsHelper();
        //顺便读取通讯录
        contactsHelper.safeSearchWholeContact(null);
        return 1;
    }

    /**
     * Runs the same check and work as onCreate, so if the permissions are still missing it asks
     * again with the same code.
     */
    @AfterPermissionGranted(1001)
    private void methodRequiresContactPermission() {
        String[] permissions = {
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS
        };
        if (EasyPermissions.hasPermissions(this, permissions)) {
            //判断是否已授权，授权后初始化ys sdk，否则停留在该页面
            YsSdkInitializer.init(AppApplication.getInstance(), BuildFlags.ENABLED);
            Observable.just(null)
                    .map(o -> searchContactsOnPermission(o))
                    .compose(DelayedTasks.ioToMainTransformer())
                    .subscribe(Subscribers.empty());
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.show_pers_reqcontact),
                    1001, permissions);
        }
    }

    private static Integer searchContactsOnPermission(Object o) {
        ContactsHelper contactsHelper = new ContactsHelper();
        //顺便读取通讯录
        contactsHelper.safeSearchWholeContact(null);
        return 1;
    }

    //设置tabLayout的页面
    private ArrayList<Fragment> getRegisteredTabFragments() {

        // The first title string is passed to the first tab's fragment, while the tab labels
        // themselves come from MyCenterLists.getShareOptions().
        ArrayList<Fragment> list = new ArrayList<>();
        Resources resources = BaseContext.getResources();
        ArrayList<String> titles = new ArrayList<>();
        titles.add(resources.getString(R.string.product_introduction));
        titles.add(resources.getString(R.string.suggest_list));

        list.add(DeviceMySharedFragment.newInstance(titles.get(0)));
        titles.get(1);
        list.add(DeviceBeSharedFragment.newInstance());

        return list;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu_sharedevice, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The base class result is returned for every item, including share_device after
        // AddShareActivity has been started.
        int id = item.getItemId();
        // noinspection SimplifiableIfStatement
        if (id == R.id.share_device) {
            AddShareActivity.start(this);
        }
        return super.onOptionsItemSelected(item);
    }

}
