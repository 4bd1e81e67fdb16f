/*
 * Shows live PM1, PM2.5 and PM10 readings for one device, with a line chart of their logged
 * history over the last 12, 24 or 72 hours. On view creation it asks the presenter for today's
 * remote logs, draws at once from the local log store, and fills the readings from the device
 * repository. onStreamLogsLoaded then pulls two earlier days, rebuilds the store and redraws if
 * nothing was drawn yet. Store rows flow through loadLogs to handleLogs, which splits them per
 * stream, and on to drawChart, which uses buildSeries to cut out gaps. currentTime, fixed at view
 * creation, anchors every range and the chart's x origin.
 */
package com.brirebex.smarthome.wifiapp.device.sensorpm.pmchart;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.brirebex.smarthome.api.ws.model.message.TransmissionStringMessage;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.entity.LogContentInfo;
import com.brirebex.smarthome.base.entity.SensorTempSqlLogInfo;
import com.brirebex.smarthome.base.entity.http.GetDeviceStreamResponse;
import com.brirebex.smarthome.base.entity.http.GetDeviceStreamsLogsResponse;
import com.brirebex.smarthome.base.sensortemp.SensorTempDbManager;
import com.brirebex.smarthome.base.util.GsonUtils;
import com.brirebex.smarthome.device.DeviceConstants;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.DeviceRepository;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.DeviceContract;
import com.brirebex.smarthome.wifiapp.device.DeviceTimerBaseFragment;
import com.brirebex.smarthome.wifiapp.device.log.StreamsLogActivity;
import com.brirebex.smarthome.wifiapp.main.mycenter.MessageHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;

import rx.Subscription;

public class SensorPmChartFragment extends DeviceTimerBaseFragment implements SensorPmChartContract.View{

    public static final String TAG = SensorPmChartFragment.class.getName();

    public static SensorPmChartFragment newInstance(long feedId, String UUID) {

        Bundle args = new Bundle();
        args.putLong("feedId", feedId);
        args.putString("uuid", UUID);
        SensorPmChartFragment fragment = new SensorPmChartFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.pm25Tv)
    TextView pm25Tv;

    @BindView(R.id.pm25StatusTv)
    TextView pm25StatusTv;

    @BindView(R.id.pm1Tv)
    TextView pm1Tv;

    @BindView(R.id.pm10Tv)
    TextView pm10Tv;

    @BindView(R.id.chart)
    LineChartView chart;

    @BindView(R.id.chooseRG)
    RadioGroup chooseRG;

    @BindView(R.id.halfdayRB)
    RadioButton halfdayRB;
    @BindView(R.id.onedayRB)
    RadioButton onedayRB;
    @BindView(R.id.threedayRB)
    RadioButton threedayRB;

    /**
     * Remote log rows gathered across the day-by-day queries in onStreamLogsLoaded; they are
     * written to the store only after the last day arrives.
     */
    private List<SensorTempSqlLogInfo> sensorLogs;
    /**
     * Current store query; loadLogs replaces it and handleLogs nulls it after its first non-empty
     * delivery.
     */
    Subscription subscription;
    private SensorTempDbManager logStore;
    /**
     * Set once in onViewCreated. Every range start is measured back from it, and chart x values
     * are seconds relative to it, so past points have negative x.
     */
    private long currentTime;
    /**
     * Page index passed to queryLogs; the shown code only ever sets it to 0.
     */
    private int pageNo = 0;
    /**
     * Number of days already requested from the server. It starts at 1 for today's query and ends
     * the chain once it reaches 3.
     */
    public int dayCount = 1;
    /**
     * Set by handleLogs on its first non-empty delivery; when true, onStreamLogsLoaded skips its
     * redraw after rebuilding the store.
     */
    private boolean hasData = false;  // 中间过程有数据就不乱动了

    public SensorPmChartFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.device_fragment_sensor_pm_chart, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String time = MessageHelper.formatTime(MessageHelper.DATE_FORMAT_COMPACT, System.currentTimeMillis());
        // Starts the remote chain with today's date and page 0; each reply lands in
        // onStreamLogsLoaded, which asks for the previous day until three days are loaded.
        presenter.queryLogs(time, String.valueOf(pageNo));


        sensorLogs = new ArrayList<SensorTempSqlLogInfo>();
        logStore = AppApplication.getInstance().getDeviceDb();

        // The range listener is attached after logStore is set, since each change calls loadLogs.
        chooseRG.setOnCheckedChangeListener((group, checkedId) -> updateRangeSelection(group, checkedId));

        // The anchor time must be set before the first loadLogs so that query covers the 12 h
        // before now.
        currentTime = System.currentTimeMillis();
        // 12 hours
        loadLogs(currentTime - 43200000L);


        // Seeds the three readings from the cached device records; each record's name is passed as
        // the stream id and its address as the value.
        DeviceRepository.DeviceRecord deviceInfo = baseAppDevicesInterface().findDeviceItem(presenter.getFeedId(), DeviceConstants.EnvironmentSensor.PM1.streamid());
        if (deviceInfo != null) {
            String PM1 = deviceInfo.address;
            onSteamInfoChange(deviceInfo.name, PM1);
        }

        deviceInfo = baseAppDevicesInterface().findDeviceItem(presenter.getFeedId(), DeviceConstants.EnvironmentSensor.PM25.streamid());
        if (deviceInfo != null) {
            // PM2.5 is parsed as an integer first, so a non-numeric or fractional value such as
            // "12.5" falls back to the default 21, which updatePm25Status shows in the first band.
            try {
                int PM25 = Integer.parseInt(deviceInfo.address);// PM2.5
                onSteamInfoChange(deviceInfo.name, String.valueOf(PM25));
            } catch (Exception e) {
                // 可能解析数字失败
                updatePm25Status(21);
            }
        } else {
            // 没有数据,使用默认值
            updatePm25Status(21);
        }


        deviceInfo = baseAppDevicesInterface().findDeviceItem(presenter.getFeedId(), DeviceConstants.EnvironmentSensor.PM10.streamid());
        if (deviceInfo != null) {
            String PM10 = deviceInfo.address;// PM10
            onSteamInfoChange(deviceInfo.name, PM10);
        }


    }

    /**
     * 切换数据范围选择
     */
    private void updateRangeSelection(RadioGroup group, int checkedId) {

        // Each case reloads the store from currentTime minus 12 h (43,200,000 ms), 24 h or 72 h.
        // It then marks the chosen button with white text and the highlight background and resets
        // the other two to black text with no background. Ranges count back from when the view was
        // created, not from the moment of the click.
        switch (checkedId) {
            case R.id.halfdayRB:
                loadLogs(currentTime - 43200000L);
                halfdayRB.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                onedayRB.setTextColor(ContextCompat.getColor(getActivity(), R.color.item_device_text_color_black));
                threedayRB.setTextColor(ContextCompat.getColor(getActivity(), R.color.item_device_text_color_black));
                halfdayRB.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.device_chart_rb_item_bg));
                onedayRB.setBackground(null);
                threedayRB.setBackground(null);
                break;
            case R.id.onedayRB:
                loadLogs(currentTime - 86400000L);
                onedayRB.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                halfdayRB.setTextColor(ContextCompat.getColor(getActivity(), R.color.item_device_text_color_black));
                threedayRB.setTextColor(ContextCompat.getColor(getActivity(), R.color.item_device_text_color_black));
                onedayRB.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.device_chart_rb_item_bg));
                halfdayRB.setBackground(null);
                threedayRB.setBackground(null);
                break;
            case R.id.threedayRB:
                loadLogs(currentTime - 259200000L);
                threedayRB.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                halfdayRB.setTextColor(ContextCompat.getColor(getActivity(), R.color.item_device_text_color_black));
                onedayRB.setTextColor(ContextCompat.getColor(getActivity(), R.color.item_device_text_color_black));
                threedayRB.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.device_chart_rb_item_bg));
                halfdayRB.setBackground(null);
                onedayRB.setBackground(null);
                break;
        }
    }

    @OnClick({R.id.locallogTV})
    public void onClick(View view) {
        // Only the locallogTV click is bound, in the view binding, so the single case handles
        // every call.
        switch (view.getId()) {
            case R.id.locallogTV:
                StreamsLogActivity.start(getActivity(), presenter.getFeedId(), presenter.getUUID(), 8);
                break;
        }
    }


    /**
     * 查询数据库
     */

    private void loadLogs(long startTime) {
        // Each call ends the previous query, whose store updates would otherwise redraw its own
        // range, and replaces the stored subscription. handleLogs releases it after the first
        // non-empty delivery.
        if (subscription != null) subscription.unsubscribe();
        // The query ends with the fragment's destroy event through bindUntilDestoryEvent; errors
        // are only logged, so a failed query leaves the chart as it was.
        subscription = logStore.querySensorTempLogs(String.valueOf(presenter.getFeedId()), startTime)
                .compose(this.<List<SensorTempSqlLogInfo>>bindUntilDestoryEvent())
                .subscribe(logs -> handleLogs(logs), e -> onLoadError(e));
    }

    /**
     * Turns store rows into per-stream value and time lists. Each row's content is parsed as JSON
     * into LogContentInfo entries, and for PM1, PM2.5 and PM10 only the first datapoint is taken,
     * paired with the row's own time. Entries with no datapoints, an empty or unknown stream id,
     * or a value that fails Float.parseFloat are dropped without notice.
     */
    private void handleLogs(List logs) {
        // An empty delivery returns before the subscription is released, so the query keeps
        // listening and a later non-empty delivery can still draw.
        if (logs == null || logs.isEmpty()) return;
        if (logs != null && !logs.isEmpty()) {
            hasData = true;
            List<Float> pm1list = new ArrayList<Float>();
            List<Long> pm1time = new ArrayList<Long>();
            List<Float> pm25list = new ArrayList<Float>();
            List<Long> pm25time = new ArrayList<Long>();
            List<Float> pm10list = new ArrayList<Float>();
            List<Long> pm10time = new ArrayList<Long>();
            int count = logs.size();
            // Example: a row at time T whose content holds PM1 "8" and PM10 "15" adds 8 to pm1list
            // and 15 to pm10list, both with time T, and nothing to the PM2.5 lists.
            for (int i = 0; i < count; i++) {
                SensorTempSqlLogInfo sqlLogInfo = (SensorTempSqlLogInfo) logs.get(i);
                List<LogContentInfo> list = GsonUtils.parseList(LogContentInfo.class, sqlLogInfo.content);
                if (list != null) {
                    int size = list.size();
                    for (int j = 0; j < size; j++) {
                        LogContentInfo contentInfo = list.get(j);
                        if (contentInfo == null || contentInfo.datapoints == null || contentInfo.datapoints.isEmpty())
                            continue;

                        String streamId = contentInfo.stream_id;
                        if (!TextUtils.isEmpty(streamId)) {
                            if (DeviceConstants.EnvironmentSensor.PM1.streamid().equals(streamId)) {
                                String value = contentInfo.datapoints.get(0).value;
                                if (!TextUtils.isEmpty(value)) {
                                    try {
                                        pm1list.add(Float.parseFloat(value));
                                        pm1time.add(sqlLogInfo.time);
                                    } catch (Exception e) {
                                    }
                                }
                            } else if (DeviceConstants.EnvironmentSensor.PM25.streamid().equals(streamId)) {
                                String value = contentInfo.datapoints.get(0).value;
                                if (!TextUtils.isEmpty(value)) {
                                    try {
                                        pm25list.add(Float.parseFloat(value));
                                        pm25time.add(sqlLogInfo.time);
                                    } catch (Exception e) {
                                    }
                                }
                            } else if (DeviceConstants.EnvironmentSensor.PM10.streamid().equals(streamId)) {
                                String value = contentInfo.datapoints.get(0).value;
                                if (!TextUtils.isEmpty(value)) {
                                    try {
                                        pm10list.add(Float.parseFloat(value));
                                        pm10time.add(sqlLogInfo.time);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                    }

                }
            }

            // drawChart calls Collections.max/min on all six lists, which throws on an empty list.
            // The chart is therefore drawn only when each of the three streams has a parsed value.
            if (!pm1time.isEmpty() && !pm25time.isEmpty() && !pm10time.isEmpty()) {
                drawChart(pm1list,pm1time, pm25list, pm25time, pm10list, pm10time);
            }
        }


        // Releases the query after the first non-empty delivery, even when nothing was drawn
        // because a stream lacked values; later store changes then cause no redraw until loadLogs
        // runs again.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }

    }

    private static void onLoadError(Throwable e) {
        Log.e(TAG, "query sensor logs failed", e);
    }

    /**
     * 把数据拆成多段曲线,相邻两点间隔超过一小时就另起一段
     */
    private int buildSeries(List<List<PointValue>> pointValues, List<Float> values, List<Long> times){
        // Appends one point list per segment to pointValues and returns the total seconds removed
        // at gaps. x is seconds relative to currentTime. When a point is more than 3600 s earlier
        // than the one before, a new segment starts and that gap is added to offset, so that point
        // and all later ones shift right by every gap seen so far. Example: points at -1000 s and
        // -6000 s give diff 5000 and offset 5000, so the second point sits at x = -1000 in a new
        // segment.
        int offset = 0;
        int prevSecs = 0;
        int secs = 0;

        List<PointValue> currentValue = null;
        int size = values.size();
        for ( int i = 0; i < size; i++) {

            // The int cast holds for the ranges used here: 72 h is 259,200 s.
            secs = (int) ((times.get(i) - currentTime) / 1000);

            if (i > 0) {

                int diff = prevSecs - secs;

                // Gaps are only found when time runs backward; a point later than the one before
                // gives a negative diff and stays in the same segment.
                if (diff > 3600) {

                    offset += diff;
                    currentValue = null;

                }
            }

            prevSecs = secs;

            if (currentValue == null) {

                currentValue = new ArrayList<>();

                pointValues.add(currentValue);
            }

            currentValue.add(new PointValue(secs + offset, values.get(i)));
        }

        return offset;
    }

    /**
     * Draws all three streams on one chart. Time and value bounds are merged across the streams,
     * each stream is cut into segments by buildSeries, and the viewport is set to those bounds.
     * Every list must be non-empty, which handleLogs checks before calling.
     */
    private void drawChart(List<Float> pm1list, List<Long> pm1time, List<Float> pm25list, List<Long> pm25time,
                           List<Float> pm10list, List<Long> pm10time) {

        long maxPm1Time = Collections.max(pm1time);
        long minPm1Time = Collections.min(pm1time);
        long maxPm25Time = Collections.max(pm25time);
        long minPm25Time = Collections.min(pm25time);
        long maxPm10Time = Collections.max(pm10time);
        long minPm10Time = Collections.min(pm10time);
        // The chained comparisons carry the latest and earliest times into maxPm10Time and
        // minPm10Time, which end as the bounds over all three streams.
        if (maxPm1Time > maxPm25Time) {
            maxPm25Time = maxPm1Time;
        }

        if (minPm25Time > minPm1Time) {
            minPm25Time = minPm1Time;
        }

        if (maxPm25Time > maxPm10Time) {
            maxPm10Time = maxPm25Time;
        }

        if (minPm10Time > minPm25Time) {
            minPm10Time = minPm25Time;
        }

        long beginTime = currentTime;

        // The bounds become seconds relative to currentTime, the same x scale that buildSeries
        // uses.
        int maxSecs = (int) ((maxPm10Time - beginTime) / 1000);
        int minSecs = (int) ((minPm10Time - beginTime) / 1000);


        float maxPm1Value = Collections.max(pm1list);
        float minPm1Value = Collections.min(pm1list);
        float maxPm25Value = Collections.max(pm25list);
        float minPm25Value = Collections.min(pm25list);
        float maxPm10Value = Collections.max(pm10list);
        float minPm10Value = Collections.min(pm10list);

        float minValue = 0;
        float maxValue = 0;

        // maxValue and minValue end as the highest and lowest readings over all three streams.
        if (maxPm1Value > maxPm25Value) {
            maxValue = maxPm1Value;
        } else {
            maxValue = maxPm25Value;
        }
        if (minPm1Value > minPm25Value) {
            minValue = minPm25Value;
        } else {
            minValue = minPm1Value;
        }

        if (maxPm10Value > maxValue) {
            maxValue = maxPm10Value;
        }

        if (!(minPm10Value > minValue)) {
            minValue = minPm10Value;
        }
        int pm1Offset = 0;
        List<List<PointValue>> pm1PointValues = new ArrayList<>();
        pm1Offset = buildSeries(pm1PointValues,pm1list,pm1time);

        int pm25Offset = 0;
        List<List<PointValue>> pm25PointValues = new ArrayList<>();
        pm25Offset = buildSeries(pm25PointValues,pm25list,pm25time);

        int pm10Offset = 0;
        List<List<PointValue>> pm10PointValues = new ArrayList<>();
        pm10Offset = buildSeries(pm10PointValues,pm10list,pm10time);


        // pm10Offset ends as the largest of the three gap offsets. It is added to the viewport's
        // left edge, since removing gaps shifts the earliest points right by up to that much.
        int offset = 0;
        if (pm1Offset > pm25Offset) {
            offset = pm1Offset;
        } else {
            offset = pm25Offset;
        }
        if (offset > pm10Offset) {
            pm10Offset = offset;
        }

        List<Line> lines = new ArrayList<>();

        for (List<PointValue> pointValues : pm1PointValues) {

            // A segment with one point cannot form a line and is left out, so that reading is not
            // drawn at all.
            if (pointValues.size() < 2) continue;

            Line line = new Line(pointValues).setColor(ContextCompat.getColor(getActivity(), R.color.device_pm_line_pm1)).setHasPoints(false).setFilled(true).setStrokeWidth(2).setCubic(true);
            lines.add(line);
        }

        for (List<PointValue> pointValues : pm25PointValues) {

            if (pointValues.size() < 2) continue;

            Line line = new Line(pointValues).setColor(ContextCompat.getColor(getActivity(), R.color.device_pm_line_pm25)).setHasPoints(false).setFilled(true).setStrokeWidth(2).setCubic(true);
            lines.add(line);
        }

        for (List<PointValue> pointValues : pm10PointValues) {

            if (pointValues.size() < 2) continue;

            Line line = new Line(pointValues).setColor(ContextCompat.getColor(getActivity(), R.color.device_pm_line_pm10)).setHasPoints(false).setFilled(true).setStrokeWidth(2).setCubic(true);
            lines.add(line);
        }



        LineChartData data = new LineChartData(lines);

        Axis xAxis = new Axis();
        // The bottom axis labels use a transparent color, so only its grid lines show.
        xAxis.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.transparent)).setMaxLabelChars(4).setHasLines(true).setInside(true);

        data.setAxisXBottom(xAxis);


        Axis yAxisLeft = new Axis();
        yAxisLeft.setName(getString(R.string.device_pm_chart_left_axis_name)).setMaxLabelChars(5).setHasLines(true).setTextColor(ChartUtils.DEFAULT_DARKEN_COLOR).setInside(true);
        data.setAxisYLeft(yAxisLeft);

        Axis yAxisRight = new Axis();
        yAxisRight.setName(" ").setMaxLabelChars(5).setHasLines(true).setTextColor(ChartUtils.DEFAULT_DARKEN_COLOR).setInside(true);

        data.setAxisYRight(yAxisRight);

        chart.setLineChartData(data);

        chart.setZoomEnabled(true);

        Viewport viewport = chart.getMaximumViewport();

        // A quarter of the value span is padded above and below. Example: readings from 10 to 50
        // give a gap of 10, so the viewport runs from 0 to 60; if every reading is equal, the gap
        // is 0 and top equals bottom.
        float gap = (maxValue - minValue) / 4f;

        // Viewport.set takes left, top, right, bottom. The same viewport becomes both the maximum
        // and the animated current one, so zooming out stops at these bounds.
        viewport.set(minSecs + pm10Offset, maxValue + gap, maxSecs, minValue - gap);

        chart.setMaximumViewport(viewport);

        chart.setCurrentViewportWithAnimation(viewport);
    }

    /**
     * PM信息获取到后
     */
    @Override
    public void onGetDeviceStreamNext(GetDeviceStreamResponse rsp) {
        // Ignores failed or empty replies; each non-null stream's current value is routed through
        // onSteamInfoChange by its stream id.
        if (!rsp.isSuccess()) return;
        if (rsp.result == null) return;
        List<GetDeviceStreamResponse.Stream> stream = rsp.result.streams;
        if (stream == null || stream.isEmpty()) return;
        for (GetDeviceStreamResponse.Stream floor : stream) {
            if (floor == null) continue;
            onSteamInfoChange(floor.stream_id, floor.current_value);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration pairs with the unregister in onDestroy; in between, onEvent receives bus
        // messages.
        RxBusHelper.register(this);
    }

    @Override
    public void onDestroy() {
        RxBusHelper.unregister(this);
        super.onDestroy();
    }

    /**
     * 接受到长连接消息,未对用户信息做判断
     */
    @Subscribe
    public void onEvent(TransmissionStringMessage message) {
        // Messages that arrive before a presenter is set are dropped, since the feed id comes from
        // it.
        if (presenter == null) return;
        super.onEvent(presenter.getFeedId(), message);
    }

    /**
     * 接收到信息
     */
    @Override
    public void onSteamInfoChange(String streamId, String value) {
        // Updates only the view of the matching stream. An empty value leaves the view unchanged,
        // and any other stream id is ignored.
        if (TextUtils.isEmpty(streamId)) {
            return;
        }


        if (streamId.equals(DeviceConstants.EnvironmentSensor.PM1.streamid())) {
            if (!TextUtils.isEmpty(value)) {
                pm1Tv.setText(value);
            }
        } else if (streamId.equals(DeviceConstants.EnvironmentSensor.PM25.streamid())) {
            if (!TextUtils.isEmpty(value)) {
                // PM2.5 goes through an integer parse, so a fractional or non-numeric value is
                // dropped without updating either PM2.5 view.
                try {
                    int status = Integer.parseInt(value);
                    updatePm25Status(status);
                } catch (Exception e) {
                }
            }
        } else if (streamId.equals(DeviceConstants.EnvironmentSensor.PM10.streamid())) {
            if (!TextUtils.isEmpty(value)) {
                pm10Tv.setText(value);
            }
        }
    }


    /**
     * Shows the number and picks one of six bands by the upper bounds 55, 110, 130, 200 and 310.
     * Example: 120 fails < 110 but passes < 130, giving band 3. Anything from 310 up gets band 6,
     * and negative values land in band 1.
     */
    private void updatePm25Status(int status) {
        pm25Tv.setText(String.valueOf(status));
        // 更新状态
        if (status < 55) {
            pm25StatusTv.setText(R.string.device_pm_pm25_status_1);
            pm25StatusTv.setBackgroundResource(R.drawable.device_pm_pm25_status_bg_1);
        } else if (status < 110) {
            pm25StatusTv.setText(R.string.device_pm_pm25_status_2);
            pm25StatusTv.setBackgroundResource(R.drawable.device_pm_pm25_status_bg_2);
        } else if (status < 130) {
            pm25StatusTv.setText(R.string.device_pm_pm25_status_3);
            pm25StatusTv.setBackgroundResource(R.drawable.device_pm_pm25_status_bg_3);
        } else if (status < 200) {
            pm25StatusTv.setText(R.string.device_pm_pm25_status_4);
            pm25StatusTv.setBackgroundResource(R.drawable.device_pm_pm25_status_bg_4);
        } else if (status < 310) {
            pm25StatusTv.setText(R.string.device_pm_pm25_status_5);
            pm25StatusTv.setBackgroundResource(R.drawable.device_pm_pm25_status_bg_5);
        } else {
            pm25StatusTv.setText(R.string.device_pm_pm25_status_6);
            pm25StatusTv.setBackgroundResource(R.drawable.device_pm_pm25_status_bg_6);
        }
    }


    /**
     * dagger注入
     */
    @Override
    public DeviceContract.Presenter initInject(long feedId, String UUID) {
        // Builds the component with this fragment, the feed id and the UUID, injects into this
        // fragment, and returns the presenter field as it stands afterwards.
        DaggerSensorPmChartComponent.builder().
                setBaseAppComponent(baseAppComponent()).
                setModule(new SensorPmChartPresenterModule(this, feedId, UUID)).
                build().
                inject(this);

        return presenter;
    }

    SensorPmChartPresenter presenter;

    @Override
    public void setPresenter(DeviceContract.Presenter presenter) {
        super.setPresenter(presenter);
        // The cast throws ClassCastException for any presenter that is not a
        // SensorPmChartPresenter.
        this.presenter = (SensorPmChartPresenter) presenter;
        Log.e(TAG, "setPresenter mSensorTempPresenter = " + this.presenter);
    }


    @Override
    public final void onStreamLogsLoaded(List<GetDeviceStreamsLogsResponse.Resultlist> list) {
        // Runs once per remote day; each row's t is parsed with the compact datetime format, and
        // the row is kept as a store entry with that time.
        for (int i = 0; list != null && i < list.size(); i++) {
            GetDeviceStreamsLogsResponse.Resultlist logs = list.get(i);
            // A null entry or empty content is skipped; a day without logs still goes on to the
            // next day's query and the cache rebuild.
            if (logs == null || TextUtils.isEmpty(logs.c)) continue;
            long time = MessageHelper.parseTime(MessageHelper.COMPACT_DATETIME_FORMAT, logs.t);
            SensorTempSqlLogInfo sqlLogInfo = new SensorTempSqlLogInfo(logs.f_i, time, logs.c);
            sensorLogs.add(sqlLogInfo);
        }


        // 再往前查询两天的日志
        if (dayCount < 3) {
            // dayCount is 1 after today's reply, so this asks for yesterday and then the day
            // before. The third reply, arriving with dayCount 3, falls through to the rebuild.
            pageNo = 0;
            String time = MessageHelper.formatTime(MessageHelper.DATE_FORMAT_COMPACT, currentTime - dayCount * 86400000L);
            presenter.queryLogs(time, String.valueOf(pageNo));
            dayCount++;
            return;
        }

        // The store is cleared and refilled only with gathered rows that hold at least one
        // humidity1, temperature1, PM1, PM2.5 or PM10 entry; the break inserts each such row once.
        logStore.clearLogs();
        int size = sensorLogs.size();
        for (int i = 0; i < size; i++) {
            List<LogContentInfo> list1 = GsonUtils.parseList(LogContentInfo.class, sensorLogs.get(i).content);
            if (list1 == null || list1.isEmpty()) continue;
            int size1 = list1.size();
            for (int j = 0; j < size1; j++) {
                LogContentInfo info = list1.get(j);
                String streamId = info.stream_id;
                if ("humidity1".equals(streamId) || "temperature1".equals(streamId) || DeviceConstants.EnvironmentSensor.PM1.streamid().equals(streamId) || DeviceConstants.EnvironmentSensor.PM25.streamid().equals(streamId) ||
                        DeviceConstants.EnvironmentSensor.PM10.streamid().equals(streamId)) {
                    logStore.insertLog(sensorLogs.get(i));
                    break;
                }

            }

        }

        if (!hasData) {
            // Draws from the freshly rebuilt store only if no earlier query found rows. It uses
            // the range of the checked button, defaulting to 12 h.
            int checkedId = chooseRG.getCheckedRadioButtonId();
            long range = checkedId == R.id.onedayRB ? 86400000L : (checkedId == R.id.threedayRB ? 259200000L : 43200000L);
            loadLogs(currentTime - range);
        }

    }


}
