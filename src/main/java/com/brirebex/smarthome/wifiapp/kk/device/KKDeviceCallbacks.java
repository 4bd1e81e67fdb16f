/*
 * Declares the callbacks a device controller gets from KKCommonDeviceActivity: it is attached to
 * the activity, reports readiness, and receives a loaded remote controller with its key map.
 */
package com.brirebex.smarthome.wifiapp.kk.device;

import android.util.SparseArray;

import com.brirebex.smarthome.base.entity.kk.Key;
import com.brirebex.smarthome.base.entity.kk.RemoteController;

public final class KKDeviceCallbacks {

    public interface Listener {

        void attach(KKCommonDeviceActivity activity);

        boolean isReady();

        void onKeysLoaded(RemoteController controller, SparseArray<Key> keyMap);
    }
}
