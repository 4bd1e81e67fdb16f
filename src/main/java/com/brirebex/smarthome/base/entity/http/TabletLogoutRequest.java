/*
 * Empty tablet logout request with no fields; toString prints only braces.
 */
package com.brirebex.smarthome.base.entity.http;

/**
 * 描述:平板退出登录
 */
public class TabletLogoutRequest {

    @Override
    public String toString() {
        return "TabletLogoutRequest{" +
                '}';
    }
}
