/*
 * Drives the music pad: two HTTP calls look up and download a song list, and five device commands
 * start, play, pause, query and change volume. The HTTP calls subscribe on the IO scheduler,
 * deliver on the main thread and stop when the view is destroyed. The device commands go through
 * the inherited control method, each with a command builder, a response handler and an error
 * handler. Successful responses reach MusicPadView methods, failed device responses show the
 * server msg, and transport errors are either printed or dropped.
 */
package com.brirebex.smarthome.wifiapp.device.musicpad;

import android.util.Log;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.base.entity.http.CheckMusicResponse;
import com.brirebex.smarthome.base.entity.http.DeviceControlRequest;
import com.brirebex.smarthome.base.entity.http.DeviceControlResponse;
import com.brirebex.smarthome.base.entity.http.DownloadMusicResponse;
import com.brirebex.smarthome.device.stream.MusicControl;
import com.brirebex.smarthome.wifiapp.UserSession;
import com.brirebex.smarthome.wifiapp.device.DevicePresenter;
import com.brirebex.smarthome.wifiapp.device.musicpad.MusicPadUtil.MusicPadView;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 音乐板
 */
public class MusicPadPresenter extends DevicePresenter implements MusicPadUtil.MusicPadPresenter {

    public static final String TAG = MusicPadPresenter.class.getName();

    /**
     * The same service object is also handed to the superclass; it is kept here for the music list
     * calls.
     */
    private RxFromCachedApiService apiService;

    /**
     * Package-visible view reference, also given to the superclass; every handler below reports
     * through it.
     */
    MusicPadView view;


    protected MusicPadPresenter(long feedId, String uuid, RxFromCachedApiService apiService,
                    RxGsonCachedApiService gsonApiService,
                    UserSession userInterface,
                    MusicPadView view) {
        super(feedId, uuid, apiService, gsonApiService, userInterface, view);
        this.view = view;
        this.apiService = apiService;

        Log.e(TAG, "MusicPadPresenter()");
    }

    @Override
    protected void setupListeners() {
        // Base listeners are set up first; MusicPadPresenterMembersInjector calls this after base
        // injection.
        super.setupListeners();
        Log.e(TAG, "setupListeners");
    }

    //查询音乐
    public final void checkMusic(String musicName) {
        // The token is read at call time, so each request uses the session's current token.
        String token = mBaseAppUserInterface.getToken();
        apiService.checkMusic(token, musicName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.bindUntilDestroyEvent())
                .subscribe(this::handleCheckMusicResponse, Throwable::printStackTrace);
    }

    /**
     * Three outcomes: success with an md5 lets the view compare it with its stored list md5; a
     * not-exist response asks the view to reload the list; anything else, including success
     * without an md5, does nothing.
     */
    private void handleCheckMusicResponse(CheckMusicResponse response) {
        // musicmd5 from the response is checked against the stored md5 of the song list.
        if (response.isSuccess() && response.musicmd5 != null) {
            view.checkMusicListMd5(response.musicmd5);
        } else if (response.isNotExist()) {
            view.reloadMusicList();
        }
    }

    //下载音乐
    public final void downloadMusic(String musicName) {
        String token = mBaseAppUserInterface.getToken();
        apiService.downloadMusic(token, musicName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.bindUntilDestroyEvent())
                .subscribe(this::handleDownloadMusicResponse, MusicPadPresenter::ignoreDownloadError);
    }

    private void handleDownloadMusicResponse(DownloadMusicResponse response) {
        // A null response, a failed one or a missing music body leaves the view unchanged.
        if (response != null && response.isSuccess() && response.music != null) {
            // The md5 is saved first, then the song list in music is shown.
            view.saveMusicListMd5(response.music.musicmd5);
            view.showMusicList(response.music.music);
        }
    }

    private static void ignoreDownloadError(Throwable error) {
    }

    private static DeviceControlRequest.Command startMusicCommand() {
        // Start, pause and get-song send their stream id with an empty value; only play and volume
        // carry a value.
        return new DeviceControlRequest.Command(MusicControl.START_MUSIC.streamid(), "");
    }

    //开始弹奏音乐
    public final void startMusic() {
        // control builds the command through the supplied method; on success or failure nothing
        // reaches the view.
        control(MusicPadPresenter::startMusicCommand,
            MusicPadPresenter::onStartMusicResponse,
            MusicPadPresenter::ignoreStartError);
    }

    private static void onStartMusicResponse(DeviceControlResponse response) {
        response.isSuccess();
    }

    private static void ignoreStartError(Throwable error) {
    }

    private static DeviceControlRequest.Command playMusicCommand(String song) {
        return new DeviceControlRequest.Command(MusicControl.PLAY_MUSIC.streamid(), song);
    }

    //播放音乐
    public final void playMusic(String song) {
        // The song name is captured by the lambda and sent unchanged as the command value.
        control(()->playMusicCommand(song),
            this::handlePlayMusicResponse,
            MusicPadPresenter::ignorePlayError);
    }

    /**
     * On failure the server's msg is shown.
     */
    private void handlePlayMusicResponse(DeviceControlResponse response) {
        if (response.isSuccess()) {
            view.showMusicPlaying();
        } else {
            view.showMessage(response.msg);
        }
    }

    private static void ignorePlayError(Throwable error) {
    }


    private static DeviceControlRequest.Command pauseMusicCommand() {
        return new DeviceControlRequest.Command(MusicControl.PAUSE_MUSIC.streamid(), "");
    }

    //暂停音乐
    public final void pauseMusic() {
        control(MusicPadPresenter::pauseMusicCommand,
            this::handlePauseMusicResponse,
            MusicPadPresenter::ignorePauseError);
    }

    private void handlePauseMusicResponse(DeviceControlResponse response) {
        if (response.isSuccess()) {
            view.showMusicPaused();
        } else {
            view.showMessage(response.msg);
        }
    }

    private static void ignorePauseError(Throwable error) {
    }


    private static DeviceControlRequest.Command getSongCommand() {
        return new DeviceControlRequest.Command(MusicControl.GET_SONG.streamid(), "");
    }

    //获取弹奏台当前的歌曲名称
    public final void getSong() {
        control(MusicPadPresenter::getSongCommand,
            MusicPadPresenter::onGetSongResponse,
            MusicPadPresenter::ignoreGetSongError);
    }

    private static void onGetSongResponse(DeviceControlResponse response) {
        response.isSuccess();
    }

    private static void ignoreGetSongError(Throwable error) {
    }

    private static DeviceControlRequest.Command changeVoiceCommand(int voice) {
        // The volume is sent as its decimal text, so 35 becomes "35".
        return new DeviceControlRequest.Command(MusicControl.CHANGE_VOICE.streamid(), voice + "");
    }

    //调节音量
    public final void changeVoice(int voice) {
        // On success the view only refreshes its volume display; the value itself is not passed
        // back.
        control(()->changeVoiceCommand(voice),
            this::handleChangeVoiceResponse,
            MusicPadPresenter::ignoreVoiceError);
    }

    private void handleChangeVoiceResponse(DeviceControlResponse response) {
        if (response.isSuccess()) {
            view.showVolume();
        } else {
            view.showMessage(response.msg);
        }
    }

    private static void ignoreVoiceError(Throwable error) {
    }

}
