package com.videogo.util;

import android.content.Context;
import android.media.MediaScannerConnection;

/** Stand-in for the EZVIZ (Yingshi) OpenSDK (not available here): adds a saved file to the media store. */
public class MediaScanner {
    private final Context context;

    public MediaScanner(Context context) {
        this.context = context;
    }

    public void scanFile(String path, String mimeType) {
        MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{mimeType}, null);
    }
}
