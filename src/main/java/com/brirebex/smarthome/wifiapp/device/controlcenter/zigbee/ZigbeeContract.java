/*
 * Pairs the Zigbee presenter and view interfaces; the view adds the three join-network callbacks
 * that ZigbeeControlCenterPresenter calls once a join command completes.
 */
package com.brirebex.smarthome.wifiapp.device.controlcenter.zigbee;

import com.brirebex.smarthome.wifiapp.device.DeviceContract;

public final class ZigbeeContract {

  public interface ZigbeePresenterContract extends DeviceContract.Presenter {
  }

  public interface ZigbeeViewContract extends DeviceContract.View {
    void showJoinSuccess();
    void showJoinFailure(String errcode, String errmsg);
    void showJoinError();
  }
}
