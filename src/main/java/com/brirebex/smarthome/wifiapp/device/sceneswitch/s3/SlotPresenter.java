/*
 * Fetches the scene bindings for this feed and turns them into a map from stream id to
 * SceneBinding. loadScene sends the request on an IO thread, receives the reply on the main thread
 * and stops delivery once the view is destroyed. A successful reply goes through
 * handleSceneResponse and create; a failure is only logged. SlotMembersInjector calls
 * setupListeners after base injection.
 */
package com.brirebex.smarthome.wifiapp.device.sceneswitch.s3;

import android.text.TextUtils;
import android.util.Log;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.base.entity.http.SceneSwitchGetSceneResponse;
import com.brirebex.smarthome.wifiapp.UserSession;
import com.brirebex.smarthome.wifiapp.device.StreamsLogPresenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Presenter for the S3 scene switch. It loads which scene is bound to each stream and passes the
 * result to View.
 */
class SlotPresenter extends StreamsLogPresenter implements SwitchS3Contract.BaseView {

    private SwitchS3Contract.View view;

    public static final String TAG = SlotPresenter.class.getName();

    SlotPresenter(long mFeedId, String mUUID, RxFromCachedApiService apiService, RxGsonCachedApiService gsonApiService,
                         UserSession userSession, SwitchS3Contract.View view) {
        super(mFeedId, mUUID, apiService, gsonApiService, userSession, view);
        // View is kept alongside the base mView because setStreamInfos exists only on View.
        this.view = view;
        Log.e(TAG,"SlotPresenter()");
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        Log.e(TAG,"setupListeners");
    }

    public final void loadScene() {
        // The token comes from mBaseAppUserInterface, and the feed id is sent as a decimal string,
        // so feed 42 is sent as "42".
        mRxGsonCachedApiService.sceneSwitchGetScene(mBaseAppUserInterface.getToken(), String.valueOf(mFeedId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindUntilDestroyEvent())
                .subscribe(response -> {
                    handleSceneResponse(response);
                }, throwable -> {
                    handleError(throwable);
                });
    }

    private void handleSceneResponse(SceneSwitchGetSceneResponse response) {
        // A failed response leaves the view untouched. A successful one can still pass null to
        // setStreamInfos when create finds no entry with a scene id.
        if (response.isSuccess()) {
            view.setStreamInfos(create(response));
        }
    }

    private void handleError(Throwable throwable) {
        Log.e(TAG, "loadScene failed", throwable);
    }

    private Map<String, SwitchS3Contract.SceneBinding> create(SceneSwitchGetSceneResponse response) {
        // The map starts null and is allocated only when the first entry with a scene id appears.
        // Callers therefore get null, not an empty map, when nothing is bound.
        Map<String, SwitchS3Contract.SceneBinding> result = null;
        if (response == null || !response.isSuccess()) {
            return result;
        }
        List<SceneSwitchGetSceneResponse.Result> list = response.resultlist;
        if (list == null || list.isEmpty()) {
            return result;
        }
        for (SceneSwitchGetSceneResponse.Result rs : list) {
            // For example, [{streamId "1", sceneId "a"}, {streamId "2", sceneId ""}] yields a map
            // with only key "1". When a streamId repeats, the later entry replaces the earlier
            // one.
            if (rs == null || TextUtils.isEmpty(rs.sceneId)) {continue;}
            if (result == null) {
                result = new HashMap<>();
            }
            result.put(rs.streamId, new SwitchS3Contract.SceneBinding(rs));
        }
        return result;
    }

}
