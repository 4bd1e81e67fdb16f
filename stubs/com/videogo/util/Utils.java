package com.videogo.util;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Stand-in for the EZVIZ (Yingshi) OpenSDK (not available here): SDK helpers (dates, sizes, streams, toasts). */
public class Utils {
    private static final String FORMAT_14 = "yyyyMMddHHmmss";

    /** Reads a 14-digit time (yyyyMMddHHmmss); null when it does not parse. */
    public static Calendar convert14Calender(String time) {
        try {
            Date date = new SimpleDateFormat(FORMAT_14, Locale.getDefault()).parse(time);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar;
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    public static String date2String(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date);
    }

    public static int dip2px(Context context, float dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics());
    }

    public static String inputStreamToString(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Size of the play view: in portrait the given width and height times zoom; in landscape the
     * largest 16:9 area that fits the screen.
     */
    public static RelativeLayout.LayoutParams getPlayViewLp(float zoom, int orientation, int width, int height,
                                                            int screenWidth, int screenHeight) {
        int w;
        int h;
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            w = (int) (width * zoom);
            h = (int) (height * zoom);
        } else {
            h = screenHeight;
            w = (int) (h * 16f / 9f);
            if (w > screenWidth) {
                w = screenWidth;
                h = (int) (w * 9f / 16f);
            }
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        return lp;
    }
}
