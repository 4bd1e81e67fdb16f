/*
 * Carries share settings for the chosen devices as a map from device uuid to InShareListBean, e.g.
 * two selected devices give two entries. Each uuid appears at most once, since map keys are
 * unique.
 */
package com.brirebex.smarthome.base.event;

import com.brirebex.smarthome.base.entity.http.DeviceShareRequest;
import java.util.Map;

/**
 * 添加分享：选中设备的分享参数（uuid -> 参数）
 */
public class AddShareListEvent {

    public Map<String, DeviceShareRequest.InShareListBean> shareBeans;

    public AddShareListEvent(Map<String, DeviceShareRequest.InShareListBean> shareBeans) {
        this.shareBeans = shareBeans;
    }

    @Override
    public String toString() {
        return "AddShareListEvent{" +
                "shareBeans=" + shareBeans +
                '}';
    }
}
