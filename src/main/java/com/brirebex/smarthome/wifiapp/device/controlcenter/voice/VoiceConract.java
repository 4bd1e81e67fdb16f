/*
 * The voice screen's view and presenter contract; neither interface adds anything to the shared
 * device contract.
 */
package com.brirebex.smarthome.wifiapp.device.controlcenter.voice;

import com.brirebex.smarthome.wifiapp.device.DeviceContract;

public class VoiceConract {
    public interface View extends DeviceContract.View {

    }

    public interface Presenter extends DeviceContract.Presenter {

    }
}
