package com.brirebex.smarthome.wifiapp.push;

/**
 * Decoding of the push pass-through payloads that are neither device-state nor camera messages.
 */
public final class PushConstant {

    private PushConstant() {
    }

    /** Parses the payload's JSON into a PushMsgData; its sub message follows the code. */
    public static PushMsgData geTuiMsgDataDecode(String data) {
        return new PushMsgData(data);
    }
}
