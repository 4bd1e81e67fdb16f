package com.videogo.util;

/** Stand-in for the EZVIZ (Yingshi) OpenSDK (not available here): SDCardUtil. */
public class SDCardUtil {
}
