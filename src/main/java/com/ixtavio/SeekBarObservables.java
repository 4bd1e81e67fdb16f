package com.ixtavio;

import android.widget.SeekBar;

import com.jakewharton.rxbinding.internal.Preconditions;

import rx.Observable;

/**
 * Static factory methods for creating {@linkplain Observable observables} for {@link SeekBar}.
 */
public final class SeekBarObservables {

    /**
     * Create an observable of "progress" events for {@code view}. Only user-initiated events are
     * dispatched.
     * <p>
     * <em>Warning:</em> Take care not to call this method more than once for the same {@code view},
     * as each call will overwrite the current
     * {@link SeekBar.OnSeekBarChangeListener}.
     */
    public static Observable<Integer> progressChanges(SeekBar view) {
        Preconditions.checkNotNull(view, "view == null");
        // Passing true limits emissions to user-initiated changes; null would emit every change
        // and false only programmatic ones.
        return Observable.create(new SeekBarProgressOnSubscribe(view, true));
    }
}
