/*
 * Fetches which scene each switch key of one device is linked to and reports it to the scene
 * switch view, on top of the stream-log behaviour inherited from StreamsLogPresenter.
 * loadSceneSwitches sends the request off the main thread. The result is turned into a map keyed
 * by stream id and passed to sceneView.onSwitchItemsLoaded on the main thread. Failures are only
 * logged and unsuccessful responses are ignored, so in both cases the view keeps its previous
 * labels.
 */
package com.brirebex.smarthome.wifiapp.device.sceneswitch;

import android.text.TextUtils;
import android.util.Log;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.base.entity.http.SceneSwitchGetSceneResponse;
import com.brirebex.smarthome.wifiapp.UserSession;
import com.brirebex.smarthome.wifiapp.device.StreamsLogPresenter;
import com.brirebex.smarthome.wifiapp.device.sceneswitch.SceneSwitchContract.SceneSwitchItem;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Presenter of {@link SceneSwitchFragment}; loads the scenes linked to the switch keys.
 */
class SceneSwitchPresenter extends StreamsLogPresenter implements SceneSwitchContract.Presenter {

    public static final String TAG = SceneSwitchPresenter.class.getName();

    /**
     * Kept with its View type so onSwitchItemsLoaded can be called without a cast. The same
     * object is also passed to the base constructor.
     */
    private SceneSwitchContract.View sceneView;

    SceneSwitchPresenter(long feedId, String uuid,
                         RxFromCachedApiService cachedApiService,
                         RxGsonCachedApiService gsonCachedApiService,
                         UserSession repository,
                         SceneSwitchContract.View sceneView) {
        super(feedId, uuid, cachedApiService, gsonCachedApiService, repository, sceneView);
        this.sceneView = sceneView;

        Log.e(TAG, "SlotPresenter()");
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();

        Log.e(TAG, "setupListeners");
    }

    /**
     * 加载智能开关关联的场景
     */
    public final void loadSceneSwitches() {
        // The request carries the user session's token and the feed id as a decimal string. Work
        // runs on the io scheduler and delivery on the main thread, and the chain is composed with
        // the view's bindUntilDestroyEvent transformer.
        mRxGsonCachedApiService.sceneSwitchGetScene(mBaseAppUserInterface.getToken(), String.valueOf(mFeedId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindUntilDestroyEvent())
                .subscribe(response -> handleSceneSwitchResponse(response),
                        throwable -> handleError(throwable));
    }

    private void handleSceneSwitchResponse(SceneSwitchGetSceneResponse response) {
        // An unsuccessful response never reaches the view.
        if (!response.isSuccess()) {
            return;
        }
        sceneView.onSwitchItemsLoaded(toSwitchItems(response));
    }

    private Map<String, SceneSwitchItem> toSwitchItems(SceneSwitchGetSceneResponse response) {
        // Returns null, not an empty map, when there is nothing to show; the view reads null as no
        // links.
        if (response == null || !response.isSuccess() || response.resultlist == null || response.resultlist.isEmpty()) {
            return null;
        }
        Map<String, SceneSwitchItem> result = null;
        for (SceneSwitchGetSceneResponse.Result resultItem : response.resultlist) {
            // Entries without a scene id are dropped, and a later entry with the same stream id
            // overwrites an earlier one. For example, entries (A, s1), (A, empty) and (B, s2) give
            // {A: s1, B: s2}.
            if (resultItem == null || TextUtils.isEmpty(resultItem.sceneId)) continue;
            if (result == null) {
                result = new HashMap<>();
            }
            result.put(resultItem.streamId, new SceneSwitchItem(resultItem));
        }

        return result;
    }

    private void handleError(Throwable error) {
        Log.e(TAG, "loadSceneSwitches failed", error);
    }

}
