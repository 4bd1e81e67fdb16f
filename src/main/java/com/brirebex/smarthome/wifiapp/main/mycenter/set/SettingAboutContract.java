/*
 * Groups the callbacks the presenter uses to show version details and the outcome of an update
 * check on screen.
 */
package com.brirebex.smarthome.wifiapp.main.mycenter.set;

import com.brirebex.smarthome.base.entity.http.CheckAppVersionResponse;

public final class SettingAboutContract {

    public interface View {

        void showUpdateDialog(CheckAppVersionResponse response);

        void showNoUpdate();

        void showVersion(String versionName,int versionCode);
    }

}
