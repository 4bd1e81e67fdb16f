package com.brirebex.smarthome.base.util.tools;

/**
 * Same thread switching as base.util2.DelayedTasks (ioToMainTransformer).
 */
public class RxSchedulers extends com.brirebex.smarthome.base.util2.DelayedTasks {
}
