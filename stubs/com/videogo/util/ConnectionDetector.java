package com.videogo.util;

/** Stand-in for the EZVIZ (Yingshi) OpenSDK (not available here): ConnectionDetector. */
public class ConnectionDetector {
}
