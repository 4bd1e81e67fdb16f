package com.videogo.openapi;

/** Stand-in for the EZVIZ (Yingshi) OpenSDK (not available here): constants of the SDK. */
public class EZConstants {
    public enum EZPTZAction {
        EZPTZActionSTART, EZPTZActionSTOP
    }

    public enum EZPTZCommand {
        EZPTZCommandLeft, EZPTZCommandRight, EZPTZCommandUp, EZPTZCommandDown
    }

    public enum EZPTZDisplayCommand {
        EZPTZDisplayCommandFlip(4);

        private final int command;

        EZPTZDisplayCommand(int command) {
            this.command = command;
        }

        public int getCommand() {
            return command;
        }
    }

    public enum EZDefenceStatus {
        EZDefence_IPC_CLOSE, EZDefence_IPC_OPEN
    }

    public enum EZWifiConfigStatus {
        DEVICE_WIFI_CONNECTED, DEVICE_PLATFORM_REGISTED
    }

    /** Player handler messages. */
    public static class EZRealPlayConstants {
        public static final int MSG_REALPLAY_PLAY_SUCCESS = 102;
        public static final int MSG_REALPLAY_PLAY_FAIL = 103;
        public static final int MSG_REALPLAY_VOICETALK_SUCCESS = 113;
        public static final int MSG_REALPLAY_VOICETALK_FAIL = 114;
        public static final int MSG_REMOTEPLAYBACK_PLAY_SUCCUSS = 205;
        public static final int MSG_REMOTEPLAYBACK_PLAY_FAIL = 206;
    }
}
