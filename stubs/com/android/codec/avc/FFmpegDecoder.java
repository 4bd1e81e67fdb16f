package com.android.codec.avc;

import java.nio.ByteBuffer;

/**
 * Stand-in for the native FFmpeg video decoder used by the camera SDK (not available here):
 * create2 gives no decoder (0) and decodeToBuffer decodes nothing.
 */
public class FFmpegDecoder {
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_HEVC = 1;

    public static long create2(int width, int height, int bitDepth, int threads, int type) {
        return 0L;
    }

    public static int decodeToBuffer(long handle, ByteBuffer in, int offset, int length, ByteBuffer out,
                                     int[] width, int[] height) {
        width[0] = 0;
        height[0] = 0;
        return -1;
    }

    public static void destroy(long handle) {
    }
}
