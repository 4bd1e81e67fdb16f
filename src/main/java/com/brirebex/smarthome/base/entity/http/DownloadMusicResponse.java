package com.brirebex.smarthome.base.entity.http;


public class DownloadMusicResponse extends BaseResponse {
}
