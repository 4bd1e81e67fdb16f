package com.brirebex.smarthome.yslibrary.bean;

/**
 * 萤石好友：好友 id 和手机号。
 */
public class YsFriendBean {
    public String friendId;
    public String phone;
}
