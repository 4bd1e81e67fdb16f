/*
 * Holds the API service and the view passed in at construction. It defines no operations: the
 * constructor only writes a log line through Log.e and stores both references.
 */
package com.brirebex.smarthome.wifiapp.user.modify;

import android.util.Log;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;

public final class ModifyPwdPresenter {

    private RxFromCachedApiService service;
    private ModifyPwdContract.View view;

    public ModifyPwdPresenter(RxFromCachedApiService service, ModifyPwdContract.View view) {
        Log.e("setPresenter", "RegisterPresenter RegisterPresenter(RxFromCachedApiService mRxFromCachedApiService, RegisterContact.View mView)");
        this.service = service;
        this.view = view;
    }
}
