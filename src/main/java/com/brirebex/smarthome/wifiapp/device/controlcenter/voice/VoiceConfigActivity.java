/*
 * Shows a device's voice-assistant configuration as a refreshable list and sends the user's
 * changes back to the server in three ordered steps. On creation it resolves the device from the
 * uuid extra, then chains a speech-config query and a speech-service query and hands both results
 * to VoiceConfigListBuilder, which fills the item lists kept in fields and the rows shown. The
 * sync menu action turns those lists into comma-separated id strings, stores them in fields and
 * opens a progress dialog. syncConfig wraps those fields in a ConfigObservable that runs reset
 * scenes, remove devices and add devices in that order on an io thread and stops at the first
 * failure, while each emitted ConfigResponse updates the dialog's step icons and buttons. Retry
 * restarts from the failed step with the same stored ids.
 */
package com.brirebex.smarthome.wifiapp.device.controlcenter.voice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.trello.rxlifecycle.android.ActivityEvent;
import com.brirebex.smarthome.api.http.service.FromNonCachedApiService;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.entity.http.BaseResponse;
import com.brirebex.smarthome.base.entity.http.SetSpeechConfigRequest;
import com.brirebex.smarthome.base.ui.adapter.AdapterPresenter;
import com.brirebex.smarthome.base.ui.adapter.MultiItemTypeAdapter;
import com.brirebex.smarthome.base.ui.adapter.MultiItemTypeSupport;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.streamlog.AdaptiveLogItem;
import com.brirebex.smarthome.wifiapp.device.streamlog.DeviceItem;
import com.brirebex.smarthome.wifiapp.device.streamlog.SceneItem;
import com.brirebex.smarthome.wifiapp.device.streamlog.UnvalidDeviceItem;
import com.brirebex.smarthome.wifiapp.device.streamlog.UnvalidSceneItem;
import com.brirebex.smarthome.wifiapp.device.streamlog.VoiceConfigListBuilder;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 设备语音配置
 */
public class VoiceConfigActivity extends BaseActivity {

    /**
     * Intent extra key for the device uuid; launchActivity writes it and praseIntent reads it, so
     * both must use this constant.
     */
    public static final String EXTRA_UUID = "uuid";

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Built in initView; item binding passes it to each item so an item can act on the adapter it
     * is shown in.
     */
    private MultiItemTypeAdapter<AdaptiveLogItem> mAdapter;
    /**
     * Holds the rows on screen; getConfigInfo replaces them, and onMenuSync only checks that some
     * exist before syncing.
     */
    private AdapterPresenter<AdaptiveLogItem> mAdapterPresenter;

    /**
     * Kept so that getConfigInfo can cancel a query still in flight before starting a new one.
     */
    private Subscription mSpeechConfigSub;
    /**
     * Nested inside the config query's callback; cancelled together with mSpeechConfigSub so that
     * an older refresh cannot overwrite newer rows.
     */
    private Subscription mSpeechServiceSub;

    /**
     * Returns false and starts nothing when the context is null, is not an Activity, or the uuid
     * is empty. Because the intent carries no new-task flag, an Activity context is required;
     * callers learn from the return value whether the screen was opened.
     */
    public static boolean launchActivity(Context context, String uuid) {
        if (context == null || !(context instanceof Activity) || TextUtils.isEmpty(uuid)) {
            return false;
        }
        Intent intent = new Intent(context, VoiceConfigActivity.class);
        intent.putExtra(EXTRA_UUID, uuid);
        context.startActivity(intent);

        return true;
    }

    String mUUID;
    DeviceUUIDInfo mDeviceUUIDInfo;

    /**
     * Fills mUUID and mDeviceUUIDInfo from the launching intent and returns true only when the
     * uuid matches a known device. The uuid is looked up through getDeviceByMac, so it is treated
     * as the device's MAC key. A missing intent, missing extras or an unknown device all give
     * false.
     */
    private boolean praseIntent() {
        Intent intent = getIntent();
        if (intent == null) return false;
        Bundle bundle = intent.getExtras();
        if (bundle == null) return false;
        mUUID = bundle.getString(EXTRA_UUID);
        mDeviceUUIDInfo = baseAppDevicesInterface().getDeviceByMac(mUUID);
        if (mDeviceUUIDInfo == null)
            return false;
        else
            return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Parsing runs before setContentView, so an unknown device closes the screen without
        // inflating the layout or binding any views.
        if (!praseIntent()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_voice_config);
        ButterKnife.bind(this);
        initView();

        // The spinner is switched on by hand for the first load, because SwipeRefreshLayout shows
        // it on its own only for a user pull.
        swipeRefreshLayout.setRefreshing(true);
        getConfigInfo();
    }

    /**
     * Sets up the list, its empty view and pull-to-refresh. It must run after ButterKnife.bind,
     * because it uses the bound recyclerView and swipeRefreshLayout.
     */
    private void initView() {
        mAdapterPresenter = new AdapterPresenter<>();
        mAdapter = new MultiItemTypeAdapter.Builder<AdaptiveLogItem>()
                .setPresenter(mAdapterPresenter)
                .setTypeSupport(new MultiItemTypeSupport<AdaptiveLogItem>() {
                    // The view type is itself a layout resource id (see getItemViewType), so it
                    // maps straight back to the layout to inflate.
                    @Override
                    public int getLayoutId(int viewType) {
                        return viewType;
                    }

                    @Override
                    public int getItemViewType(int position, AdaptiveLogItem item) {
                        return item.getLayoutId();
                    }
                }).build((holder, item) -> item.bindView(holder, mAdapter));

        // Inflated with no parent, so the layout params are set by hand; the match-parent size
        // with centring puts the empty message in the middle of the list area.
        View emptyView = View.inflate(this, R.layout.activity_message_empty, null);
        RelativeLayout.LayoutParams emptyParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emptyParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        emptyView.setLayoutParams(emptyParams);
        mAdapter.setEmptyViewEnabled(true);
        mAdapter.setEmptyView(emptyView);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);

        // A pull reruns the whole two-query load; getConfigInfo cancels any load still pending
        // first.
        swipeRefreshLayout.setOnRefreshListener(() -> getConfigInfo());
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light
        );
    }

    /**
     * Loads the data in two dependent requests: the speech-service query starts only after the
     * speech-config query reports success, because the builder needs both results. When the token
     * is empty it returns with no request and no toast.
     */
    private void getConfigInfo() {
        final String token = appApplication().getToken();
        if (TextUtils.isEmpty(token)) return;

        // Cancelling both earlier subscriptions first means only the latest refresh can call
        // setData.
        if(mSpeechConfigSub != null && !mSpeechConfigSub.isUnsubscribed()){
            mSpeechConfigSub.unsubscribe();
            mSpeechConfigSub = null;
        }

        if(mSpeechServiceSub != null && !mSpeechServiceSub.isUnsubscribed()){
            mSpeechServiceSub.unsubscribe();
            mSpeechServiceSub = null;
        }

        // The network work runs on io and the results come back on the main thread;
        // bindUntilEvent(DESTROY) drops the subscription when the activity is destroyed, so no
        // callback reaches a dead activity.
        mSpeechConfigSub = appComponent().getRxFromCachedApiService().speechConfigQuery(token).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(speechConfig -> {
                    // A reply that is not a success ends the load here: the spinner stops, the
                    // server's code and message are shown, and the service query is never sent.
                    if (!speechConfig.isSuccess()) {
                        stopRefresh();
                        showShortToast(getHttpResponseError(speechConfig.code,speechConfig.msg));
                        return;
                    }

                    mSpeechServiceSub = appComponent().getRxFromCachedApiService().speechServiceQuery(token).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(bindUntilEvent(ActivityEvent.DESTROY))
                            .subscribe(speechService -> {
                        stopRefresh();
                        // The presenter is created in initView, which runs before the first load,
                        // so this only returns when the presenter was never set up.
                        if (mAdapterPresenter == null) return;
                        // The builder calls back with four typed lists plus the flat row list. The
                        // typed lists are kept in fields, because onMenuSync later reads the
                        // selected and unselected ids from them rather than from the adapter rows.
                        VoiceConfigListBuilder.buildVoiceConfigList(speechConfig, speechService, (deviceContentItems, unVaildDeviceContentItems, sceneContentItems, unvalidSceneItems, data) -> {
                            mDeviceContentItems = deviceContentItems;
                            mUnVaildDeviceContentItems = unVaildDeviceContentItems;
                            mSceneContentItems = sceneContentItems;
                            mUnVaildSceneContentItems = unvalidSceneItems;
                            mAdapterPresenter.setData(data);
                        });
                    }, throwable ->{
                        Log.e("getConfigInfo", "speechServiceQuery", throwable);
                        stopRefresh();
                        showShortToast(getResources().getString(R.string.network_poor));
                    });
                },throwable ->{
                    Log.e("getConfigInfo", "speechConfigQuery", throwable);
                    stopRefresh();
                    showShortToast(getResources().getString(R.string.network_poor));
                });
    }

    /**
     * Switches the spinner off only when it is running. The null check covers calls made before
     * views are bound.
     */
    private void stopRefresh() {
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.device_voice_config_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the sync item is handled here; the super call still runs for every item, so
        // standard items such as home keep working.
        if (item.getItemId() == R.id.sync) {
            onMenuSync();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Turns the user's choices into four comma-separated id strings, stores them in the public
     * fields that syncConfig reads, opens the progress dialog and starts at step 1. It does
     * nothing when no rows are loaded or the token is empty.
     */
    private void onMenuSync() {
        if (mAdapterPresenter == null) return;

        List<AdaptiveLogItem> contents = mAdapterPresenter.getData();
        if (contents == null || contents.isEmpty()) return;

        final String token = appApplication().getToken();
        if (TextUtils.isEmpty(token)) return;


        String addDeviceIds = null;
        String removeDeviceIds = null;
        // For each device item, a selected did goes to the add list and a continue skips the
        // unselected check, so one item never adds to both lists. For example, selected dids a and
        // b with an unselected did c give add "a,b" and remove "c".
        if (mDeviceContentItems != null && !mDeviceContentItems.isEmpty()) {
            for (DeviceItem contentDetailItem : mDeviceContentItems) {
                if (contentDetailItem == null) continue;
                String selectedDid = contentDetailItem.getSelectedDid();
                if (!TextUtils.isEmpty(selectedDid)) {
                    // A list still null or empty takes the first id as is; later ids are appended
                    // after a comma, so the string never starts or ends with one.
                    if (TextUtils.isEmpty(addDeviceIds)) {
                        addDeviceIds = selectedDid;
                    } else {
                        addDeviceIds = addDeviceIds + "," + selectedDid;
                    }
                    continue;
                }

                String unselectedDid = contentDetailItem.getUnselectedDid();
                if (!TextUtils.isEmpty(unselectedDid)) {
                    if (TextUtils.isEmpty(removeDeviceIds)) {
                        removeDeviceIds = unselectedDid;
                    } else {
                        removeDeviceIds = removeDeviceIds + "," + unselectedDid;
                    }
                }

            }
        }

        // Every non-empty id from an invalid device is appended to the same remove list, after any
        // unselected valid devices.
        if (mUnVaildDeviceContentItems != null && !mUnVaildDeviceContentItems.isEmpty()) {
            for (UnvalidDeviceItem unvalidDeviceItem : mUnVaildDeviceContentItems) {
                if (unvalidDeviceItem == null) continue;
                String deviceId = unvalidDeviceItem.getDeviceId();
                if (!TextUtils.isEmpty(deviceId)) {
                    if (TextUtils.isEmpty(removeDeviceIds)) {
                        removeDeviceIds = deviceId;
                    } else {
                        removeDeviceIds = removeDeviceIds + "," + deviceId;
                    }
                }
            }
        }

        String resetSceneIds = null;
        // Selected scene ids make up the reset list that step 1 sends.
        if (mSceneContentItems != null && !mSceneContentItems.isEmpty()) {
            for (SceneItem contentDetailItem : mSceneContentItems) {
                if (contentDetailItem == null) continue;
                String sceneId = contentDetailItem.getSelectedSceneId();
                if (!TextUtils.isEmpty(sceneId)) {
                    if (TextUtils.isEmpty(resetSceneIds)) {
                        resetSceneIds = sceneId;
                    } else {
                        resetSceneIds = resetSceneIds + "," + sceneId;
                    }
                }
            }
        }

        String removeSceneIds = null;
        // Unselected scene ids make up the remove list. Step 1 sends it only when there are no
        // scenes to reset (see ConfigObservable.getResponse).
        if (mSceneContentItems != null && !mSceneContentItems.isEmpty()) {
            for (SceneItem contentDetailItem : mSceneContentItems) {
                if (contentDetailItem == null) continue;
                String sceneId = contentDetailItem.getUnselectedSceneId();
                if (!TextUtils.isEmpty(sceneId)) {
                    if (TextUtils.isEmpty(removeSceneIds)) {
                        removeSceneIds = sceneId;
                    } else {
                        removeSceneIds = removeSceneIds + "," + sceneId;
                    }
                }
            }
        }

        Log.e("VoiceConfig", "removeSceneIds = " + removeSceneIds);

        // Stored in fields rather than passed along, because the retry button calls syncConfig
        // again later and must send the same ids.
        mToken = token;
        mAddDeviceIds = addDeviceIds;
        mRemoveDeviceIds = removeDeviceIds;
        mResetSceneIds = resetSceneIds;
        mRemoveSceneIds = removeSceneIds;

        // Closes a dialog left over from an earlier sync, so only one progress dialog is ever
        // tracked.
        if (mVoiceConfigDialog != null && mVoiceConfigDialog.isShowing()) {
            mVoiceConfigDialog.dismiss();
            mVoiceConfigDialog = null;
        }

        // Cancelling the dialog, for example with back, also closes the activity.
        mVoiceConfigDialog = new AlertDialog.Builder(this, R.style.VoiceConfigDialog)
                .setView(R.layout.dialog_device_voice_config)
                .setOnCancelListener(dialogInterface -> {
                    finish();
                }).create();

        mVoiceConfigDialog.show();
        // Applied after show on the created dialog, so only back can cancel it; touches outside
        // the dialog do nothing.
        mVoiceConfigDialog.setCanceledOnTouchOutside(false);
        syncConfig(STEP_1_RESET_SCENES);
    }

    /**
     * Runs the sync starting at configStep: the step indicators are drawn for the step being
     * started and a new ConfigObservable performs that step and the ones after it. The dialog must
     * already be showing, because the indicator helpers use its window.
     */
    private void syncConfig(@ConfigStep int configStep) {

        // Built from the stored fields on every call, so a retry sends the ids chosen when sync
        // was first pressed.
        ConfigObservable configObservable = new ConfigObservable(
                mToken,
                mAddDeviceIds,
                mRemoveDeviceIds,
                mResetSceneIds,
                mRemoveSceneIds,
                appComponent().getFromNonCachedApiService(),
                configStep);

        // Before any request, steps earlier than configStep are shown as done and the rest are
        // hidden. For example, a retry of step 2 marks step 1 done and hides steps 2 and 3.
        switch (configStep) {
            case STEP_1_RESET_SCENES:
                hideStepView(STEP_1_RESET_SCENES);
                hideStepView(STEP_2_REMOVE_DEVICES);
                hideStepView(STEP_3_ADD_DEVICES);
                stepConfiging();
                break;
            case STEP_2_REMOVE_DEVICES:
                showStepView(STEP_1_RESET_SCENES, true);
                hideStepView(STEP_2_REMOVE_DEVICES);
                hideStepView(STEP_3_ADD_DEVICES);
                stepConfiging();
                break;
            case STEP_3_ADD_DEVICES:
                showStepView(STEP_1_RESET_SCENES, true);
                showStepView(STEP_2_REMOVE_DEVICES, true);
                hideStepView(STEP_3_ADD_DEVICES);
                stepConfiging();
                break;
            default:
                break;
        }

        Observable.create(configObservable).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(configResponse -> {
                    Log.e("ConfigResponse", "response=" + String.valueOf(configResponse));
                    // Each emission updates the indicators for its step. On success the next step
                    // stays pending and the button stays in its in-progress state; on failure the
                    // failed step and every later step show the failure icon, and exit and retry
                    // appear.
                    switch (configResponse.configStep) {
                        case STEP_1_RESET_SCENES:
                            if (configResponse.success) {
                                showStepView(STEP_1_RESET_SCENES, true);
                                hideStepView(STEP_2_REMOVE_DEVICES);
                                hideStepView(STEP_3_ADD_DEVICES);
                                stepConfiging();
                            } else {
                                showStepView(STEP_1_RESET_SCENES, false);
                                showStepView(STEP_2_REMOVE_DEVICES, false);
                                showStepView(STEP_3_ADD_DEVICES, false);
                                stepConfigFailure(STEP_1_RESET_SCENES);
                            }
                            break;
                        case STEP_2_REMOVE_DEVICES:
                            if (configResponse.success) {
                                showStepView(STEP_1_RESET_SCENES, true);
                                showStepView(STEP_2_REMOVE_DEVICES, true);
                                hideStepView(STEP_3_ADD_DEVICES);
                                stepConfiging();
                            } else {
                                showStepView(STEP_1_RESET_SCENES, true);
                                showStepView(STEP_2_REMOVE_DEVICES, false);
                                showStepView(STEP_3_ADD_DEVICES, false);
                                stepConfigFailure(STEP_2_REMOVE_DEVICES);
                            }
                            break;
                        case STEP_3_ADD_DEVICES:
                            if (configResponse.success) {
                                showStepView(STEP_1_RESET_SCENES, true);
                                showStepView(STEP_2_REMOVE_DEVICES, true);
                                showStepView(STEP_3_ADD_DEVICES, true);
                                // Only a successful step 3 means the whole sync finished, so only
                                // here does the dialog switch to its success state.
                                stepConfigSuccess();
                            } else {
                                showStepView(STEP_1_RESET_SCENES, true);
                                showStepView(STEP_2_REMOVE_DEVICES, true);
                                showStepView(STEP_3_ADD_DEVICES, false);
                                stepConfigFailure(STEP_3_ADD_DEVICES);
                            }
                            break;
                        default:
                            break;
                    }
                }, throwable -> {
                    Log.e("ConfigResponse", "", throwable);
                });
    }

    /**
     * Created in onMenuSync and set to null when the success or exit button closes it.
     */
    AlertDialog mVoiceConfigDialog;
    public String mToken;

    /**
     * 添加的设备ID，两个Id之间用“,”分割
     */
    public String mAddDeviceIds;

    /**
     * 被删除的设备ID，两个Id之间用“,”分割
     */
    public String mRemoveDeviceIds;

    /**
     * 重置的场景ID，两个Id之间用“,”分割
     */
    public String mResetSceneIds;

    /**
     * 删除的场景ID，两个Id之间用“,”分割
     */
    public String mRemoveSceneIds;

    /**
     * Puts the dialog buttons in the in-progress state: only the config button shows, with the
     * configuring text. Each button's listener is replaced, so a retry or exit action set by an
     * earlier failure cannot run while a step is in progress.
     */
    private void stepConfiging() {
        Window window = mVoiceConfigDialog.getWindow();
        if (window == null) return;

        Button bootBtn = (Button) window.findViewById(R.id.configBtn);
        Button exitBtn = (Button) window.findViewById(R.id.exitBtn);
        Button retryBtn = (Button) window.findViewById(R.id.retryBtn);

        if (bootBtn != null) {
            bootBtn.setVisibility(View.VISIBLE);
            bootBtn.setText(R.string.device_voice_dialog_btn_config);
            bootBtn.setOnClickListener(v -> {

            });
        }
        if (exitBtn != null) {
            exitBtn.setVisibility(View.GONE);
            exitBtn.setOnClickListener(v -> {

            });
        }
        if (retryBtn != null) {
            retryBtn.setVisibility(View.GONE);
            retryBtn.setOnClickListener(v -> {

            });
        }
    }

    /**
     * Switches the config button to its success text; tapping it closes the dialog and the
     * activity. Exit and retry are hidden and their listeners are cleared.
     */
    private void stepConfigSuccess() {
        Window window = mVoiceConfigDialog.getWindow();
        if (window == null) return;

        Button bootBtn = (Button) window.findViewById(R.id.configBtn);
        Button exitBtn = (Button) window.findViewById(R.id.exitBtn);
        Button retryBtn = (Button) window.findViewById(R.id.retryBtn);

        if (bootBtn != null) {
            bootBtn.setVisibility(View.VISIBLE);
            bootBtn.setText(R.string.device_voice_dialog_btn_config_success);
            bootBtn.setOnClickListener(v -> {
                if (mVoiceConfigDialog != null && mVoiceConfigDialog.isShowing()) {
                    mVoiceConfigDialog.dismiss();
                    mVoiceConfigDialog = null;
                }
                finish();
            });
        }
        if (exitBtn != null) {
            exitBtn.setVisibility(View.GONE);
            exitBtn.setOnClickListener(v -> {

            });
        }
        if (retryBtn != null) {
            retryBtn.setVisibility(View.GONE);
            retryBtn.setOnClickListener(v -> {

            });
        }
    }

    /**
     * Hides the config button and shows exit and retry. Retry resumes from the failed step, not
     * from step 1, so steps that already succeeded are not sent again.
     */
    private void stepConfigFailure(@ConfigStep int configStep) {
        Window window = mVoiceConfigDialog.getWindow();
        if (window == null) return;

        Button bootBtn = (Button) window.findViewById(R.id.configBtn);
        Button exitBtn = (Button) window.findViewById(R.id.exitBtn);
        Button retryBtn = (Button) window.findViewById(R.id.retryBtn);

        if (bootBtn != null) {
            bootBtn.setVisibility(View.GONE);
            bootBtn.setOnClickListener(v -> {

            });
        }
        if (exitBtn != null) {
            exitBtn.setVisibility(View.VISIBLE);
            exitBtn.setOnClickListener(v -> {
                if (mVoiceConfigDialog != null && mVoiceConfigDialog.isShowing()) {
                    mVoiceConfigDialog.dismiss();
                    mVoiceConfigDialog = null;
                }
                finish();
            });
        }
        if (retryBtn != null) {
            retryBtn.setVisibility(View.VISIBLE);
            retryBtn.setOnClickListener(v -> {
                syncConfig(configStep);
            });
        }
    }

    /**
     * Returns a step's indicator to its pending look. INVISIBLE keeps the icon's space, so the
     * step text does not move when the icon later appears; the text colour is reset in case an
     * earlier failure turned it red.
     */
    private void hideStepView(@ConfigStep int configStep) {
        Window window = mVoiceConfigDialog.getWindow();
        if (window == null) return;

        ImageView stepIv = null;
        TextView stepTv = null;

        // Only the three step constants match a case; any other value leaves both views null, so
        // nothing changes.
        switch (configStep) {
            case STEP_1_RESET_SCENES:
                stepIv = (ImageView) window.findViewById(R.id.step1Iv);
                stepTv = (TextView) window.findViewById(R.id.step1Tv);
                break;
            case STEP_2_REMOVE_DEVICES:
                stepIv = (ImageView) window.findViewById(R.id.step2Iv);
                stepTv = (TextView) window.findViewById(R.id.step2Tv);
                break;
            case STEP_3_ADD_DEVICES:
                stepIv = (ImageView) window.findViewById(R.id.step3Iv);
                stepTv = (TextView) window.findViewById(R.id.step3Tv);
                break;
            default:
                break;
        }

        if (stepIv != null) {
            stepIv.setVisibility(View.INVISIBLE);
        }
        if (stepTv != null) {
            stepTv.setTextColor(ContextCompat.getColor(this, R.color.device_voice_dialog_step_text));
        }
    }

    /**
     * Shows the step's icon as success or failure. Only a failure also switches the text to the
     * failure colour; success uses the normal colour, which undoes an earlier failure after a
     * retry.
     */
    private void showStepView(@ConfigStep int configStep, boolean success) {
        Window window = mVoiceConfigDialog.getWindow();
        if (window == null) return;

        ImageView stepIv = null;
        TextView stepTv = null;

        switch (configStep) {
            case STEP_1_RESET_SCENES:
                stepIv = (ImageView) window.findViewById(R.id.step1Iv);
                stepTv = (TextView) window.findViewById(R.id.step1Tv);
                break;
            case STEP_2_REMOVE_DEVICES:
                stepIv = (ImageView) window.findViewById(R.id.step2Iv);
                stepTv = (TextView) window.findViewById(R.id.step2Tv);
                break;
            case STEP_3_ADD_DEVICES:
                stepIv = (ImageView) window.findViewById(R.id.step3Iv);
                stepTv = (TextView) window.findViewById(R.id.step3Tv);
                break;
            default:
                break;
        }

        if (success) {
            if (stepIv != null) {
                stepIv.setVisibility(View.VISIBLE);
                stepIv.setImageResource(R.drawable.device_voice_config_success);
            }
            if (stepTv != null) {
                stepTv.setTextColor(ContextCompat.getColor(this, R.color.device_voice_dialog_step_text));
            }
        } else {
            if (stepIv != null) {
                stepIv.setVisibility(View.VISIBLE);
                stepIv.setImageResource(R.drawable.device_voice_config_failure);
            }
            if (stepTv != null) {
                stepTv.setTextColor(ContextCompat.getColor(this, R.color.device_voice_dialog_step_text_failure));
            }
        }
    }

    /**
     * The step numbers also set the order in which ConfigObservable.call falls through its cases,
     * so they must stay in ascending run order.
     */
    public static final int STEP_1_RESET_SCENES = 1;
    public static final int STEP_2_REMOVE_DEVICES = 2;
    public static final int STEP_3_ADD_DEVICES = 3;

    /**
     * Source retention makes this a lint check only; at runtime a step is a plain int.
     */
    @IntDef(value = {STEP_1_RESET_SCENES, STEP_2_REMOVE_DEVICES, STEP_3_ADD_DEVICES})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ConfigStep {
    }

    /**
     * Result of one sync step: the step number, whether it succeeded, and either the server reply
     * or the error caught while sending it.
     */
    public static class ConfigResponse {
        public int configStep;
        public boolean success;
        public BaseResponse response;
        public Throwable t;

        /**
         * Used when a step had nothing to send and counts as done without a request.
         */
        public ConfigResponse(@ConfigStep int step, boolean success) {
            this.configStep = step;
            this.success = success;
        }

        public ConfigResponse(@ConfigStep int step, boolean success, BaseResponse response) {
            this.configStep = step;
            this.success = success;
            this.response = response;
        }

        /**
         * An exception always means failure; response stays null in this case.
         */
        public ConfigResponse(@ConfigStep int step, Throwable t) {
            this.configStep = step;
            this.t = t;
            this.success = false;
        }

        /**
         * Used only in the log line that syncConfig writes for each response.
         */
        @Override
        public String toString() {
            return "ConfigResponse{" +
                    "configStep=" + configStep +
                    ", success=" + success +
                    ", response=" + response +
                    ", t=" + t +
                    '}';
        }
    }

    /**
     * Runs the sync steps in sequence, on the thread it is subscribed on, using blocking calls.
     * Each step emits exactly one ConfigResponse. The steps after firstConfigStep run only while
     * each step succeeds.
     */
    public static class ConfigObservable implements Observable.OnSubscribe<ConfigResponse> {

        public String token;
        public String addDeviceIds;
        public String removeDeviceIds;
        public String resetSceneIds;
        public String removeSceneIds;
        private FromNonCachedApiService service;

        @ConfigStep
        public int firstConfigStep;

        public ConfigObservable(String token, String addDeviceIds, String removeDeviceIds, String resetSceneIds, String removeSceneIds, FromNonCachedApiService service, @ConfigStep int configStep) {
            this.token = token;
            this.addDeviceIds = addDeviceIds;
            this.removeDeviceIds = removeDeviceIds;
            this.resetSceneIds = resetSceneIds;
            this.removeSceneIds = removeSceneIds;
            this.service = service;
            this.firstConfigStep = configStep;
        }

        /**
         * Picks the id string a step sends: reset scenes for step 1, removed devices for step 2,
         * added devices for step 3. A null string means that step has no main request.
         */
        private String getConfigIds(@ConfigStep int step) {
            switch (step) {
                case STEP_1_RESET_SCENES:
                    return resetSceneIds;
                case STEP_2_REMOVE_DEVICES:
                    return removeDeviceIds;
                case STEP_3_ADD_DEVICES:
                    return addDeviceIds;
                default:
                    return null;
            }
        }

        /**
         * Builds the request for a step with fixed codes. Device ids go in the third argument and
         * scene ids in the fourth; steps 2 and 3 differ only in the last code.
         */
        private SetSpeechConfigRequest getRequest(@ConfigStep int step, String ids) throws IOException {
            switch (step) {
                case STEP_1_RESET_SCENES:
                    return new SetSpeechConfigRequest(token, "2", null, ids, "1");
                case STEP_2_REMOVE_DEVICES:
                    return new SetSpeechConfigRequest(token, "1", ids, null, "2");
                case STEP_3_ADD_DEVICES:
                    return new SetSpeechConfigRequest(token, "1", ids, null, "1");

                default:
                    return null;
            }
        }

        /**
         * Sends one step's request and turns the outcome into a ConfigResponse. execute() blocks,
         * so this must run off the main thread.
         */
        private ConfigResponse getResponse(@ConfigStep int step) {
            try {
                String configIds = getConfigIds(step);
                // With nothing to send the step still succeeds, except step 1, which then sends
                // the removed scenes on their own request. So the remove-scenes request goes out
                // only when there are no scenes to reset.
                if (configIds == null) {
                    if (STEP_1_RESET_SCENES == step) {
                        if (!TextUtils.isEmpty(removeSceneIds)) {
                            BaseResponse baseResponse = service.speechConfig(new SetSpeechConfigRequest(token, "2", null, removeSceneIds, "2")).execute().body();
                            if (baseResponse.isSuccess()) {
                                return new ConfigResponse(step, true, baseResponse);
                            } else {
                                return new ConfigResponse(step, false, baseResponse);
                            }
                        }
                    }
                    return new ConfigResponse(step, true);
                }
                // body() is null for an unsuccessful HTTP status, so the isSuccess call then
                // throws; the catch turns that and any IO error into a failed response.
                BaseResponse baseResponse = service.speechConfig(getRequest(step, configIds)).execute().body();
                if (baseResponse.isSuccess()) {
                    return new ConfigResponse(step, true, baseResponse);
                } else {
                    return new ConfigResponse(step, false, baseResponse);
                }
            } catch (Exception e) {
                return new ConfigResponse(step, e);
            }
        }

        @Override
        public void call(Subscriber<? super ConfigResponse> subscriber) {

            // 从 firstConfigStep 开始依次执行后续步骤，某一步失败即结束
            switch (firstConfigStep) {
                case STEP_1_RESET_SCENES: {
                    ConfigResponse configResponse1 = getResponse(STEP_1_RESET_SCENES);
                    if (configResponse1.success) {
                        subscriber.onNext(configResponse1);
                    } else {
                        subscriber.onNext(configResponse1);
                        subscriber.onCompleted();
                        return;
                    }
                }
                case STEP_2_REMOVE_DEVICES: {
                    ConfigResponse configResponse2 = getResponse(STEP_2_REMOVE_DEVICES);
                    if (configResponse2.success) {
                        subscriber.onNext(configResponse2);
                    } else {
                        subscriber.onNext(configResponse2);
                        subscriber.onCompleted();
                        return;
                    }
                }
                // Step 3 emits its result and completes whatever the outcome, because no step
                // follows it.
                case STEP_3_ADD_DEVICES: {
                    ConfigResponse configResponse3 = getResponse(STEP_3_ADD_DEVICES);

                    if (configResponse3.success) {
                        subscriber.onNext(configResponse3);
                    } else {
                        subscriber.onNext(configResponse3);
                    }

                    subscriber.onCompleted();
                }

                break;
                // An unknown start step emits nothing and never completes.
                default:
                    break;
            }
        }
    }

    /**
     * Set by the VoiceConfigListBuilder callback on each load; onMenuSync reads the selected and
     * unselected dids from it. It stays null until the first load succeeds.
     */
    private List<DeviceItem> mDeviceContentItems;
    /**
     * Every invalid device listed here is added to the remove-devices list when syncing.
     */
    private List<UnvalidDeviceItem> mUnVaildDeviceContentItems;

    /**
     * Provides both the reset and the remove scene ids in onMenuSync.
     */
    private List<SceneItem> mSceneContentItems;
    /**
     * Stored from the same builder callback as the other three lists.
     */
    private List<UnvalidSceneItem> mUnVaildSceneContentItems;
}
