/*
 * Base screen for learning and sending infrared keys, shared by the template fragments. onCreate
 * reads the scene extras from the launching Intent and prepares keyStates, a map from key index to
 * the code and delay for that key. The final onActivityCreated has the subclass build its key
 * list, then connects the learn flow: web-socket learn messages, the learn dialog and its buttons,
 * the optional stored-key load and, when adding a scene, the delay dialog. setPresenter must run
 * before onActivityCreated, because the presenter is used there without a null check. Taps go
 * through sendKeyCommand, long taps open the learn dialog, and onDestroy drops keyStates.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice.irstudy.template;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.brirebex.smarthome.api.ws.model.message.IrLearnWebMessage;
import com.brirebex.smarthome.api.ws.presenter.RsdWebSocketPresenter;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.BaseFragment;
import com.brirebex.smarthome.base.util.GsonUtils;
import com.brirebex.smarthome.base.entity.IrcDeviceKeyInfo;
import com.brirebex.smarthome.base.entity.http.AddVirDevKeyDataRequest;
import com.brirebex.smarthome.base.entity.http.DeviceControlResponse;
import com.brirebex.smarthome.base.entity.http.GetVirDevKeyDataListRequest;
import com.brirebex.smarthome.base.entity.scene.SceneContract;
import com.brirebex.smarthome.base.entity.scene.SceneTask;
import com.brirebex.smarthome.base.event.IrDataSaveEvent;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.ircdevice.IrDeviceHolder;
import com.brirebex.smarthome.wifiapp.device.ircdevice.IrDevicePresenter;
import com.brirebex.smarthome.wifiapp.device.ircdevice.VibrateClickListener;
import com.brirebex.smarthome.wifiapp.device.ircdevice.ircontrol.IrControlHelper;
import com.brirebex.smarthome.wifiapp.device.ircdevice.ircontrol.IrKeyData;
import com.brirebex.smarthome.wifiapp.device.ircdevice.irstudy.ShowIrLearnDialog;
import com.brirebex.smarthome.wifiapp.scene.fragment.sceneaction.DelayDialogHelper;
import com.brirebex.smarthome.wifiapp.WifiAppManager;

import java.util.List;

import rx.Observable;
import rx.functions.Action2;

public abstract class BaseIrTemplateFragment extends BaseFragment implements IrStudyView {

    /**
     * Copied from the presenter in setPresenter; sends the learn command when the dialog's learn
     * button is pressed.
     */
    protected IrDevicePresenter irLearnController;

    protected IrKeyPresenter presenter;

    protected IrControlHelper irControl;

    protected RsdWebSocketPresenter webSocket;

    public DelayDialogHelper sceneAction;

    /**
     * When true, onActivityCreated asks the presenter's controller for the stored key list of
     * vrDeviceId.
     */
    protected boolean needLoadKeys;

    protected boolean isAddingScene;

    public String sceneId;

    public String sceneTaskId;

    /**
     * Defaults to 0 when the Intent has no extra; index 0 or 1 enables name input in the learn
     * dialog.
     */
    int templateIndex;


    /**
     * The delay field doubles as state: learned or server codes are stored with -1, and scene
     * entries with a delay of 0 or more. The map is set to null in onDestroy.
     */
    public ArrayMap<Integer, IrKeyData> keyStates;

    public ShowIrLearnDialog learnDialog;

    protected VibrateClickListener clickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        webSocket = WifiAppManager.getInstance().getPresenter();

        Intent in = getActivity().getIntent();
        // Each getter falls back to the field's current value (false or 0) when the extra is
        // missing.
        isAddingScene = in.getBooleanExtra("isaddscene", isAddingScene);
        sceneId = in.getStringExtra("scene_id");
        sceneTaskId = in.getStringExtra("scenetask_id");
        templateIndex = in.getIntExtra("TEMPLATE_INDEX", templateIndex);

        keyStates = new ArrayMap<>();
        irControl = new IrControlHelper();
        // Keys that IrControlHelper reports go into keyStates through putKeyState.
        irControl.setKeyCallback(this::putKeyState);
        // The vibration handling in super.onClick runs first, then the tap is routed to
        // onKeyClick.
        clickListener = new VibrateClickListener(getActivity()) {
            @Override
            public final void onClick(View v) {
                super.onClick(v);
                onKeyClick(v);
            }
        };


    }

    /**
     * Replaces any entry already stored for the index, so the latest report wins.
     */
    private void putKeyState(Integer index, Integer delay, String code) {
        IrKeyData ikd = new IrKeyData(delay, index, index);
        ikd.code = code;
        keyStates.put(index, ikd);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs before the socket check, so the key list is built even when there is no socket
        // presenter.
        setupRecycler();

        // With no socket presenter nothing below runs: no learn dialog, no key-learned callback,
        // no key load and no scene dialog.
        if (webSocket == null) return;

        Observable.just(true).subscribe(webSocket.connectClickObserver()); //唤醒

        // Only messages that pass isLearnMessageValid reach onIrLearned, and the subscription ends
        // with the fragment's destroy event.
        webSocket.webIrLearnDataObservable()
                .filter(this::isLearnMessageValid)
                .compose(bindUntilDestoryEvent())
                .subscribe(this::onIrLearned, Throwable::printStackTrace);

        learnDialog = new ShowIrLearnDialog().createDialog(getActivity(),
                R.string.device_ir_learn_title, R.string.ir_learn_info);
        learnDialog.inputEnabled = templateIndex <= 1;
        learnDialog.setButtonClickListener(this::onLearnDialogAction);

        // Keys loaded or saved by the presenter are shown through the subclass's addKeyItem.
        presenter.setKeyLearnedCallback(this::addKeyItem);
        if (needLoadKeys) {
            IrKeyPresenter keyPresenter = presenter;
            String token = appApplication().getToken();
            GetVirDevKeyDataListRequest request = new GetVirDevKeyDataListRequest();
            request.token = token;
            request.vrdeviceid = keyPresenter.vrDeviceId;
            keyPresenter.irLearnController.loadKeyDataList(request);
        }

        if (isAddingScene) {
            sceneAction = new DelayDialogHelper((BaseActivity) getActivity())
                    .createDialog(getString(R.string.device_ir_save_infrared_data));
            sceneAction.setCallback(this::saveLearnedData);
            // Only when editing an existing scene task are the scene and task ids handed to
            // irControl.
            if (!TextUtils.isEmpty(sceneTaskId)) {
                irControl.sendSceneTasks(sceneId, sceneTaskId);
            }
        }


    }

    /**
     * Accepts a message only while the dialog is open for a key index of 0 or more, and only if it
     * is valid for IrDeviceHolder.sortNumber or, failing that, for the presenter's deviceId.
     */
    private Boolean isLearnMessageValid(IrLearnWebMessage m) {
        if (m == null || !learnDialog.isShowing()) {
            return false;
        }
        if (learnDialog.keyIndex < 0) {
            return false;
        }
        if (!m.isValid(IrDeviceHolder.sortNumber)) {
            if (presenter == null || !m.isValid(presenter.deviceId)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Stores the learned code under the dialog's key with delay -1, overwriting any earlier code,
     * then stops the dialog timer.
     */
    private void onIrLearned(IrLearnWebMessage message) {
        if (keyStates == null) {
            keyStates = new ArrayMap<>();
        }
        IrKeyData ikd = new IrKeyData(-1, learnDialog.keyIndex, learnDialog.keyIndex);
        ikd.code = message.learndata1;
        keyStates.put(learnDialog.keyIndex, ikd);
        learnDialog.dismissTimer();
        showShortToast(R.string.device_ir_learn_success);
    }

    /**
     * Button 0 starts learning, 1 sends the code held for the dialog's key as a test, and 2 saves
     * it to the server under the typed name.
     */
    private void onLearnDialogAction(Integer which, Dialog dialog) {
        switch (which) {
            case 0:
                // Responses that are not successful are shown as a toast by showControlError.
                irLearnController.sendLearnCommand(this::showControlError, Throwable::printStackTrace);
                learnDialog.showTimer(getFragmentManager());
                break;

            case 1:
                if (keyStates.containsKey(learnDialog.keyIndex)) {
                    presenter.sendCommand(keyStates.get(learnDialog.keyIndex).code);
                    break;
                }
                showShortToast(R.string.device_ir_please_learn);
                break;

            case 2:

                if (!learnDialog.isInputValid()) {
                    break;
                }

                int keyIndex = learnDialog.keyIndex;


                // A key already stored on the server but not relearned here is seeded from its
                // server cmddata, so saving keeps that code.
                if (presenter.hasKeyId(keyIndex) && !keyStates.containsKey(keyIndex)) {
                    IrcDeviceKeyInfo key = presenter.getKeyInfo(keyIndex);
                    if (key != null && key.cmddata != null) {
                        IrKeyData ikd = new IrKeyData(-1, keyIndex, keyIndex);
                        ikd.code = key.cmddata;
                        keyStates.put(keyIndex, ikd);
                    }
                }

                if (keyIndex < 0 || !keyStates.containsKey(keyIndex)) {
                    showShortToast(R.string.device_ir_learn_error);
                    break;
                }
                IrKeyData key = keyStates.get(keyIndex);
                String code = key.code;

                if (TextUtils.isEmpty(code)) {
                    showShortToast(R.string.device_ir_learn_error);
                    break;
                }

                AddVirDevKeyDataRequest request = new AddVirDevKeyDataRequest();
                request.token = appApplication().getToken();
                request.cmddata = code;
                request.keyname = learnDialog.getInputName();
                request.vrdeviceid = presenter.vrDeviceId;
                // Always true at this point, since negative indexes leave the switch above.
                if (keyIndex >= 0) {
                    IrKeyPresenter keyPresenter = presenter;
                    Action2<Integer, String> callback = this::onSceneKeyChosen;
                    request.keyIndex = keyIndex;
                    // cmdindex is one-based: key index 4 is sent as "5".
                    request.cmdindex = String.valueOf(keyIndex + 1);
                    // reuse the server id of an already stored key
                    int idPosition = keyPresenter.keyIds.indexOfKey(keyIndex);
                    if (idPosition >= 0) {
                        String keyId = keyPresenter.keyIds.valueAt(idPosition);
                        if (!TextUtils.isEmpty(keyId)) {
                            request.id = keyId;
                        }
                    }
                    // onSceneKeyChosen is passed as the callback for this save.
                    keyPresenter.irLearnController.addKeyData(request, callback);
                }

                break;

            default:
                break;
        }
    }

    /**
     * Successful responses show nothing; failures show "code:msg".
     */
    private void showControlError(DeviceControlResponse r) {
        if (!r.isSuccess()) {
            showShortToast(r.code + ":" + r.msg);
        }
    }


    /**
     * Callback of the scene delay dialog. It records the chosen delay for the key, fills a missing
     * code from the server key info and posts IrDataSaveEvent. The long time is narrowed with
     * intValue.
     */
    private void saveLearnedData(Integer keyIndex, Long time) {

        if (keyStates.containsKey(keyIndex)) {
            IrKeyData ikd = keyStates.get(keyIndex);
            if (TextUtils.isEmpty(ikd.code)) {
                IrcDeviceKeyInfo key = presenter.getKeyInfo(keyIndex);
                if (key != null) {
                    ikd.code = key.cmddata;
                }
            }
            ikd.delay = time.intValue();
        } else {
            IrKeyData ikd = new IrKeyData(time.intValue(), keyIndex, keyIndex);
            if (presenter.hasKeyId(keyIndex)) {
                IrcDeviceKeyInfo key = presenter.getKeyInfo(keyIndex);
                if (key != null) {
                    ikd.code = key.cmddata;
                }
            }
            keyStates.put(keyIndex, ikd);
        }

        RxBus.get().post(new IrDataSaveEvent());
    }

    /**
     * Passed to addKeyData as its callback: refreshes the server copy's code, updates the key
     * label and closes the learn dialog.
     */
    void onSceneKeyChosen(int keyIndex, String keyName) {
        // a key loaded from the server now holds the code just saved, which a press sends
        IrcDeviceKeyInfo saved = presenter.getKeyInfo(keyIndex);
        if (saved != null && keyStates.containsKey(keyIndex)) saved.cmddata = keyStates.get(keyIndex).code;
        addKeyItem(keyIndex, keyName);
        if (learnDialog != null) {
            learnDialog.dismiss();
        }
    }

    /**
     * Called from onActivityCreated before the socket check, so the subclass's views must already
     * exist.
     */
    protected abstract void setupRecycler();

    /**
     * Shows keyName for the key at keyIndex in the subclass's key list.
     */
    protected abstract void addKeyItem(int keyIndex, String keyName);

    /**
     * No-op hook; subclasses redraw the key whose state changed.
     */
    protected void onKeyChanged(int keyIndex, int state) {

    }

    /**
     * Also caches the presenter's irLearnController, so the presenter's own controller must
     * already be set.
     */
    @Override
    public final void setPresenter(IrKeyPresenter presenter) {
        this.presenter = presenter;
        this.irLearnController = presenter.irLearnController;
    }

    @Override
    public final void setNeedLoadKeys(boolean needLoadKeys) {
        this.needLoadKeys = needLoadKeys;
    }

    /**
     * Maps the value from getKeyIndexFromView to the key index that the presenter and keyStates
     * use.
     */
    public abstract int toKeyIndex(int viewId);

    public int getKeyIndexFromView(View v) {
        return v.getId();
    }

    /**
     * With an existing scene task, a key is allowed only if its one-based number is in the task's
     * vrdevicebtn list: key 2 needs 3 in the list. Otherwise it needs an entry with a delay of 0
     * or more, or an empty map.
     */
    private boolean isKeyAvailable(int keyIndex) {
        SceneTask task = SceneContract.getOneSceneTask(sceneId, sceneTaskId);
        if (task != null) {
            List<Integer> keyIdlist = GsonUtils.parseList(Integer.class, task.vrdevicebtn);
            return keyIdlist != null && keyIdlist.contains(keyIndex + 1);
        }
        if (keyStates.containsKey(keyIndex)) {
            return keyStates.get(keyIndex).delay >= 0;
        }
        return keyStates.size() == 0;
    }

    public final void onKeyClick(View v) {
        int keyIndex = getKeyIndexFromView(v);
        sendKeyCommand(toKeyIndex(keyIndex));
    }

    /**
     * Keys without a server id only get a toast. In scene mode the key goes to the delay dialog.
     * Otherwise the server cmddata is sent first, then the code in keyStates, and failing both the
     * presenter sends by index.
     */
    public final void sendKeyCommand(int keyIndex) {
        if (presenter.hasKeyId(keyIndex)) {
            if (isAddingScene) {
                if (isKeyAvailable(keyIndex)) {
                    addKeyToScene(keyIndex);
                } else {
                    showShortToast(R.string.msg_one_scene_onlycanadd_one_task);
                }

            } else {

                String code = null;
                IrcDeviceKeyInfo key = presenter.getKeyInfo(keyIndex);
                if (key != null) {
                    code = key.cmddata;
                } else if (keyStates != null && keyStates.containsKey(keyIndex)) {
                    code = keyStates.get(keyIndex).code;
                }
                if (TextUtils.isEmpty(code)) {
                    presenter.sendKeyCommand(keyIndex);
                } else {
                    //红外命令优先使用缓存
                    presenter.sendCommand(code);
                }
            }
        } else {
            showShortToast(BaseContext.getStringRes(R.string.device_ir_show_learn_toast));
        }
    }

    /**
     * Returns false, leaving the long press unconsumed, when there is no socket. The dialog's
     * default name comes from the TextView text or from the irKeyName tag.
     */
    public final boolean onKeyLongClick(View v) {

        if (webSocket == null) return false;

        int keyIndex = getKeyIndexFromView(v);
        int keyId = toKeyIndex(keyIndex);

        Observable.just(true).subscribe(webSocket.connectClickObserver()); //唤醒

        learnDialog.keyIndex = keyId;
        if (v instanceof TextView) {
            learnDialog.defaultKeyName = ((TextView) v).getText().toString();
        } else {
            Object s = v.getTag(R.id.irKeyName);
            if (s instanceof String) {
                learnDialog.defaultKeyName = (String) s;
            }
        }
        learnDialog.show();

        return true;
    }

    /**
     * Same as a long press but for a given key id, with no default name.
     */
    public final boolean startLearnForKey(int keyId) {

        if (webSocket == null) return false;

        Observable.just(true).subscribe(webSocket.connectClickObserver()); //唤醒
        learnDialog.keyIndex = keyId;
        learnDialog.show();
        return true;
    }

    /**
     * Uses the key's stored delay, or 0, and narrows it to int. The dialog is prefilled with the
     * scene task's device name when one exists.
     */
    private void addKeyToScene(int keyIndex) {
        long delay = 0;
        if (keyStates.containsKey(keyIndex)) {
            IrKeyData irKeyData = keyStates.get(keyIndex);
            if (irKeyData != null) {
                delay = irKeyData.delay;
            }
        }

        // Only set in scene-adding mode.
        if (sceneAction == null) {
            return;
        }
        SceneTask sceneTask = SceneContract.getOneSceneTask(sceneId, sceneTaskId);
        if (sceneTask != null && !TextUtils.isEmpty(sceneTask.devicename)) {
            sceneAction.showWithInput(keyIndex, (int) delay, sceneTask.devicename);
        } else {
            sceneAction.show(keyIndex, (int) delay);
        }
    }

    @Override
    public final BaseIrTemplateFragment getFragment() {
        return this;
    }

    /**
     * Callbacks that run after this see a null keyStates; onIrLearned builds a new map in that
     * case.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (learnDialog != null) {
            learnDialog.dismiss();
        }
        if (keyStates != null) {
            keyStates.clear();
            keyStates = null;
        }
    }

}
