/*
 * Re-exports chosen constants of the device.stream package under nested holder classes named after
 * their types, so callers can write for example DeviceConstants.GasStream.STATE1. Each field
 * refers to the same object as its device.stream constant. Comparisons with == or equals, and
 * lookups in lists of those constants, therefore match with either spelling.
 */
package com.brirebex.smarthome.device;

/**
 * 设备流常量: the stream constants of device.stream, reached by their enum's name.
 */
public final class DeviceConstants {

    /**
     * This class only holds nested classes and is never instantiated.
     */
    private DeviceConstants() {
    }

    /**
     * Each nested class has the same simple name as its device.stream type and hides it inside
     * this file. That is why every field spells out the fully qualified type.
     */
    public static final class CurtainStream {
        public static final com.brirebex.smarthome.device.stream.CurtainStream WORK1 =
                com.brirebex.smarthome.device.stream.CurtainStream.WORK1;
    }

    public static final class GasStream {
        public static final com.brirebex.smarthome.device.stream.GasStream STATE1 =
                com.brirebex.smarthome.device.stream.GasStream.STATE1;
        public static final com.brirebex.smarthome.device.stream.GasStream CONCENTRATION1 =
                com.brirebex.smarthome.device.stream.GasStream.CONCENTRATION1;
    }

    /**
     * Each field only points at the matching device.stream constant. Adding a name here needs that
     * constant to exist there first.
     */
    public static final class ZllGatewayCommand {
        public static final com.brirebex.smarthome.device.stream.ZllGatewayCommand RESETDATA1 =
                com.brirebex.smarthome.device.stream.ZllGatewayCommand.RESETDATA1;
        public static final com.brirebex.smarthome.device.stream.ZllGatewayCommand REBOOTZLL1 =
                com.brirebex.smarthome.device.stream.ZllGatewayCommand.REBOOTZLL1;
        public static final com.brirebex.smarthome.device.stream.ZllGatewayCommand REBOOT1 =
                com.brirebex.smarthome.device.stream.ZllGatewayCommand.REBOOT1;
    }

    public static final class EnvironmentSensor {
        public static final com.brirebex.smarthome.device.stream.EnvironmentSensor PM1 =
                com.brirebex.smarthome.device.stream.EnvironmentSensor.PM1;
        public static final com.brirebex.smarthome.device.stream.EnvironmentSensor PM25 =
                com.brirebex.smarthome.device.stream.EnvironmentSensor.PM25;
        public static final com.brirebex.smarthome.device.stream.EnvironmentSensor PM10 =
                com.brirebex.smarthome.device.stream.EnvironmentSensor.PM10;
    }
}
