/*
 * Base fragment for infrared remote-control screens: subclasses supply the layout, key handling
 * and IR byte lookup, and this class wires the clicks, sends IR bytes through the injected
 * presenter and runs the add-scene editing mode. In that mode, keyStates maps key indexes to
 * recorded key data. A saved scene task is replayed into keyStates through IrControlHelper
 * callbacks, then restored onto the key list once the RecyclerView has measured its first item. A
 * key picked in the delay dialog is stored in keyStates, its IR bytes are loaded and hex-encoded,
 * and an IrDataSaveEvent is posted. Key list items that have a keyStates entry get a red badge
 * showing the stored value.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice.ircontrol;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hwangjr.rxbus.RxBus;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.BaseFragment;
import com.brirebex.smarthome.base.ui.adapter.AdapterPresenter;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.base.ui.adapter.RecyclerAdapter;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.util.DrawableUtil;
import com.brirebex.smarthome.base.util.GsonUtils;
import com.brirebex.smarthome.base.util2.ViewUtils;
import com.brirebex.smarthome.base.entity.http.DeviceControlRequest;
import com.brirebex.smarthome.base.entity.http.DeviceControlResponse;
import com.brirebex.smarthome.base.entity.scene.SceneContract;
import com.brirebex.smarthome.base.entity.scene.SceneTask;
import com.brirebex.smarthome.base.event.IrDataSaveEvent;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.ircdevice.HexConverter;
import com.brirebex.smarthome.wifiapp.device.ircdevice.IrDeviceHolder;
import com.brirebex.smarthome.wifiapp.device.ircdevice.IrDeviceModule;
import com.brirebex.smarthome.wifiapp.device.ircdevice.IrDevicePresenter;
import com.brirebex.smarthome.wifiapp.device.ircdevice.IrDevicePresenterComponent;
import com.brirebex.smarthome.wifiapp.device.ircdevice.VibrateClickListener;
import com.brirebex.smarthome.wifiapp.device.ircdevice.db.Db;
import com.brirebex.smarthome.wifiapp.device.ircdevice.model.IrBaseCmd;
import com.brirebex.smarthome.wifiapp.device.ircdevice.model.IrEntity;
import com.brirebex.smarthome.wifiapp.device.ircdevice.model.IrDeviceType;
import com.brirebex.smarthome.wifiapp.scene.fragment.sceneaction.DelayDialogHelper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 遥控器控制
 */
public abstract class IrControlFragment extends BaseFragment implements IrDeviceHolder.IrDeviceCallback {

    protected abstract int getLayoutId();

    protected RecyclerAdapter<IrEntity> adapter;
    protected IrDevicePresenter commandSender;
    protected int keyIndex = -1;
    protected int deviceCode = -1;
    protected String deviceName;

    protected VibrateClickListener clickListener;
    protected View.OnLongClickListener longClickListener;

    protected IrControlHelper controlHelper;

    protected IrKeyCodec keyCodec;

    /**
     * Read from the activity intent in parseIntent; when greater than zero it is resolved to
     * deviceUuid in onCreate before injection.
     */
    protected long feedId;//被遥控设备的feedId
    String deviceUuid;

    protected boolean addSceneMode;//是不是添加情景模式
    protected boolean isEdit;//是不是情景编辑模式

    /**
     * Keyed by the index from IrKeyCodec.toIndex, not by the raw key code. It is created in
     * onCreate only when addSceneMode is set; bindKeyItem checks it for null, while the scene
     * methods read it directly.
     */
    public android.support.v4.util.ArrayMap<Integer, IrKeyData> keyStates;//设备按键对应数据(不为null的时候，同时也是快捷按键模式)
    public String sceneId;
    public String sceneTaskId;

    public int irType ;//遥控器类型
    public DelayDialogHelper sceneAction;

    /**
     * Starts at construction time, so a click within 100 ms of the fragment being created is also
     * dropped by the debounce in clickListener.
     */
    long lastClickTime = System.currentTimeMillis();

    public final void setDevice(int deviceCode, String deviceName) {
        this.deviceName = deviceName;
        this.deviceCode = deviceCode;
    }

    //--------------------------------------------------------- create

    protected boolean onKeyLongPress(View v) {
        return false;
    }

    /**
     * Only sets the arguments bundle, which must be done before onCreate because parseIntent reads
     * getArguments() without a null check; the two flags are read back from here, while
     * parseIntent takes the feedId from the activity intent.
     */
    public static <T extends IrControlFragment> void newInstance(T fragment,
                                                                 long feedId ,/*设备的feedId*/
                                                                 boolean isEdit,
                                                                 boolean isAddScene){
        Bundle args = new Bundle();
        args.putLong("feeid", feedId);
        args.putBoolean("isaddscene", isAddScene);
        args.putBoolean("isedit", isEdit);
        fragment.setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first, because addSceneMode and feedId decide below whether the scene dialog
        // and keyStates are created and whether a device uuid is looked up.
        parseIntent(getActivity().getIntent());

        // The helper's key callback fills keyStates from a replayed scene task, and its state
        // callback then starts the wait for the adapter so the badges can be restored.
        controlHelper = new IrControlHelper();
        keyCodec = new IrKeyCodec();
        //设备按键回调
        controlHelper.setKeyCallback( (index, value, code) -> putKeyState(index, value, code));
        //检测fragment恢复
        controlHelper.setStateCallback( (enable) -> waitForAdapter(enable));

        clickListener = new VibrateClickListener(getActivity()) {
            @Override
            public void onClick(View v) {

                // A click under 100 ms after the previous one is dropped, but it still moves the
                // timestamp, so a steady burst stays blocked: clicks at 0, 80 and 150 ms pass only
                // the first, since 80-0 and 150-80 are both under 100.
                if (System.currentTimeMillis() - lastClickTime < 100) {
                    lastClickTime = System.currentTimeMillis();
                    return;
                }

                lastClickTime = System.currentTimeMillis();
                super.onClick(v);
                onKeyClicked(v.getId());
            }
        };
        longClickListener = this::onKeyLongPress;

        //快捷按键需要
        if(addSceneMode){
            // The dialog reports the chosen key and value to queueKeyPress; it is only built in
            // add-scene mode, so sendSceneKey depends on that mode.
            sceneAction = new DelayDialogHelper(((BaseActivity)getActivity())).createDialog(getString(R.string.device_ir_save_infrared_data));
            sceneAction.setCallback( (key, value) -> queueKeyPress(key, value) );
            keyStates = new android.support.v4.util.ArrayMap<>();
        }

        //被控设备的uuid
        if (feedId > 0) {
            DeviceUUIDInfo info = baseAppDevicesInterface().getDeviceByHandle(feedId);
            if (info != null) {
                deviceUuid = info.deviceInfo.uuid();
            }
        }

        // Built after deviceUuid is resolved because IrDeviceModule takes it; the members injector
        // then assigns commandSender, which sendIrData needs.
        IrDevicePresenterComponent.builder()
                .appComponent(appComponent())
                .irDeviceModule(new IrDeviceModule(this, feedId, deviceUuid))
                .build()
                .injectIrControlView(this);

    }

    /**
     * Each read falls back to the field's current value when the extra is absent, so defaults of
     * -1, false and 0 survive a bare intent.
     */
    public  void parseIntent(Intent intent){
        feedId = intent.getLongExtra("feedId", feedId);
        Bundle arg = getArguments();
        addSceneMode = arg.getBoolean("isaddscene", addSceneMode);
        isEdit = arg.getBoolean("isedit", isEdit);
        sceneId = intent.getStringExtra("scene_id");
        sceneTaskId = intent.getStringExtra("scenetask_id");
        irType = intent.getIntExtra("irtype", irType);
    }

    protected void onRemoteKey(int value) {

    }

    //--------------------------------------------------------- ui

    protected abstract void onKeyClicked(int value);

    //--------------------------------------------------------- List

    private void putKeyState(Integer index, Integer value, String code) {
        // The raw key code is unknown here, so keyCode is -1. code holds the code string stored in
        // the scene task.
        IrKeyData data = new IrKeyData(value, -1, index);
        data.code = code;
        // A replayed entry with an existing index replaces the earlier one, so duplicate keys in a
        // task keep the last value.
        keyStates.put(index, data);
    }

    private void waitForAdapter(Boolean enabled) {
        // Does nothing unless the task replay reported success and produced at least one key
        // state; air-conditioner remotes are excluded from badge restoring.
        if (!enabled || CollectionUtils.isEmpty(keyStates))
            return;

        if (irType == IrDeviceType.TYPE_AIR) return;

        // Polls every 250 ms until the first item is measured, giving up after 2 seconds with an
        // error that is only printed. The first tick comes at 250 ms, so about eight checks fit
        // before the timeout. A further 120 ms delay lets the layout settle before restoring on
        // the main thread.
        Observable
                .interval(250, TimeUnit.MILLISECONDS)
                .timeout(2, TimeUnit.SECONDS)
                .takeFirst(time -> isAdapterReady(time))
                .map(time -> getAdapterIfMeasured(time))
                .delay(120, TimeUnit.MILLISECONDS)
                .compose(this.bindUntilDestoryEvent())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((measuredAdapter) -> restoreKeyStates(measuredAdapter), Throwable::printStackTrace);
    }

    int itemWidth, itemHeight;

    /**
     * Besides reporting readiness, it caches the first item's size in itemWidth and itemHeight;
     * bindKeyItem passes those to views that are not yet laid out so a badge bitmap can still be
     * sized.
     */
    private Boolean isAdapterReady(Long tick) {
        //第一个item可见即可(item宽度存在才对)
        boolean isReady = false;
        if (adapter != null && adapter.recyclerView != null && adapter.getDataCount() > 0) {
            boolean computingLayout = adapter.recyclerView.isComputingLayout();
            RecyclerView.ViewHolder holder = adapter.recyclerView.findViewHolderForAdapterPosition(0);
            isReady = holder != null && holder.itemView.getWidth() > 0 && !computingLayout;
            if (isReady) {
                itemWidth = holder.itemView.getWidth();
                itemHeight = holder.itemView.getHeight();
            }
        }

        return isReady;
    }

    /**
     * Returns null when a measured item has zero height, and restoreKeyStates then skips the
     * restore.
     */
    private RecyclerAdapter getAdapterIfMeasured(Long tick) {
        if (itemWidth > 0 && itemHeight > 0) {
            return adapter;
        }
        return null;
    }

    private void restoreKeyStates(RecyclerAdapter measuredAdapter) {
        if (measuredAdapter != null) {
            for (int index : keyStates.keySet()) {
                IrKeyData data = keyStates.get(index);
                // Hands each stored entry to the subclass hook, which is empty here, so what
                // restoring means depends on the subclass.
                onKeyStudied(data.keyCode, data.keyIndex, data.delay);
            }
        }
    }

    private void queueKeyPress(Integer key, Long value) {
        // The dialog reports a raw key, which is converted to the same index bindKeyItem and
        // sendSceneKey use, so all three meet on one entry.
        int index = IrKeyCodec.toIndex(irType, key);
        keyStates.put(index, new IrKeyData(value.intValue(), key, index));

        // The IR bytes are loaded 25 ms later off the calling thread, on RxJava's default
        // computation scheduler for delay.
        Observable.just(key)
                .delay(25, TimeUnit.MILLISECONDS)
                .subscribe((code) -> loadKeyData(index, code), Throwable::printStackTrace);
    }

    private void loadKeyData(int index, Integer code) {
        byte[] ir = getIrBytes(code, deviceCode);
        // getIrBytes returns null in this class, so nothing is stored or saved unless a subclass
        // supplies the IR data for the key and deviceCode.
        if (ir != null) {
            // Same fixed prefix plus hex encoding as buildCommand, so a stored scene code matches
            // what would be sent live.
            String hex = "fafbfcfe" + HexConverter.bytesToHex(ir);
            IrKeyData data = keyStates.get(index);
            data.code = hex;
            keyStates.put(index, data);
            // The save event is posted on the main thread 20 ms after the code is stored and is
            // dropped if the fragment is destroyed first.
            Observable
                    .just(null)
                    .delay(20, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(this.bindUntilDestoryEvent())
                    .subscribe(IrControlFragment::postSaveEvent, Throwable::printStackTrace);
        }
    }

    private static void postSaveEvent(Object o) {
        RxBus.get().post(new IrDataSaveEvent());
    }

    protected void onKeyStudied(int key, int index, int value) {

    }

    protected int getKeyIndex(int key) {
        return -1;
    }

    public RemoteButtonPanel panel;

    /**
     * panel stays null when the layout has no shared button block, so subclasses must check it
     * before use.
     */
    protected void bindIncludeView(View root) {
        View v = ButterKnife.findById(root, R.id.includeIrctlRL);
        if (v != null) {
            panel = new RemoteButtonPanel(v);
        }
    }

    /**
     * Looks up the shared direction, volume and channel controls once and attaches the fragment's
     * debounced click and long-click listeners to each of them, including the center text.
     */
    public final class RemoteButtonPanel {
        View root;

        ImageView volumeUp;
        ImageView volumeDown;
        public ImageView channelUp;
        ImageView channelDown;
        TextView centerText;
        ImageView topImage;
        ImageView bottomImage;
        ImageView rightImage;
        ImageView leftImage;

        RemoteButtonPanel(View root) {
            this.root = root;
            volumeUp = ButterKnife.findById(root, R.id.volume_add);
            volumeDown = ButterKnife.findById(root, R.id.volume_minus);
            channelUp = ButterKnife.findById(root, R.id.channel_add);
            channelDown = ButterKnife.findById(root, R.id.channel_minus);
            topImage = ButterKnife.findById(root, R.id.img_top);
            bottomImage = ButterKnife.findById(root, R.id.img_bottom);
            rightImage = ButterKnife.findById(root, R.id.img_right);
            leftImage = ButterKnife.findById(root, R.id.img_left);
            centerText = ButterKnife.findById(root, R.id.img_center);

            ButterKnife.apply(Arrays.asList(volumeUp, volumeDown, channelUp, channelDown,
                    topImage, bottomImage, leftImage, rightImage),
                    (view, i) -> {
                        view.setOnClickListener(clickListener);
                        view.setOnLongClickListener(longClickListener);
                    });
            centerText.setOnClickListener(clickListener);
            centerText.setOnLongClickListener(longClickListener);
        }
    }

    //公共按钮的onCreateView
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-positive layout id falls back to the base fragment's view.
        final int layoutId = getLayoutId();
        if (layoutId > 0) {
            return inflater.inflate(getLayoutId(), container, false);
        } else {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    //公共按钮的onViewCreated
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindIncludeView(view);
}

    //--------------------------------------------------------- click

    abstract void onKeyReleased(int key);

    /**
     * Each item binds through bindKeyItem, which reads keyStates and the cached item size, so
     * those should be set before the list is drawn.
     */
    public final RecyclerAdapter<IrEntity> createAdapter() {
        return new RecyclerAdapter.Builder<IrEntity>()
                .setPresenter(new AdapterPresenter<>())
                .setLayoutId(R.layout.device_item_ir_remote_ctl)
                .buildWithBinder((holder, ei) -> bindKeyItem(holder, ei));
    }

    private void bindKeyItem(CommonViewHolder holder, IrEntity ei) {
        LinearLayout itemLL = holder.findView(R.id.itemLL);
        // The back key shows no text and gets its own background instead. An empty key string gets
        // a transparent background, and any other key gets the pressed/normal selector.
        holder.setText(R.id.itemTv, TextUtils.equals(ei.keyString, "back") ? "" : ei.keyString);
        if ("".equals(ei.keyString)) {
            ViewUtils.setBackgroundCompat(itemLL, new ColorDrawable(Color.TRANSPARENT));
        } else {
            ViewUtils.setBackgroundCompat(itemLL, DrawableUtil.createSelectorFromResources(BaseContext.getContext(), R.drawable.ir_remote_ctl_bg_press,
                    R.drawable.ir_remote_ctl_bg));
            if ("back".equals(ei.keyString)) {
                View itemTv = holder.findView(R.id.itemTv);
                if (itemTv != null) {
                    ViewUtils.setBackgroundCompat(itemTv, ContextCompat.getDrawable(itemTv.getContext(), R.drawable.ir_ctl_back_item_bg));
                }
            } else {
                ViewUtils.setBackgroundCompat(holder.findView(R.id.itemTv), null);
            }
        }
        //是不是有标记
        int code = ei.irKey;
        // The item's IR key maps to the keyStates index. When an entry exists, its stored value is
        // drawn as a badge, for example a value of 3 shows "3".
        int index = IrKeyCodec.toIndex(irType, code);
        if (keyStates != null && keyStates.indexOfKey(index) >= 0) {
            int state = keyStates.get(index).delay;
            View itemTv = holder.findView(R.id.itemTv);
            // These tags let drawBadgeWithCallback size the bitmap when the view has no width or
            // height yet.
            itemTv.setTag(R.id.externalWidth, itemWidth);
            itemTv.setTag(R.id.externalHeight, itemHeight);
            controlHelper.drawBadgeWithCallback(itemTv, state + "", (view, canvas, background) -> drawBackIcon(ei, view, canvas, background), 0, 0);
        }
    }

    /**
     * Draws the existing background into the badge bitmap only for the back key. Other keys get a
     * bitmap holding just the badge, which the helper layers over the selector's normal state.
     */
    private static void drawBackIcon(IrEntity ei, View view, Canvas canvas, Drawable background) {
        if (background != null) {
            if (!"back".equals(ei.keyString)) return;
            background.draw(canvas);
        }
    }


    //--------------------------------------- network

    protected final boolean sendIrData(byte[] ir) {
        // A null array sends nothing and returns false. A true result only means the command was
        // handed to the presenter, not that the device accepted it.
        if (ir == null) return false;

        commandSender.sendControlCommand(
                () -> buildCommand(ir),
                response -> onSendResponse(response),
                throwable -> onSendError(throwable)
        );

        return true;
    }


    //--------------------------------------- helpers
    private static DeviceControlRequest.Command buildCommand(byte[] ir) {
        // A fixed four-byte prefix is put before the hex of the IR bytes, and the result is sent
        // as the value of the "sendcontrol1" command.
        String hex = "fafbfcfe" + HexConverter.bytesToHex(ir);
        return new DeviceControlRequest.Command("sendcontrol1", hex);
    }

    private void onSendResponse(DeviceControlResponse response) {
        // Failures are shown only when they carry a message; successful responses are ignored.
        if (!response.isSuccess() && !TextUtils.isEmpty(response.msg))
            showShortToast(response.msg);
    }

    private void onSendError(Throwable throwable) {
        showError("-1", throwable.getMessage());
    }


    //--------------------------------------- database

    public static Observable<String> queryCmdData(int cmdIndex, int devType) {
        // Looks up the stored command data for one device type and command index, emitting the
        // empty string when no row matches.
        return Db.getIrDb()
                .createQuery(IrBaseCmd.tableName(), "select cmddata from irbasecmd where devtype = ? and cmdindex = ?",
                        devType + "", cmdIndex + "")
                .mapToOneOrDefault(IrControlFragment::readCmdData, "");
    }

    private static String readCmdData(Cursor c) {
        return Db.getString(c, "cmddata");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreate, so keyStates and the helper callbacks exist before the saved task
        // is replayed into them.
        if (addSceneMode && !TextUtils.isEmpty(sceneTaskId)){
            controlHelper.sendSceneTasks(sceneId, sceneTaskId);
        }
    }

    /**
     * 查询红外数据
     */
    public byte[] getIrBytes(int key, int code) {
        return null;
    }

    /**
     * 快捷按键编辑前的预处理
     *
     * @param code
     */
    protected final void sendSceneKey(int code) {
        //预读取
        long delay = 0;
        // Pre-fills the dialog with the key's stored value, or 0 when it has none, and adds the
        // task's device name when the task has one.
        int index = IrKeyCodec.toIndex(irType, code);
        if (keyStates.containsKey(index)){
            IrKeyData data = keyStates.get(index);
            if (data != null) {
                delay = data.delay;
            }
        }

        SceneTask task = SceneContract.getOneSceneTask(sceneId, sceneTaskId);
        if (task != null && !TextUtils.isEmpty(task.devicename)) {
            sceneAction.showWithInput(code, (int) delay, task.devicename);
        } else {
            sceneAction.show(code, (int) delay);
        }
    }


    /**
     * 当前key是否存在于快捷按键
     *
     * @param keyCode
     * @return
     */
    protected final boolean isKeyInScene(int keyCode) {
        SceneTask task = SceneContract.getOneSceneTask(sceneId, sceneTaskId);
        if (task != null) {
            List<Integer> keys = GsonUtils.parseList(Integer.class, task.vrdevicebtn);
            if(keys != null){
                // The task stores buttons 1-based, so keyCode 4 matches a stored 5. An unparseable
                // list gives false.
                return keys.contains(keyCode+1);
            }
        }else if(keyStates.containsKey(keyCode)) {
            // Without a saved task, a recorded key counts when its value is not negative; an
            // unrecorded key counts only while no keys are recorded.
            return keyStates.get(keyCode).delay >= 0;
        } else {
            //当前非快捷按键
            return keyStates.size() == 0;
        }
        return false;
    }

    protected static <K, V> V getOrDefault(android.support.v4.util.ArrayMap<K, V> map, K key, V defaultValue) {
        // Returns the default both when the key is absent and when it maps to null.
        return map.containsKey(key) && map.get(key) != null ? map.get(key) : defaultValue;
    }

}
