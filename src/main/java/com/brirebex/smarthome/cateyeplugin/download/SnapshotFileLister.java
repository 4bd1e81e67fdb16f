/*
 * Gathers matching snapshot files from the chosen directories into a single list, creating the
 * public pictures directory when it is absent.
 */
package com.brirebex.smarthome.cateyeplugin.download;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

//
// Lists the RSNAP_*.jpg snapshots in the app files dir and, when external
// storage is mounted, in the public pictures dir.
//
public final class SnapshotFileLister {

    /**
     * Files come from the app files directory first, then the pictures directory, each in the
     * order listFiles gives. The method returns null rather than an empty list when nothing
     * matches.
     */
    public static ArrayList<File> listSnapshots(Context c) {

        File[] dirs;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdDir = c.getFilesDir();

            File picdir = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

            // A plain file at the pictures path is deleted and a directory is created in its
            // place.
            if (!picdir.exists()) {
                picdir.mkdirs();
            } else if (!picdir.isDirectory()) {
                //noinspection ResultOfMethodCallIgnored
                picdir.delete();
                picdir.mkdirs();
            }

            dirs = new File[]{sdDir, picdir};

        } else {
            dirs = new File[]{c.getFilesDir()};
        }

        ArrayList<File> results = new ArrayList<>();

        for (File dir : dirs) {

            // listFiles returns null for a directory it cannot read or a path that is not a
            // directory; such entries add nothing.
            File[] r = dir.listFiles(new SnapshotFileFilter());
            if (r != null && r.length != 0) {
                Collections.addAll(results, r);
            }
        }
        return results.isEmpty() ? null : results;
    }
}
