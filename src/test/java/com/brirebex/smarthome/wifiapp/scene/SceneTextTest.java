/*
 * Checks three text builders against fixed inputs: SceneActionFormatter's text for lists of stream
 * and value actions, CronDescriber's text for seven-field cron strings, and WeekHelper's text for
 * a dated, timed condition with a weekday bitmask.
 */
package com.brirebex.smarthome.wifiapp.scene;

import com.brirebex.smarthome.base.CronDescriber;
import com.brirebex.smarthome.base.entity.scene.SceneTask;
import com.brirebex.smarthome.base.entity.scene.SceneTimeCond;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Scene descriptions: the action text of a task, the text of a time point and of a time range. */
@RunWith(RobolectricTestRunner.class)
public class SceneTextTest {

    /**
     * Reads the arguments as stream id and value pairs, so it needs an even count: an odd count
     * makes streamValues[i + 1] run past the end on the last step.
     */
    private static List<SceneTask.Action> actions(String... streamValues) {
        List<SceneTask.Action> list = new ArrayList<>();
        for (int i = 0; i < streamValues.length; i += 2) {
            SceneTask.Action a = new SceneTask.Action();
            a.stream_id = streamValues[i];
            a.current_value = streamValues[i + 1];
            list.add(a);
        }
        return list;
    }

    @Test
    public void actionTextFollowsStreamAndValue() {
        // Each action gives one piece of text, and the pieces are joined by a single space in list
        // order.
        assertEquals("键1打开 键2关闭", SceneActionFormatter.describeActions(actions("power1", "1", "power2", "2")));
        assertEquals("关闭", SceneActionFormatter.describeActions(actions("plugseat1", "2")));
        assertEquals("暂停", SceneActionFormatter.describeActions(actions("work1", "3")));
        // A value the formatter has no text for gives an empty string rather than a placeholder.
        assertEquals("", SceneActionFormatter.describeActions(actions("work1", "9")));
    }

    @Test
    public void timePointTextNamesWeekdaysAndTime() {
        // Day-of-week values 2,3 come out as the first two weekday names, and the minute and hour
        // fields come out as 7:30.
        assertEquals("每周的周一,周二 7:30 有效", CronDescriber.describeCron("* 30 7 ? * 2,3 *"));
        // The minute is printed unpadded, so 22 and 5 give "22:5".
        assertEquals("每天的 22:5 有效", CronDescriber.describeCron("* 5 22 ? * * *"));
        // A string with only three fields describes to an empty string.
        assertEquals("", CronDescriber.describeCron("* 5 22"));
    }

    @Test
    public void timeRangeTextLeavesOutAFullWeek() {
        SceneTimeCond t = new SceneTimeCond();
        t.timebegin = "08:00";
        t.timeend = "18:00";
        t.datebeg = "2024-01-01";
        t.dateend = "2024-12-31";
        // 127 has all seven low bits set, so the weekday list is left out, which leaves two spaces
        // between the date range and the daily text.
        t.weekvalid = 127;
        assertEquals("2024-01-01~2024-12-31  每天08:00~18:00有效", WeekHelper.describeTimeCond(t));
        // Five listed days set five bits, and each is named in order between the date range and
        // the time.
        t.weekvalid = WeekHelper.encodeWeekBits(java.util.Arrays.asList(1, 2, 3, 4, 5));
        assertEquals("2024-01-01~2024-12-31 周一,周二,周三,周四,周五 每天08:00~18:00有效", WeekHelper.describeTimeCond(t));
    }
}
