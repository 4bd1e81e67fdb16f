/*
 * Checked exception wrapping a BaseResponse, with the message "code:msg", or "unknown" when the
 * response is null.
 */
package com.brirebex.smarthome.device.bind;

import com.brirebex.smarthome.base.entity.http.BaseResponse;

public final class ApiException extends Exception {

    public BaseResponse response;

    public ApiException(BaseResponse response) {
        super(response == null ? "unknown" : response.code + ":" + response.msg);
        this.response = response;
    }
}
