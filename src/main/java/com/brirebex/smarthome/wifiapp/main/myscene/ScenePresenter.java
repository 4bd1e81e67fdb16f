/*
 * Presenter for the scene screen. Each instance method that talks to the server calls one endpoint
 * of the Gson API service on the io scheduler, switches to the main thread, and reports the
 * outcome to the SceneContract.View. Adding a scene first runs the request through
 * applyActionDelays, which rewrites every action's delay so that tasks run one after another. The
 * fields delayOffset and actualDelays are shared scratch state between applyActionDelays and its
 * per-action callback applyDelayOffset. A search response that reports an expired session opens
 * LoginActivity. Two static helpers need no instance: one deletes a scene shared with the user,
 * and one checks the scene list held by SceneContract for a duplicate name.
 */
package com.brirebex.smarthome.wifiapp.main.myscene;

import android.text.TextUtils;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.entity.http.AddNewSceneRequest;
import com.brirebex.smarthome.base.entity.http.BaseResponse;
import com.brirebex.smarthome.base.entity.http.DeleteMyBeSharedSceneRequest;
import com.brirebex.smarthome.base.entity.scene.NewScene;
import com.brirebex.smarthome.base.entity.scene.SceneContract;
import com.brirebex.smarthome.base.entity.scene.SceneTask;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.base.util2.DrawableUtils;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.user.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * 场景API
 */
public final class ScenePresenter implements SceneContract.Presenter {

    private SceneContract.View view;

    /**
     * Every server call made by the instance methods goes through this service.
     */
    private RxGsonCachedApiService gsonApi;

    private RxFromCachedApiService cachedApi;

    /**
     * Passed to LoginActivity.start when a search response reports an expired session.
     */
    private AppApplication application;

    // 动作延迟偏移量
    private int delayOffset = 0;

    /**
     * Holds the delay list of the task that applyActionDelays is handling at the moment. It is set
     * before batchSetActionDelay runs the callback, so applyDelayOffset reads the current task's
     * list.
     */
    private List<Integer> actualDelays;

    public ScenePresenter(SceneContract.View view, RxGsonCachedApiService gsonApi, RxFromCachedApiService cachedApi
            , AppApplication application) {
        this.gsonApi = gsonApi;
        this.cachedApi = cachedApi;
        this.view = view;
        this.application = application;
    }

    @Override
    public void searchScene(String userId) {

        // On success the whole result list goes to the view. On expiry a login toast appears only
        // when the user is not logged in, and the login screen opens in both cases. Other failures
        // and errors reach the view not at all; errors only print a stack trace.
        gsonApi.searchSceneListNew(userId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((searchSceneListResponse) -> {

                    if (searchSceneListResponse.isSuccess()) {
                        view.searchSceneResult(true, searchSceneListResponse.resultlist);
                    } else if (searchSceneListResponse.isExpire()) {
                        if (!AppApplication.getInstance().isLoggedIn()) {
                            DrawableUtils.showLoginToast(BaseContext.getContext(), R.string.please_login);
                        }
                        LoginActivity.start(application);
                    }

                }, Throwable::printStackTrace);
    }

    @Override
    public void searchSceneDetail(String userId, String sceneId) {

        // Handles success and expiry the same way as searchScene, but delivers the single detail
        // result.
        gsonApi.searchSceneListDetail(userId, sceneId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((searchSceneDetailResponse) -> {

                    if (searchSceneDetailResponse.isSuccess()) {
                        view.searchSceneResultDetail(true, searchSceneDetailResponse.result);
                    } else if (searchSceneDetailResponse.isExpire()) {
                        if (!AppApplication.getInstance().isLoggedIn()) {
                            DrawableUtils.showLoginToast(BaseContext.getContext(), R.string.please_login);
                        }
                        LoginActivity.start(application);
                    }

                }, Throwable::printStackTrace);
    }

    /**
     * 添加情景, 结果延迟500毫秒回调; 等待期间定时执行firstFinishedAction
     */
    public void addNewSceneTimed(String userId, AddNewSceneRequest req
            , Action0 firstFinishedAction, Action0 secondFinishedAction) {

        // The start time bounds the ticker below. Ticks fire at 100 ms and then every 125 ms, and
        // takeWhile ends them once 500 ms have passed. So firstFinishedAction runs about four
        // times, at roughly 100, 225, 350 and 475 ms.
        long start = System.currentTimeMillis();
        Subscription subscribe = Observable.interval(100, 125, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .takeWhile(
                        aLong -> System.currentTimeMillis() - start < 500)
                .subscribe(aLong -> {
                    firstFinishedAction.call();
                }, Throwable::printStackTrace);


        // The server result is held back 500 ms so that it arrives after the ticker window. The
        // chain is composed with the view's bindUntilDestoryEvent transformer.
        buildAddNewSceneObservable(userId, req)
                .delay(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.bindUntilDestoryEvent())
                .subscribe((baseResponse) -> {
                            // Stops the ticker if it is still running, so firstFinishedAction
                            // cannot fire after secondFinishedAction.
                            if (!subscribe.isUnsubscribed()) {
                                subscribe.unsubscribe();
                            }
                            secondFinishedAction.call();
                            view.addNewSceneResult(baseResponse.isSuccess(), req.newScene);
                        }
                        , throwable -> {
                            // On error the second action still runs, but the view gets no
                            // addNewSceneResult.
                            secondFinishedAction.call();
                            DelayedTasks.unsubscribe(subscribe);
                        });
    }

    private Observable<BaseResponse> buildAddNewSceneObservable(String userId, AddNewSceneRequest req) {
        // Because of just/map, the delays are rewritten inside the chain on the caller's
        // subscribeOn scheduler, not when this method is called. The scene that is sent is
        // req.newScene, the same object that applyActionDelays changed.
        return Observable.just(req)
                .map(this::applyActionDelays)
                .flatMap(addNewSceneRequest -> addNewSceneObservable(userId, req, addNewSceneRequest));
    }

    /**
     * Turns per-task delays into one timeline by shifting each task's actions by the sum of the
     * largest delays of all earlier tasks. Example: task A has delays [0, 2] and task B has [1,
     * 3]. A keeps 0 and 2, delayOffset becomes 2, and B becomes 3 and 5.
     */
    private AddNewSceneRequest applyActionDelays(AddNewSceneRequest req) {
        if (req != null) {
            List<SceneTask> scenetasks = req.newScene.getScenetasks();
            // Reset so that repeated calls on the same presenter start the timeline from zero.
            delayOffset = 0;
            if (!CollectionUtils.isEmpty(scenetasks)) {
                for (SceneTask t : scenetasks) {
                    actualDelays = t.getActualDelayList();
                    // Starting at 0 means a task with null delays, or only negative ones, adds
                    // nothing to the offset.
                    int max = 0;
                    if (actualDelays != null) {
                        for (Integer d : actualDelays) {
                            max = Math.max(max, d);
                        }
                    }

                    // The callback gets an index, an action and a delay. applyDelayOffset reads
                    // the actualDelays and delayOffset fields that were set for this task.
                    t.batchSetActionDelay(
                            (index, action, delay) -> {
                                applyDelayOffset(index, action, delay);
                            }
                    );

                    // Added after the callback, so a task's own actions are shifted only by the
                    // total of the earlier tasks.
                    delayOffset += max;
                }
            }
        }
        return req;
    }

    /**
     * Sets the action's delay to the base delay at the same index plus the running offset. If the
     * index is past the end of actualDelays, the action is left unchanged. The write is skipped
     * when the value already matches.
     */
    private void applyDelayOffset(Integer index, SceneTask.Action action, Integer delay) {
        if (actualDelays != null) {
            if (index < actualDelays.size()) {
                int d = actualDelays.get(index);
                if (delay != d + delayOffset) {
                    action.delay = d + delayOffset;
                }
            }
        }
    }

    private Observable addNewSceneObservable(String userId, AddNewSceneRequest req, AddNewSceneRequest addNewSceneRequest) {

        return gsonApi.addNewScene(userId, req.newScene);

    }

    @Override
    public void addNewScene(String userId, AddNewSceneRequest req) {

        // Applies the same delay rewrite as addNewSceneTimed, but reports the result as soon as
        // the server answers, with no ticker and no added delay. Errors only print a stack trace,
        // and the view is not told.
        buildAddNewSceneObservable(userId, req).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.bindUntilDestoryEvent())
                .subscribe((baseResponse) -> {

                    view.addNewSceneResult(baseResponse.isSuccess(), req.newScene);

                }, Throwable::printStackTrace);
    }

    @Override
    public void deleteScene(String userId, String id) {

        //入参检测
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(id)) {
            // Empty ids end the call silently: no request is sent and the view gets no callback.
            return;
        }

        gsonApi.deleteScene(userId, id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((baseResponse) -> {

                    // The view gets the user id back, not the id of the deleted scene.
                    view.deleteSceneResult(baseResponse.isSuccess(), userId);

                }, Throwable::printStackTrace);

    }

    @Override
    @Deprecated
    public void deleteTaskInScene(String userId, String sceneId, String taskId) {

        gsonApi.deleteATaskInScene(userId, sceneId, taskId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((baseResponse) -> {

                    view.deleteTaskInSceneResult(baseResponse.isSuccess(), userId);

                }, Throwable::printStackTrace);
    }

    @Override
    public void controlScene(String userId, String id) {

        gsonApi.controlScene(userId, id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((scenResponse) -> {

                    // offlinefeedid is turned into a list of ints before it reaches the view.
                    view.controlSceneResult(scenResponse.isSuccess(), userId, parseFeedIds(scenResponse.offlinefeedid));

                }, Throwable::printStackTrace);
    }

    @Override
    public void enableScene(String userId, String id, boolean enable) {
        // The API takes the flag as the string "1" or "0".
        String isEnable = (enable ? "1" : "0");
        gsonApi.isEnableScene(userId, id, isEnable).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((baseResponse) -> {

                    view.enableSceneResult(baseResponse.isSuccess(), userId, enable);

                }, Throwable::printStackTrace);
    }

    /**
     * 删除被共享的场景, 每次一个
     *
     * @param id 场景id
     */
    public static void deleteMyBeSharedScene(String id, Action0 call, Action0 error) {
        // Static, so it needs no presenter: the API service and token come from the application
        // singleton, and a one-element id list is sent. A success response runs call. A
        // non-success response runs neither callback. A thrown error runs error.
        AppApplication application = AppApplication.getInstance();
        RxGsonCachedApiService apiService = application.getApiComponent().getRxGsonCachedApiService();
        String token = application.getToken();
        DeleteMyBeSharedSceneRequest r = new DeleteMyBeSharedSceneRequest();
        List<String> l = new ArrayList<>();
        l.add(id);
        r.ids = l;
        apiService.delectMyBeSharedScene(token, r)
                .compose(DelayedTasks.ioToMainTransformer())
                .subscribe((baseResponse) -> {
                    if (baseResponse.isSuccess()) {
                        call.call();
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    error.call();
                });
    }


    /**
     * 检测是否已经存在同名的其他场景 (id相同的场景不算)
     */
    public static boolean sceneExists(String id, String name) {
        // Matches by name against the list held by SceneContract, and a null list gives false.
        // With an empty id, any scene with the same name is a clash. Example: with id "a" and name
        // "Home", a scene with id "a" is skipped, and one with id "b" named "Home" gives true.
        boolean result = false;
        List<NewScene> sceneList = SceneContract.getSceneList();
        if (sceneList != null) {
            for (NewScene s : sceneList) {
                if ((TextUtils.isEmpty(id) || !TextUtils.equals(id, s.id))
                        && TextUtils.equals(name, s.name)) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    /** offlinefeedid 是逗号分隔的 feed id */
    private static List<Integer> parseFeedIds(String feedIds) {
        // Example: " 3, x,5" gives [3, 5]. Items are trimmed, and items that are not numbers or
        // overflow int are dropped. A null or empty string gives an empty list.
        List<Integer> ids = new ArrayList<>();
        if (TextUtils.isEmpty(feedIds)) return ids;
        for (String id : feedIds.split(",")) {
            try {
                ids.add(Integer.valueOf(id.trim()));
            } catch (NumberFormatException e) {
                // 跳过不是数字的项
            }
        }
        return ids;
    }
}
