package com.brirebex.smarthome.base.entity.kk;


public class Brand {
}
