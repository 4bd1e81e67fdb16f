/*
 * Presenter for the SwitchS2 screen; it adds scene lookup to the log-streaming behaviour it
 * inherits from StreamsLogPresenter. loadScenes fetches the device's scene bindings off the main
 * thread and delivers them on the main thread while the view is alive. A successful result becomes
 * a map from stream id to SceneBinding, which is pushed to the view; failures are only logged.
 */
package com.brirebex.smarthome.wifiapp.device.sceneswitch.s2;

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

/**
 * Slot Presenter
 *
 */
class SlotPresenter extends StreamsLogPresenter implements SwitchS2Contract.Presenter {

    public static final String TAG = SlotPresenter.class.getName();

    private SwitchS2Contract.View view;

    SlotPresenter(long feedId, String uuid,
                  RxFromCachedApiService rxCachedApiService, RxGsonCachedApiService rxGsonCachedApiService,
                  UserSession userSession, SwitchS2Contract.View view) {
        super(feedId, uuid, rxCachedApiService, rxGsonCachedApiService, userSession, view);
        // Kept with the narrower View type so setStreamBindings can be called without a cast.
        this.view = view;
        Log.e(TAG, "SlotPresenter()");
    }

    /**
     * Calls super first so the base listeners are kept; this override adds nothing else besides a
     * log line.
     */
    @Override protected void setupListeners() {
        super.setupListeners();
        Log.e(TAG, "setupListeners");

    }

    //region scene switch

    public final void loadScenes() {
        String token = mBaseAppUserInterface.getToken();
        // The feed id is sent as its decimal string. bindUntilDestroyEvent ends the subscription
        // when the view is destroyed, so neither handler runs against a destroyed view.
        mRxGsonCachedApiService.sceneSwitchGetScene(token, String.valueOf(mFeedId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindUntilDestroyEvent())
                .subscribe(response -> handleSceneResponse(response), throwable -> handleError(throwable));
    }

    private void handleSceneResponse(SceneSwitchGetSceneResponse response) {
        if (response.isSuccess()) {
            SwitchS2Contract.View view = this.view;
            // Stays null unless at least one result has a non-empty sceneId, and the view treats a
            // null map as no bindings. Example: results for stream A with sceneId X and stream B
            // with an empty sceneId give {A: binding X}, so only A is labelled as linked. If a
            // streamId repeats, the last result's binding wins.
            Map<String, SwitchS2Contract.SceneBinding> bindingMap = null;
            if (response != null && response.isSuccess() && response.resultlist != null
                    && !response.resultlist.isEmpty()) {
                for (SceneSwitchGetSceneResponse.Result result : response.resultlist) {
                    // only streams that are linked to a scene
                    if (result != null && !TextUtils.isEmpty(result.sceneId)) {
                        if (bindingMap == null) {
                            bindingMap = new HashMap<>();
                        }
                        bindingMap.put(result.streamId, new SwitchS2Contract.SceneBinding(result));
                    }
                }
            }
            view.setStreamBindings(bindingMap);
        }
    }

    private void handleError(Throwable obj) {
        Log.e(TAG, "loadScenes failed", obj);
    }


}
