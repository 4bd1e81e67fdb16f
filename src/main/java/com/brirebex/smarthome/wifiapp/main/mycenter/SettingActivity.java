/*
 * Builds the settings menu as a fixed list of rows in a RecyclerView and sends taps to the alarm,
 * password, camera cloud-service, app-details or about screens, or to logout. onCreate builds the
 * adapter. Its type support maps each row position to a view type and each view type to a layout;
 * bindItem then fills a row and onItemClick acts on the tapped position. The alarm and password
 * rows check isLoggedIn and send a signed-out user to login through redirectToLogin. The
 * cloud-service row does the same, and the logout row acts only when a user is logged in. The
 * activity registers with RxBusHelper in onCreate and unregisters in onDestroy, so the two calls
 * stay paired.
 */
package com.brirebex.smarthome.wifiapp.main.mycenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.CheckedBaseFragment;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.event.LogoutEvent;
import com.brirebex.smarthome.base.helper.SharedPreferenceHelper;
import com.brirebex.smarthome.base.ui.adapter.AdapterPresenter;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.base.ui.adapter.MultiItemTypeAdapter;
import com.brirebex.smarthome.base.ui.adapter.MultiItemTypeSupport;
import com.brirebex.smarthome.base.util.PreferenceUtils;
import com.brirebex.smarthome.base.util2.ToastUtils;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.BuildFlags;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.main.mycenter.set.SettingAboutActivity;
import com.brirebex.smarthome.wifiapp.smartcamera.yingshi.EzvizDeviceBinder;
import com.brirebex.smarthome.wifiapp.user.login.LoginActivity;
import com.brirebex.smarthome.yslibrary.YsSdkInitializer;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 设置
 */
public class SettingActivity extends CheckedBaseFragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private MultiItemTypeAdapter<Integer> adapter;


    RxFromCachedApiService rxFromCachedApiService;

    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);

        RxBusHelper.register(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.logout));

        // The values are string resource ids for the row titles. Their index is the position that
        // getItemViewType and onItemClick switch on, so inserting or removing an entry shifts
        // every case in both.
        adapter = new MultiItemTypeAdapter.Builder<Integer>()
                // 0 表示不显示文字的条目
                .setData(new ArrayList<>(Arrays.asList(
                        0,
                        R.string.setting_alarm,
                        R.string.setting_safe,
                        R.string.setting_open_ys_cloudservice,
                        R.string.setting_open_huawei_push_service,
                        0,
                        R.string.setting_about,
                        0,
                        0,
                        0
                )))
                .setPresenter(new AdapterPresenter<>())
                .setTypeSupport(new MultiItemTypeSupport() {
                    @Override
                    public int getLayoutId(int viewType) {
                        // View type 0 and any unknown type, including the -1 returned past
                        // position 9, fall to the divider layout; type 3 is the exit row.
                        switch (viewType) {
                            case 0:
                            default:
                                return R.layout.main_item_mycenter_divide_line;
                            case 1:
                                return R.layout.main_item_mycenter_setting_list;
                            case 2:
                                return R.layout.main_item_mycenter_setting_list_with_line;
                            case 3:
                                return R.layout.main_item_mycenter_setting_exit;
                        }
                    }

                    @Override
                    public int getItemViewType(int position, Object item) {
                        // Maps each of the ten positions to a view type. For example, position 4
                        // gives 1 (plain row), position 9 gives 3 (exit layout), and the dividers
                        // at 0, 5, 7 and 8 give 0.
                        switch (position) {
                            case 0:
                                return 0;
                            case 1:
                                return 2;
                            case 2:
                                return 2;
                            case 3:
                                return 2;
                            case 4:
                                return 1;
                            case 5:
                                return 0;
                            case 6:
                                return 1;
                            case 7:
                                return 0;
                            case 8:
                                return 0;
                            case 9:
                                return 3;
                            default:
                                return -1;
                        }
                    }

                })
                .build(this::bindItem);
        // The listener receives both the title resource and the row position; onItemClick switches
        // on the position.
        adapter.setOnItemClickListener(this::onItemClick);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        rxFromCachedApiService = appComponent().getRxFromCachedApiService();
    }

    private void bindItem(CommonViewHolder holder, Integer item) {
        int position = holder.getAdapterPosition();

        // Divider rows hold 0, which is not a string resource, so no title is set for them.
        if (item != 0)
            holder.setTextRes(R.id.iconTV, item);

        // The logout control is hidden while no user is logged in.
        if (!isLoggedIn()) {
            holder.setVisible(R.id.exitRV, false);
        }

        // Row 4 is shown only when the reported system name is sys_miui. It is hidden first, so
        // any other name hides it, and a null system name leaves its visibility untouched.
        if (AppApplication.getSystemName() != null && position == 4) {
            holder.setVisible(R.id.content_layout, false);//默认不显示
            //仅小米系统显示
            if(AppApplication.getSystemName().equals("sys_miui")){
                holder.setVisible(R.id.content_layout, true);
            }
        }
    }

    private void onItemClick(ViewGroup group, View view, Integer titleRes, Integer position) {
        // Cases follow the positions in the data list. The divider positions 0, 5, 7 and 8 have no
        // case, so taps on them do nothing.
        switch (position) {
            case 1:
                if (isLoggedIn()) {
                    Intent intent = new Intent(this, SettingAlarmActivity.class);
                    startActivity(intent);
                } else {
                    redirectToLogin(this);
                }
                break;
            case 2:
                if (isLoggedIn()) {
                    Intent intent = new Intent(this, SettingPassWordActivity.class);
                    startActivity(intent);
                } else {
                    redirectToLogin(this);
                }
                break;
            // Passes showYsServiceOpenedTip and openYsService as the two callbacks of
            // checkServiceOpen.
            case 3:
                if (isLoggedIn()) {
                    //检查是否开通萤石云服务
                    EzvizDeviceBinder.checkServiceOpen(SettingActivity::showYsServiceOpenedTip, this::openYsService);
                } else {
                    redirectToLogin(this);
                }
                break;
            case 4:     //华为push服务
                // Opens the system app-details screen for a fixed package name through the
                // APPLICATION_DETAILS_SETTINGS action. Unlike the rows above, it does not check
                // for a login.
                Intent settingsIntent = new Intent();
                //跳转到应用信息界面
                settingsIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                settingsIntent.setData(Uri.parse("package:" + "com.zhlc.smarthome"));
                startActivity(settingsIntent);
                break;
            case 6:
                Intent intent = new Intent(this, SettingAboutActivity.class);
                startActivity(intent);
                break;
            case 9:
                // Logout clears the stored password and login flags, then posts LogoutEvent on the
                // app channel so subscribers can react. It finishes this screen before opening
                // login. A tap while logged out does nothing.
                if (isLoggedIn()) {
                    //清除密码
                    SharedPreferenceHelper.get().clearLoginPwdInPref();
                    PreferenceUtils.put(this, "isLogin", false);
                    PreferenceUtils.put(this, "loginName", "");
                    //发出退出登录事件
                    RxBusHelper.post("app", new LogoutEvent());
                    //关闭当前界面
                    finish();
                    //跳转到登录界面
                    LoginActivity.start(this);
                }
                break;
        }
    }

    private static void showYsServiceOpenedTip() {
        ToastUtils.showShort(BaseContext.getStringRes(R.string.has_open_ys_service));
    }

    /** 开通萤石云服务 */
    private void openYsService() {
        // Shows the not-opened message first, then initializes the camera SDK and asks the camera
        // component to log in again with the current login name. showYsOpenResult receives the
        // boolean outcome.
        ToastUtils.showShort(BaseContext.getStringRes(R.string.not_open_ys_service));
        //开通萤石云服务
        String loginName = AppApplication.getInstance().getLoginName();
        YsSdkInitializer.init(AppApplication.getInstance(), BuildFlags.ENABLED);
        appComponent().getYingshiCamera().handleRelogin(this, loginName, SettingActivity::showYsOpenResult);
    }

    private static void showYsOpenResult(Boolean result) {
        // True shows the success text and false the failure text.
        ToastUtils.showShort("开通萤石云服务" + (result ? "成功" : "失败"));
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the bus and dismisses the dialog before the superclass teardown runs.
        RxBusHelper.unregister(this);

        if (progressDialog != null)
            progressDialog.dismiss();

        super.onDestroy();
    }

    /**
     * Counts as logged in only when the application instance exists and has a login user; a null
     * instance counts as logged out.
     */
    private static boolean isLoggedIn() {
        AppApplication application = AppApplication.getInstance();
        if (application == null) {
            return false;
        } else {
            return application.getLoginUser() != null;
        }
    }

    private static void redirectToLogin(Activity context) {
        // Shows a long toast asking the user to sign in, then opens the login screen; the current
        // activity stays open underneath.
        Toast.makeText(context, R.string.please_login, Toast.LENGTH_LONG).show();
        LoginActivity.start(context);
    }
}
