/*
 * Maps a current-weather JSON response to its main block and reads temperature and humidity
 * through RoundedInt.
 */
package com.brirebex.smarthome.wifiapp.model.weather;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * OpenWeatherMap 当前天气（units=metric）：只取温度和湿度
 */
public class OpenWeatherBean {

    public Main main;

    public static class Main {
        /** 摄氏度，四舍五入到整数 */
        @JsonAdapter(RoundedInt.class)
        public int temp;
        /** 相对湿度 % */
        @JsonAdapter(RoundedInt.class)
        public int humidity;
    }

    /** 服务器给的是小数，字段是整数 */
    static final class RoundedInt extends TypeAdapter<Integer> {
        @Override
        public void write(JsonWriter out, Integer value) throws IOException {
            out.value(value);
        }

        @Override
        public Integer read(JsonReader in) throws IOException {
            // A JSON null becomes 0, the same value an absent field leaves in the int.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return 0;
            }
            // Math.round rounds halves up: 21.5 gives 22, 21.4 gives 21, and -0.5 gives 0.
            return (int) Math.round(in.nextDouble());
        }
    }
}
