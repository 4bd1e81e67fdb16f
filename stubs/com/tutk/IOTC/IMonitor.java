package com.tutk.IOTC;

/** Stand-in for the TUTK IOTC SDK video monitor view interface. */
public interface IMonitor {
    void enableDither(boolean enable);

    void setMaxZoom(float maxZoom);

    void cleanFrameQueue();

    void attachCamera(Camera camera, int channel);

    void deattachCamera();
}
