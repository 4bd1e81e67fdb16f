/*
 * Wraps a single AMapLocationClient for continuous, low-power location fixes. The client is built
 * once, on the first getInstance call, with a listener that forwards each fix to whatever Action1
 * is registered at that moment, so the callback can be set or swapped before or after
 * startLocation. Calls go startLocation, then stopLocation, and destroyLocation releases the
 * client for good.
 */
package com.brirebex.smarthome.base.helper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.brirebex.smarthome.base.BaseContext;

import rx.functions.Action1;

/**
 * 高德定位帮助类。<br>
 * <p>1.使用低功耗模式定位，间隔2s <br>
 * <p>2.使用{@link LocationHelper#setLoctionAction}传入回调 <br>
 * <p>3.LocationHelper.getInstance().startLocation()<br>
 */
public class LocationHelper {

    private LocationHelper(){
        initLocation();
    }

    private static class SingletonHolder{
        private static LocationHelper instance = new LocationHelper();
    }

    public static LocationHelper getInstance(){
        return SingletonHolder.instance;
    }

    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;

    private Action1<AMapLocation> loctionAction;
    public void setLoctionAction(Action1<AMapLocation> loctionAction) {
        this.loctionAction = loctionAction;
    }

    private void initLocation() {
        //初始化client
        locationClient = new AMapLocationClient(BaseContext.getContext());
        locationClient.setLocationOption(getDefaultOption());
        //设置定位监听
        locationClient.setLocationListener( location -> {
            // Fixes that arrive while no callback is set are dropped.
            if (loctionAction != null){
                loctionAction.call(location);
            }
        });

    }

    private AMapLocationClientOption getDefaultOption(){
        AMapLocationClientOption aMapLocationClientOption = new AMapLocationClientOption();
        aMapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);//使用Battery_Saving，低功耗
        aMapLocationClientOption.setGpsFirst(false);//设置是否Gps优先
        aMapLocationClientOption.setHttpTimeOut(30000);//设置连接超时时间
        // Asks for a fix every 2000 ms; with setOnceLocation(false) the client keeps reporting
        // until stopLocation.
        aMapLocationClientOption.setInterval(2000);//设置定位间隔
        aMapLocationClientOption.setNeedAddress(true);//设置是否返回逆地理地址信息
        aMapLocationClientOption.setOnceLocation(false);//设置是否只定位一次
        aMapLocationClientOption.setOnceLocationLatest(false);//设置是否等待wifi刷新
        // This setter is static, so the HTTP protocol applies to every option object, not only
        // this one.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//设置定位协议为HTTP
        //设置是否使用缓存
        aMapLocationClientOption.setLocationCacheEnable(true);
        return aMapLocationClientOption;
    }

    public void startLocation() {
        // The option built in initLocation is not kept in this field, so the first start builds an
        // equal default and later starts reuse it.
        if (locationOption == null) {
            locationOption = getDefaultOption();
        }
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }


    /**
     * 停止定位
     */
    public void stopLocation() {
        // 停止定位
        locationClient.stopLocation();
    }


    /**
     * 销毁定位
     */
    public void destroyLocation() {
        // destroyLocation ends the helper's use: the holder never rebuilds the client, so
        // startLocation and stopLocation must not follow it.
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

}
