package com.brirebex.smarthome.base.model;


public interface IDeviceVaildAccessInfo {
}
