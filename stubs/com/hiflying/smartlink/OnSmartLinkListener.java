package com.hiflying.smartlink;

/*
 * Stand-in for the HiFlying SmartLink Wi-Fi configuration SDK (com.hiflying.smartlink).
 */

public interface OnSmartLinkListener {
    void onLinked(SmartLinkedModule module);

    void onCompleted();

    void onTimeOut();
}
