/*
 * Builds fresh, mutable lists of localized labels for the personal-center screens, reading each
 * string through the shared BaseContext resources on every call.
 */
package com.brirebex.smarthome.wifiapp.main.mycenter;

import android.content.res.Resources;

import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.wifiapp.R;

import java.util.ArrayList;

/**
 * Function: 我的中心 数据列表
 */
public final class MyCenterLists {


    /**
     * Returns a one-element list, and SuggestionActivity uses element 0 both as the fragment title
     * and as its tab title.
     */
    public static ArrayList<String> getSuggestTitles() {
        Resources resources = BaseContext.getResources();
        ArrayList<String> titles = new ArrayList<>();
        titles.add(resources.getString(R.string.suggest_list));

        return titles;
    }

    public static ArrayList<String> getShareOptions() {
        Resources resources = BaseContext.getResources();
        ArrayList<String> titles = new ArrayList<>();
        titles.add(resources.getString(R.string.share_send));
        titles.add(resources.getString(R.string.share_receive));

        return titles;
    }

}
