package com.videogo.openapi;

/** Stand-in for the EZVIZ (Yingshi) OpenSDK (not available here): EZPlayer. */
public class EZPlayer {
}
