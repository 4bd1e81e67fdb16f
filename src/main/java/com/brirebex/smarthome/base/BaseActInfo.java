/*
 * Holds an Activity and its string tags as an ActivityHost that never reports itself as the main
 * page. Both fields are public and can be set after construction, and toString prints the tags
 * with Arrays.toString, which gives "null" when tags is null.
 */
package com.brirebex.smarthome.base;

import android.app.Activity;

import java.util.Arrays;

/**
 * 一个activity需要存储的基本信息
 */
public final class BaseActInfo implements ActivityHost {

    public Activity activity;
    public String[] tags;

    public BaseActInfo() {
    }

    public BaseActInfo(Activity activity, String[] tags) {
        this.activity = activity;
        this.tags = tags;
    }

    @Override
    public Activity getAct() {
        return activity;
    }

    @Override
    public boolean isMain() {
        return false;
    }

    @Override
    public String toString() {
        return "BaseAct{" +
                "activity=" + activity +
                ", tags=" + Arrays.toString(tags) +
                '}';
    }
}
