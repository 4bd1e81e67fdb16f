package com.brirebex.smarthome.wifiapp.smartcamera.listener;

/**
 * Replies to saving a preset and to moving to one, the latter true when it succeeded.
 */
public interface ActionListener {

    void onPresetSaved();

    void onPresetRecalled(boolean success);
}
