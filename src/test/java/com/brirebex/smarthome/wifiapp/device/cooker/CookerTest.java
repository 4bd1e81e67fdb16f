/*
 * Robolectric tests of the induction cooker screen against CloudServer. The cooker's state travels
 * as a three-part dash-separated value: the app writes control1, and the reported attribute1
 * drives the screen's images. The first test checks that each button press produces the next
 * control1 value and that the reported state survives reopening the screen. The second feeds
 * attribute1 directly, including a malformed value the screen must ignore. Every check reads state
 * through the image helper.
 */
package com.brirebex.smarthome.wifiapp.device.cooker;

import android.app.Activity;
import android.widget.ImageView;

import com.brirebex.smarthome.wifiapp.AppRun;
import com.brirebex.smarthome.wifiapp.Screens;
import com.brirebex.smarthome.wifiapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Induction cooker: power off -> standby -> work, mode in standby, level at work. */
@RunWith(RobolectricTestRunner.class)
public class CookerTest {

    @After
    public void tearDown() {
        AppRun.release();
    }

    /**
     * Returns the resource id the shown drawable was created from, read through the Robolectric
     * shadow. This lets assertions compare against R.drawable constants.
     */
    private static int image(Activity screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void powerModeAndLevelGoToTheCooker() throws Exception {
        CloudServer cloud = AppRun.cloud();
        cloud.addAccount("13800010031", "pass123");
        // The trailing argument seeds the stream, so attribute1 starts at "1-1-7", which the
        // screen shows as power closed.
        long feed = cloud.addDevice("13800010031", "AA:BB:CC:10:00:31", "ATARWKA120180101100031", "电磁炉", "attribute1=1-1-7");

        Activity screen = Screens.open("13800010031", "pass123", "ATARWKA120180101100031");
        // Opening the screen writes operate1 = "1" to the device before the closed image is
        // expected.
        assertTrue(AppRun.waitFor(() -> "1".equals(cloud.streamValue(feed, "operate1")), 5000));
        assertTrue(AppRun.waitFor(() -> image(screen, R.id.powetIv) == R.drawable.cooker_function_power_close, 5000));

        screen.findViewById(R.id.powetIv).performClick();
        assertTrue(AppRun.waitFor(() -> image(screen, R.id.powetIv) == R.drawable.cooker_function_power_awaiting, 5000));
        // One power press from "1-1-7" gives control1 "2-1-7": only the first part moves, from 1
        // to 2.
        assertEquals("2-1-7", cloud.streamValue(feed, "control1"));

        screen.findViewById(R.id.increaseIv).performClick();
        // In standby the increase button changes the second and third parts together, from "2-1-7"
        // to "2-2-8", and the large image turns to boil water.
        assertTrue(AppRun.waitFor(() -> "2-2-8".equals(cloud.streamValue(feed, "control1")), 5000));
        assertTrue(AppRun.waitFor(() -> image(screen, R.id.largeIv) == R.drawable.cooker_large_boil_water, 5000));

        screen.findViewById(R.id.powetIv).performClick();
        // The second power press turns "2-2-8" into "3-2-8" and shows the open image. Reduce then
        // takes the last part from 8 to 7.
        assertTrue(AppRun.waitFor(() -> "3-2-8".equals(cloud.streamValue(feed, "control1")), 5000));
        assertTrue(AppRun.waitFor(() -> image(screen, R.id.powetIv) == R.drawable.cooker_function_power_open, 5000));
        screen.findViewById(R.id.reduceIv).performClick();
        assertTrue(AppRun.waitFor(() -> "3-2-7".equals(cloud.streamValue(feed, "control1")), 5000));

        // the cooker reports the state it took: a reopened screen shows it working
        assertTrue(AppRun.waitFor(() -> "3-2-7".equals(cloud.streamValue(feed, "attribute1")), 5000));
        // Screens.show brings up a new activity for the same uuid, so its images can only come
        // from the reported attribute1, not from the finished screen.
        screen.finish();
        Activity again = Screens.show("ATARWKA120180101100031");
        assertTrue(AppRun.waitFor(() -> image(again, R.id.powetIv) == R.drawable.cooker_function_power_open
                && image(again, R.id.largeIv) == R.drawable.cooker_large_boil_water, 5000));
    }

    @Test
    public void reportedStateIsShownAndAMalformedOneIgnored() throws Exception {
        CloudServer cloud = AppRun.cloud();
        cloud.addAccount("13800010032", "pass123");
        long feed = cloud.addDevice("13800010032", "AA:BB:CC:10:00:32", "ATARWKA120180101100032", "电磁炉", "attribute1=1-1-7");

        Activity screen = Screens.open("13800010032", "pass123", "ATARWKA120180101100032");
        // "3-3-5" switches the large image to cooking. The "4-1-1" that follows must leave the
        // power image at open.
        cloud.reportStream(feed, "attribute1", "3-3-5");
        assertTrue(AppRun.waitFor(() -> image(screen, R.id.largeIv) == R.drawable.cooker_large_cooking, 5000));
        cloud.reportStream(feed, "attribute1", "4-1-1");
        // The condition never holds, so this just lets 500 ms pass for the report to be handled
        // before the check.
        AppRun.waitFor(() -> false, 500);
        assertEquals(R.drawable.cooker_function_power_open, image(screen, R.id.powetIv));

        // off while off: the reduce button sends nothing
        cloud.reportStream(feed, "attribute1", "1-1-7");
        assertTrue(AppRun.waitFor(() -> image(screen, R.id.powetIv) == R.drawable.cooker_function_power_close, 5000));
        screen.findViewById(R.id.reduceIv).performClick();
        AppRun.waitFor(() -> false, 500);
        // control1 is never written in this test, so null shows the press sent nothing.
        assertEquals(null, cloud.streamValue(feed, "control1"));
    }
}
