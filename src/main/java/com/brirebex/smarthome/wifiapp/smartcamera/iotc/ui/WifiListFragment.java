/*
 * Shows the Wi-Fi networks a camera reports and lets the user send one of them, with a password
 * when it is secured, to the camera through its connection controller. The camera model arrives in
 * the fragment arguments and onCreate gets the controller for it. onActivityCreated first shows
 * the list the controller already holds, then registers a scan listener and asks the camera for a
 * fresh list. The listener swaps in the new list and redraws the rows, and onDestroy removes it.
 * Tapping a row, if the permission set allows it, opens a dialog whose confirm action stores the
 * password on the chosen entry and hands it to the controller.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.iotc.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirebex.smarthome.base.BaseFragment;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.smartcamera.cache.CameraPermission;
import com.brirebex.smarthome.wifiapp.smartcamera.listener.CameraCallbackAdapter;
import com.brirebex.smarthome.wifiapp.smartcamera.iotc.CameraParams;
import com.brirebex.smarthome.wifiapp.smartcamera.iotc.IotcCamera;
import com.brirebex.smarthome.wifiapp.smartcamera.iotc.IotcCameraConnAction;
import com.brirebex.smarthome.wifiapp.smartcamera.model.CameraDevInfo;
import com.brirebex.smarthome.wifiapp.smartcamera.model.CameraModel;

import java.util.List;

/**
 * 无线列表
 *
 */
public final class WifiListFragment extends BaseFragment{

    RecyclerView wifiList;

    TextView noticeText;

    private IotcCameraConnAction controller;

    /**
     * Created on the first refresh and kept, so later refreshes reuse it and onDestroy removes
     * this same instance.
     */
    CameraCallbackAdapter scanListener;

    WifiListAdapter adapter;

    private CameraModel cameraModel;

    /** 输入密码的对话框 */
    private AlertDialog dialog;

    /**
     * Per-device permission set built in onActivityCreated; row taps do nothing unless it grants
     * wifi_control_enable.
     */
    CameraPermission featureSwitch;

    /**
     * Entries shown by the adapter, read by position in bind and click; each scan callback
     * replaces it with the controller's current list.
     */
    List<CameraParams> networks;

    /**
     * Entry chosen by the last row tap; the dialog's confirm action sets its password and sends
     * it.
     */
    CameraParams selectedWifi;

    /**
     * SSID the camera reports as joined; a row whose decoded name equals it gets the connected
     * suffix. Stays null when the controller has no device info.
     */
    String connectedSsid;

    public WifiListFragment() {
    }

    /**
     * 使用CameraModel启动WifiListFragment
     * @param model 摄像机
      */
    public static WifiListFragment newInstance(CameraModel model) {
        // The key must match the one onCreate reads back; setHasOptionsMenu is needed for the
        // refresh menu callbacks to be delivered.
        Bundle bundle = new Bundle();
        bundle.putParcelable("cameraModel",model);
        WifiListFragment wifiListFragment = new WifiListFragment();
        wifiListFragment.setHasOptionsMenu(true);
        wifiListFragment.setArguments(bundle);
        return wifiListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cameraModel = (CameraModel) getArguments().getParcelable("cameraModel");
        controller = IotcCameraConnAction.getInstance(cameraModel);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView inflated the layout and before onActivityCreated, which uses
        // these views.
        wifiList = (RecyclerView) view.findViewById(R.id.recycler_wifi_list);
        wifiList.setLayoutManager(new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.VERTICAL));
        noticeText = (TextView) view.findViewById(R.id.text_notice);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_iotc_wifilist, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Seeds the connected name and the list from what the controller already holds, so rows
        // can appear before the new scan answers.
        CameraDevInfo devInfo = controller.getCameraDevInfo();
        if (devInfo != null) {
            connectedSsid = devInfo.connectSSID;
        }
        networks = controller.getWifiApList();
        adapter = new WifiListAdapter();
        wifiList.setAdapter(adapter);
        refreshWifiList();

        // The UID comes from the controller's model rather than the argument; without a model the
        // no-argument permission set is used.
        CameraModel cameraModel = controller.getCameraModel();
        if (cameraModel != null){
            featureSwitch = new CameraPermission(cameraModel.getDevUid());
        }else {
            featureSwitch = new CameraPermission();
        }
    }

    /** 刷新无线列表 */
    private void refreshWifiList() {
        // This text stays until the listener's callback replaces it.
        noticeText.setText("正在获取无线网络列表");

        if (scanListener == null) {
            //设置监听，后续摄像机返回数据后进行对应操作
            scanListener = new CameraCallbackAdapter() {
                // Re-reads the connected SSID and the whole list from the controller, not from the
                // callback, then redraws every row.
                @Override
                public void onWifiListReceived() {
                    super.onWifiListReceived();
                    CameraDevInfo devInfo = controller.getCameraDevInfo();
                    if (devInfo!= null) {
                        connectedSsid = devInfo.connectSSID;
                    }
                    noticeText.setText("获取的无线网络列表如下");
                    networks = controller.getWifiApList();
                    adapter.notifyDataSetChanged();
                }
            };
        }
        //添加监听
        controller.addDataListener(scanListener);
        //向摄像机请求无线列表
        IotcCamera camera = controller.getCamera();
        // Without a camera no request is sent and the notice keeps the loading text.
        if (camera != null){
            camera.requestWifiApList();
        }
    }

    /**
     * 输入密码时的取消按钮
     * 点击时取消当前对话框
     * @param btn 取消按钮
     */
    private void dismissDialog(View btn) {
        dialog.dismiss();
    }

    /**
     * 输入密码时的确认按钮
     * 如果按钮被点击则设置无线并关闭当前对话框
     * @param password 输入密码的文本框
     * @param confirmBtn 确定按钮
     */
    private void onPasswordConfirm(EditText password, View confirmBtn) {
        // For a secured entry an empty password marks the field with an error, moves focus there
        // and leaves the dialog open; any non-empty text is stored on the entry, sent through
        // setWifiAp, and the dialog closed.
        boolean cancel = false;
        // Only secured entries ask for a password; the others are applied with an empty
        // password.
        if (selectedWifi.isSecured()) {
            String pwd = password.getText().toString();
            if (pwd.equals("")) {
                // Error input pwd
                password.setError("请输入当前项目");
                password.requestFocus();
                cancel = true;
            }
            if (!cancel) {
                // The typed password reaches the controller inside the selected entry.
                selectedWifi.setPassword(password.getText().toString());
                controller.setWifiAp(selectedWifi);
                dialog.dismiss();
            }
        } else {
            // Open networks are sent with an empty password.
            selectedWifi.setPassword("");
            controller.setWifiAp(selectedWifi);
            dialog.dismiss();
        }
    }

    /**
     * 输入无线密码对话框的是否显示密码复选框
     *
     * @param password 输入密码的文本框
     * @param pwdIsShow 是否显示密码复选框
     * @param isShow 是否显示密码
     */
    private static void togglePasswordVisibility(EditText password, CompoundButton pwdIsShow, boolean isShow) {
        // HideReturnsTransformationMethod shows the text in plain form;
        // PasswordTransformationMethod masks it.
        if (isShow) {
            password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        CharSequence text = password.getText().toString();
        // Puts the cursor back at the end of the text after the transformation changes; an empty
        // field is skipped.
        if (!TextUtils.isEmpty(text)) {
            password.setSelection(text.length());
        }

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_wifilist_activity, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            case R.id.action_refresh:
                // Empties the shown list first so old rows disappear while the new scan is
                // pending.
                networks.clear();
                adapter.notifyDataSetChanged();
                refreshWifiList();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener added by refreshWifiList, so later scan results no longer reach
        // this fragment's views.
        if (scanListener != null && controller != null) {
            controller.removeDataListener(scanListener);
        }
    }

    /**
     * Binds each entry of networks to a row with a signal icon, a lock icon, the decoded name and
     * a tap handler.
     */
    private final class WifiListAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_wifi_list_item, parent, false);
            return new WifiItemViewHolder(item);
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof WifiItemViewHolder) {
                final WifiItemViewHolder wifiItemViewHolder = (WifiItemViewHolder) holder;
                // Signal maps to three icons: below 30 the first, 30 to 69 the second, 70 and
                // above the third; for example 45 selects wifi_connected2.
                if (networks.get(position).getSignal() < 30) {
                    wifiItemViewHolder.levelIcon
                            .setImageResource(R.drawable.wifi_connected1);
                } else if (networks.get(position).getSignal() < 70) {
                    wifiItemViewHolder.levelIcon
                            .setImageResource(R.drawable.wifi_connected2);
                } else {
                    wifiItemViewHolder.levelIcon
                            .setImageResource(R.drawable.wifi_connected3);
                }
                if (networks.get(position).isSecured()){
                    wifiItemViewHolder.lockIcon
                            .setImageResource(R.drawable.wifi_lock);
                } else {
                    // Clearing the drawable is needed because a recycled holder may still show the
                    // lock from a secured row.
                    wifiItemViewHolder.lockIcon.setImageDrawable(null);
                }

                // The match uses the decoded name, so an SSID that decodes to nothing shows the
                // fallback text and is marked connected only if connectedSsid holds that same
                // text.
                String ssid = decodeSsid(networks.get(position).getSsid());
                if (connectedSsid == null || !ssid.equals(connectedSsid)) {
                    wifiItemViewHolder.nameText.setText(ssid);
                } else {
                    wifiItemViewHolder.nameText.setText(ssid + "(已连接)");
                }
                // The tap reads the holder's adapter position at click time, not the position it
                // was bound with.
                wifiItemViewHolder.topLayout.setOnClickListener(view -> onItemClick(wifiItemViewHolder, view));
            }
        }

        private void onItemClick(RecyclerView.ViewHolder holder, View view) {
            // Without the wifi_control_enable permission a tap does nothing.
            if (featureSwitch.hasPermission("wifi_control_enable")) {
                selectedWifi = networks.get(holder.getAdapterPosition());
                FragmentActivity activity = getActivity();
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                View dialogView = LayoutInflater.from(activity).inflate(
                        R.layout.dialog_inputpwd_layout, null, false);
                TextView titleText = (TextView) dialogView
                        .findViewById(R.id.dialog_title);
                View noticeText = dialogView.findViewById(R.id.dialog_edit_notice);
                EditText password = (EditText) dialogView
                        .findViewById(R.id.password_editText);
                CheckBox isShow = (CheckBox) dialogView
                        .findViewById(R.id.isShowpwd_checkBox);
                Button confirmButton = (Button) dialogView.findViewById(R.id.confirm_setWifif_btn);
                // Unsecured entries show only the title and a confirm button that works at
                // once.
                if (!selectedWifi.isSecured()) {
                    password.setVisibility(View.GONE);
                    isShow.setVisibility(View.GONE);
                    noticeText.setVisibility(View.GONE);
                    titleText.setText("为摄像头设置无线网络连接");
                } else{
                    // Secured entries start with confirm disabled; PasswordTextWatcher enables it
                    // once six characters are typed.
                    confirmButton.setEnabled(false);
                    confirmButton.setAlpha(0.87f);
                }
                dialogView.findViewById(R.id.password_cancel_btn).setOnClickListener(WifiListFragment.this::dismissDialog);
                confirmButton.setOnClickListener(view1 -> onPasswordConfirm(password, view1));
                isShow.setOnCheckedChangeListener((compoundButton, b) -> togglePasswordVisibility(password, compoundButton, b));
                // Each tap inflates a new dialog view, so each field gets its own watcher bound to
                // that dialog's confirm button.
                password.addTextChangedListener(new PasswordTextWatcher(WifiListFragment.this, confirmButton));
                builder.setView(dialogView);
                // Kept in a field so dismissDialog and onPasswordConfirm close this instance.
                dialog = builder.create();
                dialog.show();
            }
        }

        @Override
        public int getItemCount() {
            // Reads the current networks list, so a list swapped in by the callback sets the count
            // on the next notify.
            return networks.size();
        }

        final class WifiItemViewHolder extends RecyclerView.ViewHolder {

            private ImageView levelIcon;

            private TextView nameText;

            private View topLayout;

            private ImageView lockIcon;

            public WifiItemViewHolder(View view) {
                super(view);
                topLayout = view.findViewById(R.id.top_layout);
                nameText = (TextView) view.findViewById(R.id.wifi_name_tv);
                levelIcon = (ImageView) view.findViewById(R.id.wifi_level_iv);
                lockIcon = (ImageView) view.findViewById(R.id.wifi_lock_iv);
            }
        }
    }

    /**
     * 将无线名称的byte转化为String显示，遇到0或负值字节时截止
     */
    static String decodeSsid(byte[] name) {
        // Reads bytes as characters until the first zero or negative byte; for example H, i, 0, x
        // gives "Hi", and a name starting with 0 yields nothing.
        StringBuilder ssid = new StringBuilder();
        for (byte c : name) {
            if (c == 0 || c < 0) break;
            ssid.append((char) c);
        }
        // An empty result, including an empty array, becomes "未知".
        return "".equals(ssid.toString())?"未知": ssid.toString();
    }

}
