/*
 * Lets the user attach one scene, or no scene, to a scene-switch stream of a device, and saves
 * that choice to the server. start checks the caller and packs uuid, stream id, stream value,
 * scene id and scene-switch id into the intent. onCreate reads them back, resolves the device and
 * lists a leading "no scene" row followed by the known scenes. Tapping a row sets selectedSceneId
 * and redraws the list. The save button then deletes the server link, simply closes, or sends an
 * edit request. On success a SceneSwitchEditEvent is posted on RxBus and the screen finishes; on
 * failure a toast is shown and the screen stays open.
 */
package com.brirebex.smarthome.wifiapp.device.sceneswitch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.entity.http.BaseResponse;
import com.brirebex.smarthome.base.entity.http.SceneSwitchEditSceneRequest;
import com.brirebex.smarthome.base.entity.scene.NewScene;
import com.brirebex.smarthome.base.entity.scene.SceneContract;
import com.brirebex.smarthome.base.event.SceneSwitchEditEvent;
import com.brirebex.smarthome.base.ui.adapter.AdapterPresenter;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.base.ui.adapter.MultiItemTypeAdapter;
import com.brirebex.smarthome.base.ui.adapter.MultiItemTypeSupport;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.wifiapp.R;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DeviceAddSceneActivity extends BaseActivity {

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    /**
     * Resolved from deviceUuid in onCreate; the activity finishes when no device is found, so
     * onClick reads deviceInfo.deviceInfo without a null check.
     */
    DeviceUUIDInfo deviceInfo;
    String deviceUuid;
    String streamId;
    String streamValue;
    /**
     * Id of the stored server record for this stream; when it is null or empty, onClick has
     * nothing to delete and just closes.
     */
    public String sceneSwitchId;
    /**
     * Scene ID。未添加时==null
     */
    String sceneId;


    /**
     * Returns false without launching when the context is null or not an Activity, or when uuid,
     * streamId or streamValue is null or empty. sceneId and sceneSwitchId are passed on even when
     * null. Returns true once startActivity has been called.
     */
    public static boolean start(Context context, String uuid, String streamId, String streamValue,
                                String sceneId,
                                String sceneSwitchId) {

        if (context == null) {
            return false;
        }

        // Requiring an Activity context lets startActivity run without a new-task flag.
        if (context instanceof Activity == false) {
            return false;
        }

        if (TextUtils.isEmpty(uuid)) {
            return false;
        }

        if (TextUtils.isEmpty(streamId)) {
            return false;
        }

        if (TextUtils.isEmpty(streamValue)) {
            return false;
        }

        Intent intent = new Intent(context, DeviceAddSceneActivity.class);
        // These keys must match the ones onCreate reads back from the extras.
        intent.putExtra("uuid", uuid);
        intent.putExtra("streamId", streamId);
        intent.putExtra("streamValue", streamValue);
        intent.putExtra("sceneId", sceneId);
        intent.putExtra("sceneSwitchId", sceneSwitchId);


        context.startActivity(intent);

        return true;
    }


    /**
     * adapter is handed to the builder as its presenter; wrappedAdapter is what the RecyclerView
     * displays and what onSceneSelected refreshes.
     */
    AdapterPresenter<Object> adapter;
    MultiItemTypeAdapter<Object> wrappedAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stays false unless the intent has extras, a non-empty streamId and a uuid that resolves
        // to a known device; any other case finishes the activity before a layout is set.
        boolean isOk = false;
        {
            Intent intent = getIntent();
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    {
                        streamId = bundle.getString("streamId");
                        if (TextUtils.isEmpty(streamId)) {
                            isOk = false;
                        } else {
                            streamValue = bundle.getString("streamValue");
                            sceneId = bundle.getString("sceneId");
                            sceneSwitchId = bundle.getString("sceneSwitchId");

                            deviceUuid = bundle.getString("uuid");
                            deviceInfo = baseAppDevicesInterface().getDeviceByMac(deviceUuid);
                            isOk = deviceInfo != null;
                        }
                    }
                }
            }
        }

        // Returning right after finish stops the rest of onCreate, which needs deviceInfo and the
        // bound views, from running.
        if (!isOk) {
            finish();
            return;
        }

        setContentView(R.layout.activity_device_addscene);

        ButterKnife.bind(this);

        adapter = new AdapterPresenter<>();

        MultiItemTypeAdapter.Builder<Object> builder = new MultiItemTypeAdapter.Builder<Object>()
                .setPresenter(adapter);

        //填充数据源列表
        List<Object> objs = new ArrayList<>();

        //未添加时为空
        objs.add(null);

        // Position 0 always holds the null placeholder for the "no scene" row, so scene i of
        // sceneList appears at position i + 1; bindSceneItem and onSceneSelected rely on this.
        List<NewScene> sceneList = SceneContract.getSceneList();
        if (sceneList != null && !sceneList.isEmpty()) {
            // The incoming sceneId becomes the selection only if a listed scene has that id. For
            // example, "s2" among scenes "s1" and "s2" selects the third row. With no match,
            // selectedSceneId stays at its initial null and the "no scene" row is checked.
            if (!TextUtils.isEmpty(sceneId)) {
                // The labeled block lets the scan stop at the first matching scene; null entries
                // in the list are skipped.
                label:
                {
                    for (NewScene scene : sceneList) {
                        if (scene != null) {
                            if (sceneId.equals(scene.id)) {
                                selectedSceneId = sceneId;
                                break label;
                            }
                        }
                    }
                }
            } else {
                selectedSceneId = null;
            }
            // All scenes are listed even when none matches sceneId, so the user can still pick
            // one.
            objs.addAll(sceneList);
        } else {
            // With no scenes, the list holds only the "no scene" row.
            selectedSceneId = null;
        }

        wrappedAdapter = builder.setData(objs)
                .setTypeSupport(new MultiItemTypeSupport<Object>() {
                    @Override
                    public int getLayoutId(int itemType) {
                        return R.layout.device_addscene_item;
                    }

                    @Override
                    public int getItemViewType(int position, Object o) {
                        // Every row, including the placeholder, uses the same single type and
                        // layout.
                        return 0;
                    }
                })
                .build((commonViewHolder, scene) -> {
                    bindSceneItem(commonViewHolder, scene);
                });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(wrappedAdapter);

        // Clicks go to onSceneSelected, which also receives the null placeholder when row 0 is
        // tapped.
        wrappedAdapter.setOnItemClickListener((parent, view, scene, position) -> {
            onSceneSelected(parent, view, scene, position);
        });
    }

    /**
     * Selected Scene ID（{@link NewScene#id }）。<br>
     * 不存在时==null
     */
    public String selectedSceneId;

    /**
     * Row 0 is recognised by its adapter position rather than by its null item; it shows the "no
     * scene" text and a check mark when nothing is selected. The other rows show the scene name,
     * checked only when the scene's id equals selectedSceneId. Null items at other positions are
     * skipped.
     */
    private void bindSceneItem(CommonViewHolder holder, Object obj) {
        if (holder.getAdapterPosition() == 0) {
            holder.setTextRes(R.id.nameTv, R.string.device_scene_switch_unadd_scene);
            holder.setVisible(R.id.selectIv, TextUtils.isEmpty(selectedSceneId));
            return;
        }

        if (obj == null) return;

        if (obj instanceof NewScene) {
            NewScene newScene = (NewScene) obj;
            holder.setText(R.id.nameTv, newScene.name);

            // An empty or null selection short-circuits to false before equals is called. Example:
            // selection "s2" checks only the row whose id is "s2".
            boolean checked = !TextUtils.isEmpty(selectedSceneId) && selectedSceneId.equals(newScene.id);
            holder.setVisible(R.id.selectIv, checked);
        }

    }

    /**
     * Any item that is not a NewScene, including row 0's null placeholder, clears the selection.
     * The whole list is redrawn so that the previous check mark is removed.
     */
    private void onSceneSelected(ViewGroup parent, View view, Object o, Integer position) {
        if (o != null && o instanceof NewScene) {
            selectedSceneId = ((NewScene) o).id;
        } else {
            selectedSceneId = null;
        }

        if (wrappedAdapter != null) {
            wrappedAdapter.notifyDataSetChanged();
        }
    }


    @OnClick(R.id.saveBtn)
    public void onClick() {
        // Copied into a local so that the value sent in the request is the same one passed to
        // onSaveResponse, even if a row is tapped while the request is in flight.
        String sceneId = selectedSceneId;
        if (TextUtils.isEmpty(sceneId)) {//场景没有被选中，视为卸载场景联动
            if (!TextUtils.isEmpty(sceneSwitchId)) {//在服务器上存在记录

                String token = appApplication().getToken();
                // Runs on the io scheduler and delivers on the main thread for the toasts;
                // bindUntilEvent unsubscribes at DESTROY, so the callbacks stop once the activity
                // is destroyed.
                appComponent().getRxGsonCachedApiService().sceneSwitchDeleteScene(token, sceneSwitchId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(this::onDeleteResponse,
                                this::onDeleteError);
            } else {
                // With no server record there is nothing to delete, so clearing counts as saved
                // without any request.
                showLongToast(R.string.save_success);
                finish();
            }
        } else {
            String token = appApplication().getToken();
            // sceneSwitchId may be null here when no record exists yet; it is sent as is, together
            // with the device's id and feed id.
            SceneSwitchEditSceneRequest request = new SceneSwitchEditSceneRequest(
                    sceneSwitchId,
                    deviceInfo.deviceInfo.deviceId(),
                    deviceInfo.deviceInfo.feedId(),
                    sceneId,
                    streamId,
                    streamValue
            );

            appComponent().getRxGsonCachedApiService().sceneSwitchEditScene(token, request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(response -> onSaveResponse(sceneId, response),
                            this::onSaveError);
        }
    }

    /**
     * On success, posts the event with the saved sceneId for subscribers and then closes the
     * screen. A failed response keeps the screen open and shows the server's message, or the
     * generic failure text when that message is empty.
     */
    private void onSaveResponse(String sceneId, BaseResponse response) {
        if (response.isSuccess()) {
            SceneSwitchEditEvent event = new SceneSwitchEditEvent(deviceUuid,
                    streamId,
                    streamValue,
                    sceneSwitchId,
                    sceneId);
            RxBus.get().post(event);

            showLongToast(R.string.save_success);

            finish();
        } else {
            if (TextUtils.isEmpty(response.msg)) {
                showLongToast(R.string.save_failure);
            }else{
                showLongToast(response.msg);
            }
        }
    }

    /**
     * Any error from the request is reduced to the generic failure text, and the screen stays open
     * so the user can save again.
     */
    private void onSaveError(Throwable throwable) {
        showLongToast(R.string.save_failure);
    }

    /**
     * Mirrors onSaveResponse, except that the posted event carries a null scene id to match the
     * cleared selection.
     */
    private void onDeleteResponse(BaseResponse response) {
        if (response.isSuccess()) {
            SceneSwitchEditEvent event = new SceneSwitchEditEvent(deviceUuid,
                    streamId,
                    streamValue,
                    sceneSwitchId,
                    null);
            RxBus.get().post(event);

            showLongToast(R.string.save_success);

            finish();
        }else{
            if (TextUtils.isEmpty(response.msg)) {
                showLongToast(R.string.save_failure);
            }else{
                showLongToast(response.msg);
            }
        }
    }

    private void onDeleteError(Throwable throwable) {
        showLongToast(R.string.save_failure);
    }
}
