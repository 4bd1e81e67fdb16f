/*
 * Runs the IR code-set matching screen. It loads candidate code sets for a brand, or the single
 * set of a chosen model, and lets the user step through them. It sends the current set's first or
 * second test code through the device presenter, and after the user confirms the steps it opens
 * the control screen with that set. Data flows from intent extras in onCreate, through the
 * SQLBrite query chain in onActivityCreated, into the parallel lists cmdList and cmdIndexes. The
 * 1-based currentIndex and matchState are shared by the button handlers, the auto-repeat Handler
 * and bus events, while subclasses supply the icons, labels, the two match codes and the code
 * lookup.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice.irmatch;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.jakewharton.rxbinding.view.RxView;
import android.support.v7.app.AlertDialog;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.util2.ViewUtils;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.util.Logger;
import com.brirebex.smarthome.base.util.NumberUtils;
import com.brirebex.smarthome.base.entity.http.DeviceControlRequest;
import com.brirebex.smarthome.base.entity.http.DeviceControlResponse;
import com.brirebex.smarthome.base.event.ActivityFinishEvent;
import com.brirebex.smarthome.base.event.IrBaseModleEvent;
import com.brirebex.smarthome.base.ui.widget.HasDrawableTextView;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.ircdevice.HexConverter;
import com.brirebex.smarthome.wifiapp.device.ircdevice.IrDeviceHolder;
import com.brirebex.smarthome.wifiapp.device.ircdevice.IrDeviceModule;
import com.brirebex.smarthome.wifiapp.device.ircdevice.IrDevicePresenter;
import com.brirebex.smarthome.wifiapp.device.ircdevice.IrDevicePresenterComponent;
import com.brirebex.smarthome.wifiapp.device.ircdevice.IrcDevControlActivity;
import com.brirebex.smarthome.wifiapp.device.ircdevice.SelectModeActivity;
import com.brirebex.smarthome.wifiapp.device.ircdevice.VibrateClickListener;
import com.brirebex.smarthome.wifiapp.device.ircdevice.exception.BrandNotFoundException;
import com.brirebex.smarthome.wifiapp.device.ircdevice.db.Db;
import com.brirebex.smarthome.wifiapp.device.ircdevice.db.IrDbFactory;
import com.brirebex.smarthome.wifiapp.device.ircdevice.irstudy.template.InputDialogHelper;
import com.brirebex.smarthome.wifiapp.device.ircdevice.model.IrBaseBrand;
import com.brirebex.smarthome.wifiapp.device.ircdevice.model.IrBaseCmd;
import com.brirebex.smarthome.wifiapp.device.ircdevice.model.IrBaseModle;
import com.brirebex.smarthome.wifiapp.device.ircdevice.model.IrBaseOptionIrIndex;
import com.brirebex.smarthome.wifiapp.device.ircdevice.model.IrCmdModel;
import com.brirebex.smarthome.wifiapp.device.ircdevice.model.IrDeviceEntity;
import com.brirebex.smarthome.wifiapp.device.ircdevice.model.IrDeviceType;
import com.squareup.sqlbrite.BriteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 红外设备匹配的基本fragment
 */
public abstract class IrDevMatchBaseFragment extends
        IrMatchAnimFragment implements IrDeviceHolder.IrDeviceCallback {

    /**
     * 红外设备类型
     */
    protected int irType = IrDeviceType.TYPE_AIR;

    /**
     * 设备 feeid
     */
    protected long feeId;

    /**
     * Static, so it is shared by every instance; populateItems resets it to 2. With 2, both steps
     * must be confirmed before the control screen opens; any other value needs only the first
     * step.
     */
    public static int irMatchMode = 2;// 匹配模式

    /**
     * Created in populateItems; sendCurrentCode also uses it to vibrate on each send, and
     * onDestroy cancels it.
     */
    private VibrateClickListener clickListener;

    protected ImageView leftImage, rightImage;
    protected TextView matchText, loadMoreText;
    protected HasDrawableTextView matchButton, yesButton;

    /**
     * Looked up from feeId in onCreate; its feedId and uuid configure the presenter and the
     * control-screen launch.
     */
    DeviceUUIDInfo uuidInfo;

    /**
     * Delivers message 0 to handleMessage for auto-repeat; it is created in onCreate and emptied
     * of pending messages in onDestroy.
     */
    private Handler handler;

    //按住时自动连续发送
    private boolean autoRepeat = false;

    /**
     * 当前匹配到的第 currentIndex 套码
     */
    public int currentIndex = 0;
    /**
     * 匹配的总数
     */
    public int totalCount = 0;

    /**
     * 当前匹配状态：
     * 0. 尚未开始匹配
     * 1. 匹配第一个状态
     * 2. 匹配第二个状态
     */
    protected int matchState = 0;

    protected ProgressDialog progressDialog;

    /**
     * cmdList and cmdIndexes are kept in the same order, so position currentIndex - 1 refers to
     * the same code set in both.
     */
    protected List<IrBaseCmd> cmdList = new ArrayList<>();

    protected List<Integer> cmdIndexes = new ArrayList<>();

    protected List<String> modeNames = new ArrayList<>();

    String brandName;
    String modelName;

    IrCmdModel cmdModel;
    int matchType;

    /**
     * Set by the generated injector during injectDevMatchFragment in onCreate; every IR send goes
     * through it.
     */
    IrDevicePresenter controller;

    /**
     * eventHandler is a field initializer, so it already exists when the constructor body
     * registers it with the bus; onDestroy unregisters it.
     */
    public IrDevMatchBaseFragment() {
        super();
        RxBusHelper.register(eventHandler);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler = new Handler(IrDevMatchBaseFragment.this::handleMessage);

        // Each extra falls back to the field's current value, or to 0 for matchtype, when it is
        // absent.
        Intent input = getActivity().getIntent();
        irType = input.getIntExtra("irtype", irType);
        matchType = input.getIntExtra("matchtype", 0);//0:品牌匹配，1：型号匹配
        feeId = input.getLongExtra("feeid", feeId);

        uuidInfo = baseAppDevicesInterface().getDeviceByHandle(feeId);

        // Without a device for feeId the method stops here, so the brand and model extras are not
        // read and the presenter is not injected.
        if (uuidInfo == null) return;

        switch (matchType) {
            case 0://品牌匹配
                brandName = input.getStringExtra("brandname");
                break;
            case 1://型号匹配
                brandName = input.getStringExtra("brandname");
                modelName = input.getStringExtra("modlename");
                cmdModel = input.getParcelableExtra("cmdata_pacel");
                break;
        }

        // Builds the component with this fragment as callback plus the device's feed id and uuid,
        // then injects controller.
        IrDevicePresenterComponent.builder()
                .irDeviceModule(new IrDeviceModule(this, uuidInfo.deviceInfo.feedId(), uuidInfo.deviceInfo.uuid()))
                .appComponent(appComponent())
                .build()
                .injectDevMatchFragment(this);
    }

    /**
     * Handles the auto-repeat tick: it moves to the next code set, animates the item list and
     * sends that set's first code. While the button is held it schedules the next tick 1200 ms
     * later. At the last set (currentIndex == totalCount) it stops without rescheduling. Returning
     * false lets the Handler's own handleMessage run as well.
     */
    private boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            if (currentIndex == totalCount) {
                //匹配完毕，无需继续发送
                return false;
            }

            currentIndex++;
            matchText.setText(buildProgressText());
            // Resetting to 0 makes sendCurrentCode promote the state to step one, so the first
            // code is sent.
            matchState = 0;
            advanceMatchItems();
            sendCurrentCode();

            if (autoRepeat) {
                Message repeat = handler.obtainMessage(0);
                handler.sendMessageDelayed(repeat, 1200);
            }
        }

        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ir_base_match, container, false);

        leftImage = ButterKnife.findById(view, R.id.image_left);
        rightImage = ButterKnife.findById(view, R.id.image_right);
        yesButton = ButterKnife.findById(view, R.id.response_yes);
        matchButton = ButterKnife.findById(view, R.id.click_match);
        matchText = ButterKnife.findById(view, R.id.curr_match_text);
        loadMoreText = ButterKnife.findById(view, R.id.click_load_more);

        return view;
    }

    /**
     * Wires the UI after the parent builds its items: the progress dialog, a vibrating click
     * listener that routes arrows, confirm and match buttons to computeAlpha, the load-more link,
     * long-press auto-repeat on the match button, and the sequence-entry dialog on the progress
     * text.
     */
    @Override
    public final void populateItems() {
        super.populateItems();

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("加载中...");

        irMatchMode = 2;
        clickListener = new VibrateClickListener(getActivity()) {

            @Override
            public final void onClick(View view) {
                super.onClick(view);
                computeAlpha(view.getId());
            }
        };

        ViewUtils.setClickListeners(clickListener,
                leftImage, rightImage, yesButton, matchButton);

        RxView.clicks(loadMoreText).subscribe(this::onLoadMoreClick);

        // Shows the initial progress text; with an empty cmdList the counters stay at their
        // current values.
        updateCounter();

        // A long press starts auto-repeat through onMatchClick; the predicate always consumes the
        // long press.
        RxView.longClicks(matchButton, IrDevMatchBaseFragment::alwaysTrue)
                .subscribe(this::onMatchClick);

        // The touch listener only watches for release to stop auto-repeat, and it returns false so
        // clicks and long clicks still fire.
        matchButton.setOnTouchListener(IrDevMatchBaseFragment.this::onMatchTouch);

        //添加下划线
        TextPaint paint = loadMoreText.getPaint();
        paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        paint.setAntiAlias(true);
        loadMoreText.setText(getString(R.string.ir_load_more));

        //点击输入码库序号
        matchText.setOnClickListener(IrDevMatchBaseFragment.this::showTemplateDialog);
    }

    private void onLoadMoreClick(Void v) {
        computeAlpha(loadMoreText.getId());
    }

    private static Boolean alwaysTrue() {
        return true;
    }

    /**
     * Starts auto-repeat on a long press. Unless already at the last set, it arms step one if
     * idle, sends the current code at once and queues the first tick for 1200 ms later;
     * handleMessage continues from there until release.
     */
    private void onMatchClick(Void v) {
        int viewId = matchButton.getId();
        switch (viewId) {
            case R.id.click_match:
                autoRepeat = true;
                //发首次, 然后等待后续消息, 自动循环发送
                if (currentIndex != totalCount) {
                    if (matchState == 0) {
                        matchState = 1;
                        MatchItemHolder nextHolder = getNextHolder();
                        if (nextHolder != null) {
                            nextHolder.firstImage.setEnabled(true);
                        }
                    }

                    sendCurrentCode();

                    //发送后续消息
                    Message msg = handler.obtainMessage(0);
                    handler.sendMessageDelayed(msg, 1200);
                }
                break;
        }
    }

    private boolean onMatchTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                autoRepeat = false;
                //抬起停止
                handler.removeMessages(0);
                break;
        }

        return false;
    }

    InputDialogHelper studyDialog;

    /**
     * The dialog is built on the first tap only; later taps just show it again with the same
     * callbacks.
     */
    private void showTemplateDialog(View v) {
        if (studyDialog == null) {
            studyDialog = new InputDialogHelper((BaseActivity) getActivity());
            studyDialog.showInputDialog(BaseContext.getStringRes(R.string.dilaog_title_alert), "输入码库序号", IrDevMatchBaseFragment.this::onSequenceEntered);
            studyDialog.setDismissCallback(IrDevMatchBaseFragment::dismissDialog);
        }
        studyDialog.setShowing(true);
    }

    private void onSequenceEntered(CharSequence charSequence) {
        // Unparseable input becomes -1 and is rejected. Accepted values are the 1-based positions
        // 1 to totalCount, as the progress text shows them.
        int seq = NumberUtils.parseInt(charSequence.toString(), -1);
        if (currentIndex != seq && seq >= 1 && seq <= totalCount) {
            // Only the counter and its text change; matchState and the item animation are left as
            // they are. Example: with 12 sets, entering 5 jumps to set 5, while 0, 13 or
            // non-numeric text is ignored.
            currentIndex = seq;
            if (matchText != null)
                matchText.setText(buildProgressText());
        }

        studyDialog.setShowing(false);
    }

    private static void dismissDialog(Dialog dialog) {
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * Fills cmdList. For model matching, the single parcelled set becomes the only candidate.
     * Otherwise the brand row is looked up, its option index yields the command index list, and
     * the matching commands are queried. progressDialog must already exist here, because
     * populateItems creates it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (matchType == 1) {
            //型号匹配
            cmdList.clear();
            if (cmdModel != null) {
                IrBaseCmd cmdBase = IrBaseCmd.toIrbaseCmd(cmdModel);
                cmdList.add(cmdBase);
                cmdIndexes.add(cmdModel.cmdIndex);
            }

            updateCounter();

            // With at least one set loaded, step one is armed straight away.
            if (totalCount > 0) {
                onSlideComplete();
            }

            return;
        }

        progressDialog.show();

        //品牌匹配
        BriteDatabase irDb = IrDbFactory.getIrDbModule().getIrDb();

        // Cleared before the query because cmdFromCursor appends to it as rows are mapped.
        cmdIndexes.clear();

        // Runs on the io scheduler, delivers on the main thread and is disposed on the destroy
        // event. A missing brand row becomes BrandNotFoundException in loadIrIndex and ends in
        // onLoadError.
        irDb.createQuery(IrBaseBrand.tableName(),
                IrBaseBrand.QUERY_BRANDONE, irType + "", brandName)
                .mapToOneOrDefault(this::brandFromCursor, null)
                .flatMap(this::loadIrIndex)
                .flatMap(index -> queryCmds(irDb, index))
                .delay(50, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilDestoryEvent())
                .subscribe(this::onCmdsLoaded, this::onLoadError);
    }

    private IrBaseBrand brandFromCursor(Cursor cursor) {
        int irBrandID = Db.getInt(cursor, "id");
        String firstPyChar = Db.getString(cursor, "firstpychar");
        String brandName2 = Db.getString(cursor, "brandname");
        IrBaseBrand irBaseBrand = new IrBaseBrand(brandName2, irType, firstPyChar);
        irBaseBrand.id = irBrandID;
        return irBaseBrand;
    }

    /**
     * mapToOneOrDefault passes null when no brand row matches; that null becomes an error, so the
     * chain stops before querying commands.
     */
    private Observable<IrBaseOptionIrIndex> loadIrIndex(IrBaseBrand irBrand) {

        if (irBrand == null) {
            return Observable.error(new BrandNotFoundException(brandName));
        }

        return irBrand.getOptIrIndexLazy();
    }

    /**
     * makeQueryInString builds the IN list from the option's cmdListString, and that list is
     * inserted into the SQL text; only devtype is a bound argument.
     */
    private Observable<List<IrBaseCmd>> queryCmds(BriteDatabase irDb, IrBaseOptionIrIndex opt) {
        String cmdIndexsStr = IrBaseCmd.makeQueryInString(opt.cmdListString);
        return irDb.createQuery(Db.getTableName(IrBaseCmd.class),
                "select cmdindex,cmddata from irbasecmd where devtype = ? and cmdindex in (" + cmdIndexsStr + ")", irType + "")
                .mapToList(this::cmdFromCursor);
    }

    /**
     * Besides mapping a row, it appends the row's command index to cmdIndexes, so cmdIndexes
     * follows the row order of the returned list.
     */
    private IrBaseCmd cmdFromCursor(Cursor cursor) {
        String cmddata = Db.getString(cursor, "cmddata");
        int cmdindex = Db.getInt(cursor, "cmdindex");
        final IrBaseCmd irBaseCmd = new IrBaseCmd(cmdindex, cmddata, irType);
        cmdIndexes.add(irBaseCmd.cmdIndex);
        return irBaseCmd;
    }

    /**
     * Replaces cmdList, hides the progress dialog, resets the counter to set 1 of N and arms step
     * one. An empty result leaves the counters unchanged and shows the not-found toast.
     */
    private void onCmdsLoaded(List cmds) {
        cmdList.clear();
        cmdList.addAll(cmds);

        dismissProgressOnUi();

        updateCounter();

        if (totalCount > 0) {
            onSlideComplete();
        }

        if (CollectionUtils.isEmpty(cmds)) {
            showShortToast(getString(R.string.not_find_irdata));
        }
    }

    /**
     * Only a missing brand shows a toast; every error hides the progress dialog.
     */
    private void onLoadError(Throwable e) {

        if (e instanceof BrandNotFoundException) {
            showShortToast(getString(R.string.not_find_irdata));
        }
        dismissProgressOnUi();
    }

    /**
     * Sends the current set's code for the current step. An idle state is promoted to step one,
     * step two picks the second match code, and any other state picks the first. Example: with
     * PowerMatchFragment's params, matchState 2 sends 0xA003 and matchState 1 sends 0xA001.
     */
    private void sendCurrentCode() {
        List<Integer> entureParams = createItemParams();
        int matchCode;
        if (matchState == 0) {
            matchState = 1;
        }

        if (matchState == 1) {
            //从第一个状态进行匹配
            matchCode = entureParams.get(0);
        } else if (matchState == 2) {
            //从第二个状态进行匹配
            matchCode = entureParams.get(1);
        } else {
            matchCode = entureParams.get(0);
        }

        VibrateClickListener clickListener = IrDevMatchBaseFragment.this.clickListener;
        if (clickListener != null)
            clickListener.vibrate();

        sendIrCode(matchCode);
    }

    /**
     * Click dispatcher keyed by view id. The arrows move currentIndex by one within 1..totalCount,
     * reset to idle and animate the list; they are ignored while either item animation is still
     * running. The match button sends the code for the current step. The confirm button marks the
     * current step as done and, once the required steps are done, opens the control screen.
     */
    public final void computeAlpha(int viewId) {

        // The leading item whose icons show the progress of the current steps; it may be null.
        MatchItemHolder firstNotAlphaItem = getNextHolder();

        if (viewId == R.id.image_left) {

            // At set 1, or with nothing loaded, there is no previous set.
            if (currentIndex == 0 || currentIndex == 1) {
                return;
            }

            if (addAnimDone && advanceAnimDone) {
                currentIndex--;
                matchText.setText(buildProgressText());
                matchState = 0;
                addItemWithAnimation();
            }

        } else if (viewId == R.id.image_right) {

            if (currentIndex == totalCount)
                return;

            if (addAnimDone && advanceAnimDone) {
                currentIndex++;
                matchText.setText(buildProgressText());
                matchState = 0;
                advanceMatchItems();
            }

        } else if (viewId == R.id.click_match) {


            // A press before any step counts as step one; once the first icon has been confirmed
            // (selected), the press tests step two instead.
            if (matchState == 0) {
                matchState = 1;
            }
            if (firstNotAlphaItem != null) {
                if (firstNotAlphaItem.firstImage.isSelected()) {
                    //记录为可匹配第二个状态
                    matchState = 2;
                }
            }

            List<Integer> entureParams = createItemParams();

            int matchCode;
            if (matchState == 1) {
                //从第一个状态进行匹配
                matchCode = entureParams.get(0);
            } else if (matchState == 2) {
                //从第二个状态进行匹配
                matchCode = entureParams.get(1);
            } else {
                return;
            }

            //现在的码，是在currentIndex - 1的位置
            sendIrCode(matchCode);

        } else if (viewId == R.id.response_yes) {

            if (firstNotAlphaItem == null) {
                return;
            }

            // In two-step mode, step one enables and selects the first icon and step two selects
            // the second. In any other mode only step one is recorded.
            if (irMatchMode == 2) {
                if (matchState == 1) {
                    firstNotAlphaItem.firstImage.setEnabled(true);
                    firstNotAlphaItem.firstImage.setSelected(true);
                } else if (matchState == 2) {
                    firstNotAlphaItem.nextImage.setSelected(true);
                }
            } else {
                if (matchState == 1) {
                    firstNotAlphaItem.firstImage.setSelected(true);
                }
            }

            // Finishes only when the current step is the final one. Example: in mode 2, with the
            // first icon confirmed earlier, confirming at step 2 selects the second icon, stateOk
            // becomes true and the control screen opens.
            if (matchState == irMatchMode) {

                boolean stateOk = irMatchMode == 2
                        ? (firstNotAlphaItem.nextImage.isSelected() && firstNotAlphaItem.firstImage.isSelected())
                        : (firstNotAlphaItem != null ? firstNotAlphaItem.firstImage.isSelected() : false);
                if (stateOk) {

                    // Back to idle before leaving for the control screen.
                    matchState = 0; //初始化状态

                    IrDeviceEntity irDeviceEntity = new IrDeviceEntity();

                    //设置参数
                    if (!CollectionUtils.isEmpty(modeNames)) {
                        irDeviceEntity.devMode = modeNames.get(currentIndex - 1);
                    }
                    irDeviceEntity.devBrand = brandName;
                    irDeviceEntity.devType = irType;
                    // Whatever modeNames supplied, devMode ends up as modelName when it is
                    // non-empty, otherwise as the brand name.
                    if (!TextUtils.isEmpty(modelName)) {
                        irDeviceEntity.devMode = modelName;
                    } else {
                        irDeviceEntity.devMode = irDeviceEntity.devBrand;
                    }
                    // cmdIndexes and cmdList share positions, so currentIndex - 1 selects the same
                    // set in both.
                    int cmdIndex = cmdIndexes.get(currentIndex - 1);

                    IrBaseCmd irBaseCmd = cmdList.get(currentIndex - 1);
                    irDeviceEntity.cmd = irBaseCmd;

                    // 跳转到红外控制页面
                    IrcDevControlActivity.irDeviceEntity = irDeviceEntity;
                    IrcDevControlActivity.startWithOptions(getActivity(), uuidInfo.deviceInfo.uuid(), feeId, irType, cmdIndex, true, false, null);
                }
            }

        } else if (viewId == R.id.click_load_more) {

            // Offers only the first entry of matchByArray; choosing it opens model selection for
            // this brand and irType.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            String[] array1 = getResources().getStringArray(R.array.matchByArray);
            String[] options = Arrays.copyOfRange(array1, 0, 1);//只取第一个

            builder.setItems(options, new OptionClickListener(options) {

                @Override
                public void onClick(DialogInterface dialog, int optionWhich) {
                    SelectModeActivity.startWithModelFlag(getActivity(), uuidInfo.deviceInfo.uuid(), irType, brandName, true);
                }

            }).create().show();
        }
    }

    /**
     * Arms step one once the item slide completes and enables the first icon of the leading item;
     * it does nothing if a step is already active.
     */
    @Override
    public final void onSlideComplete() {
        if (matchState == 0) {
            matchState = 1;

            MatchItemHolder nextHolder = getNextHolder();
            if (nextHolder != null) {
                nextHolder.firstImage.setEnabled(true);
            }
        }
    }

    /**
     * Returns the raw IR bytes for a code set and match code, or null to send nothing.
     */
    protected abstract byte[] searchIrCode(int cmdIndex, String cmdData, int matchCode);

    /**
     * Converts the 1-based currentIndex to a cmdList position and returns silently when nothing is
     * loaded or the position is out of range. Example: currentIndex 3 sends cmdList.get(2). The
     * command goes to the presenter as a supplier, and responses and errors are only logged.
     */
    private void sendIrCode(int matchCode) {

        int pos = currentIndex;

        if (pos == 0) {
            return;
        }

        pos--;

        if (CollectionUtils.isEmpty(cmdList))
            return;

        if (pos < 0 || pos >= cmdList.size())
            return;

        try {

            IrBaseCmd cmd = cmdList.get(pos);

            byte[] sendCmd = searchIrCode(cmd.cmdIndex, cmd.cmdData, matchCode);
            if (sendCmd == null) return;

            controller.sendControlCommand(
                    () -> buildControlCommand(sendCmd),
                    IrDevMatchBaseFragment::logResponse,
                    IrDevMatchBaseFragment::logError);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void logResponse(DeviceControlResponse response) {
        Logger.log("irc", response.msg);
    }

    private static void logError(Throwable e) {
        Logger.log("irc", "*****请求错误********");
    }

    /**
     * Sends the bytes as a hex string after a fixed prefix, under the "sendcontrol1" command name.
     */
    private static DeviceControlRequest.Command buildControlCommand(byte[] sendCmd) {
        return new DeviceControlRequest.Command("sendcontrol1",
                "fafbfcfe" + HexConverter.bytesToHex(sendCmd));
    }

    /**
     * Must hold at least two entries: index 0 is used for step one and index 1 for step two.
     */
    protected abstract List<Integer> createItemParams();

    /**
     * A non-empty list resets the counter to set 1 of N; an empty list keeps the previous
     * counters, which are 0/0 before any load.
     */
    private void updateCounter() {
        if (!CollectionUtils.isEmpty(cmdList)) {
            totalCount = cmdList.size();
            currentIndex = 1;
        }

        matchText.setText(buildProgressText());
    }

    /**
     * Progress text of the form "matching set X/N", for example 3/12.
     */
    private String buildProgressText() {
        return "正在匹配第" + currentIndex + "/" + totalCount + "套";
    }

    /**
     * Unregisters from the bus before the lists are nulled, so a later event cannot reach them.
     * Pending auto-repeat ticks are removed, so handleMessage cannot run after destruction.
     */
    @Override
    public void onDestroy() {
        if (eventHandler != null) {
            RxBusHelper.unregister(eventHandler);
            eventHandler = null;
        }

        super.onDestroy();

        cmdList.clear();
        modeNames.clear();

        cmdList = null;
        modeNames = null;

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if (clickListener != null) {
            clickListener.cancelVibration();
            clickListener = null;
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (studyDialog != null) studyDialog.setShowing(false);
    }

    ///////////////////////////////////////////////////
    // 帮助方法

    private void dismissProgressOnUi() {
        // Dismissal is posted to the UI thread; when the fragment is detached from its activity,
        // nothing is done.
        if (getActivity() == null) return;

        getActivity().runOnUiThread(IrDevMatchBaseFragment.this::hideProgress);
    }

    private void hideProgress() {
        if (progressDialog != null) progressDialog.dismiss();
    }

    ///////////////////////////////////////////
    // 事件相应

    EventHandler eventHandler = new EventHandler();

    /**
     * Bus subscriber held in eventHandler and registered in the constructor.
     */
    public class EventHandler {

        @Subscribe(thread = EventThread.MAIN_THREAD)
        public void onEvent(IrBaseModleEvent event) {
            if (event.baseModle != null) {
                IrBaseModle modle = event.baseModle;

                int ir_cmd_index = modle.cmd.cmdIndex;
                String modle_name = modle.modleName;

                modelName = modle_name;

                // A model event jumps to the code set with the same command index; an unknown
                // index only updates modelName.
                int idx = cmdIndexes.indexOf(ir_cmd_index);

                if (idx >= 0) {
                    currentIndex = idx + 1;
                    matchText.setText(buildProgressText());
                }

            }
        }

        //finish IrDevMatch Activity和其中的所有的Fragment
        @Subscribe(tags = {@Tag("rxbus_irdev")})
        public void onEvent(ActivityFinishEvent event) {
            // Finishes the host activity when an event arrives on the "rxbus_irdev" tag.
            if (getActivity() != null)
                getActivity().finish();
        }

    }

    /**
     * Keeps the option array; its own onClick does nothing, and the load-more dialog overrides it.
     */
    private class OptionClickListener implements DialogInterface.OnClickListener {
        String[] options;

        public OptionClickListener(String[] options) {
            this.options = options;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
        }

    }

}
