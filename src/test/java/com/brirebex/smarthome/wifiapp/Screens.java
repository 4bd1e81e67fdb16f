package com.brirebex.smarthome.wifiapp;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brirebex.smarthome.base.util.AppInfoUtils;
import com.brirebex.smarthome.base.util.PreferenceUtils;
import com.brirebex.smarthome.wifiapp.device.DeviceActivity;
import com.brirebex.smarthome.wifiapp.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.CloudServer;

import static org.junit.Assert.assertNotNull;

/** Opens the app's screens the way a user reaches them: the main screen, a device from its list, rows and dialogs. */
public final class Screens {

    /** Guide seen, logged in through the app, main screen up with its pages made. */
    public static MainActivity loggedInMain(String phone, String password) {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        PreferenceUtils.put(app, "isFirst" + AppInfoUtils.getVersionName(app), true);
        AppRun.logIn(phone, password);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRun.waitFor(() -> fragment(main, com.brirebex.smarthome.wifiapp.main.mycenter.MyCenterFragment.class) != null, 5000);
        while (org.robolectric.Shadows.shadowOf(app).getNextStartedActivity() != null) {
            // e.g. the permission request of the main screen
        }
        return main;
    }

    /** Logs in, opens the device from the main screen as the device list does; returns the screen it opens. */
    public static <T extends Activity> T open(String phone, String password, String uuid) {
        AppRun.logIn(phone, password);
        return show(uuid);
    }

    /** Opens the device from a new main screen of the logged-in account. */
    public static <T extends Activity> T show(String uuid) {
        return show(main(uuid), uuid);
    }

    /** The main screen, once its device list holds the device. */
    public static Activity main(String uuid) {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        listed(uuid);
        return main;
    }

    /** Opens the device from the given main screen (DeviceActivity, or the screen its type has). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T show(Activity main, String uuid) {
        listed(uuid);
        if (!DeviceActivity.openDevice(main, uuid)) throw new IllegalStateException("not opened: " + uuid);
        Activity next = AppRun.awaitNext(5000);
        if (next == null) throw new IllegalStateException("nothing opened for " + uuid);
        AppRun.waitFor(() -> false, 500);
        return (T) next;
    }

    private static void listed(String uuid) {
        if (!AppRun.waitFor(() -> AppApplication.getDeviceManager().getDeviceByMac(uuid) != null, 10000)) {
            throw new IllegalStateException("device not listed: " + uuid);
        }
    }

    /** Main screen → 添加设备 (device list page's menu) → scan: the code read; returns the screen the code opens. */
    public static Activity addByCode(MainActivity main, String code) {
        AppRun.waitFor(() -> listPage(main.getSupportFragmentManager()) != null, 5000);
        android.support.v7.widget.Toolbar bar = listPage(main.getSupportFragmentManager()).getView().findViewById(R.id.mToolbar);
        AppRun.waitFor(() -> bar.getMenu().findItem(R.id.adddevice) != null, 5000);
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        bar.getMenu().performIdentifierAction(R.id.adddevice, 0);
        Activity add = AppRun.awaitNext(5000);
        add.findViewById(R.id.scanRV).performClick();
        android.content.Intent scanner = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        org.robolectric.Shadows.shadowOf(add).receiveResult(scanner, Activity.RESULT_OK, new android.content.Intent().putExtra("result", code));
        return AppRun.awaitNext(5000);
    }

    private static Fragment listPage(android.support.v4.app.FragmentManager manager) {
        for (Fragment f : manager.getFragments()) {
            if (f instanceof com.brirebex.smarthome.wifiapp.main.mydevice.MyDeviceEditFragment) return f;
            Fragment inner = listPage(f.getChildFragmentManager());
            if (inner != null) return inner;
        }
        return null;
    }

    /** The control fragment DeviceActivity shows. */
    public static Fragment control(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.contentFrame);
    }

    /** The screen's fragment of that type, or null. */
    public static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            for (Fragment page : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(page)) return type.cast(page);
            }
        }
        return null;
    }

    /** The text of a TextView of the control screen. */
    public static String text(Fragment control, int id) {
        return ((TextView) control.getView().findViewById(id)).getText().toString();
    }

    /** Taps a view of the control screen. */
    public static void tap(Fragment control, int id) {
        control.getView().findViewById(id).performClick();
    }

    /** Taps a view and lets the main looper run (ButterKnife drops a second click until then). */
    public static void tap(View view) {
        view.performClick();
        AppRun.waitFor(() -> true, 0);
    }

    /** Taps the row at the adapter position of a list. */
    public static void tapRow(RecyclerView list, int position) {
        layOut(list);
        tap(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** Lays a list out tall enough to hold all its rows. */
    public static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    /** Types the name into the dialog that is showing and confirms it. */
    public static void enterName(String name) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) throw new IllegalStateException("no dialog");
        EditText edit = find(dialog.getWindow().getDecorView(), EditText.class);
        edit.setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A new account holding the one device; returns the device's feed. */
    public static long ownDevice(CloudServer cloud, String phone, String password, String mac, String uuid, String name, String... streams) {
        cloud.addAccount(phone, password);
        return cloud.addDevice(phone, mac, uuid, name, streams);
    }

    /** Taps a view of the control screen; true once the stream holds the value and the state view shows the text. */
    public static boolean tapUntil(Fragment control, int id, CloudServer cloud, long feed, String stream, String value, int stateId, int stateText) {
        String state = control.getString(stateText);
        tap(control, id);
        return AppRun.waitFor(() -> value.equals(cloud.streamValue(feed, stream)) && state.equals(text(control, stateId)), 10000);
    }

    /** Taps the clickable view that holds the text. */
    public static boolean click(View root, String text) {
        View v = find(root, text);
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return v != null && v.performClick();
    }

    /** The TextView showing the text, or null. */
    public static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Picks the item of the screen's toolbar menu. */
    public static void menu(Activity activity, int id) {
        Menu menu = ((Toolbar) activity.findViewById(R.id.mToolbar)).getMenu();
        assertNotNull("menu item", menu.findItem(id));
        activity.onOptionsItemSelected(menu.findItem(id));
        AppRun.waitFor(() -> true, 0);
    }

    private Screens() {
    }
}
