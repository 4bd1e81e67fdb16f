/*
 * Turns stage events into a progress percentage delivered to a SmartLinkListener on the Android
 * main thread. start() creates eventSubject and combines it with a 3-second tick, so each tick
 * recomputes progress from the latest stage. markStage1, markSuccess and markTimeout push a new
 * stage or an error into that subject. Progress of 100 stops all subscriptions and reports
 * success, while an error reports failure. The mark methods do nothing until start() has created
 * the subject.
 */
package com.brirebex.smarthome.wifiapp.smartlink;

import android.util.Log;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.subjects.PublishSubject;

public final class SmartLinker {


    /**
     * Carries stage events 0, 1 and 2, or an error, to the progress pipeline and to the event log.
     * stop() leaves it set, so later mark calls still emit with nothing listening.
     */
    PublishSubject<Integer> eventSubject;
    /**
     * 监听进度
     */
    Subscription linkSubscription;
    /**
     * 监听事件日志
     */
    Subscription eventSubscription;
    /**
     * 定时计数日志
     */
    Subscription intervalSubscription;
    /**
     * 监听结果
     */
    public SmartLinkListener listener;

    public final void stop() {
        if (linkSubscription != null && !linkSubscription.isUnsubscribed()) {
            linkSubscription.unsubscribe();
            linkSubscription = null;
        }

        if (eventSubscription != null && !eventSubscription.isUnsubscribed()) {
            eventSubscription.unsubscribe();
            eventSubscription = null;
        }

        unsubscribeInterval();
    }

    private void unsubscribeInterval() {
        if (intervalSubscription != null && !intervalSubscription.isUnsubscribed()) {
            intervalSubscription.unsubscribe();
            intervalSubscription = null;
        }
    }

    /**
     * 阶段0进度0%-45%，阶段1进度50%-95%，完成为100%，每3秒加5%
     * <p/>
     * 因为第二阶段的开始时间事先很难知道，所以开始时刻看作50%
     */
    public final void start() {

        // Ends any previous run first, so a restart never leaves two timers feeding the listener.
        stop();

        eventSubject = PublishSubject.create();

        SmartLinker self = this;

        Observable<Long> interval = Observable.interval(3L, TimeUnit.SECONDS);
        // combineLatest emits only once both sources have a value, so the first progress comes
        // with the first tick, 3 seconds in, and every later tick recomputes from the latest
        // stage. The stage-start fields live in this function object, so each start() counts
        // afresh.
        linkSubscription = Observable.combineLatest(eventSubject, interval, new Func2<Integer, Long, Integer>() {
            boolean stage0First = true;
            long stage0Start;
            boolean stage1First = true;
            long stage1Start;

            @Override
            public Integer call(Integer integer, Long l) {
                Log.e("startSmartLinker", "count=" + l + " evnets=" + integer);
                switch (integer) {
                    case 0://第一阶段
                        if (stage0First) {
                            stage0First = false;
                            stage0Start = l;
                        }
                        // Five percent per tick since stage 0 began: from tick 0, tick 4 gives 20
                        // and tick 12 gives 60, capped to 45.
                        int persent = (int) (l - stage0Start) * 5;
                        if (persent < 0) return 0;
                        return persent <= 45 ? persent : 45;
                    case 1://第二阶段
                        // Stage 1 reports 50 on its first tick, which is taken as its start. From
                        // tick 10, tick 13 gives 65 and tick 20 gives 100, capped to 95, so only
                        // markSuccess reaches 100.
                        if (stage1First) {
                            stage1First = false;
                            stage1Start = l;
                            return 50;
                        }
                        int persent2 = (int) (l - stage1Start) * 5 + 50;
                        if (persent2 < 0) return 50;
                        return persent2 <= 95 ? persent2 : 95;
                    case 2://完成阶段
                        return 100;
                }
                return -1;
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> self.onProgress(integer), e -> self.onError(e), () -> self.onLinkSuccess());

        // A second subscription to the cold interval starts its own timer, used only for logging;
        // cancelling it leaves progress untouched.
        intervalSubscription = interval.subscribe(SmartLinker::logInterval);

        eventSubscription = eventSubject.subscribe(SmartLinker::logEvent, SmartLinker::logError, SmartLinker::logCompleted);

        // Must come after the subscriptions above: a PublishSubject does not replay, so an earlier
        // stage-0 event would be lost.
        if (eventSubject != null) Observable.<Integer>create(SmartLinker::emitStage0).subscribe(eventSubject);
    }

    private void onProgress(Integer progress) {
        Log.e("startSmartLinker", "progress" + progress);
        // The first 100 stops every subscription before notifying, so this path calls onSuccess
        // once.
        if (progress >= 100) {
            stop();
            if (listener == null) return;
            Log.e("startSmartLinker", "onSuccess");
            listener.onSuccess();
            return;
        }

        if (listener == null) return;
        listener.onProgress(progress);
    }

    private void onError(Throwable e) {
        unsubscribeInterval();
        if (listener == null) return;
        Log.e("startSmartLinker", e.getMessage());
        listener.onFailure();
    }

    private void onLinkSuccess() {
        unsubscribeInterval();
        if (listener == null) return;
        Log.e("startSmartLinker", "onSuccess end");
        listener.onSuccess();
    }

    private static void logInterval(Long l) {
        Log.e("interval", "interval: l = " + l);
    }

    private static void logEvent(Integer i) {
        Log.e("events", "bus: i = " + i);
    }

    private static void logError(Throwable e) {
        Log.e("events", "bus", e);
    }

    private static void logCompleted() {
        Log.e("events", "bus:onCompleted");
    }

    /**
     * 开始阶段0
     */
    private static void emitStage0(Subscriber<? super Integer> subscriber) {
        subscriber.onNext(0);
    }

    /**
     * 阶段0结束，阶段1开始
     */
    public final void markStage1() {
        if (eventSubject == null) return;
        Observable.<Integer>create(SmartLinker::emitStage1)
                .subscribe(eventSubject);
    }

    private static void emitStage1(Subscriber<? super Integer> subscriber) {
        subscriber.onNext(1);
    }

    /**
     * 标记超时
     */
    public final void markTimeout() {
        if (eventSubject == null) return;
        Observable.<Integer>create(SmartLinker::emitTimeout)
                .subscribe(eventSubject);
    }

    private static void emitTimeout(Subscriber<? super Integer> subscriber) {
        // An error terminates eventSubject, which ends the pipeline through onError and leaves
        // later mark calls without effect.
        subscriber.onError(new Exception("Timeout"));
    }

    /**
     * 标记成功
     */
    public final void markSuccess() {
        if (eventSubject == null) return;
        Observable.<Integer>create(SmartLinker::emitSuccess)
                .subscribe(eventSubject);
    }

    private static void emitSuccess(Subscriber<? super Integer> subscriber) {
        // Event 2 yields 100 once the timer has ticked, which takes the success path in
        // onProgress.
        subscriber.onNext(2);
        subscriber.onCompleted();
    }


    /**
     * 结果监听
     *
     */
    public interface SmartLinkListener {
        void onProgress(int progress);

        void onSuccess();

        void onFailure();
    }
}
