/*
 * Empty tablet activation request; toString prints only the class name and braces.
 */
package com.brirebex.smarthome.base.entity.http;

/**
 * 描述:平板激活
 */
public class TabletActivatRequest {

    @Override
    public String toString() {
        return "TabletActivatRequest{" +
                '}';
    }
}
