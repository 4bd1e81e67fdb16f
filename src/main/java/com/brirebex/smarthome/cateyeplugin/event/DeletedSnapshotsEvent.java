/*
 * Wraps an ArrayList of File objects, keeping the caller's list itself rather than a copy. It does
 * not extend CateyeBaseEvent, so it has no userName.
 */
package com.brirebex.smarthome.cateyeplugin.event;

import java.io.File;
import java.util.ArrayList;

public final class DeletedSnapshotsEvent {
    public ArrayList<File> files;

    public DeletedSnapshotsEvent() {
    }

    public DeletedSnapshotsEvent(ArrayList<File> files) {
        this.files = files;
    }
}
