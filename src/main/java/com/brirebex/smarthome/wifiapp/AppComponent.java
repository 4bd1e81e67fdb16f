/*
 * Extends the API service interface with the application object, the DeviceManager, the weather
 * manager and the Ys camera repository; DeviceStateManagerImpl reads the device manager and the Ys
 * repository from it.
 */
package com.brirebex.smarthome.wifiapp;

import com.brirebex.smarthome.api.weather.WeatherManager;
import com.brirebex.smarthome.device.manager.DeviceManager;
import com.brirebex.smarthome.wifiapp.smartcamera.yingshi.YsDeviceRepository;

public interface AppComponent extends ApiServiceComponent {

    AppApplication getAppApplication();

    DeviceManager getDeviceComponent();

    WeatherManager getWeatherManager();

    YsDeviceRepository getYingshiCamera();
}
