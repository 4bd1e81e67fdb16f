/*
 * Gives typed structure to a pass-through device state report once its data string has been
 * replaced by an object. Data holds the Device, a list of Streams and the inner code. After Gson
 * binding, secondParse walks every stream and every datapoint, picks a target class from stream_id
 * and turns each datapoint's value text into objectValue. The pass must come after binding,
 * because it reads only the value strings that binding filled in, and it leaves value itself
 * untouched.
 */
package com.brirebex.smarthome.api.ws.model.message;

import android.net.wifi.ScanResult;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.brirebex.smarthome.api.ws.model.message.value.SongValue;
import com.brirebex.smarthome.base.entity.voice.VoiceClockItems;
import com.brirebex.smarthome.base.entity.voice.VoiceMasterMusicInfo;
import com.brirebex.smarthome.base.entity.voice.VoiceMusicCollectItems;
import com.brirebex.smarthome.base.entity.voice.VoiceMusicCurItem;
import com.brirebex.smarthome.base.entity.voice.VoiceMusicHistoryItems;
import com.brirebex.smarthome.base.util.GsonUtils;

import java.util.List;

/**
 * <p>数据 "data" 为字符串的 透传对象,一次加工后</p>
 */

public class TransmissionStringMessage extends TransmissionMessage<TransmissionStringMessage.Data> {

    @Override
    public String toString() {
        return "TransmissionStringMessage{" +
                "code=" + code +
                ", data=" + data +
                '}';
    }

    //进行objectValue的值转换
    public TransmissionStringMessage secondParse() {
        // A report without data is returned unchanged, so the caller always gets this back rather
        // than null.
        if (data == null)
            return this;
        data.secondParse();
        return this;
    }

    public static class Data {
        public Device device;
        public List<Streams> streams;
        public int code;

        private void secondParse() {
            // A null or empty stream list ends the pass at once, and no datapoint is touched.
            if (streams == null || streams.isEmpty())
                return;
            for (Streams stream : streams) {
                // A null entry is skipped and the pass goes on to the streams after it.
                if (stream == null)
                    continue;
                stream.secondParse();
            }
        }

        @Override
        public String toString() {
            return "Data{" +
                    "device=" + device +
                    ", streams=" + streams +
                    ", code=" + code +
                    '}';
        }
    }

    public static class Device {
        public int feed_id;
        public String access_key;

        @Override
        public String toString() {
            return "Device{" +
                    "feed_id=" + feed_id +
                    ", access_key='" + access_key + '\'' +
                    '}';
        }
    }

    /**
     * One named stream; all its datapoints share the stream_id and therefore the same target
     * class.
     */
    public static class Streams {
        public String stream_id;
        public List<Datapoints> datapoints;

        //stream_id与json对应的类型进行转换
        private void secondParse() {
            if (datapoints == null || datapoints.isEmpty())
                return;
            // Each branch maps one stream_id to a class, for example clock_list to VoiceClockItems
            // and fetchwifilist1 to ScanResult. A stream_id that matches none of them leaves every
            // objectValue as it was, and null datapoints are skipped.
            if (SongValue.STREAM_ID.equals(stream_id)) {
                for (Datapoints datapoint : datapoints) {
                    if (datapoint != null) {
                        datapoint.secondParse(SongValue.class);
                    }
                }
            } else if ("clock_list".equals(stream_id)) {
                for (Datapoints datapoint : datapoints) {
                    if (datapoint != null) {
                        datapoint.secondParse(VoiceClockItems.class);
                    }
                }
            } else if ("cur_music".equals(stream_id)) {
                for (Datapoints datapoint : datapoints) {
                    if (datapoint != null) {
                        datapoint.secondParse(VoiceMusicCurItem.class);
                    }
                }
            } else if ("music_collect_list".equals(stream_id)) {
                for (Datapoints datapoint : datapoints) {
                    if (datapoint != null) {
                        datapoint.secondParse(VoiceMusicCollectItems.class);
                    }
                }
            } else if ("music_history_list".equals(stream_id)) {
                for (Datapoints datapoint : datapoints) {
                    if (datapoint != null) {
                        datapoint.secondParse(VoiceMusicHistoryItems.class);
                    }
                }
            } else if ("fetchwifilist1".equals(stream_id)) {
                for (Datapoints datapoint : datapoints) {
                    if (datapoint != null) {
                        datapoint.secondParse(ScanResult.class);
                    }
                }
            } else if ("fetchmusiclist1".equals(stream_id)) {
                for (Datapoints datapoint : datapoints) {
                    if (datapoint != null) {
                        datapoint.secondParse(VoiceMasterMusicInfo.class);
                    }
                }
            }
        }

        @Override
        public String toString() {
            return "Streams{" +
                    "stream_id='" + stream_id + '\'' +
                    ", datapoints=" + datapoints +
                    '}';
        }
    }

    /**
     * A single reading; value keeps the raw text and objectValue receives the converted form.
     */
    public static class Datapoints {
        public String at;
        public String value;

        public Object objectValue;// {@link #value} 对应的java对象.
        // 对应类型在 {@link SongValue} {@link VoiceClockItems}等

        private void secondParse(Class<?> clazz) {
            // Null or empty value text skips conversion and leaves objectValue as it was.
            if (TextUtils.isEmpty(value))
                return;
            JsonElement valueJsonElement = GsonUtils.parseJsonElement(value);
            // A JSON object becomes one instance of clazz, and a JSON array goes through
            // parseList. For example, music_history_list with value [{...},{...}] yields
            // parseList's result for those two elements. A bare string or number, or a null parse
            // result, sets nothing.
            if (valueJsonElement != null) {
                if (valueJsonElement.isJsonObject()) {
                    objectValue = GsonUtils.fromJson(value, clazz);
                } else if (valueJsonElement.isJsonArray()) {
                    // parseList takes the class first and the text second, the reverse of
                    // fromJson.
                    objectValue = GsonUtils.parseList(clazz, value);
                }
            }
        }

        /**
         * Prints the raw value next to objectValue, so a failed conversion shows up as a value
         * with a null objectValue.
         */
        @Override
        public String toString() {
            return "Datapoints{" +
                    "at='" + at + '\'' +
                    ", value='" + value + '\'' +
                    ", objectValue=" + objectValue +
                    '}';
        }
    }

}
