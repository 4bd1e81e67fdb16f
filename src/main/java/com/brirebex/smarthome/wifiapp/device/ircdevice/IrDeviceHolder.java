/*
 * Shared static state and view contracts for the IR device screens. It holds a process-wide
 * virtual device list, a logged sort-number lookup, and callback interfaces. Through those
 * interfaces presenters hand device lists, deletions, loaded keys, saved key ids, renames and
 * errors to their views.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice;

import android.support.v4.util.ArrayMap;

import com.brirebex.smarthome.base.entity.IrcDeviceKeyInfo;
import com.brirebex.smarthome.base.entity.VirtualDeviceInfo;
import com.brirebex.smarthome.base.util.RxLifecycle;

import java.util.List;

/**
 * Description: 一些定义
 */
public final class IrDeviceHolder {

    /**
     * Process-wide and null until assigned, so readers must check for null.
     */
    public static List<VirtualDeviceInfo> virtualDevices = null;

    public static long sortNumber = 0;
    /**
     * The number comes from IrcDevListActivity.nextSortNo. sortNumber holds the open IR hub's
     * feedId (set by IrcDevListActivity).
     */
    public static int getSortNumber() {
        int number = IrcDevListActivity.nextSortNo();
        // Only logs sortNumber beside the result. It does not change the number returned.
        timber.log.Timber.d(sortNumber + "getSortNumber=" + number, new Object[0]);
        return number;
    }

    /**
     * Base contract for every IR view: errors arrive as a code plus a message.
     */
    public interface IrDeviceCallback extends RxLifecycle {
        void showError(String code, String errorMsg);
    }

    public interface IrDeviceListView extends IrDeviceCallback {

        void showVirtualDevices(List<VirtualDeviceInfo> devices);

        void refreshDevices();

        void onDevicesDeleted(List<String> names);

    }

    public interface IrKeyView extends IrDeviceCallback {

        /**
         * Loaded keys arrive keyed by an Integer.
         */
        void onKeysLoaded(ArrayMap<Integer, IrcDeviceKeyInfo> infraredInfoReturnLearningKeys);

        void onKeyIdSaved(int keyId, String errorMsg);

        void onRenamed(String infraredInfoReturnLearningKeys);

    }

}
