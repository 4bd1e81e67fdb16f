/*
 * Device screen that only inflates the unknown-device layout and binds views on it. It supplies no
 * presenter from initInject and ignores both stream changes and fetched stream responses. All
 * other behaviour is left to DeviceTimerBaseFragment.
 */
package com.brirebex.smarthome.wifiapp.device.unknown;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.brirebex.smarthome.base.entity.http.GetDeviceStreamResponse;
import com.brirebex.smarthome.resources.ResourceIds;
import com.brirebex.smarthome.wifiapp.device.DeviceContract;
import com.brirebex.smarthome.wifiapp.device.DeviceTimerBaseFragment;

public final class UnknownDeviceFragment extends DeviceTimerBaseFragment {
    /**
     * Returns null for any feedId and uuid, so this fragment has no presenter.
     */
    @Override
    public DeviceContract.Presenter initInject(long feedId, String uuid) {
        return null;
    }

    /**
     * Single stream changes are dropped unread.
     */
    @Override
    public void onSteamInfoChange(String id, String value) {

    }

    /**
     * Fetched stream responses are dropped unread as well.
     */
    @Override
    public void onGetDeviceStreamNext(GetDeviceStreamResponse response) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds.LayoutRes.device_fragment_unknown, container, false);
        ButterKnife.bind(this, view);

        return view;

    }

    /**
     * Adds nothing to the base class's view setup.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
