/*
 * Holds an incoming add-binding request as four strings plus the inherited userName. It can be
 * filled field by field after the no-argument constructor, or all at once.
 */
package com.brirebex.smarthome.cateyeplugin.event;

/**
 * 收到的添加绑定请求。
 */
public final class AddBdyReqEvent extends CateyeBaseEvent {
    public String bdyName;
    public String reqId;
    public String oldBdy;
    public String bid;

    public AddBdyReqEvent() {
    }

    /**
     * All five parameters are Strings, so arguments passed out of order still compile; keep the
     * order userName, bdyName, reqId, oldBdy, bid.
     */
    public AddBdyReqEvent(String userName, String bdyName, String reqId, String oldBdy, String bid) {
        super(userName);
        this.bdyName = bdyName;
        this.reqId = reqId;
        this.oldBdy = oldBdy;
        this.bid = bid;
    }

    @Override
    public String toString() {
        return "BrivaroAddBdyReqEvent{" +
                "bdyname='" + bdyName + '\'' +
                ", reqid='" + reqId + '\'' +
                ", oldbdy='" + oldBdy + '\'' +
                ", bid='" + bid + '\'' +
                '}';
    }
}
