package com.brirebex.smarthome.base.util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap保存成文件
 */
public final class BitmapSaver {

    /**
     * @param bitmap   The bitmap to write.
     * @param filePath The file path of jpeg file to write to.
     * @param quality  Not used; the jpeg is always written with quality 100.
     */
    public static void saveJpeg(Bitmap bitmap, String filePath, int quality) {
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(filePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            // The caller's bitmap is recycled after a successful write and must not be used again.
            // If opening or flushing the file fails, it is left intact.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();//记得释放资源，否则会内存溢出
                System.gc();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(fos);
        }
    }
}
