package com.videogo.util;

/** Stand-in for the EZVIZ (Yingshi) OpenSDK (not available here): MediaScanner. */
public class MediaScanner {
}
