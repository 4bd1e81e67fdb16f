package com.videogo.util;

/** Stand-in for the EZVIZ (Yingshi) OpenSDK (not available here): LogUtil. */
public class LogUtil {
}
