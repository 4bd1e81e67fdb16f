package com.videogo.main;

/** Stand-in for the EZVIZ (Yingshi) OpenSDK (not available here): EZPTZController. */
public class EZPTZController {
}
