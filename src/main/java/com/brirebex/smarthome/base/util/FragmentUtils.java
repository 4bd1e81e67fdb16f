/*
 * Adds a fragment into a container view in one fragment transaction, after checking that both the
 * manager and the fragment are given.
 */
package com.brirebex.smarthome.base.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.brirebex.smarthome.base.Checks;

/**
 * Fragment工具类
 */
public final class FragmentUtils {

    /**
     * 添加Fragment
     */
    public static void addFragment(FragmentManager fragmentManager, Fragment fragment,
                                   int frameId) {
        Checks.requireNonNull(fragmentManager);
        Checks.requireNonNull(fragment);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(frameId,fragment);
        // commit schedules the add to run later rather than at once, and it throws if the host's
        // state has already been saved.
        transaction.commit();
    }
}
