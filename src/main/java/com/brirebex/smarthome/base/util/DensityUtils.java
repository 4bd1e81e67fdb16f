package com.brirebex.smarthome.base.util;

/**
 * Same as base.util2.DensityUtils, under the name some callers import.
 */
public class DensityUtils extends com.brirebex.smarthome.base.util2.DensityUtils {
}
