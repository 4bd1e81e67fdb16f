/*
 * Plain request body that carries a virtual device's key name, type, index and command data,
 * together with the device id and token.
 */
package com.brirebex.smarthome.base.entity.http;

import com.brirebex.smarthome.base.util.FieldMarker;

public class AddVirDevKeyDataRequest {
    public String cmddata;
    public String cmdindex;
    public String id;
    @FieldMarker
    public int keyIndex;
    public String keyname;
    public String keytype;

    public String vrdeviceid;
    public String token;
}
