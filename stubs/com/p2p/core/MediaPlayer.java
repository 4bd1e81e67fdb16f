package com.p2p.core;

/**
 * Stand-in for the Yoosee/Gwell P2P SDK native media player (not available here). It plays what the
 * stand-in camera (P2PHandler) sends over an open channel: a capture writes the frame to the path
 * set by setScreenShotpath and reports 1 (-1 without a channel); pan/tilt commands move the camera;
 * a record played back reports its size, length, position and state through the IP2P callbacks.
 */
public class MediaPlayer {

    /** Capture result listener. */
    public interface ICapture {
        void vCaptureResult(int result);
    }

    /** Video time-stamp and render-size listener. */
    public interface IVideoPTS {
        void vVideoPTS(long currentTime);

        void vSendRendNotify(int width, int height);
    }

    private static final MediaPlayer INSTANCE = new MediaPlayer();

    private ICapture captureListener;
    private IVideoPTS videoPTSListener;
    private P2PView display;
    private boolean mute;

    public static MediaPlayer getInstance() {
        return INSTANCE;
    }

    public static void nativeInit(MediaPlayer player) {
    }

    public static void native_init_hardMessage(String macAddress, String imei) {
    }

    public static void ChangeScreenSize(int width, int height, int fullScreen) {
    }

    private P2PHandler.Record playing;
    private int position;
    private P2PInterface.IP2P playbackListener;

    /** Starts the playback of a record from its beginning (called by the P2P stand-in). */
    void playRecord(P2PHandler.Record record, P2PInterface.IP2P listener) {
        playing = record;
        position = 0;
        playbackListener = listener;
        listener.vRetPlaySize(896, 15);
        listener.vRetPlayBackPos(record.seconds, position);
        listener.vRetPlayBackStatus(2);
    }

    /** Playback commands: 2 pause, 3 go on, 4 seek to value, 7 play the named file. */
    public static int iRecFilePlayingControl(int command, int value, byte[] fileName) {
        MediaPlayer p = INSTANCE;
        P2PHandler handler = P2PHandler.getInstance();
        if (p.playing == null || p.playbackListener == null || !handler.channelOpen) {
            return -1;
        }
        P2PInterface.IP2P l = p.playbackListener;
        if (command == 2) {
            l.vRetPlayBackStatus(1);
        } else if (command == 3) {
            l.vRetPlayBackStatus(2);
        } else if (command == 4) {
            p.position = Math.max(0, Math.min(value, p.playing.seconds));
            l.vRetPlayBackPos(p.playing.seconds, p.position);
        } else if (command == 7) {
            P2PHandler.Record next = handler.recordNamed(new String(fileName));
            if (next == null) {
                return -1;
            }
            p.playRecord(next, l);
        } else {
            return -1;
        }
        return 0;
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    public void setCaptureListener(ICapture listener) {
        captureListener = listener;
    }

    public void setVideoPTSListener(IVideoPTS listener) {
        videoPTSListener = listener;
    }

    public void setDisplay(P2PView view) throws java.io.IOException {
        display = view;
    }

    public void start(int fps) {
    }

    public void stop() {
        display = null;
    }

    public void _SetMute(boolean mute) throws java.io.IOException {
        this.mute = mute;
    }

    /** Pan/tilt: 0 left, 1 right, 2 down, 3 up, one step each. */
    public int native_p2p_control(int command) {
        P2PHandler handler = P2PHandler.getInstance();
        if (!handler.channelOpen || command < 0 || command > 3) {
            return -1;
        }
        if (command == 0) handler.camera.ptzX--;
        if (command == 1) handler.camera.ptzX++;
        if (command == 2) handler.camera.ptzY--;
        if (command == 3) handler.camera.ptzY++;
        return 0;
    }

    public void _OnGesture(int gesture, int pointerCount, float x, float y) throws java.io.IOException {
    }

    public void _CaptureScreen() throws java.io.IOException {
        P2PHandler handler = P2PHandler.getInstance();
        int result = -1;
        if (handler.channelOpen && handler.screenShotDir != null && handler.screenShotName != null) {
            P2PHandler.writeFrame(new java.io.File(handler.screenShotDir, handler.screenShotName));
            result = 1;
        }
        if (captureListener != null) {
            captureListener.vCaptureResult(result);
        }
    }
}
