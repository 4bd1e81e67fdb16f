/*
 * Request body for activating a third-party device. It can be built by hand with the public
 * constructor, or with one of two factories that fill in the brand, model and device from a fixed
 * UUIDA entry. source is sent as a string made from the int constants below.
 */
package com.brirebex.smarthome.base.entity.http;

import com.brirebex.smarthome.device.uuida.UUIDA;

/**
 * 描述:第三方设备激活接口
 */

public class DeviceThirdActivatRequest {
    public String token;
    public String brand;
    public String model;
    public String device;
    public String uuid;
    public String mac;
    /**
     * The factories write this with String.valueOf of SOURCE_THIRD or SOURCE_HOUSEKEEP, giving "2"
     * or "10".
     */
    public String source; // 2(第三方); 10(管家)
    public String directuser;
    public String directpwd;
    public String ext1;
    public String ext2;
    public String ext3;
    public String ext4;


    public static final int SOURCE_THIRD = 2;
    public static final int SOURCE_HOUSEKEEP = 10;

    /**
     * @param token 凭证
     * @param brand 品牌
     * @param model 型号
     * @param device 类型
     * @param uuid uuid
     * @param source 取值: 2(第三方); 10(管家)
     */
    public DeviceThirdActivatRequest(String token, String brand, String model, String device, String uuid, String source) {
        this.token = token;
        this.brand = brand;
        this.model = model;
        this.device = device;
        this.uuid = uuid;
        this.source = source;
    }

    public DeviceThirdActivatRequest() {
    }

    /**
     * 获取猫眼的requestBody
     * @param suffix  uuid 的后缀 , 前缀在 UUIDA 里面已经定好
     * @param id 摄像头账号
     */
    public static DeviceThirdActivatRequest getCateyeRequest(String token, String suffix ,String id,String apppwd) {

        DeviceThirdActivatRequest request = new DeviceThirdActivatRequest();
        request.token = token;
        request.brand = UUIDA.ATARW3A1.brand;
        request.model = UUIDA.ATARW3A1.model;
        request.device = UUIDA.ATARW3A1.device;
        request.uuid = UUIDA.ATARW3A1.prefix + suffix;
        request.source = String.valueOf(SOURCE_THIRD);
        request.directuser = id;
        request.directpwd = "";
        request.ext1 = apppwd;
        return request;
    }
    /**
     * Uses the ATARWBB1 entry and puts the given mac into the uuid field. The mac field itself
     * stays null, and directuser and directpwd are sent as empty strings.
     */
    public static DeviceThirdActivatRequest getHouseKeeperRequest(String token,  String mac) {
        DeviceThirdActivatRequest request = new DeviceThirdActivatRequest();
        request.token = token;
        request.brand = UUIDA.ATARWBB1.brand;
        request.model = UUIDA.ATARWBB1.model;
        request.device = UUIDA.ATARWBB1.device;
        request.uuid = mac;
        request.source = String.valueOf(SOURCE_HOUSEKEEP);
        request.directuser = "";
        request.directpwd = "";
        return request;
    }

    @Override
    public String toString() {
        return "DeviceThirdActivatRequest{" +
                "token='" + token + '\'' +
                ", brand='" + brand + '\'' +
                ", model='" + model + '\'' +
                ", device='" + device + '\'' +
                ", uuid='" + uuid + '\'' +
                ", mac='" + mac + '\'' +
                ", source='" + source + '\'' +
                ", directuser='" + directuser + '\'' +
                ", directpwd='" + directpwd + '\'' +
                ", ext1='" + ext1 + '\'' +
                ", ext2='" + ext2 + '\'' +
                ", ext3='" + ext3 + '\'' +
                ", ext4='" + ext4 + '\'' +
                '}';
    }
}
