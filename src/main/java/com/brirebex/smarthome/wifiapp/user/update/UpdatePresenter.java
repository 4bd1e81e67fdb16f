/*
 * Sends the version-check and member-settings requests through RxGsonCachedApiService and passes
 * the results to an UpdateView. Each request runs on the IO scheduler and is observed on the
 * Android main thread, so the view callbacks run on the UI thread. Only responses whose isSuccess
 * is true reach the view.
 */
package com.brirebex.smarthome.wifiapp.user.update;

import android.text.TextUtils;
import android.util.Log;

import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.base.entity.http.CheckAppVersionRequest;
import com.brirebex.smarthome.base.entity.http.CheckAppVersionResponse;
import com.brirebex.smarthome.base.entity.http.UpdateMemberExtResponse;
import com.brirebex.smarthome.wifiapp.AppApplication;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class UpdatePresenter {

    private UpdateContract.UpdateView view;
    private RxGsonCachedApiService apiService;


    public UpdatePresenter(RxGsonCachedApiService apiService, UpdateContract.UpdateView view) {
        this.apiService = apiService;
        this.view = view;
    }

    public void checkAppVersion() {
        // The request is built from fixed values, so every check sends the same request.
        CheckAppVersionRequest checkAppVersionRequest =
                new CheckAppVersionRequest("1", "59", null);

        apiService.getCheckAppVersion(checkAppVersionRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleCheckAppVersion,
                        UpdatePresenter::onCheckAppVersionError);
    }

    /**
     * An unsuccessful response is dropped without notifying the view.
     */
    private void handleCheckAppVersion(CheckAppVersionResponse updateResult) {
        if (updateResult.isSuccess()) {
            view.onVersionChecked(updateResult);
        }
    }

    private static void onCheckAppVersionError(Throwable throwable) {

    }

    /**
     * Without a stored token, no request is made and the view gets no callback.
     */
    public void loadMemberExt() {
        String token = AppApplication.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        apiService.findMemberExt(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleMemberExt, UpdatePresenter::onMemberExtError);
    }

    /**
     * A successful response with a null ext object is logged but not passed on. Otherwise its
     * three fields go to the view unchanged.
     */
    private void handleMemberExt(UpdateMemberExtResponse response) {
        if (response.isSuccess()) {
            Log.i("=", response.toString());
            if (response.ext == null) return;

            int issound = response.ext.issound;
            int isshock = response.ext.isshock;
            String noticesound = response.ext.noticesound;

            view.onMemberExtLoaded(issound, isshock, noticesound);
        }
    }

    private static void onMemberExtError(Throwable throwable) {
    }

}
