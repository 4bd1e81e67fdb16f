package com.brirebex.smarthome.base;

import android.util.Log;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Tag;

/**
 * RxBus 帮助类
 */

public final class RxBusHelper {


    /**
     * Exceptions from RxBus registration and unregistration are logged and swallowed, so callers
     * never see them.
     */
    public static void register(Object object)  {
        try{
            RxBus.get().register(object);
        }catch (Exception e){
            Log.e("RxBus","register",e);
        }
    }

    public static void unregister(Object object)  {
        try{
            RxBus.get().unregister(object);
        }catch (Exception e){
            Log.e("RxBus","unregister",e);
        }
    }


    /**
     * No such guard here; an exception from post reaches the caller. The "app" tag is the
     * app-wide channel: the default tag, on which untagged @Subscribe methods listen.
     */
    public static void post(String tag, Object content) {
        RxBus.get().post("app".equals(tag) ? Tag.DEFAULT : tag, content);
    }
}
