package com.brirebex.smarthome.api.ws.presenter;

import android.util.Log;

import com.brirebex.smarthome.api.ws.model.Message;
import com.brirebex.smarthome.api.ws.model.message.ControlReturnMessage;
import com.brirebex.smarthome.api.ws.model.message.IrLearnWebMessage;
import com.brirebex.smarthome.api.ws.socket.Socket;

import rx.Observable;
import rx.Observer;
import rx.Scheduler;
import rx.observers.Observers;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

/**
 * WebSocket 连接和收到的报文。
 *
 * 报文(文本帧, JSON; code 见 RsdWebSocketConstant; 客户端帧多带 "type", 服务端忽略即可):
 * <pre>
 * C2S 认证(连上和每次重连后): {"code":100,"data":"TOKEN","type":"auth"}
 * C2S 心跳(每 30 秒):         {"code":101,"type":"ping"}
 * S2C 认证结果:   {"code":1000,"data":"ok"}
 * S2C 心跳回复:   {"code":1001,"data":"pong"}
 * S2C 控制返回:   {"code":1002,"data":"{\"code\":0,\"result\":1,\"control_resp\":\"...\",
 *                   \"device\":{\"feed_id\":1,\"access_key\":\"K\"},
 *                   \"attribute\":{\"serial\":\"..\",\"sceneserial\":\"..\"},
 *                   \"streams\":[{\"stream_id\":\"switch1\",\"current_value\":\"1\",\"delay\":0,\"at\":\"...\"}]}"}
 * S2C 红外学习:   {"code":1003,"feed_id":1,"learndata1":"...","time":"..."}
 * S2C 子设备变化: {"code":1004,"feed_id":1,"sub":[{"feed_id":2,"type":"..."}]}
 * S2C 透传(状态上报, 内层 code 103):
 *                 {"code":1005,"data":"{\"code\":103,\"device\":{\"feed_id\":1,\"access_key\":\"K\"},
 *                   \"streams\":[{\"stream_id\":\"switch1\",\"datapoints\":[{\"at\":\"...\",\"value\":\"1\"}]}]}"}
 * </pre>
 * 1002、1005 的 data 是字符串, 内容是 JSON 文本; 其余字段直接在外层。
 */
public class RsdWebSocketPresenter {

    private static final String TAG = "RsdWebSocketPresenter";

    private final BehaviorSubject<Boolean> requestConnection = BehaviorSubject.create();
    private final PublishSubject<Message> messages = PublishSubject.create();
    private final Scheduler uiScheduler;

    public RsdWebSocketPresenter(Socket socket, Scheduler networkScheduler, Scheduler uiScheduler) {
        this.uiScheduler = uiScheduler;

        // true 连接, false 断开
        requestConnection
                .distinctUntilChanged()
                .switchMap(connect -> connect
                        ? socket.messages().subscribeOn(networkScheduler)
                        : Observable.<Message>empty())
                .subscribe(messages::onNext, e -> Log.e(TAG, "connection", e));
    }

    /**
     * 推入 true 连接, false 断开
     */
    public Observer<Boolean> requestConnection() {
        return Observers.create(requestConnection::onNext);
    }

    /**
     * 推入任意值即连接(已连接时不变)
     */
    public Observer<Boolean> connectClickObserver() {
        return Observers.create(click -> requestConnection.onNext(true));
    }

    /**
     * 收到的全部报文, 在 UI 线程
     */
    public Observable<Message> messagesObservable() {
        return messages.observeOn(uiScheduler);
    }

    public Observable<ControlReturnMessage> controlReturnMessagesObservable() {
        return messages.ofType(ControlReturnMessage.class).observeOn(uiScheduler);
    }

    public Observable<IrLearnWebMessage> webIrLearnDataObservable() {
        return messages.ofType(IrLearnWebMessage.class).observeOn(uiScheduler);
    }
}
