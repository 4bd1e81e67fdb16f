package com.hiflying.smartlink;

/*
 * Stand-in for the HiFlying SmartLink Wi-Fi configuration SDK (com.hiflying.smartlink).
 */

import android.content.Context;

public interface ISmartLinker {
    void setOnSmartLinkListener(OnSmartLinkListener listener);

    void start(Context context, String password, String... ssid) throws Exception;

    void stop();

    boolean isSmartLinking();
}
