package com.brirebex.smarthome.wifiapp.voicemsg;

import android.graphics.Color;
import android.os.Handler;

/**
 * Useful methods for manipulating colors.
 */
public final class VoiceUtils {

    /**
     * The Handler binds to the looper of the thread that first loads this class. That thread must
     * have a looper, normally the main thread.
     */
    private final static Handler handler = new Handler();
    /**
     * Runs delayed.
     *
     * @param millis  delay in milliseconds before the runnable is executed.
     * @param runnable runnable to be executed.
     */
    public static void runDelayed(int millis, Runnable runnable) {
        handler.postDelayed(runnable, millis);
    }

    /**
     * Darkens the passed color.
     *
     * @param color to be darkened.
     * @return darkened color.
     */
    public static int darken(final int color) {
        int a = Color.alpha(color);
        int r = Color.red(color);
        int
                g = Color.green(color);
        int b = Color.blue(color);

        // Each RGB channel is scaled to 80% and truncated, and alpha is kept. For example,
        // 84,110,122 becomes 67,88,97.
        final float factor = 0.8f;

        // Channels are 0..255, so the product is never negative.
        r = Math.max(factor(r, factor), 0);
        g = Math.max(factor(g, factor), 0);
        b = Math.max(factor(b, factor), 0);

        return Color.argb(a, r, g, b);
    }

    /**
     * Multiplies color part by factor.
     *
     * @param color  whole color.
     * @param factor color part.
     * @return factor part of color.
     */
    private static int factor(final int color, final float factor) {
        double result = color * factor;
        return (int) result;
    }

    /**
     * Formats the passed duration and returns readable string.
     *
     * @param duration duration as number of seconds.
     * @return readable string in format mm:ss, or hh:mm:ss from one hour on.
     */
    public static String formatDuration(final int duration) {
        // For example, 3725 becomes 01:02:05 and 125 becomes 02:05. Below one hour the minutes
        // stay under 60.
        int hours = duration / 3600;
        if (hours == 0) {
            int minutes = duration / 60;
            int seconds = duration % 60;
            return padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
        }

        int minutes = (duration % 3600) / 60;
        int seconds = duration % 60;
        return padTwoDigits(hours) + ":" + padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
    }

    /**
     * Appends leading zero to numbers between 0 and 9.
     *
     * @param number number.
     * @return string number.
     */
    private static String padTwoDigits(final int number) {
        // Negative numbers are returned without padding.
        if (number >= 0 && number <= 9) {
            return "0" + number;
        } else {
            return "" + number;
        }
    }
}
