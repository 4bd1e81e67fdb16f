package com.videogo.openapi.bean;

/** Stand-in for the EZVIZ (Yingshi) OpenSDK (not available here): a cloud recording. */
public class EZCloudRecordFile {
    private String fileId;
    private String coverPic;
    private String downloadPath;
    private String encryption;
    private java.util.Calendar startTime;
    private java.util.Calendar stopTime;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getCoverPic() {
        return coverPic;
    }

    public void setCoverPic(String coverPic) {
        this.coverPic = coverPic;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public String getEncryption() {
        return encryption;
    }

    public void setEncryption(String encryption) {
        this.encryption = encryption;
    }

    public java.util.Calendar getStartTime() {
        return startTime;
    }

    public void setStartTime(java.util.Calendar startTime) {
        this.startTime = startTime;
    }

    public java.util.Calendar getStopTime() {
        return stopTime;
    }

    public void setStopTime(java.util.Calendar stopTime) {
        this.stopTime = stopTime;
    }
}
