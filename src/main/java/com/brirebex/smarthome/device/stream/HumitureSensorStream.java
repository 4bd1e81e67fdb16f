package com.brirebex.smarthome.device.stream;

/**
 * 温湿度流 of the voice control panel (ATARWBB1): the same constants as in its UUIDA list, so
 * indexOf on that list finds them.
 */
public final class HumitureSensorStream {

    private HumitureSensorStream() {
    }

    public static final VoiceControlPanel TEMPERATURE = VoiceControlPanel.TEMPERATURE;
    public static final VoiceControlPanel HUMIDITY = VoiceControlPanel.HUMIDITY;
}
