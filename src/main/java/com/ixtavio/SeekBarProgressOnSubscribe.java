/*
 * Turns a SeekBar's progress callbacks into an Observable stream: each subscription installs a
 * listener that forwards progress values, removes it on unsubscribe, and starts with the current
 * progress.
 */
package com.ixtavio;

import android.widget.SeekBar;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;

final class SeekBarProgressOnSubscribe implements Observable.OnSubscribe<Integer> {
    final SeekBar seekBar;
    final Boolean fromUserOnly;

    public SeekBarProgressOnSubscribe(SeekBar seekBar, Boolean fromUserOnly) {
        this.seekBar = seekBar;
        this.fromUserOnly = fromUserOnly;
    }

    @Override public void call(final Subscriber<? super Integer> subscriber) {
        MainThreadSubscription.verifyMainThread();
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!subscriber.isUnsubscribed()) {
                    // A null filter passes every change; otherwise fromUser must equal it.
                    if (fromUserOnly == null || fromUserOnly == fromUser) {
                        subscriber.onNext(progress);
                    }
                }
            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        subscriber.add(new MainThreadSubscription() {
            @Override protected void onUnsubscribe() {
                // A SeekBar holds a single listener, so a newer subscription's listener replaces
                // an older one, and unsubscribing either one clears whatever is installed.
                seekBar.setOnSeekBarChangeListener(null);
            }
        });
        seekBar.setOnSeekBarChangeListener(listener);

        // Emit initial value.
        subscriber.onNext(seekBar.getProgress());
    }
}
