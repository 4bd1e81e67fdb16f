package com.brirebex.smarthome.base.model;


public class MusicItem {
}
