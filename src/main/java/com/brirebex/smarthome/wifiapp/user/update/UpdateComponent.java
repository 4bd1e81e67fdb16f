/*
 * Dagger-style component interface that injects dependencies into MainActivity.
 */
package com.brirebex.smarthome.wifiapp.user.update;

import com.brirebex.smarthome.wifiapp.main.MainActivity;

/**
 * 基于App和版本更新模块
 */
public interface UpdateComponent {

    void inject(MainActivity mainActivity);
}
