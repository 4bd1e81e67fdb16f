package com.tutk.IOTC;

/** Stand-in for the TUTK IOTC SDK snapshot listener. */
public interface CameraListener {
    void OnSnapshotComplete();
}
