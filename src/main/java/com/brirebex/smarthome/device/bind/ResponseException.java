/*
 * Checked exception wrapping a Retrofit Response, with the message "code:message", or "unknown"
 * when the response is null.
 */
package com.brirebex.smarthome.device.bind;

import retrofit2.Response;

public final class ResponseException extends Exception {

    public Response response;

    public ResponseException(Response response) {
        super(response == null ? "unknown" : response.code() + ":" + response.message());
        this.response = response;
    }

}
