/*
 * Turns speech or typed text into chat entries and spoken replies for the device screen, using the
 * speech SDK's understanders and synthesizer. Voice results arrive in understanderListener and
 * typed results in textUnderstanderListener. Both parse the result into an AIUIBaseResponse and
 * either post the answer text or send a short smart-home command to the server through
 * speechNativeControl. Each outcome becomes a ChatItem passed to addItem. All SDK objects, the
 * shared Toast and the activity are set in init and cleared or destroyed in release, so calls only
 * work between the two.
 */
package com.brirebex.smarthome.wifiapp.main.mydevice;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUnderstander;
import com.iflytek.cloud.SpeechUnderstanderListener;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.cloud.TextUnderstander;
import com.iflytek.cloud.TextUnderstanderListener;
import com.iflytek.cloud.UnderstanderResult;
import com.iflytek.feature.AIUIBaseResponse;
import com.iflytek.feature.SpeechInject;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.entity.http.BaseResponse;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.base.util2.ActivityUtils;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.R;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Handles voice and text understanding and speech synthesis for the device screen. init must run
 * first, because the toast, the understanders and the synthesizer are set only there.
 */
public abstract class VoiceAssistant implements DeviceAdminListener, MyDeviceView {
    private static String TAG = VoiceAssistant.class.getSimpleName();
    // 语音理解对象（语音到语义）。
    private SpeechUnderstander understander;
    // 文本理解对象。
    private TextUnderstander textUnderstander;
    /**
     * Reads the same "com.iflytek.setting" preferences file as synthesizerPrefs; init opens both
     * from the activity.
     */
    private SharedPreferences understanderPrefs;
    private SpeechSynthesizer synthesizer;
    private String[] voicerEntries;
    private String[] voicerValues;
    private SharedPreferences synthesizerPrefs;
    private BaseActivity activity;
    private Toast toast;
    /**
     * speak picks the cloud branch only while this equals "cloud"; any other value selects the
     * local engine with an empty voice name.
     */
    private String engineType = "cloud"; //云端方式


    /**
     * The SDK reports creation status here; a non-zero code shows only a toast, and the
     * understander is still used afterwards.
     */
    private InitListener understanderInitListener = code -> {
        Log.d(TAG, "speechUnderstanderListener init() code = " + code);
        if (code != 0) {
            showToast("初始化失败,错误码：" + code);
        }
    };

    private InitListener textUnderstanderInitListener = code -> {
        Log.d(TAG, "textUnderstanderListener init() code = " + code);
        if (code != 0) {
            showToast("初始化失败,错误码：" + code);
        }
    };

    private InitListener synthesizerInitListener = (int code) -> {
        Log.d(TAG, "InitListener init() code = " + code);
        if (code != 0) {
            showToast("初始化失败,错误码：" + code);
        }
    };

    private String voiceName = "xiaoyan";



    /**
     * 语义理解监听器。
     */
    private SpeechUnderstanderListener understanderListener = new SpeechUnderstanderListener() {

        // Recording stops first, so it ends whether or not a result can be parsed.
        @Override
        public void onResult(UnderstanderResult result) {

            stopRecording();

            if (null != result) {
                String text = result.getResultString();
                Log.e(TAG, "understander result:" + text);

                // If getInstance returns null, nothing is added to the chat, but the error-code
                // check below still runs.
                SpeechInject inject = SpeechInject.getInstance();
                if (null != inject) {
                    AIUIBaseResponse response = inject.parseJson(text, AIUIBaseResponse.class);
                    Log.e(TAG, "response:" + response);
                    if (null != response) {
                        // Echoes what was heard before the reply, so the chat shows the user's
                        // words above the answer.
                        addItem(new UserVoiceItem(response.text));

                        //智能家居指令或未理解的文本
                        String homeOrNotUnderstandText = response.getSmartHomeOrNotUnderstandText();
                        // An empty smart-home text means the utterance was a general question; the
                        // reply is answer.text, or the fixed fallback when there is no answer or
                        // its text is empty.
                        if (TextUtils.isEmpty(homeOrNotUnderstandText)) {
                            String retText;
                            if (response.answer != null && !TextUtils.isEmpty(response.answer.text)) {
                                retText = response.answer.text;
                            } else {
                                retText = "没听懂你说的话";
                            }
                            Log.e(TAG, "end retText:" + retText);
                            addItem(new ReturnItem(retText));
                        } else {
                            // Device commands need a login token; without one the reply explains
                            // that and the server is not called.
                            String token = AppApplication.getInstance().getToken();
                            if (TextUtils.isEmpty(token)) {
                                String msg = "没有登录，无法使用部分语音功能！";
                                Log.e(TAG, "end msg: " + msg);
                                addItem(new ReturnItem(msg));

                            } else {
                                // Commands longer than 16 characters are rejected locally; for
                                // example a 17-character text gets the rejection reply and no
                                // request is sent.
                                if (homeOrNotUnderstandText.length()>16){
                                    addItem(new ReturnItem("非法请求！"));
                                }else {

                                    // Runs the request on the IO scheduler and delivers it on the
                                    // main thread, because handleResponse and handleError call
                                    // addItem. bindUntilDestoryEvent ties the subscription to the
                                    // activity's lifetime.
                                    AppApplication.getInstance()
                                            .getApiComponent()
                                            .getRxGsonCachedApiService()
                                            .speechNativeControl(token, homeOrNotUnderstandText)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .compose(activity.bindUntilDestoryEvent())
                                            .subscribe(voiceControlResponse -> handleResponse(voiceControlResponse),
                                                    t -> handleError(t));
                                }
                            }
                        }
                    } else {
                        addItem(new ReturnItem("没听懂你说的话"));
                        Log.e(TAG, "end :null");
                    }
                }


                // 显示错误码
                if (!TextUtils.isEmpty(text)) {
                    // Runs even after a reply was added; a non-zero "error.code" in the raw JSON
                    // adds a long toast on top of the chat reply.
                    int errorCode = parseErrorCode(text);
                    if (errorCode != 0) {
                        showLongToast("请确认是否有在 aiui.xfyun.cn 配置语义。（另外，已开通语义，但从1115（含1115）以前的SDK更新到1116以上版本SDK后，语义需要重新到 aiui.xfyun.cn 配置）");
                    }
                }
            } else {
                Log.e(TAG, "understander result:null");
                showToast("识别结果不正确。");
            }
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            Log.d(TAG, "" + data.length);
        }

        // The SDK has detected the end of speech, so the recording indicator is stopped here too,
        // before the result arrives.
        @Override
        public void onEndOfSpeech() {
            // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
            stopRecording();
            showToast("结束说话");
        }

        @Override
        public void onBeginOfSpeech() {
            // 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
            showToast("开始说话");
        }

        @Override
        public void onError(SpeechError error) {
            stopRecording();

            // 错误码10118：您没有说话
            if (error.getErrorCode() == 10118) {
                showLongToast(error.getPlainDescription(false));
                return;
            }

            showLongToast(error.getPlainDescription(true) + ", 请确认是否有在 aiui.xfyun.cn 配置语义。（另外，已开通语义，但从1115（含1115）以前的SDK更新到1116以上版本SDK后，语义需要重新到 aiui.xfyun.cn 配置）");
        }

        @Override
        public void onEvent(int eventType, int isLast, int arg2, Bundle obj) {
        }
    };


    /**
     * Same flow as understanderListener, except no user item is added here, because isAdminPhone
     * adds the typed text before it starts understanding.
     */
    private TextUnderstanderListener textUnderstanderListener = new TextUnderstanderListener() {

        @Override
        public void onResult(UnderstanderResult result) {
            if (null != result) {
                String text = result.getResultString();
                Log.e(TAG, "understander result:" + text);

                SpeechInject inject = SpeechInject.getInstance();
                if (null != inject) {
                    AIUIBaseResponse response = inject.parseJson(text, AIUIBaseResponse.class);
                    Log.e(TAG, "response:" + response);
                    if (null != response) {
                        //智能家居指令或未理解的文本
                        String homeOrNotUnderstandText = response.getSmartHomeOrNotUnderstandText();
                        if (TextUtils.isEmpty(homeOrNotUnderstandText)) {
                            String retText;
                            if (response.answer != null && !TextUtils.isEmpty(response.answer.text)) {
                                retText = response.answer.text;
                            } else {
                                retText = "没听懂你说的话";
                            }
                            Log.e(TAG, "end retText:" + retText);
                            addItem(new ReturnItem(retText));

                        } else {

                            String token = AppApplication.getInstance().getToken();
                            if (TextUtils.isEmpty(token)) {
                                String msg = "没有登录，无法使用部分语音功能！";
                                Log.e(TAG, "end msg: " + msg);
                                addItem(new ReturnItem(msg));

                            } else {
                                if (homeOrNotUnderstandText.length()>16) {
                                    addItem(new ReturnItem("非法请求！"));
                                }else {
                                    AppApplication.getInstance()
                                            .getApiComponent()
                                            .getRxGsonCachedApiService()
                                            .speechNativeControl(token, homeOrNotUnderstandText)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .compose(activity.bindUntilDestoryEvent())
                                            .subscribe(voiceControlResponse -> handleResponse(voiceControlResponse),
                                                    t -> handleError(t));
                                }
                            }
                        }
                    } else {
                        addItem(new ReturnItem("没听懂你说的话"));
                        Log.e(TAG, "end :null");
                    }
                }


                // 显示错误码
                if (!TextUtils.isEmpty(text)) {
                    int errorCode = parseErrorCode(text);
                    if (errorCode != 0) {
                        showLongToast("请确认是否有在 aiui.xfyun.cn 配置语义。（另外，已开通语义，但从1115（含1115）以前的SDK更新到1116以上版本SDK后，语义需要重新到 aiui.xfyun.cn 配置）");
                    }
                }
            } else {
                Log.e(TAG, "understander result:null");
                showToast("识别结果不正确。");
            }
        }

        @Override
        public void onError(SpeechError error) {
            // Shows only the numeric code; no chat item is added, so the chat holds the user's
            // text with no reply.
            showLongToast("onError Code：" + error.getErrorCode() + ", 请确认是否有在 aiui.xfyun.cn 配置语义。（另外，已开通语义，但从1115（含1115）以前的SDK更新到1116以上版本SDK后，语义需要重新到 aiui.xfyun.cn 配置）");
        }

    };


    /**
     * The synthesizer listener stores progress percentages here; nothing else in this class reads
     * them.
     */
    private int bufferProgress = 0;
    private int speakProgress = 0;
    private SynthesizerListener synthesizerListener = new SynthesizerListener() {

        @Override
        public void onSpeakBegin() {
            showToast("开始播放");
        }

        @Override
        public void onSpeakPaused() {
            showToast("暂停播放");
        }

        @Override
        public void onSpeakResumed() {
            showToast("继续播放");
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {
            bufferProgress = percent;
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            speakProgress = percent;
        }

        @Override
        public void onCompleted(SpeechError error) {
            // A null error means playback finished normally; otherwise the error description is
            // shown.
            if (error == null) {
                showToast("播放完成");
            } else if (error != null) {
                showToast(error.getPlainDescription(true));
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    public VoiceAssistant() {
    }

    /**
     * Must run before any other public method. Each SDK object is created with its own
     * InitListener, and the Toast made here is reused by showToast and showLongToast.
     */
    public final void init(BaseActivity activity) {
        this.activity = activity;
        toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);

        understander = SpeechUnderstander.createUnderstander(activity, understanderInitListener);

        textUnderstander = TextUnderstander.createTextUnderstander(activity, textUnderstanderInitListener);

        understanderPrefs = activity.getSharedPreferences("com.iflytek.setting", Activity.MODE_PRIVATE);

        synthesizer = SpeechSynthesizer.createSynthesizer(activity, synthesizerInitListener);

        voicerEntries = activity.getResources().getStringArray(R.array.voicer_cloud_entries);
        voicerValues = activity.getResources().getStringArray(R.array.voicer_cloud_values);

        synthesizerPrefs = activity.getSharedPreferences("com.iflytek.setting", Activity.MODE_PRIVATE);
    }

    /**
     * Afterwards activity and toast are null, so init has to run again before any other method or
     * callback is used.
     */
    public final void release() {
        // Speech is stopped and understanding cancelled before destroy, so no callback runs on a
        // released object.
        if (null != synthesizer) {
            // 退出时释放连接
            synthesizer.stopSpeaking();
            synthesizer.destroy();
        }

        if (null != understander) {
            // 退出时释放连接
            understander.cancel();
            understander.destroy();
        }
        if (null != textUnderstander) {
            if (textUnderstander.isUnderstanding())
                textUnderstander.cancel();
            // 退出时释放语义理解资源。
            textUnderstander.destroy();
        }

        // Clearing these means any later toast or activity access fails until init runs again.
        toast = null;
        activity = null;
    }


    /**
     * Reuses one Toast, so a new message replaces the one on screen instead of queuing behind it.
     */
    private void showToast(String text) {
        toast.setText(text);
        toast.show();
    }

    // 以长时长显示提示，之后恢复原来的时长
    private void showLongToast(String text) {
        // The Toast is shared, so its previous duration is saved and put back after show; later
        // showToast calls stay short.
        int duration = toast.getDuration();
        toast.setText(text);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
        toast.setDuration(duration);
    }

    /**
     * 获取返回的错误码
     *
     * @param str
     * @return errCode
     */
    private static int parseErrorCode(String str) {
        // Returns 0 unless the text is JSON with an "error" object. For example
        // {"error":{"code":10001}} gives 10001, while invalid JSON or a missing code also gives 0.
        int errCode = 0;
        try {
            JSONObject json = new JSONObject(str);
            JSONObject error = json.optJSONObject("error");
            if (error != null) {
                errCode = error.optInt("code");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return errCode;
    }

    /**
     * One call starts listening and the next stops it. Parameters are set again from preferences
     * on every call, so changes to the preferences apply on the next start.
     */
    public final void toggleUnderstanding() {
        ActivityUtils.ensureInitialized(activity);
        // 检查对象是否创建成功
        if (null == understander) {
            showToast("创建对象失败，请确认 libmsc.so 放置正确，且有调用 createUtility 进行初始化");
            return;
        }

        // "en_us" selects English with no accent. Any other value becomes the accent for Chinese,
        // for example the default "mandarin" gives language zh_cn and accent mandarin.
        String language = understanderPrefs.getString("understander_language_preference", "mandarin");
        if (language.equals("en_us")) {
            // 设置语言
            understander.setParameter("language", "en_us");
            // 设置语言区域
            understander.setParameter("accent", null);
        } else {
            // 设置语言
            understander.setParameter("language", "zh_cn");
            // 设置语言区域
            understander.setParameter("accent", language);
        }
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        understander.setParameter("vad_bos", understanderPrefs.getString("understander_vadbos_preference", "4000"));

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        understander.setParameter("vad_eos", understanderPrefs.getString("understander_vadeos_preference", "1000"));

        // 设置标点符号,默认：1（有标点）
        understander.setParameter("asr_ptt", understanderPrefs.getString("understander_punc_preference", "1"));

        // 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        understander.setParameter("audio_format", "wav");
        // The recorded audio is overwritten at this fixed path on each session.
        understander.setParameter("asr_audio_path", Environment.getExternalStorageDirectory() + "/msc/sud.wav");

        // If listening is already running, this call only stops it. The result then arrives in
        // understanderListener, which also calls stopRecording.
        if (understander.isUnderstanding()) {
            understander.stopUnderstanding();
            showToast("停止录音");
        } else {
            // startRecording is called only when the SDK accepted the start (return 0); on failure
            // the code is shown and the recording indicator is left off.
            int ret = understander.startUnderstanding(understanderListener);
            if (ret != 0) {
                showToast("语义理解失败,错误码:" + ret);
            } else {
                showToast(activity.getString(R.string.text_begin));
                startRecording();
            }
        }
    }

    /**
     * A successful response shows a fixed success text; otherwise the server's msg is shown as the
     * reply.
     */
    private void handleResponse(BaseResponse response) {

        if (response.isSuccess()) {
            String msg = "操作成功";
            Log.e(TAG, "end success:" + response.msg);
            addItem(new ReturnItem(msg));
        } else {
            Log.e(TAG, "end msg:" + response.msg);
            addItem(new ReturnItem(response.msg));
        }

    }

    /**
     * Any failure of the request becomes a fixed failure reply in the chat; the details go only to
     * the log.
     */
    private void handleError(Throwable t) {
        String msg = "操作失败";
        Log.e(TAG, "end t:", t);
        addItem(new ReturnItem(msg));

    }


    /**
     * Sends typed text for understanding and returns true only when the request was accepted; the
     * reply comes later through textUnderstanderListener.
     */
    @Override
    public final boolean isAdminPhone(String text) {

        ActivityUtils.ensureInitialized(activity);

        if (null == understander) {
            showToast("创建对象失败，请确认 libmsc.so 放置正确，且有调用 createUtility 进行初始化");
            return false;
        }

        // Empty or whitespace-only input is rejected before anything is added to the chat.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            showToast("请输入内容！");
            return false;
        }

        // A request already in flight is cancelled and the user is asked to retry, so this call
        // sends nothing and returns false.
        if (textUnderstander.isUnderstanding()) {
            textUnderstander.cancel();
            showToast("正在理解语义，请稍后再试！");
            return false;
        } else {
            // The trimmed text is the one shown in the chat and sent, so both always match.
            final String content = text.trim();
            addItem(new UserTextItem(content));

            int ret = textUnderstander.understandText(content, textUnderstanderListener);
            if (ret != 0) {
                showToast("语义理解失败,错误码:" + ret);
                return false;
            }

        }

        // True only means the request was sent; the understanding result may still fail.
        return true;
    }

    /**
     * Parameters are cleared and set again before every utterance, so speed, pitch, volume and
     * stream type follow the current preferences.
     */
    @Override
    public final void speak(String text) {
        // Shows a toast and returns when init has not run or the synthesizer could not be created.
        if (null == synthesizer) {

            showToast("创建对象失败，请确认 libmsc.so 放置正确，且有调用 createUtility 进行初始化");
            return;
        }
        // 清空参数
        synthesizer.setParameter("params", null);
        //设置合成
        if (engineType.equals("cloud")) {
            //设置使用云端引擎
            synthesizer.setParameter("engine_type", "cloud");
            //设置发音人
            synthesizer.setParameter("voice_name", voiceName);
            //设置合成语速
            synthesizer.setParameter("speed", synthesizerPrefs.getString("speed_preference", "50"));
            //设置合成音调
            synthesizer.setParameter("pitch", synthesizerPrefs.getString("pitch_preference", "50"));
            //设置合成音量
            synthesizer.setParameter("volume", synthesizerPrefs.getString("volume_preference", "50"));
        } else {
            //设置使用本地引擎
            synthesizer.setParameter("engine_type", "local");
            //设置发音人
            synthesizer.setParameter("voice_name", "");
        }
        //设置播放器音频流类型
        synthesizer.setParameter("stream_type", synthesizerPrefs.getString("stream_preference", "3"));
        // 设置播放合成音频打断音乐播放
        synthesizer.setParameter("request_audio_focus", "true");

        // 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        synthesizer.setParameter("audio_format", "wav");
        synthesizer.setParameter("tts_audio_path", Environment.getExternalStorageDirectory() + "/msc/tts.wav");

        // A non-zero code means playback did not start and synthesizerListener will not report
        // completion for it.
        int code = synthesizer.startSpeaking(text, synthesizerListener);
        if (code != 0) {
            showToast("语音合成失败,错误码: " + code);
        }
    }

    //对话item
    public interface ChatItem {
        /**
         * Each chat entry supplies its own row layout and fills that row; addItem receives these
         * items.
         */
        int getLayoutId();

        void bindView(CommonViewHolder holder);
    }

    /**
     * Speech heard from the user; it has its own layout so voice input can look different from
     * typed input.
     */
    public static final class UserVoiceItem implements ChatItem {
        public String text;

        public UserVoiceItem(String text) {
            this.text = text;
        }

        @Override
        public final int getLayoutId() {
            return R.layout.vq_item_user_input_voice;
        }

        @Override
        public final void bindView(CommonViewHolder holder) {
            holder.setText(R.id.textTv, text);
        }
    }

    public static final class UserTextItem implements ChatItem {
        public String text;

        public UserTextItem(String text) {
            this.text = text;
        }

        @Override
        public final int getLayoutId() {
            return R.layout.vq_item_user_input_text;
        }

        @Override
        public final void bindView(CommonViewHolder holder) {
            holder.setText(R.id.textTv, text);
        }
    }

    /**
     * Reply row used for answers, fallbacks, login and rejection messages and server results.
     */
    public static final class ReturnItem implements ChatItem {
        public String text;

        public ReturnItem(String text) {
            this.text = text;
        }

        @Override
        public final int getLayoutId() {
            return R.layout.vq_item_return;
        }

        @Override
        public final void bindView(CommonViewHolder holder) {
            holder.setText(R.id.textTv, text);
        }
    }

    /**
     * Static row with nothing to bind, so bindView is left empty.
     */
    public static final class QuestionTipsItem implements ChatItem {

        @Override
        public final int getLayoutId() {
            return R.layout.vq_item_question_tips;
        }

        @Override
        public final void bindView(CommonViewHolder holder) {
        }
    }
}
