/*
 * Static helpers for stream and thread cleanup. They release a ByteBuffer's memory through its
 * cleaner and give null-tolerant checks on bitmaps and threads. They also stop, or interrupt and
 * join, groups of workers, and format bytes as hex text.
 */
package com.tutk.IOTC;

import android.graphics.Bitmap;

import com.tutk.session.Stoppable;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;

public class IotcCameraUtils {
    /**
     * Looks up a public cleaner() method by reflection and invokes clean() on its result. A buffer
     * whose class lacks that public method only prints the NoSuchMethodException, and a null
     * cleaner means there is nothing to release.
     */
    public static void cleanBytebuffer(ByteBuffer buffer) {
        if (buffer == null) {
            return;
        }

        try {
            Method cleanerMethod = buffer.getClass().getMethod("cleaner");
            cleanerMethod.setAccessible(true);

            try {
                Object cleaner = cleanerMethod.invoke(buffer);
                if (cleaner == null) {
                    return;
                }

                Method cleanMethod = cleaner.getClass().getMethod("clean");
                cleanMethod.setAccessible(true);
                cleanMethod.invoke(cleaner);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns false for null, so callers need no separate null check.
     */
    public static boolean isRecycled(Bitmap bitmap) {
        return bitmap != null && bitmap.isRecycled();
    }

    /**
     * Calls stopThread on each Stoppable argument in argument order; passing no arguments does
     * nothing, while passing a null array throws when reading its length.
     */
    public static void stopThread(Object... objects) {
        int length = objects.length;

        for(int index = 0; index < length; ++index) {
            Object object = objects[index];
            // Arguments that are not Stoppable instances are ignored.
            if (object instanceof Stoppable) {
                ((Stoppable)object).stopThread();
            }
        }

    }

    private static final String HEXES = "0123456789ABCDEF";

    /**
     * Writes each byte as two uppercase hex digits and a space, stopping after maxCount bytes.
     * Because the limit is checked after appending, a maxCount of 0 or less still emits the first
     * byte. Example: {0x1F, (byte) 0xFF} with maxCount 1 gives "1F ", and an empty array gives "".
     */
    public static String getHex(byte[] bytes, int maxCount) {
        if (bytes == null) {
            return null;
        } else {
            StringBuilder builder = new StringBuilder(2 * bytes.length);
            int count = 0;
            int length = bytes.length;

            for(int index = 0; index < length; ++index) {
                byte value = bytes[index];
                // Masking with 240 before shifting keeps sign extension of negative bytes out of
                // the index: -1 & 240 is 240, which shifts to 15, giving 'F'.
                builder.append(HEXES.charAt((value & 240) >> 4));
                builder.append(HEXES.charAt(value & 15));
                builder.append(" ");
                ++count;
                if (count >= maxCount) {
                    break;
                }
            }

            return builder.toString();
        }
    }

    public static boolean isThreadAlive(Thread thread) {
        return thread != null && thread.isAlive();
    }

    /**
     * Interrupts each live Thread argument, then waits with no timeout until it ends, so the
     * caller blocks on each in turn. If the caller is interrupted while waiting, the exception is
     * printed and the remaining arguments are still handled.
     */
    public static void killThread(Object... objects) {
        int length = objects.length;

        for(int index = 0; index < length; ++index) {
            Object object = objects[index];
            if (object instanceof Thread) {
                Thread thread = (Thread)object;

                try {
                    if (thread.isAlive()) {
                        thread.interrupt();
                        thread.join();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
