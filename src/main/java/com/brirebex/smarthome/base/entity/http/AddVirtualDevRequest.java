/*
 * Request for creating or editing a virtual infrared device. It holds the token, the target id,
 * the parent device and model details, how the code was obtained, and ordering and spare fields.
 * Every field is a String, including ones holding numbers such as codetype and sortno.
 */
package com.brirebex.smarthome.base.entity.http;

/**
 * 描述:添加/修改虚拟(红外)设备
 */
public class AddVirtualDevRequest {

    public String token;
    /** 虚拟设备id, 为空时新增 */
    public String id;
    /**
     * Kept apart from id: id names the virtual device, while deviceid is a separate value sent
     * with it.
     */
    public String deviceid;
    public String name;
    public String modelno;
    public String devicetype;
    /** 1: 码库, 2: 学习 */
    public String codetype;
    public String codeid;
    public String brand;
    public String sortno;
    public String remark;
    public String ext1;
    public String ext2;

    /**
     * Every field starts null. Callers set only what the request needs.
     */
    public AddVirtualDevRequest() {
    }

    @Override
    public String toString() {
        return "AddVirtualDevRequest{" +
                "token='" + token + '\'' +
                ", id='" + id + '\'' +
                ", deviceid='" + deviceid + '\'' +
                ", name='" + name + '\'' +
                ", modelno='" + modelno + '\'' +
                ", devicetype='" + devicetype + '\'' +
                ", codetype='" + codetype + '\'' +
                ", codeid='" + codeid + '\'' +
                ", brand='" + brand + '\'' +
                ", sortno='" + sortno + '\'' +
                ", remark='" + remark + '\'' +
                ", ext1='" + ext1 + '\'' +
                ", ext2='" + ext2 + '\'' +
                '}';
    }
}
