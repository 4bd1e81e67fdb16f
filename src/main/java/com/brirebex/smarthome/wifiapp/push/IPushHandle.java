package com.brirebex.smarthome.wifiapp.push;

/**
 * Every geTui callback receives refreshMsg next to its parsed payload; bindPushId is the only
 * method without it.
 */
public interface IPushHandle {


    /**
     * 收到个推消息ID
     * @param cid  个推的clientID
     * @param refreshMsg  更新到服务器消息包
     */
    void geTuiOnGetClientId(String cid, String refreshMsg);

    /**
     * 收个推消息透传
     * @param msgData  收到的消息对象
     * @param refreshMsg  更新到服务器消息包
     */
    void geTuiOnGetMsgData(PushMsgData msgData, String refreshMsg);

    /**
     * 收个推消息透传
     * @param data  收到的消息对象
     * @param refreshMsg  更新到服务器消息包
     */
    void geTuiOnGetDeviceMsgData(PushDeviceMsgData data, String refreshMsg);

    /**
     * 收个推消息透传
     * @param data  萤石的消息对象
     * @param refreshMsg  更新到服务器消息包
     */
    void geTuiOnGetYsPushMsgData(YsPushMsgData data, String refreshMsg);

    /* 绑定推送id */
    void bindPushId(String pushId, String bindingid);
}
