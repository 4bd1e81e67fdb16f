/*
 * Request body that carries only the token, used to ask for a bound device list.
 */
package com.brirebex.smarthome.base.entity.http;

public class DeviceCustomerbindlistRequest {
    public String token;
    public DeviceCustomerbindlistRequest() {
    }

    public DeviceCustomerbindlistRequest(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "DeviceCustomerbindlistRequest{" +
                "token='" + token + '\'' +
                '}';
    }
}
