/*
 * Shows a fixed error layout for a device screen. onCreateView inflates device_fragment_error and
 * binds ButterKnife views to it. The presenter hook and the stream callbacks inherited from
 * DeviceTimerBaseFragment are left empty, so no stream data changes what the fragment shows.
 */
package com.brirebex.smarthome.wifiapp.device.error;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.brirebex.smarthome.base.entity.http.GetDeviceStreamResponse;
import com.brirebex.smarthome.resources.ResourceIds;
import com.brirebex.smarthome.wifiapp.device.DeviceContract;
import com.brirebex.smarthome.wifiapp.device.DeviceTimerBaseFragment;

public final class ErrorFragment extends DeviceTimerBaseFragment {

    @Override
    public DeviceContract.Presenter initInject(long feedId, String uuid) {
        // Returns null, so this fragment has no presenter to drive it.
        return null;
    }

    @Override
    public void onSteamInfoChange(String streamId, String value) {

    }

    @Override
    public void onGetDeviceStreamNext(GetDeviceStreamResponse response) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceIds.LayoutRes.device_fragment_error, container, false);
        // Binding has to come after inflation, because the views are looked up inside rootView.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

}
