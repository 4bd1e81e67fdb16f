/*
 * Supplies the tab titles in page order from string resources, and a fixed list of two default
 * names.
 */
package com.brirebex.smarthome.wifiapp.main;

import android.content.res.Resources;

import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.wifiapp.R;

import java.util.ArrayList;

public final class MainMenuTitles {

    /**
     * Builds a new list on each call, indexes 0 to 4 matching the pager pages, so a caller may
     * change its copy freely.
     */
    public static ArrayList<String> getMenuTitles() {
        Resources resources = BaseContext.getResources();
        ArrayList<String> menuTitles = new ArrayList<>();
        menuTitles.add(resources.getString(R.string.main_menu_mydevice));
        menuTitles.add(resources.getString(R.string.main_menu_intelligencescene));
        menuTitles.add(resources.getString(R.string.main_menu_myspeech));
        menuTitles.add(resources.getString(R.string.main_menu_mysystem));
        menuTitles.add(resources.getString(R.string.main_menu_mycenter));
        return menuTitles;
    }


    /**
     * Two fixed names written in the code, not read from resources.
     */
    public static ArrayList<String> getDefaultNames() {
        ArrayList<String> defaultNames = new ArrayList<>();
        defaultNames.add("设备");
        defaultNames.add("区域");
        return defaultNames;
    }


}
