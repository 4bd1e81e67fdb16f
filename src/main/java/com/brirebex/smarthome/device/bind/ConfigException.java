/*
 * Plain checked exception that can be built with or without a message.
 */
package com.brirebex.smarthome.device.bind;

public final class ConfigException extends Exception {

    public ConfigException() {
    }

    public ConfigException(String message) {
        super(message);
    }
}
