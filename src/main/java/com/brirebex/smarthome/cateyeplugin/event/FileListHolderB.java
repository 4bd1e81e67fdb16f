package com.brirebex.smarthome.cateyeplugin.event;

import java.io.File;
import java.util.ArrayList;

public final class FileListHolderB {
    public ArrayList<File> files;

    public FileListHolderB() {
    }

    /**
     * Keeps the caller's list itself, not a copy; the no-arg form leaves files null.
     */
    public FileListHolderB(ArrayList<File> files) {
        this.files = files;
    }
}
