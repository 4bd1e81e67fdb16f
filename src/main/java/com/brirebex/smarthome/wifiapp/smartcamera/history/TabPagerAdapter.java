/*
 * Pager adapter that serves a fixed list of fragments as pages, with optional tab titles set after
 * construction.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.history;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brirebex.smarthome.base.util.CollectionUtils;

import java.util.List;

public final class TabPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private List<? extends CharSequence> titles;

    public void setTitles(List<? extends CharSequence> title) {
        this.titles = title;
    }

    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override public int getCount() {
        // A null list counts as no pages.
        return fragments == null ? 0 : fragments.size();
    }

    @Override public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override public CharSequence getPageTitle(int position) {
        // Titles are used only when present and exactly one per fragment; otherwise it falls back
        // to the default title, which for PagerAdapter is null.
        if (!CollectionUtils.isEmpty(titles) && titles.size() == getCount()) {
            return titles.get(position);
        }
        return super.getPageTitle(position);
    }
}
