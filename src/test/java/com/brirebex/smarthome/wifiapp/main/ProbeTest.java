package com.brirebex.smarthome.wifiapp.main;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.AppRun;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.main.mycenter.MyCenterFragment;
import com.brirebex.smarthome.base.util.AppInfoUtils;
import com.brirebex.smarthome.base.util.PreferenceUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import server.CloudServer;
import server.MainHandler;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
    @After public void tearDown() { AppRun.release(); }

    @Test public void probe() throws Exception {
        CloudServer cloud = AppRun.cloud();
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        PreferenceUtils.put(app, "isFirst" + AppInfoUtils.getVersionName(app), true);
        cloud.addAccount("13800000501", "pass123");
        cloud.addDevice("13800000501", "AA:BB:CC:00:05:01", "ATARW1A120180101000501", "客厅插座", "plugseat1=1");
        AppRun.logIn("13800000501", "pass123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRun.waitFor(() -> false, 1500);
        main.findViewById(R.id.mycenterLinear).performClick();
        AppRun.waitFor(() -> false, 300);
        MyCenterFragment center = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof MyCenterFragment) center = (MyCenterFragment) f;
        System.out.println("CENTER>>\n" + AppRun.texts(center.getView()));
        RecyclerView rv = center.getView().findViewById(R.id.bottomRv);
        rv.findViewHolderForAdapterPosition(5).itemView.performClick();
        Activity sug = AppRun.next();
        System.out.println("SUG>> " + sug + "\n" + AppRun.texts(sug.getWindow().getDecorView()));
        EditText et = sug.findViewById(R.id.question_suggestion_et);
        et.setText("灯不亮");
        sug.findViewById(R.id.commit_btn).performClick();
        AppRun.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
        System.out.println("TOAST " + ShadowToast.showedToast(app.getString(R.string.suggest_commit_success)) + " " + MainHandler.suggestions(cloud, "13800000501"));
        MainHandler.reply(cloud, "13800000501", "已修复");
        sug = Robolectric.buildActivity(sug.getClass()).setup().get();
        AppRun.waitFor(() -> false, 1500);
        System.out.println("SUG2>>\n" + AppRun.texts(sug.getWindow().getDecorView()));
        sug.findViewById(R.id.new_answer_lay).performClick();
        Activity msg = AppRun.next();
        AppRun.waitFor(() -> false, 1500);
        System.out.println("MSG>> " + msg + "\n" + AppRun.texts(msg.getWindow().getDecorView()));
    }
}
