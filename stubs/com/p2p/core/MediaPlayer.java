package com.p2p.core;

/**
 * Stand-in for the Yoosee/Gwell P2P SDK native media player (not available here). Without a P2P
 * session there is no stream: playing shows nothing and a capture reports failure (-1).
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

    public static int iRecFilePlayingControl(int command, int value, byte[] fileName) {
        return -1;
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

    public int native_p2p_control(int command) {
        return -1;
    }

    public void _OnGesture(int gesture, int pointerCount, float x, float y) throws java.io.IOException {
    }

    public void _CaptureScreen() throws java.io.IOException {
        if (captureListener != null) {
            captureListener.vCaptureResult(-1);
        }
    }
}
