/*
 * Plain record of a service provider: its ID, type and provider name.
 */
package com.brirebex.smarthome.base.entity.kk;

public class ServiceProvider {

    public int id;
    public int type;
    public String provider_name;
}
