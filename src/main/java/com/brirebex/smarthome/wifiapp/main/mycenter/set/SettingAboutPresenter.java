/*
 * Reads the installed version name and code for display, and asks the server whether an update
 * exists. checkUpdate sends the request on an IO thread and handles the result on the main thread.
 * A successful response opens the update dialog; an unsuccessful response or a request error shows
 * the no-update message.
 */
package com.brirebex.smarthome.wifiapp.main.mycenter.set;

import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.base.entity.http.CheckAppVersionRequest;
import com.brirebex.smarthome.base.entity.http.CheckAppVersionResponse;
import com.brirebex.smarthome.base.util.AppInfoUtils;
import com.brirebex.smarthome.wifiapp.AppApplication;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class SettingAboutPresenter {

    private RxGsonCachedApiService service;
    private SettingAboutContract.View view;

    public SettingAboutPresenter(RxGsonCachedApiService service, SettingAboutContract.View view) {
        this.service = service;
        this.view = view;
    }

    public void showCurrentVersion() {
        String versionName = AppInfoUtils.getVersionName(AppApplication.getInstance());
        int versionCode = AppInfoUtils.getVersionCode(AppApplication.getInstance());
        view.showVersion(versionName,versionCode);
    }

    public void checkUpdate() {
        // The request is built from fixed values, with the third argument left null.
        CheckAppVersionRequest checkAppVersion = new CheckAppVersionRequest("1", "59", null);
        service.getCheckAppVersion(checkAppVersion)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleResponse, this::handleError);
    }

    private void handleResponse(CheckAppVersionResponse response) {
        // Only the response's success flag is checked here; any other result falls through to the
        // no-update message.
        if (response.isSuccess()) {
            //检查是否升级
            view.showUpdateDialog(response);
        } else {
            view.showNoUpdate();
        }
    }

    private void handleError(Throwable throwable) {
        view.showNoUpdate();
    }

}
