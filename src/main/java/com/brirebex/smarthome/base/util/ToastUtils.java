package com.brirebex.smarthome.base.util;

/**
 * Same as base.util2.ToastUtils, under the name some callers import.
 */
public class ToastUtils extends com.brirebex.smarthome.base.util2.ToastUtils {
}
