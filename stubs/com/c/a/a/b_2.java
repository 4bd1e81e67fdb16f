package com.c.a.a;

/*
 * Stand-in for EspTouch's EsptouchTask, used by the app as com.c.a.a.b_2; its field a is the
 * task itself (a() interrupt, a(listener) setEsptouchListener, a(count) executeForResults).
 * No device can hear the broadcast here, so a run finds no device and returns an empty list.
 */

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class b_2 {

    public final Task a = new Task();

    public b_2(String apSsid, String apBssid, String apPassword, boolean isSsidHidden, Context context) {
    }

    public static final class Task {

        private c_2 listener;
        private boolean interrupted;

        public void a() {
            interrupted = true;
        }

        public void a(c_2 listener) {
            this.listener = listener;
        }

        public List<d_2> a(int expectCount) {
            return new ArrayList<>();
        }
    }
}
