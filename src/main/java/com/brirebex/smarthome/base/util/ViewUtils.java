package com.brirebex.smarthome.base.util;

/**
 * Same as base.util2.ViewUtils, under the name some callers import.
 */
public class ViewUtils extends com.brirebex.smarthome.base.util2.ViewUtils {
}
