/*
 * Supplies a ViewPager with fragments and optional page titles, held in two lists that are set
 * from outside after construction. getCount reports zero until setFragments is called, and getItem
 * reads the fragment list directly. getPageTitle uses the title list only when both lists exist
 * and are the same size; otherwise it defers to the superclass.
 */
package com.brirebex.smarthome.wifiapp.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class MainPagerAdapter extends FragmentPagerAdapter {

    private String tag = MainPagerAdapter.class.getSimpleName() ;
    private ArrayList<Fragment> fragments;
    private ArrayList<String> titles;

    public final void setFragments(ArrayList<Fragment> fragments) {
        this.fragments = fragments;
    }

    public final void setTitles(ArrayList<String> titles) {
        this.titles = titles;
    }

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public final Fragment getItem(int position) {
        // Requires setFragments first; position must be below the count returned by getCount().
        return fragments.get(position);
    }

    @Override
    public final int getCount() {
        // A null list gives zero pages, so the pager shows nothing before setFragments; for
        // example, a list of 3 fragments gives 3 pages.
        return fragments != null ? fragments.size() : 0;
    }

    // Titles are only used when there is exactly one per fragment
    @Override
    public final CharSequence getPageTitle(int position) {
        if (fragments != null && titles != null && titles.size() == fragments.size()) {
            return titles.get(position);
        }
        return super.getPageTitle(position);
    }

}
