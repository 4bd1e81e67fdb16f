package com.videogo.util;

/** Stand-in for the EZVIZ (Yingshi) OpenSDK (not available here): MD5Util. */
public class MD5Util {
}
