/*
 * Exercises the PM2.5 sensor screen and the two chart screens it opens, using stream log rows
 * placed at chosen times before now. One test checks the current readings and status label, the PM
 * chart's default and three-day ranges, the intent for the log screen, and the temperature chart.
 * The other two check that a day with no rows does not keep the other days from the chart, and
 * that a range chosen while the log is still loading is the one drawn. The helpers points and ys
 * read the chart's line data, so the assertions work on what hellocharts holds.
 */
package com.brirebex.smarthome.wifiapp.device.sensorpm;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.brirebex.smarthome.wifiapp.AppRun;
import com.brirebex.smarthome.wifiapp.Screens;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.sensorpm.pmchart.SensorPmChartFragment;
import com.brirebex.smarthome.wifiapp.device.sensorpm.tempchart.SensorTempChartFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.view.LineChartView;
import server.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** PM2.5 sensor: current readings, PM and temperature charts from the last three days' log, its log. */
@RunWith(RobolectricTestRunner.class)
public class SensorPmTest {

    /**
     * One hour in milliseconds; the long literal makes the product 3,600,000 as a long.
     */
    private static final long HOUR = 3600 * 1000L;

    @After
    public void tearDown() {
        AppRun.release();
    }

    /**
     * Adds up the point count of every line. Each log row gives one point on each of the pm25, pm1
     * and pm10 lines, so four such rows make 12.
     */
    private static int points(LineChartView chart) {
        int n = 0;
        for (Line line : chart.getLineChartData().getLines()) n += line.getValues().size();
        return n;
    }

    /** The y values the chart draws, sorted (hellocharts' dummy curve is 2, 3, 4, 4). */
    private static String ys(LineChartView chart) {
        // Sorting makes the result independent of which line holds a value, e.g. rows (pm25 30,
        // pm1 18, pm10 44) and (60, 40, 80) give [18.0, 30.0, 40.0, 44.0, 60.0, 80.0].
        java.util.List<Float> ys = new java.util.ArrayList<>();
        for (Line line : chart.getLineChartData().getLines()) for (lecho.lib.hellocharts.model.PointValue p : line.getValues()) ys.add(p.getY());
        java.util.Collections.sort(ys);
        return ys.toString();
    }

    @Test
    public void aDayWithoutLogDoesNotStopTheOtherDaysOfThePmChart() throws Exception {
        CloudServer cloud = AppRun.cloud();
        long feed = Screens.ownDevice(cloud, "13800010052", "pass123", "AA:BB:CC:10:00:52", "ATARW9A120180101100052", "空气盒子",
                "pm25=35", "pm1=20", "pm10=50");
        long now = System.currentTimeMillis();
        // the chart fetches whole calendar days: the two older rows lie around noon of the day two days back
        java.util.Calendar twoDaysBack = java.util.Calendar.getInstance();
        // The calendar keeps now's time of day; setting the hour to 12 keeps the minutes, so rows
        // 10 and 5 minutes earlier stay on that same calendar day.
        twoDaysBack.add(java.util.Calendar.DATE, -2);
        twoDaysBack.set(java.util.Calendar.HOUR_OF_DAY, 12);
        // today and two days back have logs; yesterday has none
        cloud.addStreamLog(feed, now - 120000L, "pm25=30", "pm1=18", "pm10=44");
        cloud.addStreamLog(feed, now - 60000L, "pm25=60", "pm1=40", "pm10=80");
        cloud.addStreamLog(feed, twoDaysBack.getTimeInMillis() - 600000L, "pm25=90", "pm1=70", "pm10=100");
        cloud.addStreamLog(feed, twoDaysBack.getTimeInMillis() - 300000L, "pm25=95", "pm1=75", "pm10=110");

        Activity screen = Screens.open("13800010052", "pass123", "ATARW9A120180101100052");
        screen.findViewById(R.id.pmLayout).performClick();
        Activity pmChart = AppRun.next();
        LineChartView chart = pmChart.findViewById(R.id.chart);
        // The default range draws only today's two rows, six values across three lines. The ys
        // string is the failure message, so a failure prints what was drawn. The 8000 ms limit
        // covers the first fetch.
        assertTrue(ys(chart), AppRun.waitFor(() -> "[18.0, 30.0, 40.0, 44.0, 60.0, 80.0]".equals(ys(chart)), 8000));
        pmChart.findViewById(R.id.threedayRB).performClick();
        // With three days chosen, 95 from two days back must show next to today's 60, even though
        // the day between has no rows.
        assertTrue(ys(chart), AppRun.waitFor(() -> ys(chart).contains("95.0") && ys(chart).contains("60.0"), 5000));
    }

    @Test
    public void readingsThenChartsOfTheStoredLogThenTheLog() throws Exception {
        CloudServer cloud = AppRun.cloud();
        long feed = Screens.ownDevice(cloud, "13800010051", "pass123", "AA:BB:CC:10:00:51", "ATARW9A120180101100051", "空气盒子",
                "pm25=35", "pm1=20", "pm10=50", "temperature1=24", "humidity1=50");
        long now = System.currentTimeMillis();
        cloud.addStreamLog(feed, now - 2 * HOUR, "pm25=30", "pm1=18", "pm10=44", "temperature1=22", "humidity1=45");
        cloud.addStreamLog(feed, now - HOUR, "pm25=60", "pm1=40", "pm10=80", "temperature1=23", "humidity1=48");
        // These two rows, 26 and 50 hours old, carry only pm25 and temperature1. They lie inside
        // three days but outside the default range.
        cloud.addStreamLog(feed, now - 26 * HOUR, "pm25=120", "temperature1=19");
        cloud.addStreamLog(feed, now - 50 * HOUR, "pm25=90", "temperature1=18");

        Activity screen = Screens.open("13800010051", "pass123", "ATARW9A120180101100051");
        assertTrue(AppRun.waitFor(() -> "35".contentEquals(((TextView) screen.findViewById(R.id.pm25Tv)).getText()), 5000));
        // A reading of 35 gives status_1 and 150 gives status_4; the limits between statuses are
        // not checked here.
        assertEquals(screen.getString(R.string.device_pm_pm25_status_1), ((TextView) screen.findViewById(R.id.pm25StatusTv)).getText().toString());
        cloud.reportStream(feed, "pm25", "150");
        assertTrue(AppRun.waitFor(() -> "150".contentEquals(((TextView) screen.findViewById(R.id.pm25Tv)).getText()), 5000));
        assertEquals(screen.getString(R.string.device_pm_pm25_status_4), ((TextView) screen.findViewById(R.id.pm25StatusTv)).getText().toString());

        // the PM chart: three days of log fetched, cached, the last 12 hours drawn
        screen.findViewById(R.id.pmLayout).performClick();
        Activity pmChart = AppRun.next();
        // The PM layout click opens a screen that hosts a SensorPmChartFragment.
        assertTrue(Screens.control(pmChart) instanceof SensorPmChartFragment);
        LineChartView chart = pmChart.findViewById(R.id.chart);
        assertTrue(AppRun.waitFor(() -> points(chart) > 0, 8000));
        // The count for the default range is kept, because the three-day range must draw more
        // points once the older rows join.
        int halfDay = points(chart);
        pmChart.findViewById(R.id.threedayRB).performClick();
        assertTrue(AppRun.waitFor(() -> points(chart) > halfDay, 5000));

        // its log
        pmChart.findViewById(R.id.locallogTV).performClick();
        // The log screen is only recorded as a started intent by Robolectric's application shadow;
        // its target class name is checked, not the screen itself.
        Intent log = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(log);
        assertEquals("com.brirebex.smarthome.wifiapp.device.log.StreamsLogActivity", log.getComponent().getClassName());

        // the temperature and humidity chart
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        AppRun.waitFor(() -> true, 0); // ButterKnife lets the next click through after a frame
        screen.findViewById(R.id.tempAndHumLayout).performClick();
        Activity tempChart = AppRun.next();
        assertTrue(Screens.control(tempChart) instanceof SensorTempChartFragment);
        LineChartView tChart = tempChart.findViewById(R.id.chart);
        assertTrue(AppRun.waitFor(() -> points(tChart) > 0, 8000));
    }

    @Test
    public void aRangeChosenBeforeTheLogIsCachedIsTheOneDrawn() throws Exception {
        CloudServer cloud = AppRun.cloud();
        long feed = Screens.ownDevice(cloud, "13800010053", "pass123", "AA:BB:CC:10:00:53", "ATARW9A120180101100053", "空气盒子", "pm25=35");
        long now = System.currentTimeMillis();
        // Two pairs of rows, 30 hours and 1 hour back, each row with three pm streams: 12 points
        // over three days, 6 for the recent pair alone.
        for (long at : new long[]{now - 30 * HOUR, now - HOUR}) {
            cloud.addStreamLog(feed, at, "pm25=30", "pm1=18", "pm10=44");
            cloud.addStreamLog(feed, at + 60000L, "pm25=60", "pm1=40", "pm10=80");
        }
        Activity screen = Screens.open("13800010053", "pass123", "ATARW9A120180101100053");
        screen.findViewById(R.id.pmLayout).performClick();
        Activity pmChart = AppRun.next();
        LineChartView chart = pmChart.findViewById(R.id.chart);
        // three days chosen while the log is still being fetched: the day-old readings are drawn too
        pmChart.findViewById(R.id.threedayRB).performClick();
        // This result is ignored. The assertion after 500 more ms also fails if a later redraw
        // drops the count from 12.
        AppRun.waitFor(() -> points(chart) == 12, 8000);
        AppRun.waitFor(() -> false, 500);
        assertEquals(12, points(chart));
    }
}
