/*
 * State shared with ActionModeCallback for the IR list's remove mode: a weak activity reference,
 * the current action mode, the selection listener and the toggle labels.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice;

import android.support.v7.view.ActionMode;

import java.lang.ref.WeakReference;

/**
 * Description: 红外设备列表的删除模式
 */
public final class IrListActionMode {

    WeakReference<android.support.v7.app.AppCompatActivity> activityRef;

    ActionMode actionMode;

    SelectionListener callback;

    /**
     * ActionModeCallback compares the select-all item's title with these labels to decide which
     * way to toggle.
     */
    final String selectAllLabel = "全选";
    final String deselectAllLabel = "全否";

    //是否可以操作
    public boolean enabled = true;

    public IrListActionMode(android.support.v7.app.AppCompatActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    interface SelectionListener {

        void onSelectAll(boolean isAll);

        void onRemove();

    }

}
