/*
 * Orders devices by a group key, then by feed id. A gateway's key is its own feed id and its feed
 * id counts as 0, so it sorts first among devices whose parent is that gateway. Devices without a
 * parent sort last, after every group.
 */
package com.brirebex.smarthome.wifiapp;

import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;

import java.util.Comparator;

final class DeviceUUIDComparator implements Comparator {

    private final AppDevicesPresenter presenter;

    DeviceUUIDComparator(AppDevicesPresenter presenter){
        this.presenter = presenter;
    }

    @Override
    public int compare(Object o1, Object o2) {
        DeviceUUIDInfo info1 = (DeviceUUIDInfo) o1;
        DeviceUUIDInfo info2 = (DeviceUUIDInfo) o2;
        // Entries missing uuida compare as equal to everything.
        if(info1 == null || info1.uuidaInfo == null || info1.uuidaInfo.uuida == null
                || info2 == null || info2.uuidaInfo == null || info2.uuidaInfo.uuida == null){
            return 0;
        }

        // Example: gateway 10 gives (10, 0); its children 15 and 12 give (10, 15) and (10, 12);
        // standalone device 5 gives (MAX, 5). Result: 10, 12, 15, 5.
        long feed1 = feedIdOrZero(info1);
        long parentFeed1 = parentIdOrMax(info1);
        long feed2 = feedIdOrZero(info2);
        long parentFeed2 = parentIdOrMax(info2);
        if(parentFeed1 == parentFeed2){
            if(feed1 == feed2) return 0;
            else if(feed1 > feed2) return 1;
            else return -1 ;
        }

        if(parentFeed1 > parentFeed2) return 1;
        else return -1 ;
    }

    private static long feedIdOrZero(DeviceUUIDInfo info) {
        if(info.uuidaInfo.uuida.isGate()){
            return 0;
        }
        return info.deviceInfo.feedId();
    }

    private static long parentIdOrMax(DeviceUUIDInfo info) {
        if(info.uuidaInfo.uuida.isGate()){
            return info.deviceInfo.feedId();
        }
        if(info.deviceInfo.pFeedId() == 0){
            return Long.MAX_VALUE;
        }
        return info.deviceInfo.pFeedId();
    }

}
