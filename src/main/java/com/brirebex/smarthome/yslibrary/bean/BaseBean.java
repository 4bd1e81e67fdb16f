/*
 * Reads the shared code and msg fields of a JSON answer and turns them into a BaseException that
 * carries a numeric error code.
 */
package com.brirebex.smarthome.yslibrary.bean;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.videogo.exception.BaseException;

/**
 * 萤石接口应答的公共部分：code（"200" 为成功）和 msg。
 */
public class BaseBean {
    public String code;
    public String msg;

    public BaseBean(JsonObject jsonObject) {
        JsonElement codeElement = jsonObject.get("code");
        JsonElement msgElement = jsonObject.get("msg");
        // A missing or JSON-null member gives a null field instead of an exception, and a numeric
        // code is read as text.
        code = codeElement == null || codeElement.isJsonNull() ? null : codeElement.getAsString();
        msg = msgElement == null || msgElement.isJsonNull() ? null : msgElement.getAsString();
    }

    /** 失败时的错误（code 不是数字时为 -1） */
    public BaseException throwsIfNeed() {
        // The exception is built whatever the code is, "200" included. "10002" gives 10002, while
        // a non-numeric or null code gives -1.
        int errorCode;
        try {
            errorCode = Integer.parseInt(code);
        } catch (NumberFormatException e) {
            errorCode = -1;
        }
        return new BaseException(msg, errorCode, null);
    }
}
