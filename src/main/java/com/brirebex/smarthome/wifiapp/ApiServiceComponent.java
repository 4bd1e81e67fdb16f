/*
 * Interface through which callers obtain the user session, four API service types and the
 * RxObjectWebSockets client. AppComponent extends it with app-level objects, and
 * DeviceStateManagerImpl receives such a component.
 */
package com.brirebex.smarthome.wifiapp;

import com.brirebex.smarthome.api.http.service.FromNonCachedApiService;
import com.brirebex.smarthome.api.http.service.GsonNonCachedApiService;
import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;

public interface ApiServiceComponent {

    UserSession getUserEntity();

    FromNonCachedApiService getFromNonCachedApiService();

    RxFromCachedApiService getRxFromCachedApiService();

    GsonNonCachedApiService getGsonNonCachedApiService();

    RxGsonCachedApiService getRxGsonCachedApiService();

    com.appunite.websocket.rx.object.RxObjectWebSockets getWebSockets();

}
