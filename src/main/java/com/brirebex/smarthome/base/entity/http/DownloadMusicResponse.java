/*
 * Returns the song to download as a nested Music object holding its name and musicmd5.
 */
package com.brirebex.smarthome.base.entity.http;

/**
 * 描述:下载音乐
 */
public class DownloadMusicResponse extends BaseResponse {

    /**
     * Starts as null with no default. Check it before reading music.music or music.musicmd5.
     */
    public Music music;

    public static class Music {

        /** 歌曲名 */
        public String music;
        public String musicmd5;

        @Override
        public String toString() {
            return "Music{" +
                    "music='" + music + '\'' +
                    ", musicmd5='" + musicmd5 + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "DownloadMusicResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", music=" + music +
                '}';
    }
}
