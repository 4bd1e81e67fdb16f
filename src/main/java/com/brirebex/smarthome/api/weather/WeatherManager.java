/*
 * Looks up the weather for the phone's newest known location and passes the parsed result to a
 * callback on the Android main thread. getWeatherLocWithOpenWmap stores the callback and runs
 * queryOpenWmap on an IO thread. queryOpenWmap takes the freshest last-known fix across the
 * enabled providers and builds a request with the coordinates, metric units and the app key. It
 * then parses the JSON body into OpenWeatherBean. The callback is one shared field: a later call
 * replaces it for results still in flight, and cleaOpenWmapAction stops results from being
 * delivered.
 */
package com.brirebex.smarthome.api.weather;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import com.brirebex.smarthome.base.util.GsonUtils;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.model.weather.OpenWeatherBean;

import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 按手机最近位置查询当前天气(OpenWeatherMap), 结果在主线程交给回调
 */
public class WeatherManager {

    private static final String TAG = "WeatherManager";

    public static final String[] LOC_PERMISSION = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};

    private static final String OPEN_WEATHER_URL = "https://api.openweathermap.org/data/2.5/weather";
    // 系统属性 weather.url 可把天气服务指向别处（如本机的替身服务器）
    public static String sWeatherUrl = System.getProperty("weather.url", OPEN_WEATHER_URL);

    private static final String OPEN_WEATHER_KEY = "YOUR_OPENWEATHERMAP_APP_KEY";

    private final OkHttpClient okHttpClient;

    /**
     * Holds only the most recent callback, and every pending request reports to it.
     */
    private Action1<OpenWeatherBean> openWmapAction;

    public WeatherManager(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

    /**
     * 没有位置或查询失败时不回调
     */
    public void getWeatherLocWithOpenWmap(Action1<OpenWeatherBean> action) {
        openWmapAction = action;
        // Any exception from queryOpenWmap reaches the error lambda, which only logs it, so the
        // caller gets no callback on failure.
        Observable.fromCallable(this::queryOpenWmap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onOpenWmap, e -> Log.e(TAG, "weather", e));
    }

    public void cleaOpenWmapAction() {
        openWmapAction = null;
    }

    private void onOpenWmap(OpenWeatherBean bean) {
        // A null bean means there was no location or the request failed. A cleared callback drops
        // the result silently.
        if (bean != null && openWmapAction != null) {
            openWmapAction.call(bean);
        }
    }

    private OpenWeatherBean queryOpenWmap() throws Exception {
        Location location = lastLocation();
        if (location == null) {
            Log.e(TAG, "no location");
            return null;
        }
        // Locale.US keeps the decimal separator a dot whatever the phone's locale. For example,
        // latitude 31.230416 becomes "31.2304".
        HttpUrl url = HttpUrl.get(sWeatherUrl).newBuilder()
                .addQueryParameter("lat", String.format(Locale.US, "%.4f", location.getLatitude()))
                .addQueryParameter("lon", String.format(Locale.US, "%.4f", location.getLongitude()))
                .addQueryParameter("units", "metric")
                .addQueryParameter("appid", OPEN_WEATHER_KEY)
                .build();
        // The try-with-resources closes the response, and so releases its connection, on both the
        // error return and the normal return.
        try (Response response = okHttpClient.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                Log.e(TAG, "weather http " + response.code());
                return null;
            }
            return GsonUtils.fromJson(response.body().string(), OpenWeatherBean.class);
        }
    }

    private static Location lastLocation() {
        LocationManager manager = (LocationManager) AppApplication.getInstance()
                .getSystemService(Context.LOCATION_SERVICE);
        // With no location service there is no location, and so no callback.
        if (manager == null) return null;
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                // Keeps the fix with the newest timestamp. For example, a fix at time 1000 gives
                // way to one at time 2000 from another provider.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            // Without location permission the lookup throws, and any fix found before the throw is
            // still returned.
            Log.e(TAG, "no location permission", e);
        }
        return best;
    }
}
