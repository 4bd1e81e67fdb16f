/*
 * Finds and creates cache files on external or internal storage, checks and deletes files, and
 * writes bitmaps to disk. getCacheFile and getDiskCacheFile pick a parent folder and hand it to
 * getFileInFolder, which creates missing folders and an empty file. saveBitmap compresses into a
 * temporary file beside the target, memory-maps that file with mapFile, and copies the mapped
 * bytes to the target through writeBuffer.
 */
package com.brirebex.smarthome.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class FileUtils {

    private static final String tag = FileUtils.class.getSimpleName();

    public static File getCacheFile(Context ctx,String name){
        // With external storage mounted, the root is the external storage directory itself, not an
        // app folder, so the name lands at the top level of shared storage.
        File parent = getCacheRoot(ctx);
        return  getFileInFolder(parent, name);
    }

    public static File getDiskCacheFile(Context ctx, String name) {
        File parent;
        if (StorageUtils.isExternalStorageMounted()) {
            parent = ctx.getExternalCacheDir();

            // getExternalCacheDir can return null. In that case the Android/data/<package>/cache
            // path is built under external storage and created here.
            if (parent == null) {
                final File externalStorageDir = Environment.getExternalStorageDirectory();
                if (externalStorageDir != null) {
                    String[] strings = {"Android","data",ctx.getPackageName(),"cache"};
                    File temp = externalStorageDir;
                    for (String str : strings) {
                        if (temp == null) {
                            temp = new File(str);
                        } else {
                            temp = new File(temp, str);
                        }
                    }
                    parent = temp;
                    parent.mkdirs();
                }

            }
        } else {
            parent = ctx.getCacheDir();
        }

        return getFileInFolder(parent, name);
    }

    public static File getFileInFolder(File parent, String name) {
        // A null or empty name gives null and creates nothing.
        if (name == null || name.equals("")) {
            return null;
        }

        if (!parent.exists() || parent.isFile()) {
            parent.mkdirs();
        }

        File file = new File(parent, name);
        // The name may contain subfolders, for example "thumbs/a.png", so the file's own parent
        // folder is created too.
        ensureDirs(file.getParentFile());

        if (!file.exists()) {
            try {
                // An IOException here is only printed, so the returned File may not exist on disk.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    private static void ensureDirs(File dir) {
        // Walks upward from dir, creating each missing folder, and stops at the first folder that
        // already exists. Because mkdirs also creates ancestors, the loop usually ends on the next
        // step.
        while (true){
            if (!dir.exists() || dir.isFile()) {
                dir.mkdirs();
            }else{
                break;
            }
            dir = dir.getParentFile();
        }


    }

    public static File getCacheRoot(Context context) {
        if (StorageUtils.isExternalStorageMounted()) {
            return Environment.getExternalStorageDirectory();
        } else {
            return context.getCacheDir();
        }

    }

    public static boolean fileExists(String path) {

        if (TextUtils.isEmpty(path)) {
            return false;
        }

        File dest = new File(path);
        if (!dest.exists()) {
            return false;
        }

        return true;
    }

    public static Boolean isSdCardMounted() {

        if (android.os.Environment.getExternalStorageState()
                .equals(android.os.Environment.MEDIA_MOUNTED)) {
            return true;
        }

        return false;
    }

    public static void deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        try {
            // 删除原文件
            File file = new File(path);
            // Deletes only regular files. Directories and missing paths are left alone, and any
            // failure is silently ignored.
            if (file.isFile() && file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            return;
        }
    }

    /*
 * 一旦图片存储完成，必须要释放资源，否则会Leaked
 */
    public static boolean saveBitmapAsPng(Bitmap bitmap, String file) {
        boolean ok = false;
        FileOutputStream out = null;
        try {
            File outFile = new File(file);
            if (!outFile.exists())
                outFile.createNewFile();
            out = new FileOutputStream(outFile);
            // PNG is lossless, so compress ignores the quality value 100. The method returns
            // compress's own success flag.
            ok = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // closeQuietly runs on every path, including after a failed compress or an
            // IOException.
            IoUtils.closeQuietly(out);
        }
        return ok;
    }




    /**
     * 保存BitMap到磁盘上,使用了内存映射
     *
     * @param bitmap         要保存的图片
     * @param format         图片格式
     * @param file           保存为路径
     * @return true为成功
     */
    public static boolean saveBitmap(Bitmap bitmap, Bitmap.CompressFormat format, String file) {

        boolean success = false;
        FileOutputStream out = null;
        try {

            File outFile = new File(file);
            if (!outFile.exists())
                outFile.createNewFile();
            // The temporary file ".img.temp" sits in the target's folder under a fixed name, so
            // each save into that folder overwrites it.
            File tempFile = getTempImageFile(outFile.getParentFile());
            if (!outFile.exists())
                return success;
            out = new FileOutputStream(tempFile);
            // A null format falls back to JPEG at quality 95.
            boolean result = bitmap.compress(
                    format==null? Bitmap.CompressFormat.JPEG : format,
                    95, out);

            if (!result) {
                return success;
            } else {
                // 使用内存映射存储
                ByteBuffer buffer = mapFile(tempFile.getAbsolutePath());
                if (buffer != null) {
                    success = writeBuffer(buffer, file);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(out);
        }
        return success;
    }

    private static File getTempImageFile(File dir) {
        File tempFile = new File(dir, ".img.temp");
        try {
            if (!tempFile.exists())
                tempFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return tempFile;
    }

    /**
     * 通过内存映射读取文件
     *
     * @param tempFile 待映射的文件路径
     * @return 映射成功的缓冲区
     */
    private static ByteBuffer mapFile(String tempFile) {
        MappedByteBuffer buffer = null;
        FileInputStream fStream = null;
        try {
            fStream = new FileInputStream(tempFile);
            FileChannel fChannel = fStream.getChannel();
            buffer = fChannel.map(FileChannel.MapMode.READ_ONLY, 0,
                    fChannel.size());
            // Closing the channel does not end the mapping. The buffer stays readable until it is
            // garbage collected.
            fChannel.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fStream != null) {
                try {
                    fStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return buffer;
    }

    private static boolean writeBuffer(ByteBuffer buffer, String file) {
        FileChannel channel = null;
        try {
            // Opening the stream truncates the target, so its earlier contents are replaced.
            // Closing the channel also closes this stream.
            FileOutputStream out = new FileOutputStream(file);
            channel = out.getChannel();
            channel.write(buffer);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (channel != null) {
                try {
                    channel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
}
