package com.videogo.exception;

/** Stand-in for the EZVIZ (Yingshi) OpenSDK (not available here): BaseException. */
public class BaseException {
}
