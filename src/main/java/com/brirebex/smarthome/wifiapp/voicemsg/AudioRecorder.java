package com.brirebex.smarthome.wifiapp.voicemsg;

import android.media.MediaRecorder;
import android.text.TextUtils;

import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.wifiapp.voicemsg.audioconfig.SampleRate;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;

/**
 * Helper class that records audio.
 */
public final class AudioRecorder {

    /**
     * Media recorder.
     */
    private MediaRecorder recorder;

    /**
     * Output file path.
     */
    private String outputPath;

    /**
     * Amplitude consumer.
     */
    private Action1<Integer> amplitudeListener;

    /**
     * Recording flag.
     */
    private boolean recording = false;

    /**
     * Initializes {@link AudioRecorder} instance.
     */
    public AudioRecorder(String filePath) {
        // Only a path ending in ".amr" is accepted, because start() always writes AMR-NB output.
        // Null and empty paths are rejected here too.
        if (TextUtils.isEmpty(filePath) || !filePath.endsWith(".amr")) {
            throw new IllegalArgumentException("The file name is not equal *.amr .");
        }
        outputPath = filePath;
    }

    /**
     * Sets amplitude consumer.
     *
     * @param onNext amplitude consumer.
     * @return recorder instance.
     */
    public final AudioRecorder setAmplitudeListener(Action1<Integer> onNext) {
        amplitudeListener = onNext;
        return this;
    }

    /**
     * Starts recording.
     */
    public final void start() {
        try {
            // The recorder is built and configured once. stop() releases it and sets it to null,
            // so the next start() builds a fresh one.
            if (recorder == null) {
                recorder = new MediaRecorder();
                recorder.setAudioChannels(1);                  //设置所录制的声音通道数（单声道）
                //设置音频的来源，这里为麦克风
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setAudioChannels(1);                  //设置所录制的声音通道数（单声道）
                recorder.setAudioEncodingBitRate(2);           //设置所录制的声音的编码比特率
                // The rate comes from the enum name: "HZ_8000" without "HZ_" parses to 8000.
                recorder.setAudioSamplingRate(Integer.parseInt
                        (SampleRate.HZ_8000.name().replace("HZ_", "")));            //得到具体值
                recorder.setOutputFile(outputPath);            //设置要为之录制的输出文件
                recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);//设置在录制过程中产生的输出文件的格式
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);//设置所录制的声音的编码格式(需要放在setOutputFormat之后)
            }

            //如果正在录制，则直接返回
            if (recording) {
                return;
            }


            // prepare() must run after every setter and before start().
            recorder.prepare();
            // After a successful start, the amplitude is polled 20 ms later and then every 200 ms.
            // Values arrive on the main thread until stop() clears the flag.
            recorder.start();

            //设置录音中
            recording = true;

            //发送音量滴答
            Observable.interval(20, 200, TimeUnit.MILLISECONDS)
                    .takeUntil(aLong -> isStopped(aLong))
                    .compose(DelayedTasks.ioToMainTransformer())
                    .subscribe(
                            aLong -> reportAmplitude(aLong),
                            Throwable::printStackTrace);

        } catch (IOException e) {
            // If prepare() throws, recording stays false, so stop() does nothing; the recorder is
            // released here, a later start() builds a new one, and the caller learns of the failure.
            e.printStackTrace();
            recorder.release();
            recorder = null;
            throw new IllegalStateException(e);
        }
    }

    /**
     * Is stopped.
     *
     * @param aLong interval.
     * @return processing status.
     */
    private Boolean isStopped(final Long aLong) {
        // The tick value is ignored. The stream ends on the first tick after stop().
        return !recording;
    }

    /**
     * Reports amplitude to listener.
     *
     * @param aLong interval.
     */
    private void reportAmplitude(final Long aLong) {
        // Ticks can still arrive after stop(), when the recorder is already released and null.
        if (!recording) {
            return;
        }
        // getMaxAmplitude returns the peak since the previous call, so each value covers about one
        // 200 ms tick.
        Integer maxAmplitude = recorder.getMaxAmplitude();
        if (amplitudeListener != null) {
            amplitudeListener.call(maxAmplitude);
        }
    }

    /**
     * Stops recording.
     */
    public final void stop() {
        //如果不是录制中，则直接返回
        if (!recording) {
            return;
        }

        //重置录音
        recorder.stop(); // 停止录制
        recorder.reset();       // 重设
        recorder.release();     // 释放资源
        // A released MediaRecorder cannot be reused, so nulling it forces start() to build a new
        // one.
        recorder = null;

        //设置录音结束
        recording = false;
    }
}
