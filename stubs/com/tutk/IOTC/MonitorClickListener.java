package com.tutk.IOTC;

/** Stand-in for the TUTK IOTC SDK monitor click listener. */
public interface MonitorClickListener {
    void OnClick();
}
