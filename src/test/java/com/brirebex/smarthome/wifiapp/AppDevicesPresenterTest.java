/*
 * Robolectric tests of AppDevicesPresenter as a per-user device state cache. setUp creates the
 * singleton for USER and tearDown destroys it, so each test starts empty. Device lists, control
 * returns and transmissions are fed in as the app would parse them, and stored records are then
 * read back by feed id and stream id. The last test sorts a mixed list with DeviceUUIDComparator
 * to fix the gateway-first order.
 */
package com.brirebex.smarthome.wifiapp;

import com.brirebex.smarthome.api.ws.model.message.ControlReturnMessage;
import com.brirebex.smarthome.api.ws.model.message.TransmissionMessage;
import com.brirebex.smarthome.api.ws.model.message.TransmissionStringMessage;
import com.brirebex.smarthome.base.entity.http.DeviceCustomerbindlistResponse;
import com.brirebex.smarthome.base.entity.http.DeviceVersionGetsResponse;
import com.brirebex.smarthome.base.event.AppDeviceInfoListEvent;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The device state cache: the device list, control returns and transmissions, and the list order. */
@RunWith(RobolectricTestRunner.class)
public class AppDevicesPresenterTest {

    /**
     * The account the presenter is created for; device list events that name another phone are to
     * be ignored.
     */
    private static final String USER = "13800000051";
    private final Gson gson = new Gson();
    private AppDevicesPresenter presenter;

    @Before
    public void setUp() {
        // create must run before getInstance, and destroy in tearDown keeps cached state from
        // reaching the next test.
        AppDevicesPresenter.create(null, USER, "token51", null);
        presenter = (AppDevicesPresenter) AppDevicesPresenter.getInstance();
    }

    @After
    public void tearDown() {
        AppDevicesPresenter.destroy();
    }

    /** One /device/customerbindlist row. */
    private static String device(long feedId, long parentFeedId, String uuid, boolean online) {
        // The feed id doubles as device id and name suffix. pFeedId is written only for a parent
        // above 0, so 0 means a top-level device.
        return "{\"feedId\":" + feedId + ",\"deviceId\":\"" + feedId + "\",\"deviceName\":\"d" + feedId + "\",\"uuid\":\"" + uuid
                + "\",\"mainSubType\":1,\"onLine\":" + online + ",\"msgreceive\":1"
                + (parentFeedId > 0 ? ",\"pFeedId\":" + parentFeedId : "") + "}";
    }

    private List<DeviceUUIDInfo> devices(String... rows) {
        // Goes through the real response parsing, so the rows become DeviceUUIDInfo exactly as in
        // the app.
        return gson.fromJson("{\"code\":\"0000\",\"resultlist\":[" + String.join(",", rows) + "]}",
                DeviceCustomerbindlistResponse.class).newDeviceUUIDInfoList();
    }

    private String value(long feedId, String stream) {
        // A record keeps the stream value in address. Later tests also read the serial from secret
        // and the datapoint time from model.
        DeviceRepository.DeviceRecord record = presenter.findDeviceItem(feedId, stream);
        return record == null ? null : record.address;
    }

    @Test
    public void deviceListOfTheUserFillsTheCacheAndOthersAreIgnored() {
        DeviceVersionGetsResponse versions = gson.fromJson("{\"code\":\"0000\",\"resultlist\":["
                + "{\"feedid\":\"101\",\"preVersion\":\"1.0\",\"lastVersion\":\"1.1\"}]}", DeviceVersionGetsResponse.class);
        List<DeviceUUIDInfo> list = devices(device(101, 0, "ATARW1A120180101000101", true),
                device(102, 0, "ATARZ8A120180101000102", false),
                device(103, 0, "ATARNaA120180101000103", false));

        // A list for another phone number must leave the cache empty.
        presenter.onDeviceInfoList(new AppDeviceInfoListEvent("13899999999", list, versions));
        assertTrue(presenter.listAllDevices().isEmpty());

        presenter.onDeviceInfoList(new AppDeviceInfoListEvent(USER, list, versions));
        assertEquals(3, presenter.listAllDevices().size());
        // The online flag is stored as "1" or "0" under the stream id onLine.
        assertEquals("1", value(101, "onLine"));
        assertEquals("0", value(102, "onLine"));
        assertNull(value(103, "onLine"));            // an NB device does not take its state from the list
        // Versions are looked up by the feed id as text.
        assertEquals("1.1", presenter.getDeviceVersion("101").lastVersion);
        assertEquals("ATARZ8A120180101000102", presenter.getDeviceByHandle(102).deviceInfo.uuid());

        // A list event with null device list and versions clears both instead of keeping the
        // previous ones.
        presenter.onDeviceInfoList(new AppDeviceInfoListEvent(USER, null, null));
        assertTrue(presenter.listAllDevices().isEmpty());
        assertNull(presenter.getDeviceVersion("101"));
    }

    @Test
    public void controlReturnStoresEachStreamWithItsSerial() {
        // Each stream of a code-1002 return is stored under feed 201 with its current_value, and
        // the attribute serial is attached.
        presenter.onControlReturn(new ControlReturnMessage(1002, "{\"code\":0,\"result\":1,"
                + "\"device\":{\"feed_id\":201},\"attribute\":{\"serial\":\"77\"},"
                + "\"streams\":[{\"stream_id\":\"power1\",\"current_value\":\"1\"},{\"stream_id\":\"power2\",\"current_value\":\"2\"}]}"));
        assertEquals("1", value(201, "power1"));
        assertEquals("2", value(201, "power2"));
        assertEquals("77", presenter.findDeviceItem(201, "power2").secret);

        // no device: nothing stored
        presenter.onControlReturn(new ControlReturnMessage(1002, "{\"attribute\":{\"serial\":\"78\"},"
                + "\"streams\":[{\"stream_id\":\"power1\",\"current_value\":\"2\"}]}"));
        // The return without a device member stored nothing, so the earlier value remains. A null
        // message must not throw.
        assertEquals("1", value(201, "power1"));
        presenter.onControlReturn(null);
    }

    @Test
    public void transmissionKeepsTheLastDatapointOfEachStream() {
        // Outer code 1005 with data holding a JSON text whose inner code is 103 must parse as a
        // string transmission.
        TransmissionMessage<?> message = TransmissionMessage.getTransmissionMessage(new JsonParser().parse(
                "{\"code\":1005,\"data\":\"{\\\"code\\\":103,\\\"device\\\":{\\\"feed_id\\\":301},\\\"streams\\\":["
                        + "{\\\"stream_id\\\":\\\"temperature1\\\",\\\"datapoints\\\":[{\\\"at\\\":\\\"t1\\\",\\\"value\\\":\\\"20\\\"},{\\\"at\\\":\\\"t2\\\",\\\"value\\\":\\\"21\\\"}]},"
                        + "{\\\"stream_id\\\":\\\"\\\",\\\"datapoints\\\":[{\\\"value\\\":\\\"9\\\"}]},"
                        + "{\\\"stream_id\\\":\\\"humidity1\\\"}]}\"}").getAsJsonObject());
        assertTrue(message instanceof TransmissionStringMessage);

        presenter.onTransmission((TransmissionStringMessage) message);
        // Of two datapoints the last one wins: value 21 goes to address and its time t2 to model,
        // and no serial is set.
        assertEquals("21", value(301, "temperature1"));
        assertEquals("t2", presenter.findDeviceItem(301, "temperature1").model);
        assertNull(presenter.findDeviceItem(301, "temperature1").secret);
        // A stream without datapoints, or with an empty stream id, stores nothing.
        assertNull(value(301, "humidity1"));
        assertNull(value(301, ""));

        // an unknown inner code is no transmission the cache reads
        assertNull(TransmissionMessage.getTransmissionMessage(new JsonParser().parse(
                "{\"code\":1005,\"data\":\"{\\\"code\\\":999,\\\"device\\\":{\\\"feed_id\\\":301}}\"}").getAsJsonObject()));
    }

    @Test
    public void gatewaysComeFirstWithTheirDevicesAndStandaloneDevicesLast() {
        // Feeds 10 and 3 are gateways, 12 hangs under 10, 20 hangs under 3, and 5 is a standalone
        // plug.
        List<DeviceUUIDInfo> list = new ArrayList<>(devices(
                device(5, 0, "ATARW1A120180101000005", true),
                device(12, 10, "ATARZ8A120180101000012", true),
                device(10, 0, "ATARWZA120180101000010", true),
                device(20, 3, "ATARZ7A120180101000020", true),
                device(3, 0, "ATARWZA120180101000003", true)));
        Collections.sort(list, new DeviceUUIDComparator(presenter));
        List<Long> order = new ArrayList<>();
        for (DeviceUUIDInfo info : list) order.add(info.deviceInfo.feedId());
        // Each gateway is followed by its own devices and the standalone device comes last.
        // Gateway 3 comes before gateway 10 even though it is listed after it.
        assertEquals("[3, 20, 10, 12, 5]", order.toString());
    }
}
