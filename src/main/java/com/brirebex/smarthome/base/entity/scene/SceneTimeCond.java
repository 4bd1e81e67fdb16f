package com.brirebex.smarthome.base.entity.scene;


public class SceneTimeCond {
}
