package com.brirebex.smarthome.wifiapp.smartcamera.listener;

/**
 * A plain action and a toggle action carrying its new state.
 */
public interface ActionListener {

    void onAction();

    void onActionToggle(boolean enabled);
}
