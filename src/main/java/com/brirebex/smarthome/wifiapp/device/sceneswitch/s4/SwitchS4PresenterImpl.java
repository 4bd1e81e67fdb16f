/*
 * Presenter for the S4 scene switch. On top of the stream log behaviour inherited from
 * StreamsLogPresenter, fetchScenes() loads the feed's scenes from the server and gives the view a
 * map of scene items keyed by stream id. The request runs on the IO scheduler, delivers on the
 * Android main thread and is composed with the view's destroy-event binding.
 */
package com.brirebex.smarthome.wifiapp.device.sceneswitch.s4;

import android.text.TextUtils;
import android.util.Log;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.base.entity.http.SceneSwitchGetSceneResponse;
import com.brirebex.smarthome.wifiapp.UserSession;
import com.brirebex.smarthome.wifiapp.device.StreamsLogPresenter;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class SwitchS4PresenterImpl extends StreamsLogPresenter implements SceneSwitchS4Contract.Presenter {
    public static final String TAG = SwitchS4PresenterImpl.class.getName();

    private SceneSwitchS4Contract.SwitchS4View view;

    SwitchS4PresenterImpl(long feedId,
                          String uuid,
                          RxFromCachedApiService rxApiService,
                          RxGsonCachedApiService rxGsonApiService,
                          UserSession mBaseAppUserInterface,
                          SceneSwitchS4Contract.SwitchS4View view) {
        super(feedId, uuid, rxApiService, rxGsonApiService, mBaseAppUserInterface, view);
        // The view is kept with its S4 type so that showSceneItems can be called on it.
        this.view = view;
        Log.e(TAG, "SlotPresenter()");
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        Log.e(TAG, "setupListeners");
    }

    public final void fetchScenes() {
        // The user's token is sent as the key, with the feed id as a decimal string; for example,
        // feed 42 is sent as "42".
        final String userKey = mBaseAppUserInterface.getToken();

        mRxGsonCachedApiService.sceneSwitchGetScene(userKey, String.valueOf(mFeedId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.mView.<SceneSwitchGetSceneResponse>bindUntilDestroyEvent())
                .subscribe(this::onScenesLoaded, this::onLoadError);
    }


    /**
     * A response that is not a success is dropped without telling the view. Otherwise, entries
     * with no scene id are skipped, and a later entry replaces an earlier one with the same stream
     * id: the results (s1, scene A), (s2, no scene), (s1, scene B) give {s1: B}. If no entry
     * qualifies, the view receives null rather than an empty map.
     */
    private void onScenesLoaded(SceneSwitchGetSceneResponse getSceneResponse) {

        if (getSceneResponse.isSuccess()) {
            // scenes keyed by stream id; stays null when no entry carries a scene
            Map<String, SceneSwitchS4Contract.SceneSwitchItem> scenes = null;
            if (getSceneResponse != null && getSceneResponse.isSuccess() && getSceneResponse.resultlist != null
                    && !getSceneResponse.resultlist.isEmpty()) {
                for (SceneSwitchGetSceneResponse.Result result : getSceneResponse.resultlist) {
                    if (result != null && !TextUtils.isEmpty(result.sceneId)) {
                        if (scenes == null) {
                            scenes = new HashMap<>();
                        }
                        scenes.put(result.streamId, new SceneSwitchS4Contract.SceneSwitchItem(result));
                    }
                }
            }
            view.showSceneItems(scenes);
        }
    }

    private void onLoadError(Throwable throwable) {
        // Errors are only logged and the view is not told, so it keeps whatever it showed before.
        Log.e(TAG, "fetchScenes failed", throwable);
    }



}
