package com.brirebex.smarthome.wifiapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ActivityReflector;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import server.CloudServer;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/** Runs the app under Robolectric against the in-memory cloud on 127.0.0.1. */
public final class AppRun {

    private static CloudServer cloud;

    /** The cloud, started once, on the ports that the settings api.baseUrl and ws.url name. */
    public static synchronized CloudServer cloud() throws IOException {
        if (cloud == null) {
            cloud = new CloudServer().start(port(System.getProperty("api.baseUrl")), port(System.getProperty("ws.url")));
        }
        return cloud;
    }

    private static int port(String url) {
        return java.net.URI.create(url).getPort();
    }

    /** Runs the main looper until the condition holds, for at most the given time. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** Starts the next activity the app asked for, or returns null when there is none. */
    public static Activity next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            // an implicit intent (a system screen such as the permission dialog): not the app's
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (intent == null) return null;
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            shadowOf(Looper.getMainLooper()).idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for the app to start another activity and starts it. */
    public static Activity awaitNext(long millis) {
        Activity[] started = new Activity[1];
        waitFor(() -> (started[0] = next()) != null, millis);
        return started[0];
    }

    /** Logs in through the app's own log-in screen; the account must exist in the cloud. */
    public static void logIn(String phone, String password) {
        com.brirebex.smarthome.wifiapp.user.login.LoginActivity login =
                Robolectric.buildActivity(com.brirebex.smarthome.wifiapp.user.login.LoginActivity.class).setup().get();
        ((android.widget.EditText) login.findViewById(R.id.usernameEt)).setText(phone);
        ((android.widget.EditText) login.findViewById(R.id.pwdEt)).setText(password);
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        app.getAppComponent().getUserEntity().clear();
        login.findViewById(R.id.loginBtn).performClick();
        if (!waitFor(() -> app.isLoggedIn() && phone.equals(AppApplication.getLoginName()), 10000)) {
            throw new IllegalStateException("log-in failed");
        }
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Each test makes a new Application while the app's singletons outlive it: close its screens, log out, let it go. */
    public static void release() {
        closeScreens();
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        com.hwangjr.rxbus.RxBus.get().post(new com.brirebex.smarthome.base.event.LogoutEvent());
        shadowOf(Looper.getMainLooper()).idle();
        // what of this test is still subscribed (a singleton, a screen that never unregisters): the next test gets a new bus
        try {
            java.lang.reflect.Field bus = com.hwangjr.rxbus.RxBus.class.getDeclaredField("sBus");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Closes the screens the test left open as leaving them does (pause, stop, destroy), so that their
     * own onDestroy ends their work (camera connections, searches, delayed tasks) before it could reach
     * the main looper while the next test is set up.
     */
    private static void closeScreens() {
        try {
            java.lang.reflect.Field records = android.app.ActivityThread.class.getDeclaredField("mActivities");
            records.setAccessible(true);
            for (Object record : ((java.util.Map<?, ?>) records.get(RuntimeEnvironment.getActivityThread())).values().toArray()) {
                java.lang.reflect.Field field = record.getClass().getDeclaredField("activity");
                field.setAccessible(true);
                Activity screen = (Activity) field.get(record);
                if (!screen.isDestroyed()) {
                    ActivityReflector lifecycle = reflector(ActivityReflector.class, screen);
                    if (screen.isResumed()) lifecycle.performPause();
                    lifecycle.performStop(true, "test ended");
                    lifecycle.performDestroy();
                }
                // as the system does for a destroyed screen: its window and the dialogs it left go
                android.view.WindowManagerGlobal.getInstance().closeAll(screen.getActivityToken(), null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts a screen shows, in view order. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) out.append(text).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    private AppRun() {
    }
}
