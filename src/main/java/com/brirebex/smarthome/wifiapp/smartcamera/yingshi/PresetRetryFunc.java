/*
 * Applied with flatMap to a preset-add result. When the add failed with code 60008 and
 * CameraSettingsStore holds an index from 1 to 12 for this device and preset name, it clears that
 * slot and, through PresetResendFunc, sends the add once more. Any other result is passed on
 * unchanged.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.yingshi;

import com.brirebex.smarthome.wifiapp.smartcamera.model.ApiResult;
import com.brirebex.smarthome.wifiapp.smartcamera.yingshi.ui.CameraSettingsStore;

import rx.Observable;
import rx.functions.Func1;

final class PresetRetryFunc implements Func1<ApiResult, Observable<ApiResult>> {

    final YsDeviceRepository repository;
    final String deviceSerial;
    /**
     * Holds the preset name, not a camera slot: it is the key for getPreCode and the preName
     * handed back to fetchPresets.
     */
    final int index;
    final int channelNo;

    PresetRetryFunc(YsDeviceRepository repository, String deviceSerial, int index, int channelNo) {
        this.repository = repository;
        this.deviceSerial = deviceSerial;
        this.index = index;
        this.channelNo = channelNo;
    }

    @Override
    public final Observable<ApiResult> call(ApiResult apiResult) {

        // A null result, as parsePresetAdd returns for an unparsable response, becomes an error
        // instead of reaching the subscriber.
        if (apiResult == null) {
            return Observable.error(new IllegalArgumentException("ApiResult was null."));
        }

        if (apiResult.code == 60008) {
            int preCode = CameraSettingsStore.getInstance().getPreCode(deviceSerial, index);
            // Zero is excluded here, unlike in gatePresetAdd, so a stored index of 0 skips this
            // retry.
            if (preCode > 0 && preCode <= 12) {
                return repository.clearPreset(deviceSerial, channelNo, preCode)
                        .flatMap(new PresetResendFunc(this));
            }
        }

        return Observable.just(apiResult);
    }
}
