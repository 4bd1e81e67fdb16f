/*
 * Loads scene bindings for the S1 scene switch and shapes them for the view, on top of the shared
 * stream-log presenter. loadScenes requests the device's scenes with the session token and feed id
 * on an I/O thread and hands the result to the main thread. A successful answer is turned into a
 * map from stream id to binding and pushed to the view, and a failure is only logged. The view is
 * kept in its own field, typed as SwitchS1ContractView, so setSceneBindings can be called on it.
 */
package com.brirebex.smarthome.wifiapp.device.sceneswitch.s1;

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

class SwitchS1Presenter extends StreamsLogPresenter implements SwitchS1Contract.SwitchS1ContractPresenter {

    public static final String TAG = SwitchS1Presenter.class.getName();
    private SwitchS1Contract.SwitchS1ContractView view;

    SwitchS1Presenter(long feedId,
                      String uuid,
                      RxFromCachedApiService rxFromCachedApiService,
                      RxGsonCachedApiService rxGsonCachedApiService,
                      UserSession userSession,
                      SwitchS1Contract.SwitchS1ContractView view) {
        super(feedId,
                uuid,
                rxFromCachedApiService,
                rxGsonCachedApiService,
                userSession,
                view);
        this.view = view;

        Log.e(TAG, "SlotPresenter()");
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();

        Log.e(TAG, "setupListeners");
    }

    /**
     * The view's bindUntilDestroyEvent transformer is applied, which ties the request to the
     * view's lifecycle.
     */
    public final void loadScenes() {
        String tk = mBaseAppUserInterface.getToken();
        mRxGsonCachedApiService.sceneSwitchGetScene(tk, String.valueOf(mFeedId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindUntilDestroyEvent())
                .subscribe(r -> handleSceneResponse(r), e -> handleError(e));
    }

    /**
     * Errors are logged, and the view keeps the bindings it already shows.
     */
    private void handleError(Throwable throwable) {
        Log.e(TAG, "loadScenes failed", throwable);
    }

    /**
     * Unsuccessful answers are dropped without touching the view. Example: results [{streamId "a",
     * sceneId "s1"}, {streamId "b", sceneId ""}, null] give a map holding only "a". If two results
     * share a stream id, the later one wins, and if no result has a scene id, the view receives
     * null rather than an empty map.
     */
    private void handleSceneResponse(SceneSwitchGetSceneResponse sceneResponse) {
        if (sceneResponse.isSuccess()) {
            SwitchS1Contract.SwitchS1ContractView view = this.view;
            // Only entries that are bound to a scene are kept, keyed by stream id
            Map<String, SwitchS1Contract.SwitchS1SceneBinding> bindings = null;
            if (sceneResponse != null && sceneResponse.isSuccess() && sceneResponse.resultlist != null
                    && !sceneResponse.resultlist.isEmpty()) {
                for (SceneSwitchGetSceneResponse.Result result : sceneResponse.resultlist) {
                    if (result != null && !TextUtils.isEmpty(result.sceneId)) {
                        if (bindings == null) {
                            bindings = new HashMap<>();
                        }
                        bindings.put(result.streamId, new SwitchS1Contract.SwitchS1SceneBinding(result));
                    }
                }
            }
            view.setSceneBindings(bindings);
        }
    }
}
