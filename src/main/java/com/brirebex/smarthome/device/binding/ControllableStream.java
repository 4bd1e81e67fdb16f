package com.brirebex.smarthome.device.binding;

import com.brirebex.smarthome.base.model.ISteamInfo;

/**
 * A stream that a timer or scene can set; the mode is null when the stream has no spinner.
 */
public interface ControllableStream extends ISteamInfo {

    ControlMode getControlMode();
}
