/*
 * Carries one reply listing ring records, with offset, limit and max held as plain ints beside the
 * rings list and the inherited userName.
 */
package com.brirebex.smarthome.cateyeplugin.event;

import com.brirebex.smarthome.cateyeplugin.model.BrivaroRingRecord;

import java.util.List;

/**
 * 获取来访记录列表。
 */
public final class GetRingRecordListEvent extends CateyeBaseEvent {
    public int offset;
    public int limit;
    public int max;
    public List<BrivaroRingRecord> rings;

    public GetRingRecordListEvent() {
    }

    /**
     * Values are stored exactly as passed; nothing checks that rings holds at most limit entries
     * or that offset stays below max, and the list reference is kept, not copied.
     */
    public GetRingRecordListEvent(String userName, int offset, int limit, int max, List<BrivaroRingRecord> rings) {
        super(userName);

        this.offset = offset;
        this.limit = limit;
        this.max = max;
        this.rings = rings;
    }

    /**
     * Every record is printed through the list's toString.
     */
    @Override
    public String toString() {
        return "BrivaroGetRingRecordListEvent{" +
                "userName='" + userName + '\'' +
                ", offset=" + offset +
                ", limit=" + limit +
                ", max=" + max +
                ", rings=" + rings +
                '}';
    }
}
