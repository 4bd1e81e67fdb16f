package com.brivaro.icvss.api;

import com.brivaro.icvss.core.iface.ICVSSRoleType;
import com.brivaro.icvss.core.iface.NetWorkType;

/** Stand-in for the Brivaro ICVSS cat-eye SDK (not available here): options of a client instance (network type for all, role per instance). */
public class ICVSSOption {
    public static NetWorkType netWorkType = NetWorkType.INTERNET;

    public ICVSSRoleType roleType;
}
