/*
 * Provides a fluent builder that fills one Bundle with string, int and byte-array entries and
 * returns that same Bundle from build.
 */
package com.brirebex.smarthome.base.util;

import android.os.Bundle;

/**
 * Bundle构造器
 */
public final class BundleUtils {

    public static final class BundleBuilder {
        Bundle bundle = new Bundle();

        private Bundle ensureBundle() {
            if (bundle == null) {
                bundle = new Bundle();
            }
            return bundle;
        }

        public BundleBuilder putString(String key, String value) {
            // A null string is stored as the empty string, so readers get "" rather than null for
            // keys set here.
            if (value == null) {
                value = "";
            }
            ensureBundle().putString(key, value);
            return this;
        }

        public BundleBuilder putInt(String key, Integer value) {
            // The Integer is unboxed, so a null value throws NullPointerException.
            ensureBundle().putInt(key, value);
            return this;
        }

        public BundleBuilder putBytes(String key, byte[] value) {
            ensureBundle().putByteArray(key, value);
            return this;
        }

        public Bundle build() {
            // Returns the builder's own instance rather than a copy, so later puts on this builder
            // still change it.
            return bundle;
        }
    }
}
