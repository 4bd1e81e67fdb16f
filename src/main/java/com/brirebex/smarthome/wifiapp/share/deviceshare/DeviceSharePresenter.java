/*
 * Sends a device-share request and reports its progress to the view. shareDevice builds the
 * request from a phone number and a share list and runs the call on an IO thread, with results
 * delivered on the main thread. The outcome goes to onShareError or onShareResponse, and both hide
 * the loader first.
 */
package com.brirebex.smarthome.wifiapp.share.deviceshare;

import android.os.Looper;

import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.base.entity.http.BaseResponse;
import com.brirebex.smarthome.base.entity.http.DeviceShareRequest;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class DeviceSharePresenter {
    RxGsonCachedApiService service;
    DeviceShareContract.View view;

    public DeviceSharePresenter(RxGsonCachedApiService service, DeviceShareContract.View view) {
        this.service = service;
        this.view = view;


    }


    /***
     * 分享设备
     */

    public final  void shareDevice(final String tokenId,final String phone, final List<DeviceShareRequest.InShareListBean> inShareList) {

        // With no service, nothing is sent and the view gets no callback.
        if (service != null) {

            DeviceShareRequest mRequest= new DeviceShareRequest();
            mRequest.setPhone(phone);
            mRequest.setInShareList(inShareList);

            // The loader shows on subscribe, and the view's bindUntilDestoryEvent transformer is
            // applied to the stream. Errors pass through onShareError before reaching the printing
            // handler in subscribe.
            service.shareDevice(tokenId,mRequest)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.from(Looper.getMainLooper()))
                            /*在mainThread执行*/
                    .subscribeOn(AndroidSchedulers.from(Looper.getMainLooper()))
                    .doOnSubscribe(()-> showLoading())
                    .compose((view).bindUntilDestoryEvent())
                    .doOnError(e -> onShareError(e))
                    .subscribe(baseResponse -> onShareResponse(baseResponse), Throwable::printStackTrace);
        }


    }


    private void showLoading(){
        view.showLoading();
    }


    /**
     * Hides the loader and passes the failure message to the view.
     */
    private void onShareError(Throwable throwable){
        view.hideLoading();
        view.showError(throwable.getMessage());
    }


    /**
     * A null response, or one that isSuccess rejects, is shown as an error; in the second case the
     * response's msg is what the view displays.
     */
    private void onShareResponse(BaseResponse baseResponse){
        view.hideLoading();
        if(baseResponse!=null) {
            if(baseResponse.isSuccess()){
                view.onSuccess();
            } else {
                view.showError(baseResponse.msg);
            }

        } else {
            view.showError("baseResp == null");
        }
    }


}
