package com.brirebex.smarthome.wifiapp.device.sensorpm;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.AppRun;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.DeviceActivity;
import com.brirebex.smarthome.wifiapp.main.MainActivity;

import org.robolectric.Robolectric;

/** Opens a device's screen the way the device list does, after logging in (tests of part P08). */
public final class OpenDevice {

    /** Logs in, shows the main screen and opens the device by its uuid; returns DeviceActivity. */
    public static Activity open(String phone, String password, String uuid) {
        AppRun.logIn(phone, password);
        return show(uuid);
    }

    /** Opens another device of the logged-in account from a main screen. */
    public static Activity show(String uuid) {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (!AppRun.waitFor(() -> AppApplication.getDeviceManager().getDeviceByMac(uuid) != null, 10000)) {
            throw new IllegalStateException("device not loaded " + uuid);
        }
        if (!DeviceActivity.openDevice(main, uuid)) throw new IllegalStateException("not opened " + uuid);
        Activity device = AppRun.next();
        AppRun.waitFor(() -> false, 500);
        return device;
    }

    /** The control fragment DeviceActivity shows. */
    public static Fragment fragment(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.contentFrame);
    }

    private OpenDevice() {
    }
}
