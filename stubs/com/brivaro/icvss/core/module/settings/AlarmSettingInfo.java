/*
 * Plain holder of a cat-eye's alarm settings as six ints, each with a getter and setter and no
 * checks.
 */
package com.brivaro.icvss.core.module.settings;

/** Stand-in for the Brivaro ICVSS cat-eye SDK (not available here): alarm (PIR) settings of a cat-eye. */
public class AlarmSettingInfo {
    private int senseTime;
    private int sense_sensitivity;
    private int ringtone;
    private int volume;
    private int capture_num;
    private int format;

    public int getSenseTime() {
        return senseTime;
    }

    public void setSenseTime(int senseTime) {
        this.senseTime = senseTime;
    }

    public int getSense_sensitivity() {
        return sense_sensitivity;
    }

    public void setSense_sensitivity(int sense_sensitivity) {
        this.sense_sensitivity = sense_sensitivity;
    }

    public int getRingtone() {
        return ringtone;
    }

    public void setRingtone(int ringtone) {
        this.ringtone = ringtone;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getCapture_num() {
        return capture_num;
    }

    public void setCapture_num(int capture_num) {
        this.capture_num = capture_num;
    }

    public int getFormat() {
        return format;
    }

    public void setFormat(int format) {
        this.format = format;
    }
}
