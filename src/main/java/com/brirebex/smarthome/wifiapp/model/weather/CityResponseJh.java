/*
 * Gson model for a weather response made of a reason, an error_code and a result whose data holds
 * pm25, realtime, life and forecast sections. Callers reach the data through getData. getData
 * returns the data only when error_code is 0 and both result and data are present, and null
 * otherwise. The pm25 field is read through Pm2mJsonAdapter so the payload may hold either an
 * object or an empty array there.
 */
package com.brirebex.smarthome.wifiapp.model.weather;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

public class CityResponseJh {

    public String reason;
    public ResultBean result;

    public int error_code;

    /**
     * For example, error_code 1 yields false even when result.data is filled in.
     */
    public boolean ishasData(){
        return error_code == 0 && result != null && result.data != null;
    }

    public ResultBean.DataBean getData() {
        if (ishasData()) {
            return result.data;
        }
        return null;
    }

    public static class ResultBean {

        public DataBean data;

        public static class DataBean {

            @JsonAdapter(Pm2mJsonAdapter.class)
            public Pm25Bean pm25;
            public RealtimeBean realtime;
            public LifeBean life;
            /**
             * Declared as Object so Gson accepts any JSON shape here, producing a string, number,
             * list or map depending on the payload.
             */
            public Object date;
            public int isForeign;
            public List<WeatherForcastBean> weather;

        }
    }

    public class Pm2mJsonAdapter extends TypeAdapter<Pm25Bean> {

        @Override
        public Pm25Bean read(JsonReader reader) throws IOException {
            // 空数组表示没有pm25数据
            if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                // Begin plus end consumes the array so the reader moves on to the next token; only
                // an empty array works, since endArray throws if elements follow.
                reader.beginArray();
                reader.endArray();
                return null;
            }

            // Any other token, such as an object, is parsed into Pm25Bean by a fresh default Gson.
            return new Gson().fromJson(reader, Pm25Bean.class);
        }

        @Override
        public void write(JsonWriter writer, Pm25Bean value) throws IOException {

            // Output is the bean itself in the shape read() expects; null is written as JSON null.
            // jsonValue inserts the string as raw JSON, without quoting or escaping.
            writer.jsonValue(new Gson().toJson(value));
        }
    }


    public static class Pm25Bean {

        public String key;
        public int show_desc;
        public Pm25InnerBean pm25;
        public String dateTime;
        public String cityName;

        public static class Pm25InnerBean {

            public String curPm;
            public String pm25;
            public String pm10;
            public int level;
            public String quality;
            public String des;

        }
    }


    public static class RealtimeBean {

        public String city_code;
        public String city_name;
        public String date;
        public String time;
        public int week;
        public String moon;
        public int dataUptime;
        public WeatherBean weather;
        public WindBean wind;

        public static class WeatherBean {

            public String temperature;
            public String humidity;
            public String info;
            public String img;

        }

        public static class WindBean {

            /**
             * Object for the same reason as date: the JSON type of these values is not fixed.
             */
            public Object windspeed;
            public String direct;
            public String power;
            public Object offset;

        }
    }

    public static class LifeBean {

        public String date;
        public InfoBean info;

        public static class InfoBean {

            public List<String> kongtiao;
            public List<String> xiche;
            public List<String> chuanyi;
            public List<String> ganmao;
            public List<String> ziwaixian;
            public List<String> wuran;
            public List<String> yundong;
        }
    }

    public static class WeatherForcastBean {

        public String date;
        public String week;
        public String nongli;
        public InfoBean info;

        public static class InfoBean {
            public List<String> day;
            public List<String> night;
        }
    }
}
