/*
 * Preloads one drawable into Glide's cache at full screen size, on the main thread about 800 ms
 * after getExternalPath is called, and logs the thread name. The helper is a single instance held
 * by an enum. The call returns at once with no result, and failures are only printed.
 */
package com.brirebex.smarthome.base.helper;

import timber.log.Timber;

import com.bumptech.glide.Glide;
import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.util2.ScreenUtils;
import com.zhlc.smarthome.R;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ExternalOperHelper {

    private enum SingleTon {
        INSTANCE;
        private ExternalOperHelper helper = new ExternalOperHelper();
    }

    public static ExternalOperHelper getInstance() {
        return SingleTon.INSTANCE.helper;
    }

    public static final long EXTERNAL_INNTER_DALAY = 800;

    public void getExternalPath() {
        // delay() waits on its own scheduler, and observeOn then moves the callback to the main
        // thread, where the Glide call runs.
        Observable.just(null).delay(EXTERNAL_INNTER_DALAY, TimeUnit.MILLISECONDS).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(o -> {
                    Timber.d("Thread.currentThread().getName():\t" + Thread.currentThread().getName());

                    Glide.with(BaseContext.getContext())
                            .load(Integer.valueOf(R.drawable.ir_custom_template2))
                            .preload(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());

                }, Throwable::printStackTrace);
    }

}
