/*
 * Decodes an image file at reduced size and turns it upright using its EXIF orientation.
 * decodeSampledFile first reads only the dimensions, works out a whole-number sample size from the
 * requested bounds, and decodes with it. It then asks readRotation for the angle and redraws the
 * bitmap through a rotation matrix when needed.
 */
package com.brirebex.smarthome.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

/**
 * Bitmap 与 img
 */
public final class BitmapUtils {

    /**
     * 创建一个图片缓冲缓存
     *
     * @param path      需要解码的图片路径
     * @param reqWidth  缓冲图片的宽度
     * @param reqHeight 缓冲图片的高度
     * @return 图片缓冲
     */
    public static Bitmap decodeSampledFile(String path, int reqWidth, int reqHeight) {
        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A missing file returns null without any decoding.
        File file = new File(path);
        if (file.exists()) {  //判断文件是否存在
            options.inJustDecodeBounds = true; // 不需要解析图片对象，只需要获取到图片的大小，节省内存
            BitmapFactory.decodeFile(path, options);
            // 计算inSampleSize值
            int inSampleSize = 1;
            // Sampling applies only when the image exceeds a bound, and a zero bound leaves that
            // side unconstrained. floor keeps the result at least as large as the bounds:
            // 4000x3000 for 1000x1000 gives ratios 4 and 3, so inSampleSize is 4, while 1500 wide
            // for 1000 gives 1, meaning no reduction.
            if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
                if (reqHeight == 0) {
                    inSampleSize = (int) Math.floor(((float) options.outWidth / reqWidth));
                } else if (reqWidth == 0) {
                    inSampleSize = (int) Math.floor(((float) options.outHeight / reqHeight));
                } else {
                    int heightRatio = (int) Math.floor(((float) options.outHeight / reqHeight));
                    int widthRatio = (int) Math.floor(((float) options.outWidth / reqWidth));
                    inSampleSize = Math.max(heightRatio, widthRatio);
                }
            }
            // 使用获取到的inSampleSize值再次解析图片
            options.inSampleSize = inSampleSize;
            options.inJustDecodeBounds = false;
            // This second pass decodes the pixels. A null result means the file could not be
            // decoded as an image.
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {    //解码失败
                return null;
            }

            //获取图片真实的方向后,调整图片方向
            int rotation = readRotation(path);
            // An image with zero rotation skips the copy, and the sampled bitmap is returned as
            // is.
            if (rotation == 0) {
                return bitmap;
            }

            Matrix matrix = new Matrix();
            if (rotation > 0) {
                matrix.setRotate(rotation);
            }
            // Draws the rotated copy with filtering on. At 90 or 270 degrees the width and height
            // swap.
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
            // The source is recycled only when createBitmap returned a new instance, since it may
            // hand back the same bitmap that is about to be returned.
            if (rotated != bitmap) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            return rotated;
        }
        return null;
    }


    /**
     * 获取照片真实的方向.
     */
    private static int readRotation(String pathname)  {
        // Turns the EXIF orientation into degrees: ROTATE_90, ROTATE_180 and ROTATE_270 give 90,
        // 180 and 270. Any other tag value, or a read error, gives 0.
        int rotation = 0;//摄像头原始方向
        try {
            ExifInterface exifInterface = new ExifInterface(pathname);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch(orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        }catch (IOException e){
            Logger.error("ExifInterface","获取照片旋转角度异常",e);

        }

        return rotation;

    }

}
