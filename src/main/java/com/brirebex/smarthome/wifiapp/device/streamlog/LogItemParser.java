/*
 * Turns device stream log records into list rows. For each record, r.c is parsed into
 * LogContentInfo entries and r.t into a Date. Either the door lock parser or a per-device
 * formatter then builds the row's text from those entries. A record is dropped when no text comes
 * out or its time fails to parse. When shouldDate is set, a DateTitleItem is put before the first
 * kept record. buildLogItemsByDevice first settles the device type from the product and then picks
 * the formatter. Both builders return null rather than an empty list, so callers must check for
 * null.
 */
package com.brirebex.smarthome.wifiapp.device.streamlog;

import android.text.TextUtils;

import com.brirebex.smarthome.base.entity.LogContentInfo;
import com.brirebex.smarthome.base.entity.http.GetDeviceStreamsLogsResponse;
import com.brirebex.smarthome.base.util.GsonUtils;
import com.brirebex.smarthome.device.dictionary.DeviceLabels;
import com.brirebex.smarthome.device.stream.DoorLockStreams;
import com.brirebex.smarthome.device.stream.EnvironmentSensor;
import com.brirebex.smarthome.device.stream.PowerOutlet;
import com.brirebex.smarthome.device.uuida.UUIDA;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.functions.Func1;

/**
 * 日志项工具类
 */

public final class LogItemParser {

    /**
     * 创建日志项列表
     *
     * @param shouldDate 是否需要日期标题
     */
    public static List<LogItem> buildLogItems(List<GetDeviceStreamsLogsResponse.Resultlist> resultList, boolean shouldDate) {

        // Null or empty input returns null, the same result as input in which no record survives
        // parsing.
        if (resultList == null || resultList.isEmpty()) {
            return null;
        }

        //返回的item列表
        List<LogItem> newLogItems = new ArrayList<>();

        // sdf reads r.t as a 14-digit yyyyMMddHHmmss string, and stf turns the parsed Date into
        // the HH:mm:ss text shown on each row. Both follow the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());//时间格式
        SimpleDateFormat stf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

        SimpleDateFormat smf = null;//月份
        SimpleDateFormat sdayf = null;//天
        SimpleDateFormat swf = null;//星期
        // The month, day and weekday formats are created only when shouldDate is set, and they are
        // used only under that same check. Otherwise they stay null.
        if (shouldDate) {
            smf = new SimpleDateFormat("MM", Locale.getDefault());//月份
            sdayf = new SimpleDateFormat("dd", Locale.getDefault());//天
            swf = new SimpleDateFormat("EEEE", Locale.getDefault());//星期
        }

        int size = resultList.size();
        for (int i = 0; i < size; i++) {
            GetDeviceStreamsLogsResponse.Resultlist r = resultList.get(i);

            //解析stream数据
            List<LogContentInfo> streamInfos = GsonUtils.parseList(LogContentInfo.class, r.c);
            if (streamInfos == null || streamInfos.isEmpty()) {
                continue;
            }

            // Returns null when there is no usable lock state or a value of 255 is found, and the
            // record is then skipped. The item's time is still null at this point.
            DoorLockLogItem streamsLogItem = parseStreamItem(streamInfos);
            if (streamsLogItem == null) {
                continue;
            }
            Date date;
            try {
                //解析时间
                date = sdf.parse(r.t);
                if (date == null) {
                    continue;
                }
                //日期
                if (shouldDate && newLogItems.isEmpty()) {
                    //第一条记录, 显示日期
                    String month = smf.format(date);
                    String day = sdayf.format(date);
                    String week = swf.format(date);

                    // A title is added only while the list is still empty. Once it is added the
                    // list is never empty again, so at most one DateTitleItem appears, ahead of
                    // the first record whose time parsed.
                    LogItem datelog = new DateTitleItem(month, day, week);
                    newLogItems.add(datelog);
                }

                //时间
                String time = stf.format(date);
                // This fills in the time that parseStreamItem left null.
                streamsLogItem.time = time;
            } catch (Exception ignore) {
                continue;
            }

            // The item is added whether or not its valid flag is set; items with no user number or
            // an unmatched state value are still listed.
            newLogItems.add(streamsLogItem);
        }

        // If every record was skipped, the result is null, not an empty list.
        return newLogItems.isEmpty() ? null : newLogItems;
    }

    /**
     * 创建日志项列表
     *
     * @param deviceType 设备分类类型
     * @param shouldDate 是否需要日期标题
     */
    public static List<LogItem> buildLogItemsByDevice(List<GetDeviceStreamsLogsResponse.Resultlist> resultList, UUIDA product, int deviceType, boolean shouldDate) {
        // A known product overrides the caller's deviceType. A null product or an unlisted model
        // leaves the caller's value unchanged. For example, ATARZ8A1 always ends up as type 4,
        // whatever was passed in.
        if (product != null) {
            switch (product) {
                case ATARZ6A1:
                case ATART2A1:
                    deviceType = 1;
                    break;
                case ATARZ7A1:
                case ATART1A1:
                    deviceType = 2;
                    break;
                case ATARZ8A1:
                    deviceType = 4;
                    break;
                case ATARZ9A1:
                case ATART3A1:
                case ATART4A1:
                case ATART5A1:
                case ATART3A2:
                case ATART3A3:
                    deviceType = 3;
                    break;
                case ATARWQA4:
                case ATARS2A1:
                case ATARS2A2:
                case ATARS2A3:
                case ATARS2A4:
                case ATARS3A1:
                    deviceType = 5;
                    break;
                case ATARWBB1:
                    // ATARWBB1 changes the type only when the caller passed 0; any other value
                    // passed in is kept.
                    if (deviceType == 0) {
                        deviceType = 1;
                    }
                    break;
                case ATARZaA1:
                    deviceType = 6;
                    break;
                case ATARW8A1:
                    deviceType = 7;
                    break;
                case ATARW9A1:
                    // ATARW9A1 likewise changes only a 0. Passing 0 gives type 8 and the PM
                    // summary, while passing 4 keeps 4 and the temperature and humidity text.
                    if (deviceType == 0) {
                        deviceType = 8;
                    }
                    break;
                default:
                    break;
            }
        }

        //以下使用相同的方式解析, 但解析方法不同
        switch (deviceType) {
            // Each type from 1 to 8 picks one of the string formatters below. All of them go
            // through the same list builder, so record skipping and the date title work the same
            // way for every type.
            case 1:
                return buildLogItemsWithFormatter(resultList, logs -> parseOccupancy(logs), shouldDate);
            case 2:
                return buildLogItemsWithFormatter(resultList, logs -> parseDoorState(logs), shouldDate);
            case 3:
                return buildLogItemsWithFormatter(resultList, logs -> parseAlarmState(logs), shouldDate);
            case 4:
                return buildLogItemsWithFormatter(resultList, logs -> parseTempHumidity(logs), shouldDate);
            case 5:
                return buildLogItemsWithFormatter(resultList, logs -> parsePowerName(logs), shouldDate);
            case 6:
                return buildLogItemsWithFormatter(resultList, logs -> parseStateWithUserNum(logs), shouldDate);
            case 7:
                return buildLogItemsWithFormatter(resultList, logs -> parseStatusState(logs), shouldDate);
            case 8:
                return buildLogItemsWithFormatter(resultList, logs -> parsePmSummary(logs), shouldDate);
            default:
                // Any device type outside 1 to 8 gives null, with no parsing done.
                return null;
        }
    }


    /**
     * Scans the stream entries for the lock state and the user number, which may appear in either
     * order. The method returns as soon as both are known, with the message "label(userNum)". If
     * only a state label is found, it returns an item with no user number, whose valid flag is
     * then false. A value of 255 on either stream discards the whole record. Only the first
     * datapoint of each stream is read.
     */
    private static DoorLockLogItem parseStreamItem(List<LogContentInfo> streamInfos) {
        if (streamInfos == null || streamInfos.isEmpty()) {
            return null;
        }

        String lockState = null;
        String lockStateValue = null;
        String userNum = null;
        for (LogContentInfo sInfo : streamInfos) {
            if (sInfo == null) {
                continue;
            }
            if (DoorLockStreams.STATE1.streamid().equals(sInfo.stream_id)) {
                //门锁状态
                if (sInfo.datapoints == null || sInfo.datapoints.isEmpty()) {
                    continue;
                }
                LogContentInfo.Datapoints dp = sInfo.datapoints.get(0);
                if (dp == null || TextUtils.isEmpty(dp.value)) {
                    continue;
                }
                // A value of 255 ends the scan with null, even if the other stream already
                // supplied a value.
                if ("255".equals(dp.value)) {
                    return null;
                }

                // The value is looked up in DeviceLabels.unlockTypeLabels. A value with no label
                // leaves lockState empty, so no item is built from it unless a later state entry
                // supplies a label.
                lockState = DeviceLabels.unlockTypeLabels.get(dp.value);
                lockStateValue = dp.value;

                // Without a user number yet, the scan goes on so that a later USERNUM1 entry can
                // complete the item.
                if (TextUtils.isEmpty(lockState) || TextUtils.isEmpty(userNum)) {
                    continue;
                }

                //格式   动作(key值)

                return new DoorLockLogItem(null,
                        lockState + "(" + userNum + ")", lockState, userNum, lockStateValue);
            } else if (DoorLockStreams.USERNUM1.streamid().equals(sInfo.stream_id)) {
                if (sInfo.datapoints == null || sInfo.datapoints.isEmpty()) {
                    continue;
                }
                LogContentInfo.Datapoints dp = sInfo.datapoints.get(0);
                if (dp == null || TextUtils.isEmpty(dp.value)) {
                    continue;
                }
                if ("255".equals(dp.value)) {
                    return null;
                }
                userNum = dp.value;
                if (TextUtils.isEmpty(lockState) || TextUtils.isEmpty(userNum)) {
                    continue;
                }
                // This is the case where the state came first; the item uses the latest
                // lockStateValue seen.
                return new DoorLockLogItem(null,
                        lockState + "(" + userNum + ")", lockState, userNum, lockStateValue);
            }
        }

        // The user number is not required here. A state label found on its own still yields a row
        // showing just the label.
        if (TextUtils.isEmpty(lockState)) {
            return null;
        }

        return new DoorLockLogItem(null, lockState, lockState, null, lockStateValue);
    }

    /**
     * 创建日志列表
     */
    private static List<LogItem> buildLogItemsWithFormatter(List<GetDeviceStreamsLogsResponse.Resultlist> resultList, Func1<List<LogContentInfo>, String> formatter, boolean shouldDate) {
        // A null formatter or empty input returns null before any formatters are created.
        if (formatter == null) {
            return null;
        }

        if (resultList == null || resultList.isEmpty()) {
            return null;
        }

        //返回的item列表
        List<LogItem> newLogItems = new ArrayList<>();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());//时间格式
        SimpleDateFormat stf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

        SimpleDateFormat smf = null;//月份
        SimpleDateFormat sdayf = null;//天
        SimpleDateFormat swf = null;//星期
        if (shouldDate) {
            smf = new SimpleDateFormat("MM", Locale.getDefault());//月份
            sdayf = new SimpleDateFormat("dd", Locale.getDefault());//天
            swf = new SimpleDateFormat("EEEE", Locale.getDefault());//星期
        }

        int size = resultList.size();
        for (int i = 0; i < size; i++) {
            GetDeviceStreamsLogsResponse.Resultlist r = resultList.get(i);

            //解析stream数据
            List<LogContentInfo> streamInfos = GsonUtils.parseList(LogContentInfo.class, r.c);
            if (streamInfos == null || streamInfos.isEmpty()) {
                continue;
            }

            // The formatter returns null when the entries hold none of the streams it looks for;
            // that record then adds no row.
            String message = formatter.call(streamInfos);
            if (message == null) {
                continue;
            }
            Date date;
            try {
                //解析时间
                date = sdf.parse(r.t);
                if (date == null) {
                    continue;
                }
                //日期
                if (shouldDate && newLogItems.isEmpty()) {
                    //第一条记录, 显示日期
                    String month = smf.format(date);
                    String day = sdayf.format(date);
                    String week = swf.format(date);

                    LogItem datelog = new DateTitleItem(month, day, week);
                    newLogItems.add(datelog);
                }

                //时间
                String time = stf.format(date);

                // The row is added only after both the date and the time are formatted, so a
                // failure leaves no half-built row.
                LogItem logItem = new LogContentItem(time, message);
                newLogItems.add(logItem);
            } catch (Exception ignore) {
                continue;
            }
        }


        // As in buildLogItems, a list with nothing kept becomes null.
        return newLogItems.isEmpty() ? null : newLogItems;
    }


    /**
     * Finds the first non-null entry whose stream_id is "state1" and has a non-null first
     * datapoint. It maps that datapoint's value: "1" gives 有人, "2" gives 无人, and any other value,
     * null included, gives 未知. It returns null only when no such entry exists.
     */
    private static String parseOccupancy(List<LogContentInfo> streamInfos) {
        if (streamInfos == null || streamInfos.isEmpty()) {
            return null;
        }

        for (LogContentInfo sInfo : streamInfos) {
            if (sInfo != null) {
                //轮询指定查找
                if (!"state1".equals(sInfo.stream_id)) {
                    continue;
                }
                if (sInfo.datapoints == null || sInfo.datapoints.isEmpty()) {
                    continue;
                }
                // Only the first datapoint of the stream is read; any later datapoints are
                // ignored.
                LogContentInfo.Datapoints dp = sInfo.datapoints.get(0);
                if (dp == null) {
                    continue;
                }

                //解析
                if ("1".equals(dp.value)) {
                    return "有人";
                } else if ("2".equals(dp.value)) {
                    return "无人";
                } else {
                    return "未知";
                }
            }
        }
        return null;
    }

    /**
     * Works the same way as parseOccupancy on "state1": "1" gives 开门, "2" gives 关门, any other
     * value gives 未知, and no state1 entry gives null.
     */
    private static String parseDoorState(List<LogContentInfo> streamInfos) {
        if (streamInfos == null || streamInfos.isEmpty()) {
            return null;
        }

        for (LogContentInfo sInfo : streamInfos) {
            if (sInfo != null) {
                //轮询指定查找
                if (!"state1".equals(sInfo.stream_id)) {
                    continue;
                }
                if (sInfo.datapoints == null || sInfo.datapoints.isEmpty()) {
                    continue;
                }
                LogContentInfo.Datapoints dp = sInfo.datapoints.get(0);
                if (dp == null) {
                    continue;
                }

                //解析
                if ("1".equals(dp.value)) {
                    return "开门";
                } else if ("2".equals(dp.value)) {
                    return "关门";
                } else {
                    return "未知";
                }
            }
        }
        return null;
    }


    /**
     * Works the same way on "state1": "1" gives 报警, "2" gives 无报警, any other value gives 未知, and
     * no state1 entry gives null.
     */
    private static String parseAlarmState(List<LogContentInfo> streamInfos) {
        if (streamInfos == null || streamInfos.isEmpty()) {
            return null;
        }

        for (LogContentInfo sInfo : streamInfos) {
            if (sInfo != null) {
                //轮询指定查找
                if (!"state1".equals(sInfo.stream_id)) {
                    continue;
                }
                if (sInfo.datapoints == null || sInfo.datapoints.isEmpty()) {
                    continue;
                }
                LogContentInfo.Datapoints dp = sInfo.datapoints.get(0);
                if (dp == null) {
                    continue;
                }

                //解析
                if ("1".equals(dp.value)) {
                    return "报警";
                } else if ("2".equals(dp.value)) {
                    return "无报警";
                } else {
                    return "未知";
                }
            }
        }
        return null;
    }


    /**
     * Reads "state1" like the parsers above but matches on the first character of the value, so
     * "12" maps to 正常, the same as "1". A null or empty value gives 未知.
     */
    private static String parseStatusState(List<LogContentInfo> streamInfos) {
        if (streamInfos == null || streamInfos.isEmpty()) {
            return null;
        }

        for (LogContentInfo sInfo : streamInfos) {
            if (sInfo != null) {
                //轮询指定查找
                if (!"state1".equals(sInfo.stream_id)) {
                    continue;
                }
                if (sInfo.datapoints == null || sInfo.datapoints.isEmpty()) {
                    continue;
                }
                LogContentInfo.Datapoints dp = sInfo.datapoints.get(0);
                if (dp == null) {
                    continue;
                }

                //解析
                if (TextUtils.isEmpty(dp.value)) {
                    return "未知";
                }
                if (dp.value.startsWith("1")) {
                    return "正常" +
                            "";
                } else if (dp.value.startsWith("2")) {
                    return "报警" +
                            "";
                } else if (dp.value.startsWith("3")) {
                    return "故障" +
                            "";
                } else if (dp.value.startsWith("4")) {
                    return "初始化" +
                            "";
                } else {
                    return "未知";
                }
            }
        }
        return null;
    }

    /**
     * Takes the first datapoint value of the "temperature1" and "humidity1" streams. If a stream
     * appears more than once, the last usable entry wins. Empty values are skipped.
     */
    private static String parseTempHumidity(List<LogContentInfo> streamInfos) {
        if (streamInfos == null || streamInfos.isEmpty()) {
            return null;
        }

        String t = null;
        String h = null;
        for (LogContentInfo sInfo : streamInfos) {
            if (sInfo != null) {
                //轮询指定查找
                if ("temperature1".equals(sInfo.stream_id)) {
                    if (sInfo.datapoints == null || sInfo.datapoints.isEmpty()) {
                        continue;
                    }
                    LogContentInfo.Datapoints dp = sInfo.datapoints.get(0);
                    if (dp == null || TextUtils.isEmpty(dp.value)) {
                        continue;
                    }
                    t = dp.value;
                } else if ("humidity1".equals(sInfo.stream_id)) {
                    if (sInfo.datapoints == null || sInfo.datapoints.isEmpty()) {
                        continue;
                    }
                    LogContentInfo.Datapoints dp = sInfo.datapoints.get(0);
                    if (dp == null || TextUtils.isEmpty(dp.value)) {
                        continue;
                    }
                    h = dp.value;
                }
            }
        }
        // With t "25" and h "60" the result is "25℃ 60%". With only h "60" it is "60%". With
        // neither, the result is null and the record is skipped.
        if (!TextUtils.isEmpty(t)) {
            if (!TextUtils.isEmpty(h)) {
                return t + "℃ " + h + "%";
            } else {
                return t + "℃";
            }
        }
        if (!TextUtils.isEmpty(h)) {
            return h + "%";
        }
        return null;
    }

    /**
     * Same scan as parseStreamItem, but it returns only the text "label(userNum)", or the label
     * alone when no user number is found. A value of 255 on either stream gives null.
     */
    private static String parseStateWithUserNum(List<LogContentInfo> streamInfos) {
        if (streamInfos == null || streamInfos.isEmpty()) {
            return null;
        }


        String lockState = null;
        String userNum = null;
        for (LogContentInfo sInfo : streamInfos) {
            if (sInfo == null) {
                continue;
            }

            if (DoorLockStreams.STATE1.streamid().equals(sInfo.stream_id)) {
                //门锁状态
                if (sInfo.datapoints == null || sInfo.datapoints.isEmpty()) {
                    continue;
                }
                LogContentInfo.Datapoints dp = sInfo.datapoints.get(0);
                if (dp == null || TextUtils.isEmpty(dp.value)) {
                    continue;
                }

                if ("255".equals(dp.value)) {
                    return null;
                }

                lockState = DeviceLabels.unlockTypeLabels.get(dp.value);

                if (TextUtils.isEmpty(lockState) || TextUtils.isEmpty(userNum)) {
                    continue;
                }

                //格式   动作(key值)

                return lockState + "(" + userNum + ")";
            } else if (DoorLockStreams.USERNUM1.streamid().equals(sInfo.stream_id)) {
                if (sInfo.datapoints == null || sInfo.datapoints.isEmpty()) {
                    continue;
                }
                LogContentInfo.Datapoints dp = sInfo.datapoints.get(0);
                if (dp == null || TextUtils.isEmpty(dp.value)) {
                    continue;
                }

                if ("255".equals(dp.value)) {
                    return null;
                }

                userNum = dp.value;

                if (TextUtils.isEmpty(lockState) || TextUtils.isEmpty(userNum)) {
                    continue;
                }
                return lockState + "(" + userNum + ")";
            }
        }


        if (TextUtils.isEmpty(lockState)) {
            return null;
        }

        return lockState;
    }

    /**
     * Returns the stream name of the first entry matching POWER1 to POWER4, in list order. The
     * datapoint values are not read, so any entry for one of these streams counts.
     */
    private static String parsePowerName(List<LogContentInfo> streamInfos) {
        if (streamInfos == null || streamInfos.isEmpty()) {
            return null;
        }

        for (LogContentInfo sInfo : streamInfos) {

            if (sInfo == null) {
                continue;
            }

            if (PowerOutlet.POWER1.streamid().equals(sInfo.stream_id)) {
                return PowerOutlet.POWER1.streamname();
            } else if (PowerOutlet.POWER2.streamid().equals(sInfo.stream_id)) {
                return PowerOutlet.POWER2.streamname();
            } else if (PowerOutlet.POWER3.streamid().equals(sInfo.stream_id)) {
                return PowerOutlet.POWER3.streamname();
            } else if (PowerOutlet.POWER4.streamid().equals(sInfo.stream_id)) {
                return PowerOutlet.POWER4.streamname();
            }
        }
        return null;
    }

    /**
     * Collects the first datapoint value of the PM1, PM25 and PM10 streams; the last usable entry
     * for each stream wins.
     */
    private static String parsePmSummary(List<LogContentInfo> streamInfos) {
        if (streamInfos == null || streamInfos.isEmpty()) {
            return null;
        }

        String pm1 = null;
        String pm25 = null;
        String pm10 = null;
        for (LogContentInfo sInfo : streamInfos) {
            if (sInfo != null) {
                //轮询指定查找
                if (EnvironmentSensor.PM1.streamid().equals(sInfo.stream_id)) {
                    if (sInfo.datapoints == null || sInfo.datapoints.isEmpty()) {
                        continue;
                    }
                    LogContentInfo.Datapoints dp = sInfo.datapoints.get(0);
                    if (dp == null || TextUtils.isEmpty(dp.value)) {
                        continue;
                    }
                    pm1 = dp.value;
                } else if (EnvironmentSensor.PM25.streamid().equals(sInfo.stream_id)) {
                    if (sInfo.datapoints == null || sInfo.datapoints.isEmpty()) {
                        continue;
                    }
                    LogContentInfo.Datapoints dp = sInfo.datapoints.get(0);
                    if (dp == null || TextUtils.isEmpty(dp.value)) {
                        continue;
                    }
                    pm25 = dp.value;
                } else if (EnvironmentSensor.PM10.streamid().equals(sInfo.stream_id)) {
                    if (sInfo.datapoints == null || sInfo.datapoints.isEmpty()) {
                        continue;
                    }
                    LogContentInfo.Datapoints dp = sInfo.datapoints.get(0);
                    if (dp == null || TextUtils.isEmpty(dp.value)) {
                        continue;
                    }
                    pm10 = dp.value;
                }
            }
        }

        // Builds the text from whichever values are present, in the order PM1.0, PM2.5, PM10,
        // separated by single spaces. For example, pm1 "8" and pm10 "20" give "Pm1.0:8 Pm10:20".
        // If none is present, the result stays null.
        String ret = null;
        if (!TextUtils.isEmpty(pm1)) {
            ret = "Pm1.0:" + pm1;
        }
        if (!TextUtils.isEmpty(pm25)) {
            if (ret == null) {
                ret = "Pm2.5:" + pm25;
            } else {
                ret = ret + " " + "Pm2.5:" + pm25;
            }

        }
        if (!TextUtils.isEmpty(pm10)) {
            if (ret == null) {
                ret = "Pm10:" + pm10;
            } else {
                ret = ret + " " + "Pm10:" + pm10;
            }
        }

        return ret;
    }

}
