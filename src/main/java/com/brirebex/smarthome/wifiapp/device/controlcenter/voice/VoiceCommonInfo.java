/*
 * Holds three public string fields with no behaviour; callers read and write them directly.
 */
package com.brirebex.smarthome.wifiapp.device.controlcenter.voice;

public class VoiceCommonInfo {

  public String irChannel;
  public String versionName;
  public String deviceLightEnable;

}
