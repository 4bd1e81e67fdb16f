package com.brirebex.smarthome.wifiapp.device.slot;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.AppRun;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.DeviceActivity;
import com.brirebex.smarthome.wifiapp.main.MainActivity;

import org.robolectric.Robolectric;

/** Opens a device's control screen the way the device list does, after logging in. */
public final class DeviceScreens {

    /** Logs in, waits for the device list to hold the device, opens it from the main screen. */
    public static DeviceActivity open(String phone, String password, String uuid) {
        AppRun.logIn(phone, password);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (!AppRun.waitFor(() -> AppApplication.getDeviceManager().getDeviceByMac(uuid) != null, 10000)) {
            throw new IllegalStateException("device not listed: " + uuid);
        }
        if (!DeviceActivity.openDevice(main, uuid)) throw new IllegalStateException("not opened: " + uuid);
        Activity next = AppRun.awaitNext(5000);
        if (!(next instanceof DeviceActivity)) throw new IllegalStateException("opened " + next);
        return (DeviceActivity) next;
    }

    /** The control fragment DeviceActivity shows. */
    public static Fragment control(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
    }

    private DeviceScreens() {
    }
}
