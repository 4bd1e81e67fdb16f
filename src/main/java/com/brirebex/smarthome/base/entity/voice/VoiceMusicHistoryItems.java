package com.brirebex.smarthome.base.entity.voice;


public class VoiceMusicHistoryItems {
}
