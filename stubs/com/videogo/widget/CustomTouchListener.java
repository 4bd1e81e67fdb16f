package com.videogo.widget;

/** Stand-in for the EZVIZ (Yingshi) OpenSDK (not available here): CustomTouchListener. */
public class CustomTouchListener {
}
