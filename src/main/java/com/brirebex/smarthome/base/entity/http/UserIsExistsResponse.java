/*
 * Reply telling whether a user exists. Both helpers check isSuccess first, so with a failed code
 * and exist equal to 1, isExist and unExist both return false.
 */
package com.brirebex.smarthome.base.entity.http;

/**
 * 描述:查询用户是否存在
 */
public class UserIsExistsResponse extends BaseResponse {

    /** 1: 存在, 0: 不存在 */
    public int exist;

    public boolean isExist() {
        return isSuccess() && exist == 1;
    }

    public boolean unExist() {
        return isSuccess() && exist == 0;
    }

    @Override
    public String toString() {
        return "UserIsExistsResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", exist=" + exist +
                '}';
    }
}
