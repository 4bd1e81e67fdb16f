package com.videogo.openapi;

/** Stand-in for the EZVIZ (Yingshi) OpenSDK (not available here): EZConstants. */
public class EZConstants {
}
