package com.brirebex.smarthome.base.entity;


public class IrcDeviceKeyInfo {
}
