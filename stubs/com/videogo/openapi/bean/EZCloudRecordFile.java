package com.videogo.openapi.bean;

/** Stand-in for the EZVIZ (Yingshi) OpenSDK (not available here): EZCloudRecordFile. */
public class EZCloudRecordFile {
}
