/*
 * Shows a temperature and humidity sensor: live readings go into text views, and a line chart
 * plots logged values over the last 12, 24 or 72 hours. On view creation it asks the presenter for
 * today's server logs and also draws from the local log cache. Each server callback in
 * onDeviceStreamsLogs requests the previous day until three days are held, then rewrites the cache
 * and redraws from it if the first cache read found nothing. Cache reads go through loadLogsSince
 * into processLogs, which parses each row's JSON content and hands the temperature and humidity
 * series to drawChart. Both series share one chart because humidity is mapped onto the
 * temperature's height, and OffsetScaleFormatter turns plotted values back into real readings for
 * the axis labels.
 */
package com.brirebex.smarthome.wifiapp.device.sensorpm.tempchart;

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
import com.brirebex.smarthome.base.util.GsonUtils;
import com.brirebex.smarthome.base.entity.LogContentInfo;
import com.brirebex.smarthome.base.entity.SensorTempSqlLogInfo;
import com.brirebex.smarthome.base.entity.http.GetDeviceStreamResponse;
import com.brirebex.smarthome.base.entity.http.GetDeviceStreamsLogsResponse;
import com.brirebex.smarthome.base.sensortemp.SensorTempDbManager;
import com.brirebex.smarthome.device.stream.EnvironmentSensor;
import com.brirebex.smarthome.device.stream.SensorStream;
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

import lecho.lib.hellocharts.formatter.SimpleAxisValueFormatter;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;

import rx.Subscription;

public class SensorTempChartFragment extends DeviceTimerBaseFragment implements SensorTempChartContract.View {

    public static final String TAG = SensorTempChartFragment.class.getName();

    @BindView(R.id.chart)
    LineChartView chart;

    @BindView(R.id.temperatureTV)
    TextView temperatureTV;
    @BindView(R.id.humidityTV)
    TextView humidityTV;

    @BindView(R.id.chooseRG)
    RadioGroup chooseRG;
    @BindView(R.id.halfdayRB)
    RadioButton halfdayRB;
    @BindView(R.id.onedayRB)
    RadioButton onedayRB;
    @BindView(R.id.threedayRB)
    RadioButton threedayRB;
    @BindView(R.id.locallogTV)
    TextView locallogTV;

    @BindView(R.id.changeTV)
    TextView changeTV;
    @BindView(R.id.softTV)
    TextView softTV;
    @BindView(R.id.vlotageState)
    TextView vlotageState;

    /**
     * Time of view creation in epoch milliseconds. Every range query and every chart x position is
     * measured from it, so the ranges do not move forward while the view stays open.
     */
    private long baseTime;
    /**
     * Server log rows gathered across the day-by-day queries. It is only recreated on view
     * creation, so rows from all three days add up here before caching.
     */
    private List<SensorTempSqlLogInfo> logInfos;
    /**
     * Local sensor log cache, taken from the application's device database; it must be set before
     * any loadLogsSince call.
     */
    private SensorTempDbManager logStore;
    /**
     * Passed as a string to every server log query; this class only ever sets it to 0.
     */
    private int queryType = 0;
    /**
     * Counts the server days already requested, starting at 1 for today's query;
     * onDeviceStreamsLogs asks for one more day while it is below 3.
     */
    public int loadedDays=1;//已查询的天数

    /**
     * Set by setPresenter or by injection; onEvent ignores bus messages while it is null.
     */
    SensorTempPresenter presenter;

    /**
     * Stores the feed id and uuid in the fragment's arguments so they are kept when the fragment
     * is recreated.
     */
    public static SensorTempChartFragment newInstance(long feedId, String uuid) {
        Bundle arguments = new Bundle();
        arguments.putLong("feedId", feedId);
        arguments.putString("uuid", uuid);
        SensorTempChartFragment fragment = new SensorTempChartFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.device_fragment_sensor_temp, container, false);

        // Fills every @BindView field and the locallogTV click handler; those fields stay null
        // until this runs.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        baseTime = System.currentTimeMillis();
        // Today's date in the compact format selects the first server day to fetch.
        String currentDate = MessageHelper.formatTime(MessageHelper.DATE_FORMAT_COMPACT, baseTime);
        //查询采集日志
        presenter.loadStreamLogs(currentDate,String.valueOf(queryType));
        logInfos = new ArrayList<SensorTempSqlLogInfo>();
        logStore = AppApplication.getInstance().getDeviceDb();
        // Switching the range only re-reads the local cache; server logs are not requested again.
        chooseRG.setOnCheckedChangeListener((group, checkedId) -> onRangeChecked(group, checkedId));
        // The initial span is 12 * 3600 * 1000 = 43,200,000 ms before baseTime, the same span the
        // half-day button selects.
        loadLogsSince(baseTime - 12 * 3600 * 1000);

        //当前实时数据
        DeviceRepository.DeviceRecord temperatureStream =
            baseAppDevicesInterface().findDeviceItem(presenter.getFeedId(), SensorStream.TEMPERATURE.streamid());
        // The current value comes from the device repository record: its name is passed as the
        // stream id and its address as the value. A missing record leaves the text views
        // unchanged.
        if (temperatureStream != null) {
            //收到当前流，显示出来
            onSteamInfoChange(temperatureStream.name, temperatureStream.address);
        }

        DeviceRepository.DeviceRecord humidityStream =
            baseAppDevicesInterface().findDeviceItem(presenter.getFeedId(), SensorStream.HUMIDITY.streamid());
        if (humidityStream != null) {
            //收到当前流，显示出来
            onSteamInfoChange(humidityStream.name, humidityStream.address);
        }
    }

    /**
     * Re-queries the cache for the chosen span, counted back from baseTime, and restyles the
     * buttons so only the checked one has white text and the highlight background. The largest
     * span, 72 * 3600 * 1000 = 259,200,000 ms, still fits in an int. An unknown id does nothing.
     */
    private void onRangeChecked(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.halfdayRB:

                loadLogsSince(baseTime - 12 * 3600 * 1000);
                halfdayRB.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                onedayRB.setTextColor(ContextCompat.getColor(getActivity(), R.color.item_device_text_color_black));
                threedayRB.setTextColor(ContextCompat.getColor(getActivity(), R.color.item_device_text_color_black));
                halfdayRB.setBackground(
                    ContextCompat.getDrawable(getActivity(), R.drawable.device_chart_rb_item_bg));
                onedayRB.setBackground(null);
                threedayRB.setBackground(null);

                break;

            case R.id.onedayRB:

                loadLogsSince(baseTime - 24 * 3600 * 1000);
                onedayRB.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                halfdayRB.setTextColor(ContextCompat.getColor(getActivity(), R.color.item_device_text_color_black));
                threedayRB.setTextColor(ContextCompat.getColor(getActivity(), R.color.item_device_text_color_black));
                onedayRB.setBackground(
                    ContextCompat.getDrawable(getActivity(), R.drawable.device_chart_rb_item_bg));
                halfdayRB.setBackground(null);
                threedayRB.setBackground(null);

                break;

            case R.id.threedayRB:

                loadLogsSince(baseTime - 72 * 3600 * 1000);
                threedayRB.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                halfdayRB.setTextColor(ContextCompat.getColor(getActivity(), R.color.item_device_text_color_black));
                onedayRB.setTextColor(ContextCompat.getColor(getActivity(), R.color.item_device_text_color_black));
                threedayRB.setBackground(
                    ContextCompat.getDrawable(getActivity(), R.drawable.device_chart_rb_item_bg));
                halfdayRB.setBackground(null);
                onedayRB.setBackground(null);

                break;
        }
    }

    /**
     * Opens the log screen for this feed and uuid, passing 4 as its last argument.
     */
    @OnClick(R.id.locallogTV)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.locallogTV:
                //显示本地log
                StreamsLogActivity
                    .start(getActivity(), presenter.getFeedId(), presenter.getUUID(), 4);
                break;
        }
    }

    /**
     * The one cache query in flight; choosing a new range cancels it, and processLogs releases it
     * after use.
     */
    Subscription subscription;

    /**
     * Unsubscribing the older query first keeps a slow earlier range from drawing over the newly
     * chosen one. The query is composed with the base class's bindUntilDestoryEvent transformer;
     * results go to processLogs and errors to onLoadError.
     */
    private void loadLogsSince(long sinceTimestamp) {

        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
        subscription = logStore
            .querySensorTempLogs(String.valueOf(presenter.getFeedId()), sinceTimestamp)
            .compose(bindUntilDestoryEvent())
            .subscribe(sensorPMLogInfos -> processLogs(sensorPMLogInfos),
                throwable -> onLoadError(throwable));
    }

    /**
     * Becomes true once a cache read returns any rows, even if none of them parse into points;
     * onDeviceStreamsLogs reads it to decide whether to redraw.
     */
    private boolean dataLoaded = false;

    /**
     * A null or empty result returns early and leaves both the chart and dataLoaded as they were.
     */
    private void processLogs(List<SensorTempSqlLogInfo> gotLogInfos) {

        if (gotLogInfos == null || gotLogInfos.isEmpty()) {
            return;
        }
        if (gotLogInfos != null && !gotLogInfos.isEmpty()) {
            dataLoaded = true;

            // Each value list has a time list of the same length, because a value and its row time
            // are always added together.
            List<Float> temperatureList = new ArrayList<>();
            List<Float> humidityList = new ArrayList<>();
            List<Long> temperatureTimeList = new ArrayList<>();
            List<Long> humidityTimeList = new ArrayList<>();

            for (int i = 0, size = gotLogInfos.size(); i < size; i++) {

                SensorTempSqlLogInfo logInfo = gotLogInfos.get(i);
                // A row's content is a JSON list of stream entries, so one row may carry both
                // temperature and humidity. A null parse result skips the row.
                List<LogContentInfo> logContentInfos =
                    GsonUtils.parseList(LogContentInfo.class, logInfo.content);
                if (logContentInfos != null) {
                    for (int j = 0, sizej = logContentInfos.size(); j < sizej; j++) {
                        LogContentInfo logContentInfo = logContentInfos.get(j);
                        if (logContentInfo == null || logContentInfo.datapoints == null) {
                            continue;
                        }

                        if (logContentInfo.datapoints.isEmpty()) {
                            continue;
                        }

                        String streamId = logContentInfo.stream_id;
                        // Only the first datapoint of each entry is read. A value that is empty or
                        // fails Float.parseFloat is dropped together with its time.
                        if (!TextUtils.isEmpty(streamId)) {
                            if ("temperature1".equals(streamId)) {
                                //温度
                                String value = logContentInfo.datapoints.get(0).value;
                                if (!TextUtils.isEmpty(value)) {
                                    try {
                                        temperatureList.add(Float.parseFloat(value));
                                        temperatureTimeList.add(logInfo.time);
                                    } catch (Exception e) {
                                        //ignore
                                    }
                                }

                            } else if ("humidity1".equals(streamId)) {
                                //湿度
                                String value = logContentInfo.datapoints.get(0).value;
                                if (!TextUtils.isEmpty(value)) {
                                    try {
                                        humidityList.add(Float.parseFloat(value));
                                        humidityTimeList.add(logInfo.time);
                                    } catch (Exception e) {
                                        //ignore
                                    }
                                }

                            }
                        }
                    }
                }
            }

            // Drawing needs both series, since the chart ranges use the min and max of each; with
            // only one present, the chart keeps its earlier content.
            if (!temperatureList.isEmpty() && !humidityList.isEmpty()) {
                drawChart(temperatureList, temperatureTimeList, humidityList, humidityTimeList);
            }
        }

        // The query's work is done once its result is handled, so it is released here.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    /**
     * Errors are logged, and the chart keeps whatever it showed before.
     */
    private static void onLoadError(Throwable throwable) {
        Log.e(TAG, "query sensor logs failed", throwable);
    }

    /**
     * Called only with two non-empty series and their matching time lists. It sets the comfort and
     * change texts, then builds the chart lines, axes and viewport.
     */
    private void drawChart(List<Float> temperatureList, List<Long> temperatureTimeList,
        List<Float> humidityList, List<Long> humidityTimeList) {

        float averageTemperature = averageOf(temperatureList);
        float averageHumidity = averageOf(humidityList);

        //舒适度指数
        double temperatureTerm = 1.818 * averageTemperature + 18.18;
        double humidityTerm = 0.002 * averageHumidity + 0.88;
        double ratioTerm = (averageTemperature - 32) / (45 - averageTemperature);
        double comfortIndex = temperatureTerm * humidityTerm + ratioTerm - 6.4 + 18.2;

        // An index above 75 counts as hot, below 50 as cold, otherwise comfortable. Example with
        // average temperature 25 and humidity 50: 1.818*25+18.18 = 63.63, 0.002*50+0.88 = 0.98,
        // (25-32)/(45-25) = -0.35, so the index is 63.63*0.98 - 0.35 - 6.4 + 18.2 ≈ 73.81, which
        // falls in the comfortable band.
        String softText;
        if (comfortIndex > 75) {
            softText = "偏热";
        } else if (comfortIndex < 50) {
            softText = "偏冷";
        } else {
            softText = "舒适";
        }
        softTV.setText(softText);

        // The x range runs from the earliest to the latest time across both series.
        long maxTemperatureTime = Collections.max(temperatureTimeList);
        long minTemperatureTime = Collections.min(temperatureTimeList);
        long maxHumidityTime = Collections.max(humidityTimeList);
        long minHumidityTime = Collections.min(humidityTimeList);

        long maxTime = maxTemperatureTime > maxHumidityTime ? maxTemperatureTime : maxHumidityTime;
        long minTime = minTemperatureTime < minHumidityTime ? minTemperatureTime : minHumidityTime;
        // Positions are seconds relative to baseTime, so logged times come out negative: a row 2
        // hours old sits at -7200.
        int maxPosition = (int) ((maxTime - baseTime) / 1000);
        int minPosition = (int) ((minTime - baseTime) / 1000);

        float maxTemperature = Collections.max(temperatureList);
        float minTemperature = Collections.min(temperatureList);
        float maxHumidity = Collections.max(humidityList);
        float minHumidity = Collections.min(humidityList);
        // The temperature spread drives the change text (more than 8 degrees counts as large), the
        // margins and the humidity scale. For the humidity text, an average above 70 reads as
        // humid and one below 40 as dry.
        float temperatureDiff = maxTemperature - minTemperature;

        String text = "";
        if (temperatureDiff > 8) {
            text = "注意温差变化较大，";
        } else {
            text = "温度变化较小，";
        }
        if (averageHumidity > 70) {
            text += "湿度较大";
        } else if (averageHumidity < 40) {
            text += "湿度较低";
        } else {
            text += "湿度适宜";
        }
        if (text != null) {
            changeTV.setText(text);
        }

        // Plotted temperature is the reading minus temperatureOffset, which leaves a quarter of
        // the spread below the lowest point. Example: min 20 and max 28 give spread 8, margin 2
        // and offset 18, so readings plot from 2 to 10.
        float temperatureMargin = temperatureDiff * 0.25f;
        float temperatureOffset = minTemperature - temperatureMargin;

        //温度分段
        List<List<PointValue>> allTemperatureMaPointValues = new ArrayList<>();
        List<PointValue> temperatureMaPointValueList = null;
        int temperatureOffsetS = 0;
        int preTemperatureTime = 0;
        // Splits the series into segments and thins it. diff is the last kept point's raw time
        // minus this one's, so it is positive when rows come newest first. Points less than 5
        // minutes (300 s) from the last kept one are skipped unless they are the final point, and
        // a gap over an hour (3600 s) starts a new segment.
        for (int i = 0, size = temperatureList.size(); i < size; i++) {
            int currentTimeS = (int) ((temperatureTimeList.get(i) - baseTime) / 1000);
            if (i > 0) {
                int diff = preTemperatureTime - currentTimeS;
                if (diff < 5 * 60 && i < size - 1) {
                    continue;
                }
                // The gap is added to the running shift, so this and later points move up against
                // the previous segment. Example: last kept at -1000 s, this one at -6000 s, diff
                // 5000, so it plots at -1000 and the gap vanishes from the x axis.
                if (diff > 60 * 60) {
                    temperatureOffsetS += diff;
                    temperatureMaPointValueList = null;
                }
            }

            if (temperatureMaPointValueList == null) {
                temperatureMaPointValueList = new ArrayList<>();
                allTemperatureMaPointValues.add(temperatureMaPointValueList);
            }
            // The raw time is stored before the shift is applied, so the next diff compares
            // unshifted times.
            preTemperatureTime = currentTimeS;
            currentTimeS += temperatureOffsetS;
            temperatureMaPointValueList
                .add(
                    new PointValue(currentTimeS, temperatureList.get(i) - temperatureOffset));

        }

        List<List<PointValue>> allHumidityMaPointValues = new ArrayList<>();
        List<PointValue> humidityMaPointValueList = null;
        int humidityOffsetS = 0;
        int preTemperaturePositionS = 0;
        // scale maps the humidity spread onto the temperature spread so both lines span the same
        // height; if either spread is zero, it stays 1.
        float scale = (temperatureDiff == 0 || maxHumidity == minHumidity) ? 1
            : temperatureDiff / (maxHumidity - minHumidity);
        // Example: humidity from 40 to 60 with temperature spread 8 and margin 2 gives scale 0.4
        // and humidityOffset 16 - 2 = 14, so humidity plots from 2 to 10, level with the
        // temperature example.
        float humidityOffset = minHumidity * scale - temperatureMargin;
        // Same thinning and gap rule as the temperature loop, with its own running shift.
        for (int i = 0, size = humidityList.size(); i < size; i++) {
            int currentTimeS = (int) ((humidityTimeList.get(i) - baseTime) / 1000);
            if (i > 0) {
                int diff = preTemperaturePositionS - currentTimeS;
                if (diff < 5 * 60 && i < size - 1) {
                    continue;
                }
                if (diff > 60 * 60) {
                    humidityOffsetS += diff;
                    humidityMaPointValueList = null;
                }
            }

            if (humidityMaPointValueList == null) {
                humidityMaPointValueList = new ArrayList<>();
                allHumidityMaPointValues.add(humidityMaPointValueList);
            }
            preTemperaturePositionS = currentTimeS;
            currentTimeS += humidityOffsetS;
            humidityMaPointValueList
                .add(new PointValue(currentTimeS, humidityList.get(i) * scale - humidityOffset));

        }

        List<Line> lines = new ArrayList<Line>();

        // A segment with fewer than two points cannot form a line and is left out.
        for (List<PointValue> mpvList : allTemperatureMaPointValues) {
            if (mpvList.size() < 2) {
                continue;
            }
            Line line = new Line(mpvList).setColor(
                ContextCompat.getColor(getActivity(), R.color.tempColor)).setHasPoints(false)
                .setFilled(true).setStrokeWidth(2).setCubic(true);
            lines.add(line);
        }

        for (List<PointValue> mpvList : allHumidityMaPointValues) {
            if (mpvList.size() < 2) {
                continue;
            }
            Line line = new Line(mpvList).setColor(ChartUtils.COLOR_BLUE).setHasPoints(false)
                .setFilled(true).setStrokeWidth(2).setCubic(true);
            lines.add(line);
        }

        // The bottom axis text is transparent because its values are shifted seconds, not clock
        // times; only its grid lines show.
        LineChartData data = new LineChartData(lines);

        // Axes
        data.setAxisXBottom(
            new Axis()
                .setTextColor(ContextCompat.getColor(getActivity(), android.R.color.transparent))
                .setMaxLabelChars(4).setHasLines(true).setInside(true));

        // Left labels undo the temperature offset with scale 1: in the earlier example, plotted 2
        // shows as 2 + 18 = 20.
        data.setAxisYLeft(
            new Axis().setName("温度")
                .setTextColor(ContextCompat.getColor(getActivity(), R.color.tempColor))
                .setFormatter(new OffsetScaleFormatter(1, temperatureOffset)).setMaxLabelChars(5)
                .setHasLines(true).setInside(true));

        // Right labels undo the humidity mapping: plotted 10 shows as (10 + 14) / 0.4 = 60.
        data.setAxisYRight(
            new Axis().setName("湿度").setTextColor(ChartUtils.COLOR_BLUE)
                .setFormatter(new OffsetScaleFormatter(scale, humidityOffset)).setMaxLabelChars(5)
                .setInside(true));

        chart.setLineChartData(data);
        chart.setZoomEnabled(true);

        // The viewport runs from minPosition plus the smaller of the two shifts to maxPosition,
        // and from 0 up to 1.25 times the taller plotted maximum; with both maxima at 10, the top
        // is 12.5.
        Viewport v = chart.getMaximumViewport();
        v.set(minPosition + (temperatureOffsetS > humidityOffsetS ? humidityOffsetS
                : temperatureOffsetS),
            (maxTemperature - temperatureOffset) > (maxHumidity * scale - humidityOffset) ? (
                maxTemperature - temperatureOffset) * 1.25f
                : (maxHumidity * scale - humidityOffset) * 1.25f, maxPosition, 0);

        // Setting the maximum viewport first bounds zooming; the current view then animates to
        // show all of it.
        chart.setMaximumViewport(v);
        chart.setCurrentViewportWithAnimation(v);
    }

    /**
     * Plain mean of the list; a null or empty list gives 0.
     */
    private static float averageOf(List<Float> data) {
        if (data == null || data.isEmpty()) {
            return 0;
        }
        float sum = 0;
        for (int i = 0, size = data.size(); i < size; i++) {
            sum += data.get(i);
        }
        sum = sum / data.size();
        return sum;
    }

    /**
     * 实时数据
     */
    @Override
    public void onGetDeviceStreamNext(GetDeviceStreamResponse response) {
        // Only a successful response with a non-empty stream list has an effect; each non-null
        // stream passes its id and current value to onSteamInfoChange.
        if (response.isSuccess()) {
            if (response.result == null) {
                return;
            }
            List<GetDeviceStreamResponse.Stream> streams = response.result.streams;
            if (streams == null || streams.isEmpty()) {
                return;
            }

            for (GetDeviceStreamResponse.Stream stream : streams) {
                if (stream != null) {
                    onSteamInfoChange(stream.stream_id, stream.current_value);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registering in onCreate and unregistering in onDestroy lets onEvent receive bus messages
        // from creation until destruction.
        RxBusHelper.register(this);
    }

    @Override
    public void onDestroy() {
        RxBusHelper.unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(TransmissionStringMessage transmissionStringMessage) {

        // Messages that arrive before a presenter is set are dropped, because the feed id comes
        // from the presenter.
        if (presenter == null) {
            return;
        }
        super.onEvent(presenter.getFeedId(), transmissionStringMessage);
    }

    /**
     * Routes one stream update to its view. Temperature is rounded to a whole number (23.6 shows
     * as 24), and humidity is rounded and shown with a percent sign. A value that fails to parse,
     * null included, leaves the text unchanged. For "voltage", 1 shows the warning and 2 hides it
     * while keeping its space; other values change nothing. Empty and unknown ids are ignored.
     */
    @Override
    public void onSteamInfoChange(String streamId, String value) {

        if (TextUtils.isEmpty(streamId)) {
            return;
        }

        if (streamId.equals(SensorStream.TEMPERATURE.streamid())) {
            //温度值
            try {
                long floatValue = Math.round(Double.parseDouble(value));
                temperatureTV.setText(String.valueOf(floatValue));
            } catch (Exception e) {
                return;
            }
        } else if (streamId.equals(SensorStream.HUMIDITY.streamid())) {
            //湿度值
            try {
                long floatValue = Math.round(Double.parseDouble(value));
                humidityTV.setText(floatValue + "%");
            } catch (Exception e) {
                return;
            }
        } else if (streamId.equals("voltage")) {
            //电压：1 显示电压提示，2 隐藏
            if (value.equals("1")) {
                vlotageState.setVisibility(View.VISIBLE);
            } else if (value.equals("2")) {
                vlotageState.setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * Builds the component with this fragment, the feed id and the uuid, injects the fragment,
     * then returns the presenter field as it stands after injection.
     */
    @Override
    public DeviceContract.Presenter initInject(long feedId, String uuid) {
        SensorTempChartComponent.builder().baseAppComponent(baseAppComponent())
            .sensorTempChartPresenterModule(new SensorTempChartPresenterModule(this, feedId, uuid))
            .build().inject(this);
        return presenter;
    }

    /**
     * Hands the presenter to the base class, then keeps it as SensorTempPresenter; any other
     * presenter type throws ClassCastException.
     */
    @Override
    public void setPresenter(DeviceContract.Presenter mPresenter) {
        super.setPresenter(mPresenter);
        this.presenter = (SensorTempPresenter) mPresenter;
        Log.e(TAG, "setPresenter mSensorTempPresenter = " + this.presenter);
    }

    /**
     * Runs once per server day. Each row becomes a SensorTempSqlLogInfo built from its f_i, its
     * time parsed from the compact datetime format and its content, and is appended to logInfos. A
     * null list does nothing, and a null row ends the call, so that call requests no further day.
     */
    @Override
    public final void onDeviceStreamsLogs(List<GetDeviceStreamsLogsResponse.Resultlist> loglist) {
        if (loglist == null) {
            return;
        }
        for (int i = 0; i < loglist.size(); i++) {
            GetDeviceStreamsLogsResponse.Resultlist resultlist = loglist.get(i);
            if (resultlist == null) {
                return;
            }
            long t = MessageHelper.parseTime(MessageHelper.COMPACT_DATETIME_FORMAT, resultlist.t);
            SensorTempSqlLogInfo logInfo = new SensorTempSqlLogInfo(resultlist.f_i, t, resultlist.c);
            logInfos.add(logInfo);
        }
        //依次查询前几天的日志，共三天
        Log.e("=", "sensorTempSqlLogInfos=" + logInfos.size());
        // Trace: the first callback (today) asks for baseTime minus 1 day and sets loadedDays to
        // 2; the second asks for minus 2 days and sets it to 3; the third falls through to
        // caching. The day offset is computed in long arithmetic.
        if(loadedDays<3){
            queryType=0;
            String currentDate = MessageHelper.formatTime(MessageHelper.DATE_FORMAT_COMPACT, baseTime - (loadedDays * 24 * 3600 * 1000L));
            presenter.loadStreamLogs(currentDate, String.valueOf(queryType));
            Log.e("=", "currentDate =" + currentDate);
            loadedDays++;
            return;
        }
        Log.e("=", "sum=" + logInfos.size());

        //===========缓存到数据库========

        logStore.clearLogs();

        // The cache is emptied, then refilled with the rows whose content has at least one entry
        // for humidity, temperature or one of the three PM streams. Rows whose content parses to
        // nothing are not stored.
        for (int i = 0; i < logInfos.size(); i++) {

            List<LogContentInfo> logContentInfos = GsonUtils.parseList(LogContentInfo.class, logInfos.get(i).content);
            if (logContentInfos != null && !logContentInfos.isEmpty()) {
                boolean shouldSave = false;
                for (int j = 0, sizej = logContentInfos.size(); j < sizej; j++) {
                    LogContentInfo logContentInfo = logContentInfos.get(j);
                    String streamId = logContentInfo.stream_id;
                    if ("humidity1".equals(streamId) || "temperature1".equals(streamId)
                            || EnvironmentSensor.PM1.streamid().equals(streamId)
                            || EnvironmentSensor.PM25.streamid().equals(streamId)
                            || EnvironmentSensor.PM10.streamid().equals(streamId)
                            ) {
                        shouldSave = true;
                        break;
                    }
                }
                if (shouldSave) {
                    logStore.insertLog(logInfos.get(i));
                }
            }
        }
        // Redraws from the refilled cache only if the first cache read showed nothing. It uses
        // the range of the checked button, defaulting to 12 hours.
        if (!dataLoaded) {
            int checkedId = chooseRG.getCheckedRadioButtonId();
            loadLogsSince(baseTime - (checkedId == R.id.onedayRB ? 24 : checkedId == R.id.threedayRB ? 72 : 12) * 3600 * 1000);
        }
    }

    /**
     * Axis label formatter that reverses the plotting transform: label = (plotted value + offset)
     * / scale, and the parent class then formats that number.
     */
    public static final class OffsetScaleFormatter extends SimpleAxisValueFormatter {

        private float scale;
        private float offset;

        OffsetScaleFormatter(float scale, float offset) {

            this.scale = scale;
            this.offset = offset;
        }

        @Override
        public final int formatValueForAutoGeneratedAxis(char[] formattedValue, float value,
            int valueType) {

            // scale must not be 0. drawChart never passes 0, since it uses 1 whenever either
            // spread is zero.
            return super
                .formatValueForAutoGeneratedAxis(formattedValue, (value + offset) / scale,
                    valueType);
        }
    }
}
