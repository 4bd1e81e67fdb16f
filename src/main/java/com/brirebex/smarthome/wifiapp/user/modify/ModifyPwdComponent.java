/*
 * Single entry point for filling a ModifyPwdActivity's injected members.
 */
package com.brirebex.smarthome.wifiapp.user.modify;

/**
 * 基于App和修改密码模块
 *
 */
public interface ModifyPwdComponent {

    void injectMembers(ModifyPwdActivity activity);
}
