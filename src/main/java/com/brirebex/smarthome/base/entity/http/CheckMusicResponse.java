/*
 * Reports the song currently on a music panel through its musicmd5 value.
 */
package com.brirebex.smarthome.base.entity.http;

/**
 * 描述:查询音乐面板当前歌曲
 */
public class CheckMusicResponse extends BaseResponse {

    public String musicmd5;

    /** 没有歌曲 */
    public boolean isNotExist() {
        // Defers wholly to the inherited hasNoData check. No field of this class is consulted.
        return hasNoData();
    }

    @Override
    public String toString() {
        return "CheckMusicResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", musicmd5='" + musicmd5 + '\'' +
                '}';
    }
}
