/*
 * Name test used by SnapshotFileLister; it ignores dir and matches case-sensitively, so
 * RSNAP_1.JPG is rejected.
 */
package com.brirebex.smarthome.cateyeplugin.download;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts snapshot files named RSNAP_*.jpg
 */
final class SnapshotFileFilter implements FilenameFilter {

    @Override
    public final boolean accept(File dir, String name) {
        return name.startsWith("RSNAP_") && name.endsWith(".jpg");
    }
}
