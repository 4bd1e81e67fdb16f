/*
 * Shows a dialog telling the user the device is not supported. It has contact and close buttons,
 * and closing dismisses the dialog and then finishes the host activity.
 */
package com.brirebex.smarthome.wifiapp.smartcamera;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.brirebex.smarthome.wifiapp.R;

/**
 * 设备不支持提示对话框
 */

public final class UnsupportedDeviceDialog {

    public static void showUnsupportedDialog(Context context) {
        // A new Dialog is built on each call, and nothing keeps track of earlier ones.
        Dialog dialog = new Dialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_device_not_support, null, false);
        Button contact_button = (Button) view.findViewById(R.id.contact_dialog_btn);
        Button close_button = (Button) view.findViewById(R.id.close_dialog_btn);
        contact_button.setOnClickListener(UnsupportedDeviceDialog::onContactClick);
        // The dialog is dismissed before the activity is finished. The context passed in must be
        // an Activity for the cast in onCloseClick.
        close_button.setOnClickListener(v -> {
            dialog.dismiss();
            onCloseClick(context, v);
        });
        dialog.setContentView(view);
        dialog.show();
    }

    private static void onContactClick(View view) {
        // 暂未实现
    }

    private static void onCloseClick(Context context, View view) {
        ((Activity) context).finish();
    }
}
