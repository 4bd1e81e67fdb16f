/*
 * Sends join-network commands for the control center device through the inherited control method
 * and reports each outcome to the Zigbee view. joinNetwork sends ZllGatewayCommand.JOINNETWORK1
 * with the value "1", while joinNetworkWith sends GatewayCommand.JOINNETWORK1 with a sub-device
 * type chosen by the fragment. Both show loading first. Each of their response and error callbacks
 * dismisses the loading indicator before calling showJoinSuccess, showJoinFailure or
 * showJoinError.
 */
package com.brirebex.smarthome.wifiapp.device.controlcenter.zigbee;

import android.util.Log;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.base.entity.http.DeviceControlRequest;
import com.brirebex.smarthome.base.entity.http.DeviceControlResponse;
import com.brirebex.smarthome.device.stream.GatewayCommand;
import com.brirebex.smarthome.device.stream.ZllGatewayCommand;
import com.brirebex.smarthome.wifiapp.UserSession;
import com.brirebex.smarthome.wifiapp.device.DevicePresenter;

public class ZigbeeControlCenterPresenter extends DevicePresenter implements ZigbeeContract.ZigbeePresenterContract {

    public static final String TAG = ZigbeeControlCenterPresenter.class.getName();

    protected ZigbeeControlCenterPresenter(long feedId, String uuid, RxFromCachedApiService rxApiService, RxGsonCachedApiService rxGsonApiService, UserSession userSession, ZigbeeContract.ZigbeeViewContract view) {
        super(feedId, uuid, rxApiService, rxGsonApiService, userSession, view);
        // The view is kept with its Zigbee type so the join callbacks can be called without a
        // cast.
        this.view = view;
        Log.e(TAG, "SlotPresenter()");
    }

    private ZigbeeContract.ZigbeeViewContract view;

    @Override
    protected void setupListeners() {
        super.setupListeners();
        Log.e(TAG, "setupListeners");
    }

    // 发送命令---加入网络

    public final void joinNetwork() {
        view.showLoading();

        // control receives a command builder, a response handler and an error handler; the last
        // two are the only places where loading is dismissed.
        control(() -> buildJoinCommand(),
                this::onJoinCommandDone,
                this::onJoinCommandError);
    }

    private static DeviceControlRequest.Command buildJoinCommand(){
        return new DeviceControlRequest.Command(ZllGatewayCommand.JOINNETWORK1.streamid(), "1");
    }

    private void onJoinCommandDone(DeviceControlResponse response){
        view.dismissLoading();
        if(response.isSuccess()){
            view.showJoinSuccess();
        }else{
            // The response's code and msg are passed on as errcode and errmsg for the view to
            // format.
            view.showJoinFailure(response.code, response.msg);
        }
    }

    private void onJoinCommandError(Throwable throwable){
        view.dismissLoading();
        view.showJoinError();
    }


    public final void joinNetworkWith(String type) {
        view.showLoading();

        // type is either an entry of the fragment's sub-device value array or the device and model
        // of a 433 bind type joined together.
        control(()->buildJoinCommandWith(type),
                this::onJoinWithDone,
                this::onJoinWithError);
    }

    private static DeviceControlRequest.Command buildJoinCommandWith(String type){
        return new DeviceControlRequest.Command(GatewayCommand.JOINNETWORK1.streamid(), type);
    }

    private void onJoinWithDone(DeviceControlResponse response){
        view.dismissLoading();
        if(response.isSuccess()){
            view.showJoinSuccess();
        }else{
            view.showJoinFailure(response.code, response.msg);
        }
    }

    private void onJoinWithError(Throwable throwable){
        view.dismissLoading();
        view.showJoinError();
    }
}
