/*
 * Shows the IR remote control screen for one matched or saved device. onCreate reads the launch
 * extras, puts the control fragment for the IR type into the content area, and queries the IR
 * database for the command data of that type and command index, passing each result to the
 * fragment. In edit mode without a virtual id, the user is asked to name and save the match. That
 * name is applied to the static irDeviceEntity and announced over RxBus, along with a tagged
 * finish event. The menu either posts the fragment's key states for a scene or renames the virtual
 * device through the API.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.entity.VirtualDeviceInfo;
import com.brirebex.smarthome.base.entity.http.AddVirtualDevRequest;
import com.brirebex.smarthome.base.entity.http.AddVirtualDevResponse;
import com.brirebex.smarthome.base.event.ActivityFinishEvent;
import com.brirebex.smarthome.base.event.IrDataSaveEvent;
import com.brirebex.smarthome.base.event.IrDeviceEntityEvent;
import com.brirebex.smarthome.base.event.IrDeviceRenameEvent;
import com.brirebex.smarthome.base.event.ReceiveIrkeyDataMapEvent;
import com.brirebex.smarthome.base.event.SaveIrVirDeviceSuccessEvent;
import com.brirebex.smarthome.base.util.ActivityIntentBuilder;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.DeviceDialogHelper;
import com.brirebex.smarthome.wifiapp.device.ircdevice.db.Db;
import com.brirebex.smarthome.wifiapp.device.ircdevice.ircontrol.AirIrDeviceControlFragment;
import com.brirebex.smarthome.wifiapp.device.ircdevice.ircontrol.IrControlFragment;
import com.brirebex.smarthome.wifiapp.device.ircdevice.ircontrol.TvIrFragment;
import com.brirebex.smarthome.wifiapp.device.ircdevice.ircontrol.IrKeyCodec;
import com.brirebex.smarthome.wifiapp.device.ircdevice.ircontrol.IrKeyData;
import com.brirebex.smarthome.wifiapp.device.ircdevice.ircontrol.ProjectorIrFragment;
import com.brirebex.smarthome.wifiapp.device.ircdevice.ircontrol.StbIrFragment;
import com.brirebex.smarthome.wifiapp.device.ircdevice.irstudy.template.InputDialogHelper;
import com.brirebex.smarthome.wifiapp.device.ircdevice.model.IrBaseCmd;
import com.brirebex.smarthome.wifiapp.device.ircdevice.model.IrDeviceEntity;
import com.brirebex.smarthome.wifiapp.device.ircdevice.model.IrDeviceType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class IrcDevControlActivity extends BaseActivity {
  /**
   * Chooses the save menu over the operations menu, and lets saveIrKeys invent a scene task id
   * when none exists.
   */
  boolean isAddScene = false;

  /**
   * Static, so it is shared by every instance. saveDeviceName renames and posts it, onBackPressed
   * checks it, and a SaveIrVirDeviceSuccessEvent clears it.
   */
  public static IrDeviceEntity irDeviceEntity;
  int cmdIndex;
  String cmdData;
  int irType;
  boolean isEdit;
  long feedId;
  String uuid;
  InputDialogHelper messageDialog;
  /**
   * The pending 250 ms dialog setup from onCreate; onBackPressed cancels it so it cannot replace
   * the dismiss callback set there.
   */
  Subscription delaySubscription;
  /**
   * Set only in onBackPressed. A save from the first prompt keeps the screen open, while a save
   * after back finishes it.
   */
  boolean finishAfterSave = false;
  IrControlFragment controlFragment;
  IrKeyCodec keyCodec;
  String vrName, virtualId;
  private DeviceDialogHelper renameDialog;

  /**
   * Opens in plain control mode, with neither edit nor add-scene.
   */
  public static void start(Activity activity, String uuid, long feedId, int irType, int cmdIndex, Action1<Intent> action) {
    startWithOptions(activity, uuid, feedId, irType, cmdIndex, false, false, action);
  }
  /**
   * 从场景添加页面启动
   */
  public static void startAddScene(Activity activity, String uuid, long feedId, int irType, int cmdIndex, Action1<Intent> action) {
    startWithOptions(activity, uuid, feedId, irType, cmdIndex, false, true, action);
  }

  /**
   * The caller's action runs after the fixed extras are written. It can add "VIRTUAL_ID" or
   * "vrname", which onCreate reads, or overwrite any key.
   */
  public static void startWithOptions(Activity activity, String uuid, long feedId, int irType, int cmdIndex,
                                      boolean isedit, boolean isaddscene, Action1<Intent> action) {
    new ActivityIntentBuilder()
        .setActivity(activity)
        .setTargetClass(IrcDevControlActivity.class)
        .configureAndStart((intent) -> IrcDevControlActivity.putExtras(irType, uuid, cmdIndex, feedId, isedit, isaddscene, action, intent));
  }

  private static void putExtras(int irType, String uuid, int cmdIndex, long feedId, boolean isedit, boolean isaddscene, Action1<Intent> action, Intent intent) {
    intent.putExtra("irtype", irType);
    intent.putExtra("uuid", uuid);
    intent.putExtra("cmdindex", cmdIndex);
    intent.putExtra("feedId", feedId);
    intent.putExtra("isedit", isedit);
    intent.putExtra("isaddscene", isaddscene);
    if (action != null) action.call(intent);
  }

  @Override
  public String needCheckVaildAccessUUID() {
    // Turns an empty uuid into null, so no uuid is handed to the access check.
    return TextUtils.isEmpty(uuid) ? null : uuid;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_irc_dev_ctl);

    Intent intent = getIntent();
    uuid = intent.getStringExtra("uuid");
    // Each default is the field's current value, so a missing extra leaves 0 or false.
    irType = intent.getIntExtra("irtype", irType);
    cmdIndex = intent.getIntExtra("cmdindex", cmdIndex);
    feedId = intent.getLongExtra("feedId", feedId);
    isEdit = intent.getBooleanExtra("isedit", isEdit);
    isAddScene = intent.getBooleanExtra("isaddscene", isAddScene);
    virtualId = intent.getStringExtra("VIRTUAL_ID");
    vrName = intent.getStringExtra("vrname");
    controlFragment = null;

    // Only TV, air, STB, network STB and projector get a fragment; any other type leaves
    // controlFragment null.
    switch (irType) {
      case IrDeviceType.TYPE_TV:
        controlFragment = new TvIrFragment();
        break;
      case IrDeviceType.TYPE_AIR:
        controlFragment = new AirIrDeviceControlFragment();
        break;
      case IrDeviceType.TYPE_STB:
      case IrDeviceType.TYPE_NET_STB:
        controlFragment = new StbIrFragment();
        break;
      case IrDeviceType.TYPE_PROJECTOR:
        controlFragment = new ProjectorIrFragment();
        break;
    }

    IrControlFragment.newInstance(controlFragment, feedId, isEdit, isAddScene);

    // With no fragment nothing is placed in the content area, and applyCmd later skips the
    // setDevice call.
    if (controlFragment != null) {
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.replace(R.id.content, controlFragment);
      transaction.commit();
    }

    messageDialog = new InputDialogHelper(this);
    keyCodec = new IrKeyCodec();
    renameDialog = new DeviceDialogHelper(this);

    // The query arguments are passed as strings. Each emitted row becomes an IrBaseCmd for
    // applyCmd, and the subscription ends on the destroy event.
    Db.getIrDb().createQuery(IrBaseCmd.tableName(), "select cmddata from irbasecmd where devtype = ? and cmdindex = ?",
            irType + "", cmdIndex + "")
        .mapToOne(this::readCmdFromCursor)
        .compose(bindUntilDestoryEvent())
        .subscribe(this::applyCmd, Throwable::printStackTrace);

    // Only a fresh match, in edit mode with no existing virtual id, asks for a name. The input
    // dialog gets the "save"/"don't save yet" buttons.
    if (isEdit && TextUtils.isEmpty(virtualId)) {
      messageDialog.setButtonTexts("保存", "暂不保存");
      messageDialog.showInputDialog(
          BaseContext.getStringRes(R.string.ir_match_save_title),
          BaseContext.getStringRes(R.string.ir_match_save),
          this::saveDeviceName);
      // After 250 ms the dismiss callback and showing flag are set on the main thread, through the
      // static configureDialog.
      delaySubscription = Observable.just(messageDialog)
          .delay(250, TimeUnit.MILLISECONDS)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(IrcDevControlActivity::configureDialog, Throwable::printStackTrace);
    }

    if (!TextUtils.isEmpty(vrName)) {
      setTitle(vrName);
    }

    // Registers so both onEvent subscribers receive bus events until onDestroy.
    RxBusHelper.register(this);
  }

  /**
   * Only cmddata comes from the row; the index and type are the activity's current fields.
   */
  private IrBaseCmd readCmdFromCursor(Cursor c) {
    String cmdData = Db.getString(c, "cmddata");
    return new IrBaseCmd(cmdIndex, cmdData, irType);
  }

  private void applyCmd(IrBaseCmd cmd) {
    cmdIndex = cmd.cmdIndex;
    cmdData = cmd.cmdData;
    IrControlFragment fragment = controlFragment;
    if (fragment != null) {
      fragment.setDevice(cmdIndex, cmdData);
    }
  }

  /**
   * A taken name keeps the dialog open with an error. Otherwise the dialog is hidden, and if
   * irDeviceEntity is null nothing is posted and the screen stays.
   */
  private void saveDeviceName(CharSequence name) {
    if (IrDevicePresenter.isNameTaken(name.toString())) {
      String message = BaseContext.getStringRes(R.string.irtual_devicename_is_exists);
      messageDialog.showError(message);
      return;
    }

    messageDialog.setShowing(false);

    IrDeviceEntity entity = irDeviceEntity;
    if (entity != null) {
      entity.devName = name.toString();
      IrDeviceEntityEvent event = new IrDeviceEntityEvent(irDeviceEntity, false);
      event.fromClazz = IrcDevControlActivity.class;
      // The event carries this class as its sender and false as its flag.
      RxBus.get().post(event);

      // Tagged "rxbus_irdev", which SelectBrandActivity and SelectComBrandActivity listen on to
      // finish themselves.
      RxBusHelper.post("rxbus_irdev", new ActivityFinishEvent());
      if (finishAfterSave) finish();
    }
  }

  /**
   * Static, so the delayed task holds only the dialog and not the activity.
   */
  private static void configureDialog(InputDialogHelper messageDialog) {
    messageDialog.setDismissCallback(IrcDevControlActivity::dismissDialog);
    messageDialog.setShowing(true);
  }

  private static void dismissDialog(Dialog dialog) {
    if (dialog != null) {
      dialog.dismiss();
    }
  }

  @Subscribe
  public void onEvent(SaveIrVirDeviceSuccessEvent event) {
    // Once a save succeeds, back no longer offers the save prompt.
    irDeviceEntity = null;
    isEdit = false;
  }

  @Override
  public void onBackPressed() {
    DelayedTasks.unsubscribe(delaySubscription);
    finishAfterSave = true;
    // An unsaved edited entity re-shows the dialog with "save"/"cancel". Dismissing it now
    // finishes the activity; otherwise back behaves normally.
    if (irDeviceEntity != null && isEdit) {
      messageDialog.setButtonTexts("保存", "取消");
      showShortToast(getString(R.string.ir_match_save_msg));
      messageDialog.setDismissCallback(this::dismissAndFinish);
      messageDialog.setShowing(true);
    } else {
      super.onBackPressed();
    }
  }

  private void dismissAndFinish(Dialog d) {
    if (d != null) {
      d.dismiss();
    }

    finish();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    if (isAddScene) {
      getMenuInflater().inflate(R.menu.menu_ir_key_save, menu);
    } else {
      getMenuInflater().inflate(R.menu.menu_ir_key_opr, menu);
    }
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.menuSave:
        saveIrKeys();
        break;
      case R.id.menuRename:
        renameDialog.showRenameInput(this::renameDevice);
        break;
    }
    // The superclass is called even when the item was handled here.
    return super.onOptionsItemSelected(item);
  }

  private void renameDevice(DialogInterface di, CharSequence sequence) {
    // A non-empty shared list is copied before it is searched.
    List<VirtualDeviceInfo> devices = IrDeviceHolder.virtualDevices;
    if (!CollectionUtils.isEmpty(devices)) {
      devices = new ArrayList<>(devices);
    }
    // The name check runs before the id lookup. A name held by any device, this one included, is
    // rejected with a toast and the dialog stays open.
    VirtualDeviceInfo nameFound = CollectionUtils.findFirst(devices, (info) -> isSameName(sequence, info));
    if (nameFound != null) {
      showShortToast("名称重复");
      return;
    }
    // If no device matches virtualId, no request is sent and the dialog stays open.
    VirtualDeviceInfo foundInfo = CollectionUtils.findFirst(devices, this::isSameId);
    if (foundInfo != null) {
      // Every field is copied from the found device except the new name and the app's current
      // token; sortNo is sent as a string.
      AddVirtualDevRequest request = new AddVirtualDevRequest();
      request.id = foundInfo.id;
      request.deviceid = foundInfo.deviceId;
      request.name = sequence.toString();
      request.modelno = foundInfo.modelNo;
      request.codetype = foundInfo.codeType;
      request.token = AppApplication.getInstance().getToken();
      request.devicetype = foundInfo.deviceType;
      request.codeid = foundInfo.codeId;
      request.brand = foundInfo.brand;
      request.ext1 = foundInfo.ext1;
      request.ext2 = foundInfo.ext2;
      request.remark = foundInfo.remark;
      request.sortno = foundInfo.sortNo+"";
      // Errors are only printed, so on failure the dialog remains open.
      appComponent().getRxFromCachedApiService().addVirDev(request)
          .compose(DelayedTasks.ioToMainTransformer())
          .subscribe((response) -> onRenameResult(di, sequence, foundInfo, response), Throwable::printStackTrace);
    }
  }

  private static Boolean isSameName(CharSequence sequence, VirtualDeviceInfo info) {
    return TextUtils.equals(info.name, sequence.toString());
  }

  private Boolean isSameId(VirtualDeviceInfo info) {
    return TextUtils.equals(info.id, virtualId);
  }

  /**
   * The dialog is closed and a toast shown whatever the outcome. Only on success are the toolbar
   * title updated and an IrDeviceRenameEvent with the virtual id and new name posted.
   */
  private void onRenameResult(DialogInterface di, CharSequence sequence, VirtualDeviceInfo foundInfo, AddVirtualDevResponse response) {
    if (di != null) {
      di.dismiss();
    }
    showShortToast(BaseContext.getStringRes(response.isSuccess() ? R.string.rename_success : R.string.rename_failure));
    if (!response.isSuccess()) {
      return;
    }
    setToolbarTitle(sequence);

    IrDeviceRenameEvent event = new IrDeviceRenameEvent();
    event.virId = foundInfo.id;
    event.deviceName = sequence.toString();
    RxBus.get().post(event);
  }

  /**
   * Empty key states post nothing and the screen stays open. Otherwise the map, name, scene id and
   * task id are posted and the activity finishes.
   */
  private void saveIrKeys() {
    android.support.v4.util.ArrayMap<Integer, IrKeyData> keyData = controlFragment.keyStates;
    String irDataName = controlFragment.sceneAction.getInput();
    if (!CollectionUtils.isEmpty(keyData)) {
      ReceiveIrkeyDataMapEvent event = new ReceiveIrkeyDataMapEvent(virtualId, keyData);
      event.irDataName = irDataName;
      event.sceneId = controlFragment.sceneId;
      event.sceneTaskId = controlFragment.sceneTaskId;

      // In add-scene mode a missing task id becomes "addTaskId" followed by the current epoch
      // milliseconds.
      if (isAddScene && TextUtils.isEmpty(event.sceneTaskId)) {
        event.sceneTaskId = "addTaskId" + System.currentTimeMillis();
      }

      RxBus.get().post(event);
      finish();
    }
  }

  @Subscribe
  public void onEvent(IrDataSaveEvent event) {
    if (event == null) {
      return;
    }
    saveIrKeys();
  }

  @Override
  protected void onDestroy() {
    RxBusHelper.unregister(this);
    super.onDestroy();
  }
}
