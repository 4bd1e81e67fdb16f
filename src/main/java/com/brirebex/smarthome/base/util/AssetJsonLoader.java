/*
 * Reads a JSON file from the app's assets and parses it with GsonUtils into one object or a list,
 * then hands the result to a callback. Each load builds a one-shot Observable whose generator
 * reads and parses the file when subscribed. The Observable runs through DelayedTasks' io-to-main
 * transformer and sends errors to printStackTrace.
 */
package com.brirebex.smarthome.base.util;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.util2.DelayedTasks;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

import okio.BufferedSource;
import okio.Okio;
import rx.Observable;
import rx.Observer;
import rx.functions.Action1;
import rx.observables.SyncOnSubscribe;

/**
 * assets json解析
 */
public final class AssetJsonLoader {

    /**
     * Returns the whole asset as text in the platform default charset, or "" if opening or reading
     * fails. The exception is printed rather than thrown, and the source is closed in every case.
     */
    private static String readAsString(String path){

        String content = "";
        BufferedSource source = null;
        try {

            source = Okio.buffer(Okio.source(BaseContext.getAssets().open(path, AssetManager.ACCESS_STREAMING)));
            content = source.readString(Charset.defaultCharset());

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (source != null) {
                try {
                    source.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return content;
    }

    /**
     * Calls action at most once with the parsed object. A missing, unreadable or empty asset
     * completes without calling it. An exception thrown while parsing inside next goes to the
     * error handler instead.
     */
    public static <T> void loadObject(final String path, final Class<T> cls, Action1<T> action) {

        Observable.create(new SyncOnSubscribe<Integer, T>() {
            @Override
            protected Integer generateState() {
                return 1;
            }

            @Override
            protected Integer next(Integer state, Observer<? super T> observer) {

                // The state starts at 1, and this branch does the whole load and then completes.
                // After onCompleted the generator is not called again, so the null return is
                // reached only for some other state.
                if (state == 1) {
                    String content = AssetJsonLoader.readAsString(path);
                    if (!TextUtils.isEmpty(content)) {
                        observer.onNext(GsonUtils.fromJson(content, cls));
                    }
                    observer.onCompleted();
                    return state;
                }

                return null;
            }
        })
                .compose(DelayedTasks.ioToMainTransformer())
                .subscribe(action, Throwable::printStackTrace);

    }

    /**
     * Follows the same flow as loadObject, but parses the text as a JSON array of cls with
     * GsonUtils.parseList and hands the whole list to action once.
     */
    public static <T> void loadList(final String path, final Class<T> cls, Action1<List<T>> action) {

        Observable.create(new SyncOnSubscribe<Integer, List<T>>() {
            @Override
            protected Integer generateState() {
                return 1;
            }

            @Override
            protected Integer next(Integer state, Observer<? super List<T>> observer) {

                if (state == 1) {

                    String content = AssetJsonLoader.readAsString(path);
                    if (!TextUtils.isEmpty(content)) {
                        observer.onNext(GsonUtils.parseList(cls, content));
                    }
                    observer.onCompleted();
                    return state;
                }

                return null;
            }
        })
                .compose(DelayedTasks.ioToMainTransformer())
                .subscribe(action, Throwable::printStackTrace);

    }


}
