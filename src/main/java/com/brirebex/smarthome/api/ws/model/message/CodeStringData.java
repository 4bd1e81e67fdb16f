package com.brirebex.smarthome.api.ws.model.message;

/**
 * 报文外层: code 为报文编码, data 为字符串(控制返回、透传时是 JSON 文本)
 */
public class CodeStringData {

    public int code;
    public String data;

    @Override
    public String toString() {
        return "CodeStringData{" +
                "code=" + code +
                ", data='" + data + '\'' +
                '}';
    }
}
