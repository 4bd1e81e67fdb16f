/*
 * Request body that sends a list of stream commands to the device with the given feed id. Each
 * Command sets one stream to a string value, with an optional delay.
 */
package com.brirebex.smarthome.base.entity.http;

import java.util.List;

public class DeviceControlRequest {
    public long feed_id;
    public List<Command> control;

    public DeviceControlRequest() {
    }

    public DeviceControlRequest(long feed_id, List<Command> control) {
        this.feed_id = feed_id;
        this.control = control;
    }

    // 有名字
    public DeviceControlRequest(String name, long feed_id, List<Command> control) {
        this.feed_id = feed_id;
        this.control = control;
    }

    public static class Command{
        public String stream_id;
        public String current_value;
        public int delay;

        public Command() {
        }

        public Command(String stream_id, String current_value, int delay) {
            this.stream_id = stream_id;
            this.current_value = current_value;
            this.delay = delay;
        }

        /**
         * The delay is left at its default of 0 when this constructor is used.
         */
        public Command(String stream_id, String current_value) {
            this.stream_id = stream_id;
            this.current_value = current_value;
        }

        @Override
        public String toString() {
            return "Command{" +
                    "stream_id='" + stream_id + '\'' +
                    ", current_value='" + current_value + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "DeviceControlRequest{" +
                "feed_id=" + feed_id +
                ", control=" + control +
                '}';
    }
}
