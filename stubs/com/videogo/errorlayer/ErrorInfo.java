package com.videogo.errorlayer;

/** Stand-in for the EZVIZ (Yingshi) OpenSDK (not available here): ErrorInfo. */
public class ErrorInfo {
}
