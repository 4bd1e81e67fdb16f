/*
 * Builds the client side of the WebSocket link in two calls: an OkHttp client with the RsdWsConfig
 * timeouts, which must exist first and is then passed to provide. provide opens a GET request to
 * the stored URL through RxWebSockets and wraps it in an object layer that turns frames into
 * Message objects via Gson with the Message and MessageType adapters.
 */
package com.brirebex.smarthome.api.ws;

import com.appunite.websocket.rx.RxWebSockets;
import com.appunite.websocket.rx.object.RxObjectWebSockets;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brirebex.smarthome.api.ws.model.Message;
import com.brirebex.smarthome.api.ws.model.MessageType;
import com.brirebex.smarthome.api.ws.utils.GsonObjectSerializer;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class RsdWsServiceModule {

    /**
     * Fixed at construction, so later changes to RsdWsConfig.sWebsocketUrl do not reach an
     * existing module.
     */
    public final String websocketUrl;

    public RsdWsServiceModule(String websocketUrl) {
        this.websocketUrl = websocketUrl;
    }

    OkHttpClient provideNonCachedInterceptorOkHttpClient(){
        return new OkHttpClient.Builder()
                .connectTimeout(RsdWsConfig.DEFAULT_WEBSOCKET_CONN_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(RsdWsConfig.DEFAULT_WEBSOCKET_READ_TIMEOUT, TimeUnit.SECONDS)
                .build();
    }

    RxObjectWebSockets provide(OkHttpClient okHttpClient){
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Message.class, new Message.Deserializer())
                .registerTypeAdapter(MessageType.class, new MessageType.SerializerDeserializer())
                .create();

        // Each call creates a new Gson and a new connection wrapper; nothing is cached here.
        RxWebSockets wsConnection = new RxWebSockets(
                okHttpClient,
                new Request.Builder()
                        .get()
                        .url(websocketUrl)
                        .addHeader("Sec-WebSocket-Protocol", "chat")
                        .build()
        );

        // Passing Message.class makes incoming JSON decode through Message.Deserializer, which
        // picks the subclass from the code field.
        GsonObjectSerializer gsonObjectSerializer = new GsonObjectSerializer(gson, Message.class);
        return new RxObjectWebSockets(wsConnection, gsonObjectSerializer);
    }

}
