package com.brirebex.smarthome.base.util;

/**
 * Same as base.util2.DelayedTasks, under the name some callers import.
 */
public class DelayedTasks extends com.brirebex.smarthome.base.util2.DelayedTasks {
}
