/*
 * Retrofit interface for device activation, binding and admin endpoints that returns plain Calls
 * instead of Observables. The caller chooses to execute synchronously or enqueue. All arguments go
 * in the query string, including on the POST to the secondary activation path.
 */
package com.brirebex.smarthome.api.http.service;

import com.brirebex.smarthome.base.entity.http.DeviceActivatResponse;
import com.brirebex.smarthome.base.entity.http.DeviceAdminResponse;
import com.brirebex.smarthome.base.entity.http.DeviceBindResponse;
import com.brirebex.smarthome.base.entity.http.DeviceThirdActivatResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface GsonNonCachedApiService {

    /** 设备激活（发送无缓存请求，gson转换） */
    @GET("/device/activat")
    Call<DeviceActivatResponse> deviceActivat(@Query("uuid") String uuid,
                                              @Query("token") String token,
                                              @Query("brand") String brand,
                                              @Query("model") String model,
                                              @Query("device") String device,
                                              @Query("mac") String mac,
                                              @Query("secretpw") String secretpw);

    /**
     * Same path as RxFromCachedApiService.deviceActivatThird, but every value goes in the query
     * string and no body is sent.
     */
    @POST("/device/secondary/activat")
    Call<DeviceThirdActivatResponse> deviceActivatThirdCall(@Query("token") String token,
                                                            @Query("brand") String brand,
                                                            @Query("model") String model,
                                                            @Query("device") String device,
                                                            @Query("uuid") String uuid,
                                                            @Query("mac") String mac,
                                                            @Query("source") String source,
                                                            @Query("directuser") String directuser,
                                                            @Query("directpwd") String directpwd,
                                                            @Query("ext1") String ext1,
                                                            @Query("ext2") String ext2,
                                                            @Query("ext3") String ext3,
                                                            @Query("ext4") String ext4
    );


    /**
     * 设备绑定
     */
    @GET("/device/bind")
    Call<DeviceBindResponse> deviceBind(@Query("token") String token,
                                        @Query("feed_id") int feedId,
                                        @Query("device_id") String deviceId,
                                        @Query("access_key") String accessKey);


    /**
     * Same path as RxFromCachedApiService.deviceAdmin, but this one issues a GET with query
     * parameters instead of a POST with a body.
     */
    @GET("/device/admin")
    Call<DeviceAdminResponse> deviceAdmin(@Query("token") String token,
                                          @Query("deviceid") String deviceid,
                                          @Query("uuid") String uuid);
}
