/*
 * Fetches cloud-storage service info and per-day cloud recording lists for a camera channel over
 * the Ezviz HTTP API, or reads the same day lists back from encrypted disk cache files. The public
 * entry points chain into searchFilesWithStartTime, which walks back one day at a time from a
 * start time and stops at the service start or after three days that have recordings. In network
 * mode, each raw response is encrypted and written to a per-device, per-day file, and the parsed
 * day is compared with dayRecordCache so that recordCallback hears about new or changed days. The
 * Gson instance with EzRecordFileAdapter is created lazily inside that loop, and both parsers
 * depend on it being set first.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.yingshi;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.util.DesCrypto;
import com.brirebex.smarthome.base.util.FileUtils;
import com.brirebex.smarthome.base.util.GsonUtils;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.model.ys.EzDayRecordFile;
import com.brirebex.smarthome.wifiapp.smartcamera.yingshi.ui.EzUtils;
import com.brirebex.smarthome.yslibrary.bean.CloundStorageBean;
import com.videogo.exception.BaseException;
import com.videogo.openapi.annotation.Serializable;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.Observable;
import rx.functions.Action2;

public final class YsCloudApiManager {

    /**
     * SimpleDateFormat is not thread-safe, so formatTime locks on this shared instance.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private YsDeviceRepository mRepository;
    private EzvizHttpClient client;
    //检查录像数据是否变化
    private ArrayMap<Long, EzDayRecordFile> dayRecordCache = new ArrayMap<>();
    /**
     * Receives the day-start millis and the day's records, posted through notifyRecordChanged or
     * notifyRecordAdded.
     */
    private Action2<Long, EzDayRecordFile> recordCallback;

    private Gson gson;

    public YsCloudApiManager(EzvizHttpClient client, YsDeviceRepository repository) {
        this.client = client;
        this.mRepository = repository;
    }

    public final YsCloudApiManager setRecordCallback(Action2<Long, EzDayRecordFile> recordCallback) {
        this.recordCallback = recordCallback;
        return this;
    }

    /**
     * 获取服务信息.
     */
    public final Observable<CloundStorageBean> getCloudStorageInfo(String deviceSerial, int cameraNo) {
        String phone = AppApplication.getInstance().getLoginName();

        Map<String, String> params = new ParamBuilder()
                .putParam("phone", phone)
                .putParam("deviceSerial", deviceSerial)
                .putParam("channelNo", "" + cameraNo)
                .getParams();

        // The response is reduced to a CloundStorageBean before it reaches the caller through
        // DelayedTasks.ioToMainTransformer.
        return client.requestJson("/api/lapp/cloud/storage/device/info", params)
                .map((jsonObject) -> parseStorageInfo(jsonObject))
                .compose(DelayedTasks.ioToMainTransformer());
    }

    private static CloundStorageBean parseStorageInfo(JsonObject jsonObject) {
        String code = GsonUtils.getValue(jsonObject, "code", String.class);
        // Only code "200" with an object under "data" deserializes the whole response; anything
        // else returns a bean carrying just the code, which getStartTime turns into -1.
        if (TextUtils.equals(code, "200") && jsonObject.has("data") && jsonObject.get("data").isJsonObject()) {
            return GsonUtils.fromJsonElement(jsonObject, CloundStorageBean.class);
        } else {
            CloundStorageBean info = new CloundStorageBean();
            info.code = code;
            return info;
        }
    }

    /**
     * 从起始时间start 开始，逐天往前面加载录像,直到找到3天有录像的数据或到达服务开始时间才停止
     *
     * @param storageStart 服务开始时间，录像不能再早了
     */
    private List searchFilesWithStartTime(final long start,
                                          long storageStart,
                                          boolean fromNetwork,
                                          String deviceSerial,
                                          int cameraNo)
            throws Exception {
        Calendar startTimeCalendar = Calendar.getInstance();
        startTimeCalendar.setTimeInMillis(start);


        List<EzDayRecordFile> dayRecord = new ArrayList<>();

        Calendar endTimeCalendar = Calendar.getInstance();
        endTimeCalendar.setTimeInMillis(storageStart);

        // Counts the days from storageStart to start, both ends included, with each year of
        // difference counted as 365 days. For example, day-of-year 69 back to day-of-year 67 in
        // the same year gives 69 - 67 + 1 = 3 iterations (days 69, 68, 67).
        int differDay = startTimeCalendar.get(Calendar.DAY_OF_YEAR) - endTimeCalendar.get(Calendar.DAY_OF_YEAR)
                + (startTimeCalendar.get(Calendar.YEAR) - endTimeCalendar.get(Calendar.YEAR)) * 365
                + 1;

        if (startTimeCalendar.before(endTimeCalendar)) {
            differDay = -differDay;
        }
        long time = System.currentTimeMillis();
        System.out.println("YsCloundApiManager.searchFileWithStartTime##++");
        // stop once 3 days with recordings have been collected
        for (int day = 0; day < differDay && dayRecord.size() != 3; day++) {
            // The calendar is reset from start on every pass because the body below moves it to
            // midnight.
            startTimeCalendar.setTimeInMillis(start);
            startTimeCalendar.add(Calendar.DATE, -day);

            List<EZCloudRecordFile> files;
            if (fromNetwork) {
                // The result covers the full day, "<day> 00:00:00" to "<day> 23:59:59", formatted
                // before the calendar is moved to midnight.
                String startTime = formatTime(startTimeCalendar, 0, 0, 0);
                String endTime = formatTime(startTimeCalendar, 23, 59, 59);
                // After this, the calendar gives both the cache file name and the dayRecordCache
                // key for the day.
                startTimeCalendar.set(Calendar.HOUR_OF_DAY, 0);//HOUR_OF_DAY 制定为0点，也就是当天的零点，方便保存文件
                startTimeCalendar.set(Calendar.MINUTE, 0);
                startTimeCalendar.set(Calendar.SECOND, 0);

                Map<String, String> params = new ParamBuilder().putParam("deviceSerial", deviceSerial)
                        .putParam("cameraNo", "" + cameraNo)
                        .putParam("startTime", startTime)
                        .putParam("endTime", endTime)
                        .putParam("fileType", "0")
                        .putParam("version", "2.0")
                        .putParam("id", "123456")
                        .getParams();
                Observable<JsonObject> observable = client.requestJson("/api/cloud/files/get", params);
                // gson must exist before cacheRecordList runs, because that method parses each
                // element with it.
                if (gson == null) {
                    GsonBuilder builder = new GsonBuilder();
                    builder.registerTypeAdapter(EZCloudRecordFile.class, new EzRecordFileAdapter());
                    gson = builder.create();
                }
                // toList gathers every emitted response into one list, so single() always receives
                // exactly one value; the call blocks until the request finishes.
                files = observable.toList()
                        .map((jsonElements -> cacheRecordList(startTimeCalendar, startTime, deviceSerial, jsonElements)))
                        .toBlocking()
                        .single();
            } else {

                startTimeCalendar.set(Calendar.HOUR_OF_DAY, 0);//HOUR_OF_DAY 制定为0点，也就是当天的零点，方便保存文件
                startTimeCalendar.set(Calendar.MINUTE, 0);
                startTimeCalendar.set(Calendar.SECOND, 0);
                // Same path that cacheRecordList writes, so the offline read finds the file saved
                // by an earlier network search.
                File fcache = FileUtils.getDiskCacheFile(BaseContext.getContext(), ".yscloundFile/" + deviceSerial + "_file_" + Utils.date2String(startTimeCalendar.getTime()));
                Observable<JsonObject> observable = Observable.fromCallable(() -> loadCachedRecords(fcache));
                if (gson == null) {
                    GsonBuilder builder = new GsonBuilder();
                    builder.registerTypeAdapter(EZCloudRecordFile.class, new EzRecordFileAdapter());
                    gson = builder.create();
                }
                // A missing, empty or undecryptable file gives a null list, which the check below
                // treats as a day without recordings.
                files = observable.map((this::parseRecordList))
                        .toBlocking()
                        .firstOrDefault(null);
            }

            if (CollectionUtils.isEmpty(files)) {
                // The empty day is not added to the result, but in network mode it is still
                // cached, so that later recordings for that day are reported as a change.
                EzDayRecordFile dayFile = new EzDayRecordFile();
                dayFile.time = EzUtils.getDayStartMillis(startTimeCalendar);
                if (fromNetwork) {
                    dayRecordCache.put(dayFile.time / 1000L, dayFile);
                }
            } else {
                EzDayRecordFile dayFile = new EzDayRecordFile();
                // Each recording is filed under its own day start and its start hour.
                for (EZCloudRecordFile ezCloudRecordFile : files) {
                    final Calendar calendar = ezCloudRecordFile.getStartTime();
                    dayFile.addEzDayFile(
                            EzUtils.getDayStartMillis(calendar), calendar.get(Calendar.HOUR_OF_DAY),
                            ezCloudRecordFile);
                }
                dayRecord.add(dayFile);
                if (fromNetwork) {
                    long key = dayFile.time / 1000L;
                    if (dayRecordCache.containsKey(key)) {
                        // Compared with EzDayRecordFile.equals; an equal day causes no callback
                        // and no cache update.
                        if (!dayRecordCache.get(key).equals(dayFile)) {
                            if (recordCallback != null) {
                                // The callback is posted with DelayedTasks.runDelayedOnMain
                                // instead of being called directly from this blocking loop.
                                DelayedTasks.runDelayedOnMain(0L, () -> this.notifyRecordChanged(dayFile));
                            }
                            dayRecordCache.put(key, dayFile);
                        }
                    } else {
                        dayRecordCache.put(key, dayFile);
                        if (recordCallback != null) {
                            DelayedTasks.runDelayedOnMain(0L, () -> this.notifyRecordAdded(dayFile));
                        }
                    }
                }
            }
        }
        System.out.println("YsCloundApiManager.searchFileWithStartTime##--" + (System.currentTimeMillis() - time));
        return dayRecord;
    }

    private void notifyRecordChanged(EzDayRecordFile file) {
        recordCallback.call(file.time, file);
    }

    private void notifyRecordAdded(EzDayRecordFile file) {
        recordCallback.call(file.time, file);
    }

    /**
     * The storage service start time bounds how far back the search goes; -1 means the service is
     * not available.
     */
    public final Observable<List<EzDayRecordFile>> searchRecordFiles(String deviceSerial, int cameraNo, long start, boolean fromNetwork) {
        return getCloudStorageInfo(deviceSerial, cameraNo)
                .map(YsCloudApiManager::getStartTime)
                .flatMap((storageStart) -> searchFilesFromStart(deviceSerial, cameraNo, start, fromNetwork, storageStart));
    }

    /**
     * -1 is the sentinel that searchFilesFromStart turns into an error.
     */
    private static Long getStartTime(CloundStorageBean bean) {
        if (TextUtils.equals(bean.code, "200") && bean.data != null) {
            return bean.data.startTime;
        }
        return -1L;
    }

    private Observable searchFilesFromStart(String deviceSerial, int cameraNo, long start, boolean fromNetwork, Long storageStart) {
        if (storageStart != -1) {
            // Wraps the blocking day walk in fromCallable, so the work runs when a subscriber
            // subscribes.
            return Observable.fromCallable(() -> searchFilesWithStartTime(start, storageStart, fromNetwork, deviceSerial, cameraNo))
                    .compose(DelayedTasks.ioToMainTransformer());
        } else {
            // Signals an error carrying the not-opened message and code instead of searching.
            return Observable.error(new BaseException("当前设备未开通云存储", 380142, null));
        }
    }

    public final Observable<List<EzDayRecordFile>> searchDayRecords(String deviceSerial, int channelNo,
                                                                    boolean fromNetwork) {
        // Searches back from the current time once a token is known to exist; an empty token is
        // handled by checkServiceOpened.
        return Observable
                .just(EzUtils.getValidAccessToken())
                .flatMap(this::checkServiceOpened)
                .flatMap((isServiceOpen) -> searchIfEnabled(deviceSerial, channelNo, fromNetwork, (Boolean) isServiceOpen))
                .compose(DelayedTasks.ioToMainTransformer());

    }

    private Observable checkServiceOpened(String accessToken) {
        if (TextUtils.isEmpty(accessToken)) {
            final String loginName = AppApplication.getInstance().getLoginName();
            // With no token, whatever the repository login emits becomes the service-open flag,
            // and searchDayRecords casts it to Boolean.
            return mRepository.login(loginName).flatMap(Observable::just);
        } else {
            return Observable.just(true);
        }
    }

    private Observable searchIfEnabled(String deviceSerial, int cameraNo, boolean fromNetwork, Boolean isServiceOpen) {
        if (isServiceOpen) {
            return this.searchRecordFiles(deviceSerial, cameraNo, System.currentTimeMillis(), fromNetwork);
        } else {
            // When the service is closed, the stream completes without emitting any list.
            return Observable.empty();
        }
    }

    /**
     * 不足两位时前面补0
     */
    private static String padTwoDigits(int digit) {
        // For example, 5 gives "05" and 12 gives "12".
        return digit < 10 ? "0" + digit : "" + digit;
    }

    // yyyy-MM-dd HH:mm:ss
    private String formatTime(Calendar calendar, int hours, int minute, int second) {
        StringBuilder builder = new StringBuilder();
        String date;
        synchronized (DATE_FORMAT) {
            date = DATE_FORMAT.format(calendar.getTime());
        }
        builder.append(date)
                .append(" ")
                .append(padTwoDigits(hours))
                .append(":")
                .append(padTwoDigits(minute))
                .append(":")
                .append(padTwoDigits(second));
        return builder.toString();
    }

    private static JsonObject loadCachedRecords(File file) throws Exception {
        // Returns null for a day that was never cached; parseRecordList passes the null on.
        if (!file.exists()) {
            return null;
        }
        okio.BufferedSource source = okio.Okio.buffer(okio.Okio.source(file));
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        int read;
        while ((read = source.read(buffer)) != -1) {
            stream.write(buffer, 0, read);
        }
        stream.flush();
        byte[] result = stream.toByteArray();
        stream.close();
        source.close();
        // The file holds DesCrypto-encrypted JSON written by cacheRecordList; an empty file or a
        // decrypt or parse failure yields null.
        if (result != null && result.length != 0) {
            try {
                String json = DesCrypto.decrypt(new String(result, "UTF-8"));
                return GsonUtils.parseJsonObject(json);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Reads a server record object into EZCloudRecordFile, and writes one back out from the fields
     * that carry the videogo Serializable annotation, using each annotation's name as the key.
     */
    public static final class EzRecordFileAdapter implements JsonDeserializer, JsonSerializer {
        @Override
        public final Object deserialize(JsonElement jsonelement, Type type, JsonDeserializationContext jsondeserializationcontext) throws JsonParseException {
            // All six keys must be present, because get on a missing key returns null and
            // getAsString then throws.
            JsonObject obj = jsonelement.getAsJsonObject();
            EZCloudRecordFile file = new EZCloudRecordFile();
            file.setCoverPic(obj.get("coverPic").getAsString());
            file.setFileId(obj.get("file_id").getAsString());
            file.setDownloadPath(obj.get("downloadPath").getAsString());
            file.setEncryption(obj.get("key_checksum").getAsString());
            file.setStartTime(Utils.convert14Calender(obj.get("start_time").getAsString()));
            file.setStopTime(Utils.convert14Calender(obj.get("stop_time").getAsString()));
            return file;
        }

        @Override
        public final JsonElement serialize(Object obj, Type type, JsonSerializationContext jsonserializationcontext) {
            return toJsonObject((EZCloudRecordFile) obj);
        }

        private static JsonElement toJsonObject(EZCloudRecordFile file) {
            // Only declared fields that carry the annotation are written; each field is made
            // accessible just long enough to be read.
            Field[] memberList = file.getClass().getDeclaredFields();
            JsonObject object = new JsonObject();

            for (Field field : memberList) {
                field.setAccessible(true);
                Serializable annotation = field.getAnnotation(Serializable.class);
                if (annotation != null) {
                    try {
                        object.addProperty(annotation.name(), (String) field.get(file));
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
                field.setAccessible(false);
            }
            return object;
        }
    }

    /**
     * 解析录像列表
     */
    private List parseRecordList(JsonObject jsonObject) {
        // Null comes from loadCachedRecords when there is no usable cache.
        if (jsonObject == null) {
            return null;
        }
        List files = new ArrayList<>();
        // Expects {"result":{"code":"200","data":[...]}}; any other code, or a missing result,
        // gives an empty list.
        JsonElement result = GsonUtils.getJsonElement(jsonObject, "result");
        if (result != null) {
            JsonObject data = result.getAsJsonObject();
            String code = GsonUtils.getValue(data, "code", String.class);
            if (TextUtils.equals(code, "200")) {
                JsonArray array = GsonUtils.getValue(data, "data", JsonArray.class);
                if (array != null) {
                    for (JsonElement element : array) {
                        files.add(gson.fromJson(element, EZCloudRecordFile.class));
                    }
                }
            }
        }
        return files;
    }

    /**
     * 解析录像数据，有变化时加密写入缓存文件
     */
    private List cacheRecordList(final Calendar startTimeCalendar, String startTime, String deviceSerial, List<JsonObject> jsonElements) {
        // Stays null if no response was emitted; otherwise it collects records from every
        // response.
        List files = null;
        for (JsonObject jsonObject : jsonElements) {
            if (files == null) {
                files = new ArrayList<>();
            }
            JsonElement result = GsonUtils.getJsonElement(jsonObject, "result");
            if (result != null) {
                JsonObject data = result.getAsJsonObject();

                String code = GsonUtils.getValue(data, "code", String.class);
                if (TextUtils.equals(code, "200")) {
                    JsonArray array = GsonUtils.getValue(data, "data", JsonArray.class);
                    if (array != null) {
                        for (JsonElement element : array) {
                            files.add(gson.fromJson(element, EZCloudRecordFile.class));
                        }
                    }
                }
            }
            // The lookup key is the day's midnight in seconds. dayRecordCache still holds the
            // previous search's result here, because searchFilesWithStartTime updates it only
            // after this method returns.
            EzDayRecordFile cacheDayFile = dayRecordCache.get(startTimeCalendar.getTimeInMillis() / 1000);
            if (cacheDayFile != null && cacheDayFile.recordCount() == files.size()) {
                continue;
            }
            timber.log.Timber.d("save a build file to cache" + startTime,
                    new Object[0]);
            String json = jsonObject.toString();
            String cryptoJson = null;
            try {
                // If encryption fails, cryptoJson stays null and nothing is written.
                cryptoJson = DesCrypto.encrypt(json);
            } catch (Exception ignored) {

            }
            if (!TextUtils.isEmpty(cryptoJson)) {
                File file = FileUtils.getDiskCacheFile(BaseContext.getContext(), ".yscloundFile/" + deviceSerial + "_file_" + Utils.date2String(startTimeCalendar.getTime()));
                try {
                    // Overwrites the day's cache file with the encrypted raw response.
                    okio.BufferedSink sink = okio.Okio.buffer(okio.Okio.sink(file));
                    sink.writeUtf8(cryptoJson);
                    sink.flush();
                    sink.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return files;
    }

}
