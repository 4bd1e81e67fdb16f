/*
 * Robolectric tests of the device type rules. A device type is found from the first eight
 * characters of a device id, and stream metadata is found per type. Control modes convert between
 * index, value and label, timer answers become display items and ScheduleTime fields, and label
 * tables map codes to texts. Timers are parsed from JSON through the timers helper, which calls
 * secondParse on each result before use.
 */
package com.brirebex.smarthome.device;

import com.brirebex.smarthome.base.entity.http.DeviceTimeGetResponse;
import com.brirebex.smarthome.device.binding.ControlMode;
import com.brirebex.smarthome.device.binding.ScheduleTime;
import com.brirebex.smarthome.device.dictionary.DeviceLabels;
import com.brirebex.smarthome.device.stream.SensorStream;
import com.brirebex.smarthome.device.stream.StreamInfoLookup;
import com.brirebex.smarthome.device.stream.UsbPlugStrip;
import com.brirebex.smarthome.device.uuida.UUIDA;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Device types by UUIDA and the parsing of their streams, timers and labels (device/stream, device/binding). */
@RunWith(RobolectricTestRunner.class)
public class DeviceStreamRulesTest {

    @Test
    public void uuidaIsToldByItsFirstEightCharacters() {
        // Only the first eight characters decide the type; the rest of a device id is ignored, and
        // exactly eight characters also match.
        assertSame(UUIDA.ATARZ8A1, UUIDA.getUUIDA("ATARZ8A120180101000032"));
        assertSame(UUIDA.ATARZbA1, UUIDA.getUUIDA("ATARZbA1"));
        // Differs from ATARZbA1 only in letter case, so matching is case sensitive.
        assertNull(UUIDA.getUUIDA("ATARZBA1000"));      // case counts
        assertNull(UUIDA.getUUIDA("ATARW1A"));          // too short
        assertNull(UUIDA.getUUIDA(null));
        // A well-formed but unlisted prefix gives null here and counts as unknown below. A prefix
        // that does not start like the known types is not reported as unknown.
        assertNull(UUIDA.getUUIDA("ATARQQA100000000"));   // a type this app does not know
        assertTrue(UUIDA.isUnknownUUIDA("ATARQQA100000000"));
        assertFalse(UUIDA.isUnknownUUIDA("BTARW1A100000000"));
    }

    @Test
    public void streamInfoIsLookedUpByDeviceAndStreamId() {
        // Accepts either a full device id or a UUIDA constant.
        assertSame(UsbPlugStrip.PLUGSEAT1, StreamInfoLookup.findStreamInfo("ATARW1A120180101000031", "plugseat1"));
        assertSame(SensorStream.HUMIDITY, StreamInfoLookup.findStreamInfo(UUIDA.ATARZ8A1, "humidity1"));
        // The stream must belong to that device type, and its id must match exactly, case
        // included.
        assertNull(StreamInfoLookup.findStreamInfo("ATARW1A120180101000031", "humidity1"));
        assertNull(StreamInfoLookup.findStreamInfo("ATARW1A120180101000031", "PLUGSEAT1"));
        // An empty or unknown device id gives null instead of throwing.
        assertNull(StreamInfoLookup.findStreamInfo("", "plugseat1"));
        assertNull(StreamInfoLookup.findStreamInfo("ATARQQA100000000", "plugseat1"));
    }

    @Test
    public void controlModesConvertBetweenIndexValueAndLabel() {
        // For OPEN_CLOSE, indexes 1 and 2 map to the same text, while 3 or null give null.
        assertEquals("2", ControlMode.OPEN_CLOSE.indexToValue.call(2));
        assertNull(ControlMode.OPEN_CLOSE.indexToValue.call(3));
        assertNull(ControlMode.OPEN_CLOSE.indexToValue.call(null));
        assertEquals(Integer.valueOf(1), ControlMode.OPEN_CLOSE.valueToIndex.call("1"));
        // Any value that is not a known state, the empty string included, falls back to index 0.
        assertEquals(Integer.valueOf(0), ControlMode.OPEN_CLOSE.valueToIndex.call("3"));
        assertEquals(Integer.valueOf(0), ControlMode.OPEN_CLOSE.valueToIndex.call(""));
        assertEquals("关", ControlMode.OPEN_CLOSE.valueFormatter.call("2"));
        assertNull(ControlMode.OPEN_CLOSE.valueFormatter.call("3"));

        // OPEN_CLOSE_PAUSE adds a third state, 3, that is rejected by OPEN_CLOSE.
        assertEquals("3", ControlMode.OPEN_CLOSE_PAUSE.indexToValue.call(3));
        assertEquals(Integer.valueOf(3), ControlMode.OPEN_CLOSE_PAUSE.valueToIndex.call("3"));
        assertEquals("暂停", ControlMode.OPEN_CLOSE_PAUSE.valueFormatter.call("3"));
        assertEquals("打开", ControlMode.OPEN_CLOSE_PAUSE.valueFormatter.call("1"));
    }

    /** Timers as /device/time/get sends them, streams as a JSON text. */
    private static List<DeviceTimeGetResponse.Result> timers(String json) {
        DeviceTimeGetResponse response = new Gson().fromJson(json, DeviceTimeGetResponse.class);
        // The streams member arrives as a JSON text inside the JSON, and secondParse must run
        // before the results are read.
        for (DeviceTimeGetResponse.Result r : response.resultlist) r.secondParse();
        return response.resultlist;
    }

    @Test
    public void timerItemsKeepTimersWithAKnownStreamAndAFullExpression() {
        // Five timers for plugseat1 unless noted. Timer 1 is enabled, 08:30, Mon/Wed/Sun, on.
        // Timer 2 is disabled, 22:05, Sat, off. Timer 3 targets usbpower, timer 4 has a
        // non-numeric minute, and timer 5 has only four fields.
        List<DeviceTimeGetResponse.Result> list = timers("{\"code\":\"0000\",\"resultlist\":["
                + "{\"id\":1,\"state\":1,\"expression\":\"0 30 8 * * 1,3,7\",\"streams\":\"[{\\\"stream_id\\\":\\\"plugseat1\\\",\\\"value\\\":\\\"1\\\"}]\"},"
                + "{\"id\":2,\"state\":0,\"expression\":\"0 5 22 * * 6\",\"streams\":\"[{\\\"stream_id\\\":\\\"plugseat1\\\",\\\"value\\\":\\\"2\\\"}]\"},"
                + "{\"id\":3,\"state\":1,\"expression\":\"0 5 22 * * 6\",\"streams\":\"[{\\\"stream_id\\\":\\\"usbpower\\\",\\\"value\\\":\\\"1\\\"}]\"},"
                + "{\"id\":4,\"state\":1,\"expression\":\"0 x 22 * * 6\",\"streams\":\"[{\\\"stream_id\\\":\\\"plugseat1\\\",\\\"value\\\":\\\"1\\\"}]\"},"
                + "{\"id\":5,\"state\":1,\"expression\":\"0 5 22 *\",\"streams\":\"[{\\\"stream_id\\\":\\\"plugseat1\\\",\\\"value\\\":\\\"1\\\"}]\"}]}");

        List<UUIDA.DeviceSetTimerItemInfo> items = UUIDA.ATARW1A1.getDeviceSetTimerItems(list);
        // Only timers 1 and 2 survive, and they keep their input order.
        assertEquals(2, items.size());
        UUIDA.DeviceSetTimerItemInfo first = items.get(0);
        // The fields read second, minute, hour, day, month, weekday, so "0 30 8" gives 08:30, and
        // the weekdays 1,3,7 give 一三日 with 7 as Sunday.
        assertEquals("08:30", first.timeStr);
        assertEquals("周/一三日", first.weekStr);
        // Each stream/value pair is written with a trailing space.
        assertEquals("插座一/开 ", first.steamIdValueStr);
        // isOpen follows state 1, so the state-0 timer below is off.
        assertTrue(first.isOpen);
        UUIDA.DeviceSetTimerItemInfo second = items.get(1);
        assertEquals("22:05", second.timeStr);
        assertEquals("插座一/关 ", second.steamIdValueStr);
        assertFalse(second.isOpen);

        // a type without timer streams, and a list whose timers all drop, give null
        assertNull(UUIDA.ATARZ8A1.getDeviceSetTimerItems(list));
        // Timers 3 to 5 all drop out, and the result is null instead of an empty list.
        assertNull(UUIDA.ATARW1A1.getDeviceSetTimerItems(list.subList(2, 5)));
        assertNull(UUIDA.ATARW1A1.getDeviceSetTimerItems(null));
    }

    @Test
    public void scheduleTimeReadsMinuteHourAndWeekdays() {
        // "0 5 7 * * 1,3,5" gives hour 7 and minute 5, shown zero-padded with two spaces around
        // the colon.
        ScheduleTime time = new ScheduleTime(timers("{\"resultlist\":[{\"state\":1,\"expression\":\"0 5 7 * * 1,3,5\"}]}").get(0));
        assertTrue(time.enabled);
        assertEquals(7, time.hour);
        assertEquals(5, time.minute);
        assertEquals("07  :  05", time.timeText);
        // Day 3 is listed in the expression and day 2 is not.
        assertTrue(time.isDayEnabled(3));
        assertFalse(time.isDayEnabled(2));

        // State 2 counts as not enabled, and a four-field expression yields no time text and no
        // enabled days.
        ScheduleTime broken = new ScheduleTime(timers("{\"resultlist\":[{\"state\":2,\"expression\":\"0 5 7 *\"}]}").get(0));
        assertFalse(broken.enabled);
        assertNull(broken.timeText);
        assertFalse(broken.isDayEnabled(1));

        // A null timer still gives a time text in the same padded format.
        assertTrue(new ScheduleTime(null).timeText.matches("\\d\\d  :  \\d\\d"));
    }

    @Test
    public void deviceLabelsNameStatesAndDefaultCodes() {
        // Two label classes in different packages must agree: "1" is on and "2" is off.
        assertEquals("开", DeviceLabels.switchStateLabels.get("1"));
        assertEquals("关", com.brirebex.smarthome.device.labels.DeviceLabels.switchStates.get("2"));
        assertEquals("电压低", DeviceLabels.voltageStateLabels.get("1"));
        // ATARNaA1 and a null type both default to code "1".
        assertEquals("1", DeviceLabels.defaultCodeOf(UUIDA.ATARNaA1));
        assertEquals("1", DeviceLabels.defaultCodeOf(null));
    }
}
