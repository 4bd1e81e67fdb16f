/*
 * Serializable record of one saved media file: its type code, its path, and for videos an optional
 * thumbnail path that the history grids load instead of the file.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.history;

import java.io.Serializable;

/**
 * 文件保存模型
 */
public final class MediaItem implements Serializable {
    private static final long serialVersionUID = 1551593318737359523L;

    public int type;                //文件类型，1：图片, 2:视频
    public String filePath;         //文件路径

    public String secondaryPath;    //辅助路径 视频缩略图

    public MediaItem(int type, String filePath) {
        this.type = type;
        this.filePath = filePath;
    }
}
