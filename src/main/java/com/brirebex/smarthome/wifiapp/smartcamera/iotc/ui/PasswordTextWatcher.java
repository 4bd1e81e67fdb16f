/*
 * Enables the confirm button of the Wi-Fi password dialog only once the typed text reaches six
 * characters, and dims it otherwise; the other two callbacks do nothing.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.iotc.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

final class PasswordTextWatcher implements TextWatcher {
    final WifiListFragment fragment;
    final Button button;

    PasswordTextWatcher(WifiListFragment fragment, Button button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable edit) {
        String pwd = edit.toString();
        // Six is the threshold: "abc12" (5 characters) leaves the button disabled at alpha 0.87,
        // while "abc123" enables it at full alpha.
        if (pwd.length() >= 6) {
            button.setEnabled(true);
            button.setAlpha(1.0f);
        } else {
            button.setEnabled(false);
            button.setAlpha(0.87f);
        }
    }
}
