/*
 * Wraps an ArrayList of File objects by reference. It does not extend CateyeBaseEvent, has no
 * userName, and prints with Object's default toString.
 */
package com.brirebex.smarthome.cateyeplugin.event;

import java.io.File;
import java.util.ArrayList;

public final class SnapshotListEvent {
    public ArrayList<File> files;

    public SnapshotListEvent() {
    }

    public SnapshotListEvent(ArrayList<File> files) {
        this.files = files;
    }
}
