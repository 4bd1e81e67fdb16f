/*
 * Formats and parses timestamps with SimpleDateFormat patterns and turns a user's stored messages
 * into a date-grouped list for display. loadMessages queries the message database on an IO thread,
 * then on the main thread sorts the messages newest first. It inserts a header model before each
 * new calendar day, tags every message with its place within its day, and posts the flattened list
 * on RxBus as a GetMessageEvent. getMessageIcon maps a message's device type to a drawable
 * resource.
 */
package com.brirebex.smarthome.wifiapp.main.mycenter;

import android.text.TextUtils;

import com.hwangjr.rxbus.RxBus;
import com.brirebex.smarthome.base.entity.User;
import com.brirebex.smarthome.base.event.GetMessageEvent;
import com.brirebex.smarthome.base.messagedb.MessageDbManager;
import com.brirebex.smarthome.base.model.MessageModel;
import com.brirebex.smarthome.wifiapp.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 信息中心帮助类
 */

public final class MessageHelper {

    /**
     * 1000 × 60 × 60 × 24 = 86,400,000 milliseconds.
     */
    public static long MILLIS_PER_DAY = 1000L * 60 * 60 * 24;

    public static String DATE_FORMAT_YMD = "yy/MM/dd";
    public static String TIME_FORMAT_HM = "HH:mm";

    public static String DATETIME_FORMAT = "yy-MM-dd HH:mm:ss";
    public static String COMPACT_DATETIME_FORMAT = "yyyyMMddHHmmss";
    public static String MONTH_FORMAT = "MM";
    public static String DAY_FORMAT = "dd";
    public static String TIME_FORMAT_HMS = "HH:mm:ss";
    public static String WEEKDAY_FORMAT = "EEEE";
    public static String DATE_FORMAT_COMPACT = "yyyyMMdd";

    /**
     * A new formatter is built on every call, using the device's default locale and time zone, so
     * the output text depends on both.
     */
    public static String formatTime(String format, long time) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(time));
    }

    /**
     * Returns epoch milliseconds, or -1 when the text does not match the pattern.
     */
    public static long parseTime(String format, String dateTime) {
        long time;
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        try {
            time = sdf.parse(dateTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            time = -1;
        }
        return time;
    }

    /** 读取用户的消息列表，按日期分组后通过RxBus发送 */
    public static void loadMessages(MessageDbManager messageDbManager, User user) {
        messageDbManager.queryByUser(user.getLoginname())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<MessageModel>>() {
                    @Override
                    public void onNext(List<MessageModel> messageModels) {
                        // Copies the emitted list so that sorting leaves the query's own list
                        // untouched.
                        List<MessageModel> msgTemps = new ArrayList<>();
                        msgTemps.addAll(messageModels);
                        //按时间降序排
                        Collections.sort(msgTemps, new Comparator<MessageModel>() {
                            @Override
                            public int compare(MessageModel o1, MessageModel o2) {
                                // The arguments are swapped so that larger (newer) times come
                                // first; Long.compare avoids the overflow that subtracting two
                                // longs could hit.
                                return Long.compare(o2.time, o1.time);
                            }
                        });
                        // Starts as null so the first message always opens a new day group.
                        String lastDate = null;
                        String currentDate;
                        List<MessageModel> result = new ArrayList<>();
                        int size = msgTemps.size();
                        // Example: messages at Mon 10:00, Mon 09:00 and Sun 20:00 become [header,
                        // Mon 10:00 tagged 2, Mon 09:00 tagged 3, header, Sun 20:00 tagged 4].
                        for (int i = 0; i < size; i++) {
                            MessageModel messageModel = msgTemps.get(i);
                            // The day key is the yy/MM/dd text, so grouping follows the local
                            // calendar day rather than 24-hour spans.
                            currentDate = formatTime(DATE_FORMAT_YMD, messageModel.time);
                            // A changed day key starts a group. Its first message is tagged 2 if
                            // more follow that day, or 4 if it stands alone. Later messages are
                            // tagged 0 in the middle or 3 as the day's last.
                            if (!TextUtils.equals(lastDate, currentDate)) {
                                //第一条日期
                                MessageModel topTitleModel = new MessageModel(1, msgTemps.get(i).time);
                                result.add(topTitleModel);
                                result.add(messageModel);
                                int nextIndex = i + 1;
                                if (nextIndex < size) {
                                    //检查下一条,不是同一天的就是同一天的最后一条
                                    MessageModel nextMessageModel = msgTemps.get(nextIndex);
                                    String nextDate = formatTime(DATE_FORMAT_YMD, nextMessageModel.time);
                                    if (TextUtils.equals(nextDate, currentDate)) {
                                        //同一天的第一条
                                        messageModel.isTitle = 2;
                                    } else {
                                        //同一天的独立的
                                        messageModel.isTitle = 4;
                                    }
                                } else {
                                    //同一天的独立的
                                    messageModel.isTitle = 4;
                                }
                                // lastDate changes only here, so the following messages of the
                                // same day take the else branch.
                                lastDate = currentDate;
                            } else {
                                result.add(messageModel);
                                //检查下一条,不是同一天的就是同一天的最后一条
                                int nextIndex = i + 1;
                                if (nextIndex < size) {
                                    MessageModel nextMessageModel = msgTemps.get(nextIndex);
                                    String nextDate = formatTime(DATE_FORMAT_YMD, nextMessageModel.time);
                                    if (!TextUtils.equals(nextDate, currentDate)) {
                                        //同一天的最后一条
                                        messageModel.isTitle = 3;
                                    }else{
                                        //同一天的中间
                                        messageModel.isTitle = 0;
                                    }
                                } else {
                                    //同一天的最后一条
                                    messageModel.isTitle = 3;
                                }
                            }
                        }
                        // An empty query result still posts an event, with an empty list.
                        GetMessageEvent event = new GetMessageEvent(result);
                        RxBus.get().post(event);
                    }

                    @Override
                    public void onCompleted() {
                        unsubscribe();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Returns -1 for null; unlisted types fall back to the same generic icon as DEVICETYPE_NORMAL.
     */
    public static int getMessageIcon(MessageModel model) {
        if (model == null) {
            return -1;
        }
        switch (model.deviceType) {
            case MessageModel.DEVICETYPE_NORMAL:
                return R.drawable.message_unknown;
            case MessageModel.DEVICETYPE_CATEYE:
                return R.drawable.message_cateye;
            case MessageModel.DEVICETYPE_SENSOR_TEMP_HUMI:
                return R.drawable.message_sensor_temp_humi;
            case MessageModel.DEVICETYPE_SENSOR_HUMAN:
                return R.drawable.scene_device_zg_infrared;
            case MessageModel.DEVICETYPE_SENSOR_ALARM:
                return R.drawable.scene_device_push_btn;
            case MessageModel.DEVICETYPE_SENSOR_DOOR:
                return R.drawable.scene_device_door_magnetic;
            case MessageModel.DEVICETYPE_DOOR:
                return R.drawable.scene_device_door_lock;
            case MessageModel.DEVICETYPE_YS_CAMERA:
                return R.drawable.scene_device_camera_c2;
            case MessageModel.DEVICETYPE_YS_CAMERA_C6:
                return R.drawable.scene_device_camera_c6;
            // Both gas detector types share one icon, and the two smoke types below do the same.
            case MessageModel.DEVICETYPE_ZAX_COMBUSTIBLE_GAS:
            case MessageModel.DEVICETYPE_NB_GAS:
                return R.drawable.scene_device_zax_combustible_gas;
            case MessageModel.DEVICETYPE_ZAX_DOOR_MAGNETIC:
                return R.drawable.scene_device_zax_door_magnetic;
            case MessageModel.DEVICETYPE_ZAX_INFRARED_HUMAN:
                return R.drawable.scene_device_zax_infrared_human;
            case MessageModel.DEVICETYPE_ZAX_SMOKE:
            case MessageModel.DEVICETYPE_NB_SMOKE:
                return R.drawable.scene_device_zax_smoke;
            case MessageModel.DEVICETYPE_ZAX_WATER_IMMERSION:
                return R.drawable.scene_device_zax_water_immersion;
            case MessageModel.DEVICETYPE_NB_GAS_HAND:
                return R.drawable.scene_device_nb_zax_combustible_gas_with_hand;
            default:
                return R.drawable.message_unknown;
        }
    }


}
