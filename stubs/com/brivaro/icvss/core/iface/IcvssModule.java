package com.brivaro.icvss.core.iface;

import com.brivaro.icvss.core.impl.IcvssMessage;

/** Stand-in for the Brivaro ICVSS cat-eye SDK (not available here): a module of the engine that handles one kind of message. */
public interface IcvssModule {
    void setRole(ICVSSRoleType role);

    void onMessage(IcvssMessage message);

    void destroy();
}
