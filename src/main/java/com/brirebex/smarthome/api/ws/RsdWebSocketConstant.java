/*
 * Integer codes carried in each WebSocket message's code field: client-to-server codes sit in the
 * 100s and server-to-client codes in the 1000s, and MessageType and Message.Deserializer map them
 * to types.
 */
package com.brirebex.smarthome.api.ws;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Function: 报文编码常量
 */
public class RsdWebSocketConstant {

    //CODE_C2S
    public static final int CODE_C2S_AUTH = 100;
    public static final int CODE_C2S_HEARTBEAT = 101;

    //CODE_S2C
    public static final int CODE_S2C_AUTH_REQUEST = 1000;
    public static final int CODE_S2C_HEARTBEAT_RESPOND = 1001;
    public static final int CODE_S2C_CONTROL_RETURN = 1002;
    public static final int CODE_S2C_INFRARED_LEARN_DATA = 1003;
    public static final int CODE_S2C_SUB_DEVICE_LIST_CHANGE_DATA = 1004;
    public static final int CODE_S2C_TRANSMISSION_DATA = 1005;


    /**
     * Source retention drops this marker at compile time, so it only documents int parameters that
     * hold these codes and checks nothing at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Code{
    }

}
