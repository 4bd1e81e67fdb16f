package com.videogo.errorlayer;

/** Stand-in for the EZVIZ (Yingshi) OpenSDK (not available here): error sent with a player's failure message. */
public class ErrorInfo {
    public int errorCode;
    public String description;

    public ErrorInfo(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    @Override
    public String toString() {
        return "ErrorInfo{errorCode=" + errorCode + ", description='" + description + "'}";
    }
}
