/*
 * Exposes the hosting Activity and whether the host is the main page.
 */
package com.brirebex.smarthome.base;

import android.app.Activity;

public interface ActivityHost {

    /**
     * 返回自身所在Activity
     */
    Activity getAct();

    /**
     * 是否在主页
     */
    boolean isMain();
}
