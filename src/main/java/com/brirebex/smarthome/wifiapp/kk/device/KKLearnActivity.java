/*
 * Lets the user learn infrared codes into a grid of twelve custom key tiles for the device named
 * by the uuid extra. onCreate checks the extras and builds the grid. It then either loads the
 * saved keys of an existing virtual device (function 1 or 3) or asks for a name and creates the
 * virtual device on the server (function 2). A long click opens a learn dialog: action 0 starts
 * learning, 1 replays the learned code and 2 stores it as key data. Learn results arrive through
 * the websocket presenter, and a short click on a tile sends that key's stored code.
 */
package com.brirebex.smarthome.wifiapp.kk.device;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hwangjr.rxbus.RxBus;
import com.hzy.tvmao.KookongSDK;
import com.brirebex.smarthome.api.ws.model.message.IrLearnWebMessage;
import com.brirebex.smarthome.api.ws.presenter.RsdWebSocketPresenter;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.entity.IrcDeviceKeyInfo;
import com.brirebex.smarthome.base.entity.http.AddVirDevKeyDataRequest;
import com.brirebex.smarthome.base.entity.http.AddVirDevKeyDataResponse;
import com.brirebex.smarthome.base.entity.http.AddVirtualDevRequest;
import com.brirebex.smarthome.base.entity.http.AddVirtualDevResponse;
import com.brirebex.smarthome.base.entity.http.DeviceControlRequest;
import com.brirebex.smarthome.base.entity.http.DeviceControlResponse;
import com.brirebex.smarthome.base.entity.http.GetVirDevKeyDataListRequest;
import com.brirebex.smarthome.base.entity.http.GetVirDevKeyDataListResponse;
import com.brirebex.smarthome.base.event.IrDeviceEntityEvent;
import com.brirebex.smarthome.base.ui.adapter.AdapterPresenter;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.base.ui.adapter.RecyclerAdapter;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.device.uuida.UUIDA;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.WifiAppManager;
import com.brirebex.smarthome.wifiapp.device.DeviceDialogHelper;
import com.brirebex.smarthome.wifiapp.device.ircdevice.IrDeviceEntities;
import com.brirebex.smarthome.wifiapp.device.ircdevice.IrDeviceHolder;
import com.brirebex.smarthome.wifiapp.device.ircdevice.IrDevicePresenter;
import com.brirebex.smarthome.wifiapp.device.ircdevice.irstudy.ShowIrLearnDialog;
import com.brirebex.smarthome.wifiapp.device.ircdevice.irstudy.template.InputDialogHelper;
import com.brirebex.smarthome.wifiapp.device.ircdevice.model.IrDeviceEntity;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class KKLearnActivity extends BaseActivity {

    private static final String TAG = "KKOtherLearn";

    protected RecyclerAdapter<Integer> recyclerAdapter;
    /**
     * Holds the fixed list 0 to 11, so each item is both the grid position and the slot looked up
     * in keyItems.
     */
    protected AdapterPresenter<Integer> indexAdapter;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Always launches with function 2 and only a uuid, so onCreate takes the path that asks for a
     * name and creates a new virtual device.
     */
    public static void start(Context context, String uuid) {

        Intent intent = new Intent(context, KKLearnActivity.class);
        intent.putExtra("function", 2);
        intent.putExtra("uuid", uuid);
        context.startActivity(intent);
    }


    public String sceneId;
    public String sceneTaskId;
    String uuid;
    /**
     * Copied from the device info in onCreate; every deviceControl request, learn or send, targets
     * this feed.
     */
    long feedId;
    DeviceUUIDInfo deviceUUIDInfo;


    protected RsdWebSocketPresenter webSocketPresenter;
    //匹配方式，2:自定义学习
    int function;
    /**
     * Comes from the intent under function 1 or 3, or from handleAddDevice after a save under
     * function 2; a key can be saved only once this has a non-empty id.
     */
    IrDeviceEntity irDeviceEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Stays false unless every check below passes, and a false value finishes the activity.
        boolean isIntentOk = false;

        Intent intent = getIntent();
        if (intent != null) {

            Bundle extras = intent.getExtras();
            if (extras != null) {
                sceneId = extras.getString("scene_id");
                sceneTaskId = extras.getString("scenetask_id");
                uuid = extras.getString("uuid");
                // The uuid is looked up as a MAC; a missing device or a device without deviceInfo
                // leaves the intent rejected.
                deviceUUIDInfo = baseAppDevicesInterface().getDeviceByMac(uuid);
                if (!TextUtils.isEmpty(uuid) && deviceUUIDInfo != null && deviceUUIDInfo.deviceInfo != null) {
                    feedId = deviceUUIDInfo.deviceInfo.feedId();

                    function = extras.getInt("function");
                    // Functions 1 and 3 need a parcelable entity and function 2 needs nothing
                    // more; any other value, including the 0 that getInt returns when the extra is
                    // absent, leaves isIntentOk false.
                    switch (function) {
                        case 3:
                        case 1:
                            irDeviceEntity = extras.getParcelable("irdeviceentity");
                            if (irDeviceEntity != null) {
                                isIntentOk = true;
                            }
                            break;
                        case 2:
                            isIntentOk = true;
                    }
                }
            }
        }

        if (!isIntentOk) {
            // The return keeps a finishing activity from inflating its layout, binding views or
            // opening subscriptions.
            finish();
            return;
        }

        setContentView(R.layout.activity_kk_other_select);
        ButterKnife.bind(this);

        indexAdapter = new AdapterPresenter<>();
        // Twelve slots, positions 0 to 11, one per key tile.
        List<Integer> list = new ArrayList<>(12);
        for (int i = 0; i < 12; i++) {
            list.add(i);
        }
        indexAdapter.setData(list);

        recyclerAdapter = new RecyclerAdapter.Builder<Integer>()
                .layout(R.layout.kk_other_learn_item_view)
                .presenter(indexAdapter)
                .build((viewHolder, integer) -> bindItem(viewHolder, integer));

        recyclerView.setAdapter(recyclerAdapter);
        // Two columns turn the twelve tiles into six rows.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));

        recyclerAdapter.setOnItemClickListener((viewGroup, view, integer, idx) -> onItemClick(viewGroup, view, integer, idx));
        // A long click opens the learn dialog for that tile's position.
        recyclerAdapter.setOnItemLongClickListener((viewGroup, view, integer, idx) -> showLearnDialog(viewGroup, view, integer, idx));


        int matchType = function;

        // Saved keys are fetched only when an existing device is being edited; under function 2
        // the grid starts empty and fills as keys are saved.
        if (matchType == 1 || matchType == 3) {
            if (irDeviceEntity != null && !TextUtils.isEmpty(irDeviceEntity.id)) {

                final String token = appApplication().getToken();

                if (!TextUtils.isEmpty(token)) {
                    final GetVirDevKeyDataListRequest request = new GetVirDevKeyDataListRequest();
                    request.token = token;
                    request.vrdeviceid = irDeviceEntity.id;
                    // The request runs on the io scheduler and the result is delivered on the main
                    // thread, because onKeyListLoaded updates the adapter; a failure only shows a
                    // toast.
                    appComponent().getRxFromCachedApiService().getVirDevKeyData(request)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(response -> onKeyListLoaded(response), error -> showRequestError(error));
                }
            }
        }


        recyclerView.setPadding(0, 0, 0, 0);


        webSocketPresenter = WifiAppManager.getInstance().getPresenter();
        // Pushes a single true into the presenter's connect observer before subscribing to learn
        // data below.
        Observable.just(true).subscribe(webSocketPresenter.connectClickObserver());
        // Learn messages pass only while a learn dialog is showing, and the subscription ends when
        // the activity is destroyed.
        webSocketPresenter.webIrLearnDataObservable()
                .filter(irLearnWebMessage -> isLearnDialogShowing(irLearnWebMessage))
                .compose(bindUntilDestoryEvent())
                .subscribe(irLearnWebMessage -> onLearnMessage(irLearnWebMessage),
                        throwable -> logLearnError(throwable));


        //进入学习界面
        if (function == 2) {
            // Under function 2 no device exists yet, so the name dialog is shown at once and its
            // input goes to saveVirtualDevice.
            setTitle("自定义学习");
            //规则：输入名字有效性检测
            if (templateDialog == null) {
                templateDialog = new InputDialogHelper(this);
            }
            templateDialog.setButtonTexts("保存", "暂不保存");
            templateDialog.showInputDialog(
                    BaseContext.getStringRes(R.string.ir_match_save_title),
                    BaseContext.getStringRes(R.string.ir_match_save),
                    name -> {
                        saveVirtualDevice(name);
                    }
            );
            templateDialog.setShowing(true);
        } else {

            //匹配成功/有遥控器数据
            setTitle(TextUtils.isEmpty(irDeviceEntity.devName) ? "设备" : irDeviceEntity.devName);
        }

        //授权
        final String KEY = "YOUR_KOOKONG_APP_KEY";

        // The verify result is only logged; nothing below depends on it.
        int verifyResult = KookongSDK.init(this, KEY);
        Log.e("KKDeviceActivity", "Verify result is "+verifyResult);

        controlHelper = new DeviceDialogHelper(this);
    }

    InputDialogHelper templateDialog;

    private void saveVirtualDevice(CharSequence input) {

        // A taken name shows an error in the still-open dialog and sends no request.
        boolean deviceNameCheckOk = !IrDevicePresenter.isNameTaken(input.toString());
        if (!deviceNameCheckOk) {
            String error = BaseContext.getStringRes(R.string.irtual_devicename_is_exists);
            templateDialog.showError(error);
            return;
        }

        // Hidden before the request; reshowSaveDialog brings it back with an error if the request
        // fails or the server reports failure.
        templateDialog.setShowing(false);

        final AddVirtualDevRequest request = new AddVirtualDevRequest();
        // The id is left null here and filled from response.virtualDevId in handleAddDevice.
        request.id = null;
        request.deviceid = deviceUUIDInfo.getDeviceId();
        request.name = input.toString();
        request.modelno = UUIDA.ATARW2A1.model;
        request.codetype = "2";
        request.devicetype = "7";
        request.token = AppApplication.getInstance().getToken();
        // The sort number from IrDeviceHolder is sent as a string.
        request.sortno = IrDeviceHolder.getSortNumber() + "";
        request.ext1 = "1";//标志位

        appComponent().getRxFromCachedApiService().addVirDev(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> handleAddDevice(request, response), e -> reshowSaveDialog("保存失败"));

    }

    private void reshowSaveDialog(String error) {
        templateDialog.setShowing(true);
        templateDialog.showError(error);
    }

    private void showRequestError(Throwable e) {
        showShortToast(TextUtils.isEmpty(e.getMessage()) ? e.toString() : e.getMessage());
    }

    private void handleAddDevice(AddVirtualDevRequest request, AddVirtualDevResponse response) {
        if (response.isSuccess()) {

            // Setting the id here gives irDeviceEntity a server id, which makes saving learned
            // keys possible from now on.
            request.id = response.virtualDevId;

            irDeviceEntity = IrDeviceEntities.fromAddRequest(request);

            // Posts the new entity on RxBus so that subscribers outside this screen learn of the
            // added device.
            RxBus.get().post(new IrDeviceEntityEvent(irDeviceEntity, true));

        } else {
            reshowSaveDialog("保存失败");
        }
    }

    private void bindItem(CommonViewHolder viewHolder, Integer integer) {

        // Before any keys are loaded or saved the tile is left untouched; once keyItems exists, a
        // position without a key gets empty text.
        if (keyItems == null) {
            return;
        }

        KeyItem item = keyItems.get(integer);
        viewHolder.setText(R.id.nameTv, item == null ? "" : item.name);

    }

    private void onItemClick(ViewGroup viewGroup, View view, Integer integer, Integer idx) {

        if (keyItems == null) {
            return;
        }

        // integer is the grid position; nothing is sent when that slot has no key or its cmddata
        // is empty.
        KeyItem item = keyItems.get(integer);

        if (item != null && item.info != null && !TextUtils.isEmpty(item.info.cmddata)) {
            sendIrCode(feedId, item.info.cmddata);
        }

    }

    ShowIrLearnDialog learnDialog;

    private Boolean showLearnDialog(ViewGroup viewGroup, View view, Integer integer, Integer idx) {

        // Dismissing the old dialog first keeps one learn dialog at a time, so the isShowing
        // checks and the message filter refer to the newest one.
        if (learnDialog != null && learnDialog.isShowing()) {
            learnDialog.dismiss();
            learnDialog = null;
        }

        learnDialog = new ShowIrLearnDialog()
                .createDialog(this, R.string.device_ir_learn_title, R.string.ir_learn_info);
        learnDialog.inputEnabled = true;
        // The zero-based grid position; the save action turns it into the one-based cmdindex sent
        // to the server.
        learnDialog.keyIndex = integer;
        learnMessage = null;
        learnDialog.setButtonClickListener((action, btn) -> onLearnDialogAction(action, btn));
        learnDialog.show();

        return true;
    }

    /**
     * Maps zero-based grid positions to keys; it is null until a key list loads or the first key
     * is saved.
     */
    SparseArray<KeyItem> keyItems;

    /**
     * Replaces the whole map rather than merging. If two keys share a cmdindex, the later one
     * wins. A cmdindex (one-based) outside 1..12 is stored but never shown.
     */
    private void onKeyListLoaded(GetVirDevKeyDataListResponse response) {
        if (response.isSuccess()) {

            SparseArray<KeyItem> tempList = new SparseArray<>();

            if (response.keyDataList != null && !response.keyDataList.isEmpty()) {

                for (IrcDeviceKeyInfo ircDeviceKeyInfo : response.keyDataList) {
                    if (ircDeviceKeyInfo != null) {
                        // The server index is one-based, so cmdindex 3 is stored at position 2,
                        // the third tile.
                        tempList.put(ircDeviceKeyInfo.cmdindex - 1, new KeyItem(ircDeviceKeyInfo));
                    }
                }


            }

            keyItems = tempList;
            if (recyclerAdapter != null) {
                recyclerAdapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Pairs a server key record with the name shown on its tile and the cmddata that a click
     * sends.
     */
    static final class KeyItem {
        int index;
        String name;
        IrcDeviceKeyInfo info;

        public KeyItem(IrcDeviceKeyInfo irDeviceKey) {
            index = irDeviceKey.cmdindex;
            name = irDeviceKey.keyname;
            info = irDeviceKey;
        }
    }

    /**
     * The message itself is not inspected; only whether a learn dialog is currently showing
     * decides if it passes.
     */
    private Boolean isLearnDialogShowing(IrLearnWebMessage irLearnWebMessage) {
        return learnDialog != null && learnDialog.isShowing();
    }

    /**
     * Keeps only the latest learn result. It is cleared when a learn dialog opens, so Test and
     * Save use only a result learned for that dialog's key.
     */
    private void onLearnMessage(IrLearnWebMessage irLearnWebMessage) {

        Log.e(TAG, "data = " + irLearnWebMessage);

        learnMessage = irLearnWebMessage;

        if (learnDialog != null && learnDialog.isShowing()) {
            // Stops the timer that action 0 showed, since a result has arrived.
            learnDialog.dismissTimer();
        }

        showShortToast(getString(R.string.device_ir_learn_success));

    }

    private static void logLearnError(Throwable throwable) {

        Log.e(TAG, "", throwable);
    }

    private IrLearnWebMessage learnMessage;

    /**
     * action 0 sends the learn command and shows the timer, 1 replays learnMessage.learndata1 and
     * 2 stores it under the dialog's key index.
     */
    private void onLearnDialogAction(Integer action, Dialog dialog) {

        switch (action) {
            case 0: {

                final String token = appApplication().getToken();

                if (!TextUtils.isEmpty(token)) {

                    // The learn request goes to feedId; a reply is reported only when
                    // unsuccessful, and request errors are dropped.
                    final DeviceControlRequest.Command command
                            = new DeviceControlRequest.Command("learn1", "fafbfcfd");
                    final List<DeviceControlRequest.Command> list = new ArrayList<>();
                    list.add(command);
                    final DeviceControlRequest request = new DeviceControlRequest(feedId, list);

                    appComponent().getRxGsonCachedApiService().deviceControl(token, request)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(bindUntilDestoryEvent())
                            .subscribe(response -> showControlError(response), e -> ignoreLearnError(e));

                }

                //自动进入开始学习
                if (learnDialog != null && learnDialog.isShowing()) {
                    // The timer is shown whether or not the learn request was sent.
                    learnDialog.showTimer(getSupportFragmentManager());
                }

                break;
            }
            case 1: {

                // Replaying needs a learn result received since this dialog opened.
                if (learnMessage == null) {
                    showShortToast(getString(R.string.device_ir_please_learn));
                    return;
                }

                sendIrCode(feedId, learnMessage.learndata1);

                break;
            }
            case 2: {

                // Saving also needs non-empty learned data, not just a received message.
                if (learnMessage == null || TextUtils.isEmpty(learnMessage.learndata1)) {
                    showShortToast(getString(R.string.device_ir_please_learn));
                    return;
                }

                // With no valid name or no showing dialog, the action ends without a message.
                if (learnDialog != null && learnDialog.isShowing() && learnDialog.isInputValid()) {
                    final String keyName = learnDialog.getInputName();


                    //构造request：learnMessage
                    final int cmdIndex = learnDialog.keyIndex;

                    final String cmdData = learnMessage.learndata1;

                    // Under function 2, before the device has been saved, irDeviceEntity is null
                    // and no key request is sent.
                    if (irDeviceEntity != null && !TextUtils.isEmpty(irDeviceEntity.id)) {

                        AddVirDevKeyDataRequest request = new AddVirDevKeyDataRequest();

                        request.id = null;
                        request.token = appApplication().getToken();
                        request.cmddata = cmdData;
                        request.keyname = keyName;
                        request.vrdeviceid = irDeviceEntity.id;
                        request.keyIndex = cmdIndex;
                        // The tile at position 4 is sent as keyIndex 4 and cmdindex "5"; a later
                        // reload maps cmdindex 5 back to position 4.
                        request.cmdindex = String.valueOf(cmdIndex + 1);

                        appComponent().getRxFromCachedApiService().addVirDevKeyData(request)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(response -> onKeyDataAdded(request, response),
                                        e -> showRequestError(e));

                    }

                }
            }

        }
    }

    /**
     * On success, builds a local key record from the request and the new keyDataId so the tile
     * updates without reloading the list.
     */
    private void onKeyDataAdded(AddVirDevKeyDataRequest request, AddVirDevKeyDataResponse response) {

        if (response.isSuccess()) {
            final String keyDataId = response.keyDataId;


            IrcDeviceKeyInfo irDeviceKey = new IrcDeviceKeyInfo();
            irDeviceKey.vrdeviceid = request.vrdeviceid;
            irDeviceKey.keyname = request.keyname;
            irDeviceKey.cmddata = request.cmddata;
            irDeviceKey.keytype = request.keytype;
            irDeviceKey.devtype = "";
            // Holds the zero-based keyIndex, so the put below lands on the same tile that was
            // long-clicked.
            irDeviceKey.cmdindex = request.keyIndex;
            irDeviceKey.id = keyDataId;

            // Under function 2 no list was loaded, so the map may not exist yet.
            if (keyItems == null) {
                keyItems = new SparseArray<>();
            }
            keyItems.put(irDeviceKey.cmdindex, new KeyItem(irDeviceKey));
            if (recyclerAdapter != null) {
                recyclerAdapter.notifyDataSetChanged();
            }

        }
    }

    private void sendIrCode(long feedId, String cmdData) {

        final String token = appApplication().getToken();
        // Without a token nothing is sent and nothing is shown.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        // A single sendcontrol1 command carries the stored or learned code to the device feed.
        final DeviceControlRequest.Command command = new DeviceControlRequest.Command("sendcontrol1", cmdData);
        final List<DeviceControlRequest.Command> list = new ArrayList<>();
        list.add(command);

        final DeviceControlRequest request = new DeviceControlRequest(feedId, list);
        Log.e("KKDeviceMatch", "request:" + request);
        appComponent().getRxGsonCachedApiService().deviceControl(token, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.DESTROY))
                .subscribe(response -> checkControlResponse(response), error -> ignoreSendError(error));
    }

    /**
     * Both branches are empty, so the result of a send has no effect on the screen.
     */
    private static void checkControlResponse(DeviceControlResponse response) {

        if (!response.isSuccess()) {

        } else {
        }
    }

    /**
     * Errors from sendIrCode are dropped without a message.
     */
    private static void ignoreSendError(Throwable error) {

    }



    private static void ignoreLearnError(Throwable e) {

    }

    private DeviceDialogHelper controlHelper;


    /**
     * Used only for the learn-start request; an unsuccessful reply is shown as code:msg in a
     * toast.
     */
    private void showControlError(DeviceControlResponse response) {

        if (!response.isSuccess()) {
            showShortToast(response.code + ":" + response.msg);
        }
    }


}
