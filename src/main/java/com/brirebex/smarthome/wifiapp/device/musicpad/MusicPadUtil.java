/*
 * Declares the presenter and view contracts for the music pad screen. It also has a helper that
 * formats a millisecond duration as mm:ss, or as hh:mm:ss once there is at least one full hour.
 */
package com.brirebex.smarthome.wifiapp.device.musicpad;

import com.brirebex.smarthome.wifiapp.device.DeviceContract;

/**
 * 音乐
 *
 */
public final class MusicPadUtil {

    public interface MusicPadPresenter extends DeviceContract.Presenter {

    }

    public interface MusicPadView extends DeviceContract.View {

        void reloadMusicList();
        void saveMusicListMd5(String md5);
        void showMusicPlaying();
        void checkMusicListMd5(String md5);
        void showMusicList(String json);
        void showMusicPaused();
        void showVolume();
        void showMessage(String message);
    }

    /**
     * 格式化时间
     * @param time 毫秒
     * @return 03:14 / 01:15:12
     */
    public static String formatTime(long time) {
        // Zero and negative times return "00:00". Values under 1000 also end up as "00:00" through
        // the division below.
        if(time <= 0) {
            return "00:00";
        }
        // Integer division drops fractions of a second. For example, 3,723,000 ms gives 3723 s, so
        // hour is 1, minute is (3723 - 3600) / 60 = 2 and second is 3723 % 60 = 3, giving
        // "01:02:03". By the same steps, 194,000 ms gives "03:14".
        long totalTime = time/1000;
        int hour = (int)((totalTime/60)/60);
        int minute = (int)((totalTime-hour*60*60)/60);
        int second = (int)(totalTime%60);
        //数字转字符串，前补零
        String hourString = hour >= 10 ? String.valueOf(hour) : "0" + String.valueOf(hour);
        String minuteString = minute >= 10 ? String.valueOf(minute) : "0" + String.valueOf(minute);
        String secondString = second >= 10 ? String.valueOf(second) : "0" + String.valueOf(second);
        //有小时就联接小时
        if(hour > 0) {
            return hourString + ":" + minuteString + ":" + secondString;
        } else {
            return minuteString + ":" + secondString;
        }
    }
}
