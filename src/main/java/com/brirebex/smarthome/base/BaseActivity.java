/*
 * Supplies the shared behaviour of the app's activities: locking the screen to portrait, wiring a
 * Toolbar found by id as the support action bar, one reusable toast, menu show and enable helpers,
 * and turning HTTP failures into toast text. onPostCreate, onResume, onPause and onDestroy each
 * post a matching event on the default RxBus tag through RxBusHelper, and onResume sends a
 * logged-out user to the login screen and then finishes. A subclass can opt into a device-access
 * check by returning a UUID from needCheckVaildAccessUUID. It can also receive per-stream device
 * updates by overriding onEventSteamInfoChange, which onEvent calls only after filtering by feed
 * id.
 */
package com.brirebex.smarthome.base;

import android.app.ActionBar;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.brirebex.smarthome.api.ws.model.message.TransmissionStringMessage;
import com.brirebex.smarthome.base.entity.http.BaseResponse;
import com.brirebex.smarthome.base.event.ActCVAUUIDAddEvent;
import com.brirebex.smarthome.base.event.ActCVAUUIDRemoveEvent;
import com.brirebex.smarthome.base.event.BaseActOnDestroyEvent;
import com.brirebex.smarthome.base.event.BaseActOnPauseEvent;
import com.brirebex.smarthome.base.event.BaseActOnPostCreateEvent;
import com.brirebex.smarthome.base.event.BaseActOnResumeEvent;
import com.brirebex.smarthome.wifiapp.ApiServiceComponent;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.AppComponent;
import com.brirebex.smarthome.wifiapp.AppDevicesPresenter;
import com.brirebex.smarthome.wifiapp.BuildFlags;
import com.brirebex.smarthome.wifiapp.DeviceRepository;
import com.brirebex.smarthome.wifiapp.DeviceStateManager;
import com.brirebex.smarthome.wifiapp.user.login.LoginActivity;
import com.zhlc.smarthome.R;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Base Activity
 */
public abstract class BaseActivity extends com.trello.rxlifecycle.components.support.RxAppCompatActivity implements ActivityHost {

    /**
     * The toolbar that configToolbar last installed. It is null when the inflated layout, or a
     * view passed in from a fragment, has no toolbar with the looked-up id.
     */
    protected Toolbar mToolbar;

    /**
     * Id that configToolbar looks up after setContentView. Values of zero or below are replaced by
     * R.id.mToolbar there.
     */
    int toolbarId = R.id.mToolbar;

    /**
     * A single toast reused for every showToast and showLongToast call, so a new message replaces
     * the one on screen instead of queueing behind it. onDestroy cancels it.
     */
    private Toast mToast;

    public AppApplication appApplication() {
        return AppApplication.getInstance();
    }

    public AppComponent appComponent() {
        return AppApplication.getInstance().getApiComponent();
    }

    public ApiServiceComponent baseAppComponent() {
        return AppApplication.getBaseAppComponent();
    }


    public DeviceStateManager appDevicesInterface() {
        return AppApplication.getCache();
    }


    public DeviceRepository baseAppDevicesInterface() {
        return AppApplication.getDeviceManager();
    }


    /**
     * The first call builds the toast on the application context. Later calls only swap its text
     * and duration, then show it again.
     */
    final void tShow(String msg, boolean isLong) {

        if (mToast == null) {
            mToast = Toast.makeText(AppApplication.getInstance(), msg,
                    isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        } else {
            mToast.setText(msg);
            mToast.setDuration(isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        }

        mToast.show();
    }


    /**
     * 手动设置toolbarId
     */
    public void setToolbarId(@IdRes int id) {
        // Ids of zero or below are ignored, so the current toolbar stays. A valid id reconfigures
        // at once, which swaps the toolbar if the content view is already set.
        if (id <= 0) {
            return;
        }
        toolbarId = id;
        configToolbar();
    }

    /**
     * 处理竖屏 如果isPortraitScreen这里返回true 则自动处理竖屏
     */
    protected boolean isPortraitScreen() {
        // With the default true, onCreate locks every subclass to portrait. A subclass must return
        // false to keep its own orientation.
        return true;
    }






    /**
     * Returning null or an empty string turns off the access check in checkUUIDVaildAccess.
     */
    public String needCheckVaildAccessUUID() {
        return null;
    }

    /**
     * Remembered so that onDestroy can post a remove event paired with the same add event. It
     * stays null when no add event was posted.
     */
    private ActCVAUUIDAddEvent actCVAUUIDAddEvent;

    /**
     * Returns true only for a non-empty UUID that already has access info. For a UUID whose device
     * is known but has no access info, it posts an add event carrying this activity, keeps that
     * event, and returns false. For any other UUID it returns false without posting.
     */
    public boolean checkUUIDVaildAccess() {
        String uuid = needCheckVaildAccessUUID();
        Log.e("BaseActivity", "0 uuid:" + uuid);
        if (!TextUtils.isEmpty(uuid)) {
            if (AppDevicesPresenter.getInstance().getDeviceAccessInfo(uuid) != null) {
                Log.e("BaseActivity", "1 uuid:" + uuid);
                return true;
            } else if (AppDevicesPresenter.getInstance().hasDevice(uuid)) {
                Log.e("BaseActivity", "2 uuid:" + uuid);
                actCVAUUIDAddEvent = new ActCVAUUIDAddEvent(uuid, this);
                RxBusHelper.post("app", actCVAUUIDAddEvent);
            }
        }
        return false;
    }

    public void removeCheckVaildAccessUUID() {
        // A remove event is posted only when checkUUIDVaildAccess posted an add event earlier.
        if (actCVAUUIDAddEvent != null) {
            RxBusHelper.post("app", new ActCVAUUIDRemoveEvent(actCVAUUIDAddEvent));
        }
    }





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //处理竖屏
        if (isPortraitScreen() && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The post-create event goes out before the access check, so subscribers see every created
        // activity, including one that finishes right after.
        RxBusHelper.post("app", new BaseActOnPostCreateEvent(this));
        //权限的判断
        if(checkUUIDVaildAccess()){
            finish();
        }
    }

    /**
     * 设备状态回调
     */
    public void onEvent(long feedId, TransmissionStringMessage mds) {
        // The message is dropped unless it has data, a device and a stream list, and unless the
        // device's feed_id equals the feedId passed in.
        if (mds == null || mds.data == null || mds.data.device == null || mds.data.streams == null) {
            return;
        }

        if (mds.data.device.feed_id != feedId) {
            return;
        }

        // The hook runs once per stream that has a non-empty stream_id, non-null datapoints and a
        // record in the device repository. For example, a message with three streams, of which two
        // are known, gives two calls.
        for (TransmissionStringMessage.Streams streams : mds.data.streams) {
            if (streams != null && !TextUtils.isEmpty(streams.stream_id) && streams.datapoints != null) {
                DeviceRepository.DeviceRecord deviceRecord = baseAppDevicesInterface().findDeviceItem(feedId, streams.stream_id);
                if (deviceRecord == null) {
                    continue;
                }

                onEventSteamInfoChange(deviceRecord.name, deviceRecord.address);
            }
        }
    }


    /**
     * 给子类使用 onEvent判断消息的设备与feedId一致时才会调用此函数
     */
    @SuppressWarnings("UnusedParameters")
    protected void onEventSteamInfoChange(String deviceName, String address) {

    }




    @Override
    protected void onDestroy() {
        // The remove event is posted before the destroy event, and the toast is cancelled so it
        // does not outlive the activity. Both happen before super.onDestroy.
        removeCheckVaildAccessUUID();
        RxBusHelper.post("app", new BaseActOnDestroyEvent(this));
        if (mToast != null) mToast.cancel();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        RxBusHelper.post("app", new BaseActOnResumeEvent(this));
        // This runs after the resume event is posted, so subscribers see the resume even when the
        // login check then finishes the activity.
        checkUserOnResume();
    }

    @Override
    protected void onPause() {
        // The pause event is posted before super.onPause, while the activity is still resumed.
        RxBusHelper.post("app", new BaseActOnPauseEvent(this));
        super.onPause();
    }

    //===================屏幕控制
    /**
     * 全屏显示
     */
    public void fullScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // requestFeature must run before setContentView, or Android throws. This method must
            // therefore be called before the content view is set on API 21 and above.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // The layout-stable and layout-fullscreen flags let content draw under transparent
            // status and navigation bars while the bars stay visible. Below API 21, hideStatusBar
            // is used instead.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                window.setNavigationBarColor(Color.TRANSPARENT);
            }
        } else {

            hideStatusBar();
        }

    }

    /**
     * 隐藏状态栏
     */
    public void hideStatusBar() {
        // Below API 16 only the window flag is set. From API 16 the system UI flags hide the
        // status bar, and the framework ActionBar from getActionBar, not the support one, is
        // hidden.
        if (Build.VERSION.SDK_INT < 16) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            View decorView = getWindow().getDecorView();
            int uiOptions =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);

            ActionBar ab = getActionBar();
            if (ab != null) {
                ab.hide();
            }
        }


    }

    /**
     * 显示状态栏
     */
    public void showStatusBar() {
        // Clears what hideStatusBar set for the same API level, then shows the support action bar
        // if there is one.
        if (Build.VERSION.SDK_INT < 16) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_VISIBLE;
            decorView.setSystemUiVisibility(uiOptions);
        }

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            //noinspection RestrictedApi
            actionBar.show();
        }
    }


    //==================================Toolbar
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // The toolbar is configured after inflation so that the id lookup can find it. Only this
        // overload does that; views set by other means are not configured.
        super.setContentView(layoutResID);
        configToolbar();
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    /**
     * A null toolbar only clears mToolbar and leaves the support action bar as it was. For a page
     * that is not main, it turns on the up arrow and routes navigation clicks to onBackPressed.
     */
    private void configToolbar(Toolbar mToolbar, boolean isMain) {
        this.mToolbar = mToolbar;
        if (this.mToolbar != null) {
            //设置Actionbar支持Toolbar
            setSupportActionBar(this.mToolbar);

            android.support.v7.app.ActionBar actionBar = getSupportActionBar();
            //非主页面需要被返回
            if (actionBar != null && !isMain) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                com.jakewharton.rxbinding.support.v7.widget.RxToolbar.navigationClicks(BaseActivity.this.mToolbar)
                        .subscribe(aVoid -> onBackPressed());
            }
        }
    }

    private void configToolbar() {
        // A lookup is skipped when the current toolbar already has the wanted id. Otherwise the
        // toolbar is looked up in the activity's view tree.
        if (toolbarId <= 0) {
            toolbarId = R.id.mToolbar;
        }

        if (mToolbar != null && mToolbar.getId() == toolbarId) {
            configToolbar(mToolbar, isMain());
        } else {
            configToolbar((Toolbar) ButterKnife.findById(this, toolbarId), isMain());
        }

    }

    /**
     * The title goes to the support action bar first, then straight to the toolbar, then to the
     * activity title, depending on what exists.
     */
    public void setToolbarTitle(CharSequence title) {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        } else {
            if (mToolbar != null) {
                mToolbar.setTitle(title);
            } else {
                setTitle(title);
            }
        }

    }

    /**
     * 使用Fragment 会用到，fragment没有 ActionBar，需要手动Toolbar
     * {@link #getToolbar()}
     *
     * @param view
     * @param isMain true:不会自动处理主页toolbar
     */
    public void configToolbar(View view, boolean isMain) {
        // This looks up R.id.mToolbar inside the given view and ignores toolbarId, so a custom id
        // set with setToolbarId does not apply to fragments.
        configToolbar((Toolbar) ButterKnife.findById(view, R.id.mToolbar), isMain);
    }

    /**
     * 作用同 {@link #configToolbar(View, boolean)} isMain false
     *
     * @param view
     */
    public void configToolbar(View view) {
        configToolbar((Toolbar) ButterKnife.findById(view, R.id.mToolbar), false);
    }




    //==================================================

    /**
     * 設置狀態欄的顏色和toolbar的背景
     */
    public void setStatusAndToolbarResource(@DrawableRes int drawableRes) {
        // From API 21 the status bar is painted black, whatever drawableRes holds. The drawable
        // only becomes the toolbar background, and only when a toolbar is configured.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.black));
        }
        if (mToolbar != null) {
            mToolbar.setBackgroundResource(drawableRes);
        }

    }

    //======================================== Toast 控制

    public final void showToast(String msg) {
        tShow(msg, false);
    }

    public final void showToast(@StringRes int msgRes) {
        tShow(getString(msgRes), false);
    }

    public final void showLongToast(String msg) {
        tShow(msg, true);
    }

    public final void showLongToast(@StringRes int msgRes) {
        tShow(getString(msgRes), true);
    }

    /**
     * Hides every item currently in the menu. showEditMenu reverses it.
     */
    public void hiddenEditMenu(Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setVisible(false);
        }
    }

    public void showEditMenu(Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setVisible(true);
        }
    }


    /**
     * An index below zero or at or past menu.size() is ignored rather than throwing. For example,
     * index 3 in a menu of 3 items does nothing.
     */
    public void hiddenEditMenuItem(Menu menu, int index) {
        if (index < 0) {
            return;
        }
        if (index < menu.size()) {
            menu.getItem(index).setVisible(false);
        }
    }

    public void showEditMenuItem(Menu menu, int index) {
        if (index < 0) {
            return;
        }
        if (index < menu.size()) {
            menu.getItem(index).setVisible(true);
        }
    }


    public void disableEditMenu(Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setEnabled(false);
        }
    }

    public void enableEditMenu(Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setEnabled(true);
        }
    }

    public void disableEditMenuItem(Menu menu, int index) {
        if (index < 0) {
            return;
        }
        if (index < menu.size()) {
            menu.getItem(index).setEnabled(false);
        }
    }

    public void enableEditMenuItem(Menu menu, int index) {
        if (index < 0) {
            return;
        }
        if (index < menu.size()) {
            menu.getItem(index).setEnabled(true);
        }
    }

    /**
     * 当网络故障时显示错误信息
     */
    public void toastHttpExceptionError() {
        toastHttpExceptionError(null);
    }

    /**
     * 当网络故障时显示错误信息
     *
     * @param function 不为null返回绑定function方法之后的错误信息
     */
    public void toastHttpExceptionError(String function) {
        // A null or empty function gives the generic poor-network text. Otherwise the function
        // name is formatted into the message.
        if (TextUtils.isEmpty(function)) {
            showToast(R.string.network_poor);
        } else {
            showToast(getResources().
                    getString(R.string.network_poor_function_format, function));
        }
    }



    public String getHttpResponseError(String code, String msg) {
        return getHttpResponseError(null, code, msg);
    }

    /**
     * Without a function, the server's msg wins, then a text formatted with the code, then a
     * generic server error. With a function, code "1101" first returns a fixed
     * account-and-password mismatch message. After that, msg wins, then the code and function are
     * formatted together, then the function alone. For example, function "login", code "500" and
     * an empty msg give the function-and-code text.
     */
    public String getHttpResponseError(String function, String code, String msg) {
        if (TextUtils.isEmpty(function)) {
            if (!TextUtils.isEmpty(msg)) {
                return msg;
            } else if (!TextUtils.isEmpty(code)) {
                return getResources().getString(R.string.server_error_code_format, code);
            } else {
                return getResources().getString(R.string.server_error);
            }
        } else {
            if (!TextUtils.isEmpty(code) && code.equals("1101")) {
                return "帐号密码不匹配";
            }

            if (!TextUtils.isEmpty(msg)) {
                return msg;
            } else if (!TextUtils.isEmpty(code)) {
                return getResources().
                        getString(R.string.server_error_function_code_format, function, code);
            } else {
                return getResources().getString(R.string.server_error_function_format, function);
            }
        }
    }

    /**
     * 展示服务器的错误信息
     *
     * @param res BaseResponse，接口返回的泛型
     */
    public void toastHttpResponseError(String function, BaseResponse res) {
        // With no response and a non-empty function, the function text itself is shown as the
        // toast message.
        if (res == null) {
            if (TextUtils.isEmpty(function)) {
                showToast(getResources().getString(R.string.server_error));
            } else {
                showToast(function);
            }
        } else {
            String error = getHttpResponseError(function, res.code, res.msg);
            if (TextUtils.isEmpty(error)) {
                showToast(getResources().getString(R.string.server_error));
            } else {
                showToast(error);
            }
        }

    }

    /**
     * 短时间显示Toast
     */
    public final void showShortToast(String msg) {
        // Unlike showToast, this builds a new toast on every call. It is not the shared toast, so
        // onDestroy does not cancel it.
        Toast.makeText(AppApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }


    //=======================================


    protected final int color(@ColorRes int res) {
        return ContextCompat.getColor(this, res);
    }

    /**
     * The returned transformer ends the subscription when this activity reaches DESTROY.
     */
    public <T> com.trello.rxlifecycle.LifecycleTransformer<T> bindUntilDestoryEvent() {
        return bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.DESTROY);
    }

    protected void checkUserOnResume() {
        // A logged-out user gets a toast, the login screen is started, and this activity finishes.
        // This runs on every resume.
        if (AppApplication.getApp(this).isLoggedIn()) return;
        showShortToast(getString(R.string.please_login));
        LoginActivity.start(this);
        finish();
    }

    @Override
    public void finish() {
        // The class name of each finishing activity is logged only when BuildFlags.ENABLED is set.
        if (BuildFlags.ENABLED) {
            Log.e("ACT_FINISH", "finish act is\t" + this.getClass().getSimpleName());
        }
        super.finish();
    }

    @Override
    public boolean isMain() {
        return false;
    }

    @Override
    public Activity getAct() {
        return this;
    }

    /**
     * Null by default, meaning the activity has no tags.
     */
    public String[] tags() {
        return null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The results are forwarded to EasyPermissions with this activity as the receiver, so its
        // permission callbacks run after the framework's handling.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }



}
