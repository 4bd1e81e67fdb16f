/*
 * Groups the two halves of a device screen's MVP contract. The view controls a loading indicator
 * and supplies a lifecycle transformer that binds streams until destruction. The presenter
 * supplies the device UUID and RxJava Observables for time count, time get, time refresh, device
 * stream and NB status requests.
 */
package com.brirebex.smarthome.wifiapp.device;

import com.trello.rxlifecycle.LifecycleTransformer;
import com.brirebex.smarthome.base.entity.http.BaseResponse;
import com.brirebex.smarthome.base.entity.http.DeviceTimeCountResponse;
import com.brirebex.smarthome.base.entity.http.DeviceTimeGetResponse;
import com.brirebex.smarthome.base.entity.http.GetDeviceStreamResponse;
import com.brirebex.smarthome.base.entity.http.TelecomNBDeviceinfoResponse;

import rx.Observable;

/**
 * This specifies the contract between the view and the presenter.
 */
public final class DeviceContract {

    public interface View {

        /**
         * The presenter reaches the view only through this call, which links the two halves.
         */
        void setPresenter(Presenter presenter);

        void showLoading();

        void dismissLoading();

        <T> LifecycleTransformer<T> bindUntilDestroyEvent();
    }

    public interface Presenter {

        String getUUID();

        Observable<DeviceTimeCountResponse> deviceTimeCount();

        Observable<DeviceTimeGetResponse> deviceTimeGet();

        Observable<BaseResponse> deviceTimeRefresh();

        Observable<GetDeviceStreamResponse> getDeviceStream();

        Observable<TelecomNBDeviceinfoResponse> getNBDeviceStatus();
    }
}
