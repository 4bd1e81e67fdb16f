/*
 * Immutable pair of a list position and a file name; being Serializable, it can be written into a
 * Bundle or Intent extra.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.model;

import java.io.Serializable;

/**
 * Yoosee SD 卡上的一个录像文件：列表中的序号和文件名。
 */
public class YooseeRecordFile implements Serializable {
    private final int position;
    private final String name;

    public YooseeRecordFile(int position, String name) {
        this.position = position;
        this.name = name;
    }

    public int getPosition() {
        return position;
    }

    public String getName() {
        return name;
    }
}
