package com.brirebex.smarthome.base.util;

/**
 * Same as BundleUtils.BundleBuilder, under the name some callers import.
 */
public class BundleBuilder extends BundleUtils.BundleBuilder {
}
