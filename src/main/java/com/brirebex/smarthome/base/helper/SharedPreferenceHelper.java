/*
 * Hands out RxSharedPreferences wrappers over named private preference files and stores per-device
 * voice-master song names. Song names live in the login file as one JSON map per device, under a
 * key built from the MD5 of the uuid. Each map key is the hashCode, as decimal text, of the button
 * code's decimal string. saveVoiceMasterMusicsByUUid reads, updates and rewrites that JSON, and
 * the two getters rebuild the same keys to read it back.
 */
package com.brirebex.smarthome.base.helper;

import android.content.Context;
import android.text.TextUtils;

import com.f2prateek.rx.preferences.Preference;
import com.f2prateek.rx.preferences.RxSharedPreferences;
import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.util.GsonUtils;
import com.brirebex.smarthome.base.util.Md5Utils;

public class SharedPreferenceHelper {

    private enum SingleTon {
        INSTANCE;
        private SharedPreferenceHelper helper = new SharedPreferenceHelper();
    }

    public static SharedPreferenceHelper get() {
        return SingleTon.INSTANCE.helper;
    }

    /**
     * A new wrapper is created on each call, always over the SharedPreferences file of the given
     * name.
     */
    public RxSharedPreferences getRxSharedPreferences(String name, int mode) {
        return RxSharedPreferences.create(BaseContext.getContext().getSharedPreferences(name, mode));
    }

    public RxSharedPreferences getLoginRxSharedPreferences() {
        return getRxSharedPreferences("login_prefrece", Context.MODE_PRIVATE);
    }

    public RxSharedPreferences getCameraInfoPreferences() {
        return getRxSharedPreferences("camerainfo_ys", Context.MODE_PRIVATE);
    }

    public RxSharedPreferences getYseeCameraInfoPreferences() {
        return getRxSharedPreferences("camerainfo_yoosee", Context.MODE_PRIVATE);
    }

    public RxSharedPreferences getIotcVideoListenerPreferences() {
        return getRxSharedPreferences("iotc_video_listen", Context.MODE_PRIVATE);
    }

    /**
     * Clears the saved password to an empty string and turns off the remember flag, leaving other
     * login keys as they are.
     */
    public void clearLoginPwdInPref() {
        RxSharedPreferences rxSharedPreferences = getLoginRxSharedPreferences();
        rxSharedPreferences.getString("login_pwd", "").set("");

        rxSharedPreferences.getBoolean("login_rember_pwd",false).set(false);
    }

    /**
     * 按uuid保存语音大师某一按键对应的歌曲名
     *
     * @param uuid
     * @param singleKeyCode
     * @param musicName
     */
    public void saveVoiceMasterMusicsByUUid(String uuid, long singleKeyCode, String musicName){
        Preference preference = SharedPreferenceHelper.get().getLoginRxSharedPreferences().getString("VOICE_MASTER_MUSICID_INFO_" + Md5Utils.md5(uuid));

        android.support.v4.util.ArrayMap map;
        // An empty stored value, or a parse that yields null, starts a fresh map, so the save
        // still goes through.
        if (TextUtils.isEmpty((CharSequence) preference.get())) {
            map = new android.support.v4.util.ArrayMap();
        }else{
            map = GsonUtils.fromJson((String) preference.get(), android.support.v4.util.ArrayMap.class);
            if (map == null){
                map = new android.support.v4.util.ArrayMap();
            }
        }

        // For code 5 the text "5" has hashCode 53, so the song is stored under "53"; saving again
        // for the same code overwrites that entry.
        map.put("" + String.valueOf(singleKeyCode).hashCode(), musicName);
        preference.set(GsonUtils.toJson(map));
    }

    /**
     * 通过某一身份的uuid，获取map
     *
     * @param uuid
     * @return
     */
    public android.support.v4.util.ArrayMap<String, String> getVoiceMasterMusicsByUUid(String uuid){
        Preference preference = SharedPreferenceHelper.get().getLoginRxSharedPreferences().
                getString("VOICE_MASTER_MUSICID_INFO_" + Md5Utils.md5(uuid));
        System.out.println("SharedPreferenceHelper.getVoiceMasterMusicsByUUid##" + (String) preference.get());
        // Returns null rather than an empty map when nothing was saved for this uuid, so callers
        // must check for null.
        if (TextUtils.isEmpty((CharSequence) preference.get())) {
            return null;
        }else{
            return GsonUtils.fromJson((String) preference.get(), android.support.v4.util.ArrayMap.class);
        }
    }

    /**
     * uuid + singleKeyCode 确定一个按键
     *
     * @param uuid
     * @param singleKeyCode
     * @return 歌曲名字
     */
    public String getVoiceMasterMusicSongNameByUUid(String uuid,  long singleKeyCode){
        android.support.v4.util.ArrayMap<String , String> map = getVoiceMasterMusicsByUUid( uuid);
        // Must build the same string form as the saver, RxSharedPreferences.g. 12 gives "1569".
        String target = String.valueOf(singleKeyCode).hashCode() + "";
        // A missing map and a missing key both give null.
        if (map != null && map.containsKey(target)){
            return map.get(target);
        }
        return null;
    }

}
