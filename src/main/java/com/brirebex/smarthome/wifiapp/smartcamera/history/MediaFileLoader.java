/*
 * Loads, on a background thread, the files of one directory whose names end with one of the given
 * extensions, newest first, as MediaItem objects of the given type. The list is cached in result:
 * onStartLoading hands back the cache at once and reloads only when nothing is cached or content
 * changed, and onReset drops it. For type 2 each item also gets a JPEG thumbnail in the app cache
 * directory, whose path goes into secondaryPath.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.history;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 在后台列出目录中的照片或录像文件（按修改时间新到旧）；录像同时生成缩略图，路径放在 secondaryPath
 */
public final class MediaFileLoader extends AsyncTaskLoader<List<MediaItem>> {

    private final String dirPath;
    private final int type;
    private final String[] extensions;
    /**
     * Read by matches during loadInBackground, so it takes effect only for loads that start after
     * it is set.
     */
    private String[] excludes;
    private List<MediaItem> result;

    public MediaFileLoader(Context context, String dirPath, int type, String[] extensions) {
        super(context);
        this.dirPath = dirPath;
        this.type = type;
        this.extensions = extensions;
    }

    /**
     * 不列出的文件名
     */
    public void setExcludes(String[] excludes) {
        this.excludes = excludes;
    }

    @Override
    protected void onStartLoading() {
        if (result != null) {
            deliverResult(result);
        }
        if (takeContentChanged() || result == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        result = null;
    }

    @Override
    public void deliverResult(List<MediaItem> data) {
        // Every result is stored, even while stopped, so a later onStartLoading can deliver it
        // without loading again.
        result = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    public List<MediaItem> loadInBackground() {
        List<MediaItem> items = new ArrayList<>();
        // An empty or null path, or a path that listFiles cannot list (it then gives null), yields
        // an empty list rather than an error.
        if (TextUtils.isEmpty(dirPath)) {
            return items;
        }
        File[] files = new File(dirPath).listFiles();
        if (files == null) {
            return items;
        }
        List<File> list = new ArrayList<>();
        for (File file : files) {
            if (file.isFile() && matches(file.getName())) {
                list.add(file);
            }
        }
        // 新的在前
        Collections.sort(list, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File file : list) {
            MediaItem item = new MediaItem(type, file.getAbsolutePath());
            if (type == 2) {
                item.secondaryPath = makeThumbnail(file);
            }
            items.add(item);
        }
        return items;
    }

    private boolean matches(String name) {
        // Excludes compare whole file names, case-sensitively; extensions compare
        // case-insensitively against the end of the name, so with ".jpg" a file "A.JPG" matches.
        // With no extensions, every file that is not excluded matches.
        if (excludes != null && Arrays.asList(excludes).contains(name)) {
            return false;
        }
        if (extensions == null || extensions.length == 0) {
            return true;
        }
        String lower = name.toLowerCase(Locale.ROOT);
        for (String ext : extensions) {
            if (lower.endsWith(ext.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 录像缩略图存于缓存目录，已有则直接用；生成失败返回 null
     */
    private String makeThumbnail(File video) {
        File cacheDir = new File(getContext().getCacheDir(), "video_thumbs");
        // The video's modification time is part of the name, so an edited video gets a new
        // thumbnail while an unchanged one reuses its file; e.g. clip.mp4 modified at 1000 gives
        // clip.mp4_1000.jpg.
        File thumb = new File(cacheDir, video.getName() + "_" + video.lastModified() + ".jpg");
        if (thumb.exists()) {
            return thumb.getAbsolutePath();
        }
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(video.getAbsolutePath(), MediaStore.Images.Thumbnails.MINI_KIND);
        if (bitmap == null) {
            return null;
        }
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            return null;
        }
        try (FileOutputStream out = new FileOutputStream(thumb)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return thumb.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The bitmap is recycled after the write, whether or not the write failed.
            bitmap.recycle();
        }
    }
}
