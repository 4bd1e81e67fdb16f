/*
 * Chooses the WebSocket server address and holds the connect and read timeouts, in seconds, that
 * RsdWsServiceModule applies when it builds its HTTP client.
 */
package com.brirebex.smarthome.api.ws;

/**
 * Function: WebSocket 地址和超时配置
 */
public class RsdWsConfig {

    private static final String TEST_WEBSOCKET_URL = "ws://test-ws.example:2014/ws";
    private static final String WEBSOCKET_URL = "ws://ws.example:2014/ws";

    /**
     * Rewritten by every getWebsocketUrl call, so it holds the last address chosen; with the test
     * flag set, the ws.url property is not read.
     */
    public static String sWebsocketUrl = WEBSOCKET_URL;

    public static int DEFAULT_WEBSOCKET_READ_TIMEOUT = 51;
    public static int DEFAULT_WEBSOCKET_CONN_TIMEOUT = 10;


    // 切换使用测试地址和生产地址
    public static String getWebsocketUrl(boolean isUseTest) {
        // 系统属性 ws.url 可把正式环境指向别处（如本机的替身服务器）
        sWebsocketUrl = isUseTest ? TEST_WEBSOCKET_URL : System.getProperty("ws.url", WEBSOCKET_URL);
        return sWebsocketUrl;
    }

}
