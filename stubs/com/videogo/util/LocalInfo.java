package com.videogo.util;

/** Stand-in for the EZVIZ (Yingshi) OpenSDK (not available here): LocalInfo. */
public class LocalInfo {
}
