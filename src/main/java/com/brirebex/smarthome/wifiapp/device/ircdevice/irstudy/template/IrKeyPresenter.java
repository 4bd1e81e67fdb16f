/*
 * Abstract presenter for learned infrared keys and the virtual devices that own them. It acts as
 * the view callback for an injected IrDevicePresenter. After init, it opens the shared input
 * dialog to add or rename a virtual device, checks the entered name against existing ones and
 * submits an AddVirtualDevRequest, then posts an RxBus event with the resulting entity. Loaded and
 * saved keys are tracked by key index in keyInfos and keyIds, and a key index is turned into a
 * control command built from its stored cmddata.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice.irstudy.template;

import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.hwangjr.rxbus.RxBus;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.util2.ToastUtils;
import com.brirebex.smarthome.base.entity.IrcDeviceKeyInfo;
import com.brirebex.smarthome.base.entity.VirtualDeviceInfo;
import com.brirebex.smarthome.base.entity.http.AddVirtualDevRequest;
import com.brirebex.smarthome.base.entity.http.DeviceControlRequest;
import com.brirebex.smarthome.base.entity.http.DeviceControlResponse;
import com.brirebex.smarthome.base.event.ActivityFinishEvent;
import com.brirebex.smarthome.base.event.IrDeviceEntityEvent;
import com.brirebex.smarthome.base.event.IrDeviceEntityRefreshEvent;
import com.brirebex.smarthome.device.uuida.UUIDA;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.ircdevice.IrDeviceHolder;
import com.brirebex.smarthome.wifiapp.device.ircdevice.IrDeviceHolder.IrKeyView;
import com.brirebex.smarthome.wifiapp.device.ircdevice.IrDeviceModule;
import com.brirebex.smarthome.wifiapp.device.ircdevice.IrDevicePresenter;
import com.brirebex.smarthome.wifiapp.device.ircdevice.IrDevicePresenterComponent;
import com.brirebex.smarthome.wifiapp.device.ircdevice.model.IrDeviceEntity;

import java.lang.ref.WeakReference;
import java.util.List;

import rx.functions.Action1;
import rx.functions.Action2;

public abstract class IrKeyPresenter implements IrKeyView {

    private InputDialogHelper inputDialog;
    private WeakReference<BaseActivity> contextRef;

    /**
     * Filled by the component's inject call in init, and null before init.
     */
    public IrDevicePresenter irLearnController;

    private String deviceCode;

    public String vrDeviceId;
    public long deviceId;

    /**
     * Key infos by key index. onKeysLoaded replaces the whole map, and it is null until keys have
     * loaded.
     */
    public android.support.v4.util.ArrayMap<Integer, IrcDeviceKeyInfo> keyInfos;

    /**
     * Maps each key index to its server key id. It is filled from loaded keys and from
     * onKeyIdSaved, and hasKeyId reads it.
     */
    public android.support.v4.util.ArrayMap<Integer, String> keyIds;

    public IrKeyPresenter(BaseActivity context) {
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * Must run before any other method: it injects irLearnController and creates keyIds and the input
     * dialog. deviceName goes only to the module here; vrDeviceId is set by onRenamed.
     */
    public final IrKeyPresenter init(long deviceId, String deviceName, String deviceCode) {
        this.deviceId = deviceId;

        IrDevicePresenterComponent.builder()
            .appComponent(AppApplication.getInstance().getApiComponent())
            .irDeviceModule(new IrDeviceModule(this, deviceId, deviceName))
            .build()
            .inject(this);

        this.deviceCode = deviceCode;

        this.keyIds = new android.support.v4.util.ArrayMap<>();

        this.inputDialog = new InputDialogHelper(contextRef != null ? contextRef.get() : null);

        return this;
    }

    /**
     * The request stores type + 1 in ext1, so type 0 is sent as "1".
     */
    public final void showAddDialog(int type) {
        inputDialog.show(BaseContext.getResources().getString(R.string.add_a_virtual_devicename),
            BaseContext.getResources().getString(R.string.please_input_word), (Action1<CharSequence>) sequence -> {
                createVirtualDevice(type, sequence);
            });

        // Read after show, because show builds the dialog on first use. Cancel and outside touches
        // are turned off so that only the buttons close it.
        AlertDialog dialog = inputDialog.dialog;
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    private void createVirtualDevice(int type, CharSequence sequence) {
        // A taken name keeps the dialog open with an error on the field, and no request is sent.
        if (IrDevicePresenter.isNameTaken(sequence.toString())) {
            inputDialog.showError(BaseContext.getStringRes(R.string.irtual_devicename_is_exists));
            return;
        }

        AddVirtualDevRequest request = new AddVirtualDevRequest();
        request.deviceid = deviceCode;
        request.name = sequence.toString();
        request.modelno = UUIDA.ATARW2A1.model;
        request.codetype = "2";
        request.devicetype = "7";
        request.token = AppApplication.getInstance().getToken();
        // The sort number from IrDeviceHolder is turned into a string by concatenation.
        request.sortno = IrDeviceHolder.getSortNumber() + "";
        request.ext1 = (type + 1) + "";

        // On success, the new entity is broadcast in an IrDeviceEntityEvent with the flag true.
        this.irLearnController.addVirtualDevice(request, IrKeyPresenter::notifyAdded);
    }

    private static void notifyAdded(IrDeviceEntity device) {
        RxBus.get().post(new IrDeviceEntityEvent(device, true));
    }

    /**
     * Set by showRenameDialog. onRenamed shows the rename-success toast only when it is true.
     */
    boolean renaming;

    public final void showRenameDialog(String deviceId, String oldName, Action1<String> callback) {
        renaming = true;
        inputDialog.show(BaseContext.getResources().getString(R.string.reanme_a_virtual_devicename),
            BaseContext.getResources().getString(R.string.please_input_word), (Action1<CharSequence>) sequence -> {
                renameVirtualDevice(deviceId, oldName, callback, sequence);
            });
        // Prefills the old name and puts the cursor at its end, so "TV" gives selection index 2.
        if (!(TextUtils.isEmpty(oldName))) {
            inputDialog.editText.setText(oldName);
            inputDialog.editText.setSelection(oldName.length());
        }

        inputDialog.dialog.setCancelable(false);
        inputDialog.dialog.setCanceledOnTouchOutside(false);
    }

    private void renameVirtualDevice(String deviceId, String oldName, Action1 callback,
        CharSequence sequence) {
        // The duplicate check skips the device being renamed, so its own current name never counts
        // as taken. Keeping the same name is caught next, with a toast instead of a field error.
        final List<VirtualDeviceInfo> infos = IrDeviceHolder.virtualDevices;
        if (!CollectionUtils.isEmpty(infos)) {
            for (VirtualDeviceInfo d : infos) {
                if (!TextUtils.equals(d.id, deviceId)) {
                    if (TextUtils.equals(d.name, sequence.toString())) {
                        inputDialog.showError(BaseContext.getStringRes(R.string.irtual_devicename_is_exists));
                        return;
                    }
                }
            }
        }

        if (TextUtils.equals(oldName, sequence.toString())) {
            ToastUtils.showShort(BaseContext.getStringRes(R.string.please_input_notsame_name));
            return;
        }

        // Fields are copied from the current record so that only the name changes. If the id is
        // not found, nothing is sent and the dialog stays open.
        VirtualDeviceInfo info = CollectionUtils.findFirst(IrDeviceHolder.virtualDevices,
            (deviceStatus) -> hasSameId(deviceId, deviceStatus));

        if (info == null) {
            return;
        }

        AddVirtualDevRequest request = new AddVirtualDevRequest();
        request.id = info.id;
        request.deviceid = info.deviceId;
        request.name = sequence.toString();
        request.modelno = info.modelNo;
        request.codetype = "2";
        request.devicetype = "7";
        request.token = AppApplication.getInstance().getToken();
        request.sortno = String.valueOf(info.sortNo);
        request.ext1 = info.ext1;

        // The add endpoint is reused for renaming, with request.id filled in from the existing
        // record.
        this.irLearnController.addVirtualDevice(request,
            (IrDeviceEntity deviceEntity) -> notifyRenamed(callback, sequence, deviceEntity));
    }

    private static Boolean hasSameId(String deviceId, VirtualDeviceInfo deviceStatus) {
        return TextUtils.equals(deviceStatus.id, deviceId);
    }

    /**
     * Broadcasts the refreshed entity first, then hands the new name as a String to the caller's
     * callback.
     */
    private static void notifyRenamed(Action1 callback, CharSequence sequence,
        IrDeviceEntity deviceEntity) {

        RxBus.get().post(new IrDeviceEntityRefreshEvent(deviceEntity));

        if (callback != null) {
            callback.call(sequence.toString());
        }
    }

    /**
     * Closes the input dialog. The activity is not finished directly; an ActivityFinishEvent is
     * posted under the "rxbus_irdev" tag.
     */
    @Override
    public final void onRenamed(String deviceName) {
        this.vrDeviceId = deviceName;

        if (inputDialog != null) {
            inputDialog.setShowing(false);
        }

        if (renaming) {
            ToastUtils.showShort(BaseContext.getStringRes(R.string.reanme_a_virtual_devicename_success));
        }

        RxBusHelper.post("rxbus_irdev", new ActivityFinishEvent());
    }

    @Override
    public final void onKeyIdSaved(int keyIndex, String keyId) {
        // Negative indexes are ignored: no entry is stored and no toast is shown.
        if (keyIndex < 0) {
            return;
        }

        keyIds.put(keyIndex, keyId);
        ToastUtils.showShort(BaseContext.getResources().getString(R.string.device_ir_save_success));
    }

    @Override
    public final void onKeysLoaded(android.support.v4.util.ArrayMap<Integer, IrcDeviceKeyInfo> keyInfos) {
        // The map is kept as given, even when empty. For each entry, the key id is copied into
        // keyIds and keyLearnedCallback receives the index and key name, so the callback must be
        // set before keys load to see them.
        this.keyInfos = keyInfos;
        if (CollectionUtils.isEmpty(this.keyInfos)) {
            return;
        }

        for (Integer id : this.keyInfos.keySet()) {
            IrcDeviceKeyInfo keyInfo = this.keyInfos.get(id);
            keyIds.put(id, keyInfo.id);

            int keyIndex = id;
            String keyName = keyInfo.keyname;

            if (this.keyLearnedCallback != null) {
                this.keyLearnedCallback.call(keyIndex, keyName);
            }
        }
    }

    public final IrcDeviceKeyInfo getKeyInfo(int keyIndex) {
        IrcDeviceKeyInfo keyInfo = null;

        if (this.keyInfos != null) {
            // Returns null when keys have not loaded or when the index has no entry.
            if (this.keyInfos.containsKey(keyIndex)) {
                keyInfo = this.keyInfos.get(keyIndex);
            }
        }
        return keyInfo;
    }

    public final void sendKeyCommand(int keyIndex) {
        IrcDeviceKeyInfo keyInfo = getKeyInfo(keyIndex);

        String cmdData = null;
        // An unknown key gives a null cmdData, which sendCommand ignores.
        if (keyInfo != null) {
            cmdData = keyInfo.cmddata;
        }
        sendCommand(cmdData);
    }

    public final void sendCommand(String cmdData) {
        if (TextUtils.isEmpty(cmdData)) {
            return;
        }

        // The command is built through a supplier when the controller asks for it. A response that
        // is not a success shows its msg as a toast.
        this.irLearnController.sendControlCommand(() -> buildCommand(cmdData),
            IrKeyPresenter::onControlResponse, Throwable::printStackTrace);
    }

    // the key data is sent behind a fixed frame header
    private static DeviceControlRequest.Command buildCommand(String cmdData) {
        return new DeviceControlRequest.Command("sendcontrol1", "fafbfcfe" + cmdData);
    }

    private static void onControlResponse(DeviceControlResponse deviceControlResponse) {
        if (!deviceControlResponse.isSuccess()) {
            ToastUtils.showShort(deviceControlResponse.msg);
        }
    }

    @Override
    public final void showError(String tag, String info) {
        // The error is only logged at debug level through Timber, and nothing is shown to the
        // user.
        timber.log.Timber.d(tag + ":" + info, new Object[0]);
    }

    public final boolean hasKeyId(int keyIndex) {
        // False before init, while keyIds is still null.
        return keyIds != null ? keyIds.indexOfKey(keyIndex) >= 0 : false;
    }

    private Action2<Integer, String> keyLearnedCallback;

    /**
     * Called with the key index and key name for every entry in onKeysLoaded.
     */
    public final void setKeyLearnedCallback(
        Action2<Integer, String> keyLearnedCallback) {
        this.keyLearnedCallback = keyLearnedCallback;
    }
}
