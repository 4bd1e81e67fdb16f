package com.android.codec.avc;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.nio.ByteBuffer;

/**
 * Stand-in for the native FFmpeg video decoder used by the camera SDK (not available here). It decodes
 * the H.264 stream of the IOTC stand-in camera, whose frames carry its plain picture: decodeToBuffer
 * writes the frame's RGB565 pixels and gives its size; anything else decodes to nothing (-1).
 */
public class FFmpegDecoder {
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_HEVC = 1;

    public static long create2(int width, int height, int bitDepth, int threads, int type) {
        return 1L;
    }

    public static int decodeToBuffer(long handle, ByteBuffer in, int offset, int length, ByteBuffer out,
                                     int[] width, int[] height) {
        width[0] = 0;
        height[0] = 0;
        byte[] data = new byte[length];
        ByteBuffer src = in.duplicate();
        src.position(offset);
        src.get(data);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap frame = BitmapFactory.decodeByteArray(data, 0, length, options);
        if (frame == null || out == null) {
            return -1;
        }
        if (frame.getConfig() != Bitmap.Config.RGB_565) {
            frame = frame.copy(Bitmap.Config.RGB_565, false);
        }
        out.clear();
        frame.copyPixelsToBuffer(out);
        width[0] = frame.getWidth();
        height[0] = frame.getHeight();
        return length;
    }

    public static void destroy(long handle) {
    }
}
