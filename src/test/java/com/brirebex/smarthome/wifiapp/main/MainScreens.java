package com.brirebex.smarthome.wifiapp.main;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brirebex.smarthome.base.util.AppInfoUtils;
import com.brirebex.smarthome.base.util.PreferenceUtils;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.AppRun;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Opens the main screen for a logged-in account and finds its tabs' fragments and rows. */
final class MainScreens {

    /** Guide seen, logged in through the app, main screen up with its pages made. */
    static MainActivity open(String phone, String password) {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        PreferenceUtils.put(app, "isFirst" + AppInfoUtils.getVersionName(app), true);
        AppRun.logIn(phone, password);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRun.waitFor(() -> fragment(main, com.brirebex.smarthome.wifiapp.main.mycenter.MyCenterFragment.class) != null, 5000);
        android.content.Intent other;
        while ((other = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity()) != null) {
            // e.g. the permission request of the main screen
        }
        return main;
    }

    static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        for (Fragment f : ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /** Taps a view and lets the main looper run (ButterKnife drops a second click until then). */
    static void tap(View view) {
        view.performClick();
        AppRun.waitFor(() -> true, 0);
    }

    /** Taps the row at the adapter position of a list. */
    static void tapRow(RecyclerView list, int position) {
        layOut(list);
        tap(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** Lays a list out tall enough to hold all its rows. */
    static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    private MainScreens() {
    }
}
