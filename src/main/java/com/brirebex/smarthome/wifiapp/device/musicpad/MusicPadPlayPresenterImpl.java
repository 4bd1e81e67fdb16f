/*
 * Turns music-player actions into device control requests. Each public action builds one
 * DeviceControlRequest.Command, or a list of two for play-with-seek, pairing a MusicControl stream
 * id with a string value. It passes a lambda that produces the command, together with response and
 * error callbacks, to the inherited control or controls method. Numbers are sent as decimal text,
 * and commands without an argument carry an empty value. Of all the responses, only a successful
 * play response reaches the view, by calling refreshPlayState.
 */
package com.brirebex.smarthome.wifiapp.device.musicpad;

import android.util.Log;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.base.entity.http.DeviceControlRequest;
import com.brirebex.smarthome.base.entity.http.DeviceControlResponse;
import com.brirebex.smarthome.device.stream.MusicControl;
import com.brirebex.smarthome.wifiapp.UserSession;
import com.brirebex.smarthome.wifiapp.device.DevicePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐
 *
 */
public class MusicPadPlayPresenterImpl extends DevicePresenter implements MusicPadPlayContract.MusicPadPlayPresenter {

    public static final String TAG = MusicPadPlayPresenterImpl.class.getName();

    /**
     * Kept as the play-specific view type so that refreshPlayState can be called. The same object
     * is also given to the superclass.
     */
    MusicPadPlayContract.MusicPadPlayView view;

    protected MusicPadPlayPresenterImpl(
            long feedId, String uuid,
            RxFromCachedApiService rxFromCachedApiService,
            RxGsonCachedApiService rxGsonCachedApiService,
            UserSession userSession,
            MusicPadPlayContract.MusicPadPlayView view) {
        // The superclass receives every dependency. The subclass keeps its own typed reference to
        // the view below.
        super(feedId, uuid, rxFromCachedApiService, rxGsonCachedApiService, userSession, view);

        this.view = view;
        this.mRxFromCachedApiService = rxFromCachedApiService;
        Log.e(TAG, "MusicPadPresenter()");
    }

    @Override
    protected void setupListeners() {
        // Parent listeners are registered first. MusicPadPlayPresenterMembersInjector calls this
        // once, after construction.
        super.setupListeners();
        Log.e(TAG, "setupListeners");
    }


    /**
     * 1,播放,音乐的id   PLAY_MUSIC
     */
    private static DeviceControlRequest.Command buildPlayCommand(String id) {
        // The track id becomes the command value unchanged. For example, id "42" gives a
        // PLAY_MUSIC command with value "42".
        return new DeviceControlRequest.Command(MusicControl.PLAY_MUSIC.streamid(), id);
    }

    public final void playMusic(String id) {
        // The command is wrapped in a lambda instead of being built here, which leaves to control
        // when it is built.
        control(() -> buildPlayCommand(id),
                response -> handlePlayResponse(response),
                error -> handlePlayError(error));
    }

    private void handlePlayResponse(DeviceControlResponse response) {
        // Only a successful response refreshes the view's play state.
        if(response.isSuccess()) {
            view.refreshPlayState();
        }
    }

    private static void handlePlayError(Throwable error) {

    }


    /**
     * 2,播放，并且跳到对应位置    PLAY_MUSIC + PLAY_MUSIC_TIME
     */
    private static List buildPlayAndTimeCommands(String id, long position) {
        // A raw List holding play first and the seek time second. For example, id "7" with
        // position 90000 gives the values "7" and "90000".
        List commands = new ArrayList();
        commands.add(new DeviceControlRequest.Command(MusicControl.PLAY_MUSIC.streamid(), id));
        commands.add(new DeviceControlRequest.Command(MusicControl.PLAY_MUSIC_TIME.streamid(), "" + position));
        return commands;
    }

    public final void playMusicAt(String id, long position) {
        // Uses controls, which takes a supplier of the command list, instead of control.
        controls(() -> buildPlayAndTimeCommands(id, position),
                response -> handleSeekResponse(response),
                error -> handleSeekError(error));
    }

    private void handleSeekResponse(DeviceControlResponse response) {
        //不处理
        if (response.isSuccess()) {

        } else {

        }
    }

    private static void handleSeekError(Throwable error) {

    }

    /**
     * 3,下一曲  NEXT_MUSIC
     */
    private static DeviceControlRequest.Command buildNextCommand() {
        // NEXT_MUSIC takes no argument, so its value is the empty string. The previous, pause and
        // get-song commands follow the same rule.
        return new DeviceControlRequest.Command(MusicControl.NEXT_MUSIC.streamid(), "");
    }

    public final void playNext(){
        control(() -> buildNextCommand(),
                response -> handleNextResponse(response),
                error -> handleNextError(error));
    }

    private static void handleNextResponse(DeviceControlResponse response) {
        if (response.isSuccess()) {

        } else {

        }
    }

    private static void handleNextError(Throwable error) {

    }

    /**
     * 4,上一曲 PREVIOUS_MUSIC
     */
    private static DeviceControlRequest.Command buildPreviousCommand() {
        return new DeviceControlRequest.Command(MusicControl.PREVIOUS_MUSIC.streamid(), "");
    }

    public final void playPrevious(){
        control(() -> buildPreviousCommand(),
                response -> handlePreviousResponse(response),
                error -> handlePreviousError(error));
    }

    private static void handlePreviousResponse(DeviceControlResponse response) {
        if (response.isSuccess()) {

        } else {

        }
    }

    private static void handlePreviousError(Throwable error) {

    }

    /**
     * 5,暂停  PAUSE_MUSIC
     */
    private static DeviceControlRequest.Command buildPauseCommand() {
        return new DeviceControlRequest.Command(MusicControl.PAUSE_MUSIC.streamid(), "");
    }

    public final void pause(){
        control(() -> buildPauseCommand(),
                response -> handlePauseResponse(response),
                error -> handlePauseError(error));
    }

    private static void handlePauseResponse(DeviceControlResponse response) {
        if (response.isSuccess()) {

        } else {

        }
    }

    private static void handlePauseError(Throwable error) {

    }

    /**
     * 6,改变播放模式		CHANGE_MODE
     */
    private static DeviceControlRequest.Command buildModeCommand(int mode) {
        // The mode integer is sent as its decimal text, so mode 2 becomes "2". No range is checked
        // here.
        return new DeviceControlRequest.Command(MusicControl.CHANGE_MODE.streamid(), "" + mode);
    }

    public final void changeMode(int mode){
        control(() -> buildModeCommand(mode),
                response -> handleModeResponse(response),
                error -> handleModeError(error));
    }

    private static void handleModeResponse(DeviceControlResponse response) {
        if (response.isSuccess()) {

        } else {

        }
    }

    private static void handleModeError(Throwable error) {

    }


    /**
     * 7,改变音量 CHANGE_VOICE
     */
    private static DeviceControlRequest.Command buildVoiceCommand(int vol) {
        // Volume is sent the same way, so vol 35 becomes "35". There is no range check here, so
        // negative or very large values pass through unchanged.
        return new DeviceControlRequest.Command(MusicControl.CHANGE_VOICE.streamid(), "" + vol);
    }

    public final void changeVoice(int vol){
        control(() -> buildVoiceCommand(vol),
                response -> handleVoiceResponse(response),
                error -> handleVoiceError(error));
    }

    private static void handleVoiceResponse(DeviceControlResponse response) {
        if (response.isSuccess()) {

        } else {

        }
    }

    private static void handleVoiceError(Throwable error) {

    }

    /**
     * 8,获取歌曲标题 GET_SONG
     */
    private static DeviceControlRequest.Command buildGetSongCommand() {
        return new DeviceControlRequest.Command(MusicControl.GET_SONG.streamid(), "");
    }

    public final void getSong() {
        control(() -> buildGetSongCommand(),
                response -> handleGetSongResponse(response),
                error -> handleGetSongError(error));
    }

    private static void handleGetSongResponse(DeviceControlResponse response) {
        if (response.isSuccess()) {

        } else {

        }
    }

    private static void handleGetSongError(Throwable error) {

    }

}
