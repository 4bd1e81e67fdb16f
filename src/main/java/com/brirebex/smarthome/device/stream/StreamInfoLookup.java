/*
 * Resolves a stream description from a device uuid and a stream id. The String overload turns the
 * uuid into a UUIDA and delegates, and the UUIDA overload scans that object's stream list for a
 * matching id. Each failed step returns null rather than throwing.
 */
package com.brirebex.smarthome.device.stream;

import android.text.TextUtils;

import com.brirebex.smarthome.base.model.ISteamInfo;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.device.uuida.UUIDA;

import java.util.List;

/**
 * 根据uuid和streamid,在{@link UUIDA#getUUIDA(String)}中所支持的类型查找ISteamInfo
 */

public final class StreamInfoLookup {

    public static ISteamInfo findStreamInfo(String uuid, String streamid) {
        if (TextUtils.isEmpty(uuid)) {
            return null;
        }
        UUIDA uuida = UUIDA.getUUIDA(uuid);
        return findStreamInfo(uuida, streamid);
    }


    public static ISteamInfo findStreamInfo(UUIDA uuida, String streamid) {
        if (uuida == null) {
            return null;
        }
        List<ISteamInfo> infos = uuida.steams;
        if (CollectionUtils.isEmpty(infos)) {
            return null;
        }

        for (ISteamInfo i : infos) {
            // TextUtils.equals treats two nulls as equal, so a null streamid matches an entry
            // whose streamid() is null. When ids repeat, the first entry in list order wins.
            if (TextUtils.equals(i.streamid(), streamid)) {
                return i;
            }
        }

        return null;
    }
}
