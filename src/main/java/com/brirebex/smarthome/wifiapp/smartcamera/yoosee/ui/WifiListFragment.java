/*
 * Lists the Wi-Fi networks the camera can see and lets the user move the camera to another one.
 * The arguments carry the camera and an optional wifi model, but onCreate replaces that model with
 * the one cached in YooseeCameraInfo for the device; when that is null, the list is requested from
 * the camera. Intents from YooseePresenter go through CameraCommandDispatcher, whose results reach
 * handleCameraEvent. A wifi-list result redraws the list and settles any pending change; a
 * set-wifi result either requests the list again or reports failure. Picking a row asks for
 * confirmation and then a password, then sends setWifi and shows progress with a 60-second
 * timeout.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.yoosee.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.p2p.core.P2PHandler;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.BaseFragment;
import com.brirebex.smarthome.base.ui.adapter.AdapterPresenter;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.base.ui.adapter.RecyclerAdapter;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.ircdevice.irstudy.template.InputDialogHelper;
import com.brirebex.smarthome.wifiapp.smartcamera.model.CameraModel;
import com.brirebex.smarthome.wifiapp.smartcamera.yoosee.YooseeCameraInfo;
import com.brirebex.smarthome.wifiapp.smartcamera.yoosee.YooseePresenter;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

/**
 * 可配置的wifi列表
 */
public final class WifiListFragment extends BaseFragment {


    RecyclerView recyclerView;

    /**
     * Rows are Integer positions into the parallel arrays of wifiModle, not network objects.
     */
    AdapterPresenter<Integer> presenter;
    RecyclerAdapter<Integer> adapter;
    YooseeWifiModle wifiModle;

    private CameraModel cameraModel;

    private YooseeCameraInfo cameraInfo;
    private String devUid;
    private String password;


    private CameraCommandDispatcher dispatcher;
    private Action1<YooseeSetBean> intentCallback;

    private ProgressDialog progressDialog;
    private InputDialogHelper inputDialogHelper;
    /**
     * A non-null value marks a change as pending; the next wifi-list result or the timeout clears
     * it.
     */
    private String lastModifySsid = null;   //最近一次修改的wifi名称
    private Subscription modifyTimeoutSubscription;

    /**
     * Null arguments are simply left out, but onCreate calls methods on cameraModel, so a camera
     * must be supplied.
     */
    public static WifiListFragment newInstance(CameraModel cameraModel, YooseeWifiModle wifiModle) {
        Bundle args = new Bundle();
        if (wifiModle != null) {
            args.putParcelable("yooseeWifiModle", wifiModle);
        }
        if (cameraModel != null) {
            args.putParcelable("yooCameraModel", cameraModel);
        }
        WifiListFragment fragment = new WifiListFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * The dispatcher's checks follow the fragment's isOnResume and isOnPause flags, so commands
     * count as valid while resumed and as cancelled once paused.
     */
    CameraCommandDispatcher.CommandGuard commandGuard = new CameraCommandDispatcher.CommandGuard() {
        @Override
        public final boolean isValid() {
            return isOnResume;
        }

        @Override
        public final boolean isCancelled() {
            return isOnPause;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        wifiModle = bundle.getParcelable("yooseeWifiModle");
        cameraModel = bundle.getParcelable("yooCameraModel");
        dispatcher = CameraCommandDispatcher.getInstance(cameraModel);
        cameraInfo = YooseeCameraInfo.getInstance(cameraModel.getDevUid());
        devUid = cameraModel.getDevUid();
        // The password is encoded once here and reused for every getWifiList and setWifi call.
        password = P2PHandler.getInstance().EntryPassword(cameraModel.getViewPwdWithDef());

        // This overwrites the model read from the arguments, possibly with null, which decides in
        // onActivityCreated whether a list request is needed.
        wifiModle = cameraInfo.wifiModel;

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("连接wifi中....");

        // composeObservable moves delivery onto the main thread and ends it at destroy, so
        // onIntentReceived can touch views.
        YooseePresenter.getInstance()
                .subscribeIntents(this::composeObservable, this::onIntentReceived);

        // The callback is kept in a field so that onDestroy can remove the same reference it
        // registered.
        intentCallback = this::handleCameraEvent;
        dispatcher.addResultListener(intentCallback);
    }

    private Observable composeObservable(Observable observable) {
        return observable
                .compose(DelayedTasks.ioToMainTransformer())
                .compose(bindUntilDestoryEvent());
    }

    private void onIntentReceived(Intent intent) {
        dispatcher.dispatchIntent(intent, commandGuard);
    }

    private void handleCameraEvent(YooseeSetBean setBean) {

        if (setBean == null) return;

        if (setBean.matchesType("vRetWifiResult")) {
            // The outcome is read from the cached cameraInfo model, not from the bean's data.
            YooseeWifiModle tempModle = cameraInfo.wifiModel; //获得当前设备连接的wifi信息
            if (tempModle == null) {
                Log.e("wifiset", "vRetWifiResult getCurrentConnWifi: null ");
                showShortToast(R.string.modify_fail);
                return;
            }
            Log.e("wifiset", "vRetWifiResult getCurrentConnWifi: " + tempModle.getSelectedName());
            // Success is judged only while a change is pending. If the user picked "Home" and the
            // camera now reports "Home" as selected, success is shown; otherwise failure is shown.
            if (!TextUtils.isEmpty(lastModifySsid)) {
                //这个判断 是否成功连接上wifi
                if (TextUtils.equals(lastModifySsid, tempModle.getSelectedName())) {
                    showShortToast(R.string.modify_success);
                } else {
                    showShortToast(R.string.modify_fail);
                }
                lastModifySsid = null;
                if (progressDialog != null)
                    progressDialog.dismiss();
            }

            this.wifiModle = tempModle;
            presenter.notifyChanged();  //通知UI更新

            //重新加载并显示列表
            refreshWifiItems();

        } else if (setBean.matchesType("vRetSetWifi")) {
            // Zero is not reported as success directly; it triggers a fresh list request, and that
            // vRetWifiResult decides the toast. Any other value fails at once.
            int result = (Integer) setBean.data;
            if (result == 0)
                P2PHandler.getInstance().getWifiList(devUid, password);
            else {
                Log.e("wifiset", "vRetSetWifi modify_fail");
                showShortToast(R.string.modify_fail);
                if (progressDialog != null)
                    progressDialog.dismiss();
            }
            // The password dialog is hidden in both outcomes.
            if (inputDialogHelper != null)
                inputDialogHelper.setShowing(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        recyclerView = new RecyclerView(getActivity());
        recyclerView.setId(R.id.recyclerView);
        return recyclerView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        RecyclerAdapter.Builder<Integer> builder = new RecyclerAdapter.Builder<>();
        presenter = new AdapterPresenter<>();
        // Data starts null; refreshWifiItems supplies the positions once a model is known.
        adapter = builder.setLayoutId(R.layout.item_yooseelist_wifi)
                .setData(null)
                .setPresenter(presenter)
                .setBinder(this::bindItem);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(this::onItemClicked);

        // With a cached model the list draws at once; otherwise it draws when the requested list
        // arrives as vRetWifiResult.
        if (wifiModle != null) {
            refreshWifiItems();
        } else {
            //没有wifi信息
            P2PHandler mP2PHandler = P2PHandler.getInstance();
            mP2PHandler.getWifiList(cameraModel.getDevUid(), mP2PHandler.EntryPassword(cameraModel.getViewPwdWithDef()));
        }
    }

    private void bindItem(CommonViewHolder holder, Integer p) {
        TextView name = holder.findView(R.id.name);
        ImageView strength = holder.findView(R.id.wifi_strength);
        ImageView choseImg = holder.findView(R.id.choose_img);
        ImageView wifiType = holder.findView(R.id.wifi_type);
        // typeArray, names and strengthArray must each have at least count entries; only a missing
        // name is tolerated and shown blank.
        int position = holder.getAdapterPosition();

        // Type 0 hides the lock icon and, when modifying, needs no password.
        if (wifiModle.typeArray[position] == 0) {
            wifiType.setVisibility(View.GONE);
        } else {
            wifiType.setVisibility(View.VISIBLE);
        }

        try {
            name.setText(wifiModle.names[position]);
        } catch (Exception e) {
            name.setText("");
        }

        // The check mark shows only on the row the camera reports as connected.
        if (position == wifiModle.selectedIndex) {  //当前连接的wifi
            choseImg.setVisibility(View.VISIBLE);
        } else {
            choseImg.setVisibility(View.GONE);
        }

        // Strengths 0 to 4 map to five icons; any other value leaves whatever image the recycled
        // holder last showed.
        switch (wifiModle.strengthArray[position]) {
            case 0:
                strength.setImageResource(R.drawable.ic_strength1);
                break;
            case 1:
                strength.setImageResource(R.drawable.ic_strength2);
                break;
            case 2:
                strength.setImageResource(R.drawable.ic_strength3);
                break;
            case 3:
                strength.setImageResource(R.drawable.ic_strength4);
                break;
            case 4:
                strength.setImageResource(R.drawable.ic_strength5);
                break;
        }

    }

    private void onItemClicked(ViewGroup pa, View item, Integer vt, Integer p) {

        if (wifiModle == null) return;
        // Tapping the network already in use does nothing.
        if (wifiModle.selectedIndex == p) return; //选中自己不处理

        final int selected = p;
        new AlertDialog.Builder(getActivity()).setTitle("警告")
                .setMessage("操作不当可能会造成设备断开连接，是否继续？")
                .setPositiveButton(R.string.ok, (dialog, which) -> onModifyConfirmed(selected, dialog, which))
                .setNegativeButton(R.string.cancel, null)
                .show();

    }

    private void onModifyConfirmed(int selected, DialogInterface dialog, int which) {
        String ssid = wifiModle.names[selected];
        Action1<CharSequence> callback = text -> {
            submitWifiPassword(selected, ssid, text);
        };
        // The helper is built once, setting up the title, prompt, password input type and dismiss
        // callback. Later picks reuse it, clear the text and swap in a callback bound to the newly
        // chosen network.
        if (inputDialogHelper == null) {
            inputDialogHelper = new InputDialogHelper((BaseActivity) getActivity());
            String title = BaseContext.getStringRes(R.string.modify_wifi);
            String prompt = BaseContext.getStringRes(R.string.please_input_wifi_pwd);
            inputDialogHelper.showInputDialog(title, prompt, callback);
            inputDialogHelper.messageView.setVisibility(View.VISIBLE);
            inputDialogHelper.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            inputDialogHelper.setDismissCallback(WifiListFragment::dismissDialog);
        } else {
            inputDialogHelper.showError("WIFI: " + ssid);
            inputDialogHelper.editText.setText("");
            inputDialogHelper.setInputCallback(callback);
        }

        inputDialogHelper.messageView.setText("WIFI: " + ssid);
        int type = wifiModle.typeArray[selected];
        // A password is required only for networks with a non-zero type.
        inputDialogHelper.setRequireInput(type != 0);
        inputDialogHelper.setShowing(true);
    }

    private static void dismissDialog(Dialog dialog) {
        if (dialog != null) dialog.dismiss();
    }

    /**
     * 刷新wifi列表
     */
    private void refreshWifiItems() {
        // One position per item, so itemCount 3 gives [0, 1, 2] and itemCount 0 gives an empty
        // list.
        ArrayList<Integer> positions = new ArrayList<>();
        for (int i = 0; i < wifiModle.itemCount; i++) {
            positions.add(i);
        }
        presenter.setData(positions);
    }

    private void submitWifiPassword(int selected, String ssid, CharSequence password) {

        int type = wifiModle.typeArray[selected];
        String wifiname = wifiModle.names[selected];
        // The SSID is remembered so that the next wifi-list result can check whether the camera
        // really joined it.
        lastModifySsid = ssid;
        Log.e("wifiset", "showInputWifiPwdDialog: and lastModifySsid = " + lastModifySsid);

        // For type 0 the literal "0" is sent in place of whatever was typed.
        P2PHandler.getInstance().setWifi(devUid, this.password,
                type,
                wifiname,
                type == 0 ? "0" : password.toString());

        progressDialog.show();
        //显示进度条后 60秒超时处理

        if (modifyTimeoutSubscription != null) modifyTimeoutSubscription.unsubscribe();
        // Any earlier timer is cancelled first, so only the latest change can time out. The timer
        // also ends at destroy.
        modifyTimeoutSubscription = Observable.timer(60, TimeUnit.SECONDS)
                .compose(bindUntilDestoryEvent())
                .compose(DelayedTasks.ioToMainTransformer())
                .subscribe(this::onModifyTimeout, Throwable::printStackTrace);
    }

    //进度条超时的处理
    private void onModifyTimeout(Long aLong) {
        // When a result has already dismissed the progress dialog, the timeout does nothing. When
        // the dialog is still up with no change pending, it is just dismissed with no toast.
        if (progressDialog != null && progressDialog.isShowing()) {
            if (!TextUtils.isEmpty(lastModifySsid)) {
                Log.e("wifiset", "showInputWifiPwdDialog: error timeOut");
                showShortToast(R.string.modify_fail);
                lastModifySsid = null;
            }
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The progress dialog is closed and dropped so that it does not outlive the fragment's
        // activity.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        commandGuard = null;
        if (dispatcher != null) {
            // Removing the callback registered in onCreate stops later results from reaching this
            // destroyed fragment.
            dispatcher.removeResultListener(intentCallback);
        }
    }
}
