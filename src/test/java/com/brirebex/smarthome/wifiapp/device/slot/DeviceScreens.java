package com.brirebex.smarthome.wifiapp.device.slot;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.AppRun;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.DeviceActivity;
import com.brirebex.smarthome.wifiapp.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Opens a device's control screen the way the device list does, after logging in. */
public final class DeviceScreens {

    /** Logs in, waits for the device list to hold the device, opens it from the main screen. */
    public static DeviceActivity open(String phone, String password, String uuid) {
        AppRun.logIn(phone, password);
        return show(uuid);
    }

    /** Opens the device from the main screen of the logged-in account. */
    public static DeviceActivity show(String uuid) {
        return show(main(uuid), uuid);
    }

    /** The main screen, once its device list holds the device. */
    public static Activity main(String uuid) {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (!AppRun.waitFor(() -> AppApplication.getDeviceManager().getDeviceByMac(uuid) != null, 10000)) {
            throw new IllegalStateException("device not listed: " + uuid);
        }
        return main;
    }

    /** Opens the device from the given main screen. */
    public static DeviceActivity show(Activity main, String uuid) {
        if (!DeviceActivity.openDevice(main, uuid)) throw new IllegalStateException("not opened: " + uuid);
        Activity next = AppRun.awaitNext(5000);
        if (!(next instanceof DeviceActivity)) throw new IllegalStateException("opened " + next);
        return (DeviceActivity) next;
    }

    /** The control fragment DeviceActivity shows. */
    public static Fragment control(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
    }

    /** The text of a TextView of the control screen. */
    public static String text(Fragment control, int id) {
        return ((TextView) control.getView().findViewById(id)).getText().toString();
    }

    /** Taps a view of the control screen. */
    public static void tap(Fragment control, int id) {
        control.getView().findViewById(id).performClick();
    }

    /** Types the name into the dialog that is showing and confirms it. */
    public static void enterName(String name) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) throw new IllegalStateException("no dialog");
        EditText edit = find(dialog.getWindow().getDecorView(), EditText.class);
        edit.setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private DeviceScreens() {
    }
}
