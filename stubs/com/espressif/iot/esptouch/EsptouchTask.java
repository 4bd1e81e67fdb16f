package com.espressif.iot.esptouch;

/*
 * Stand-in for EspTouch's EsptouchTask (Espressif Wi-Fi configuration, not served here).
 * No device can hear the broadcast here, so a run finds no device and returns an empty list.
 */

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class EsptouchTask {

    private IEsptouchListener listener;
    private boolean interrupted;

    public EsptouchTask(String apSsid, String apBssid, String apPassword, boolean isSsidHidden, Context context) {
    }

    public void interrupt() {
        interrupted = true;
    }

    public void setEsptouchListener(IEsptouchListener listener) {
        this.listener = listener;
    }

    public List<IEsptouchResult> executeForResults(int expectTaskResultCount) {
        return new ArrayList<>();
    }
}
