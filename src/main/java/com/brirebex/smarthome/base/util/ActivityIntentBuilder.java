/*
 * Builds and launches an explicit Intent from a source Activity to a BaseActivity subclass.
 * Callers set the source and target first (from/setActivity, target/setTargetClass). Then
 * configure fills the Intent through an Action1 callback and startActivity launches it, while
 * configureAndStart, start and launch do both in one call. The Intent is kept between calls, but
 * startActivityForResult builds its own.
 */
package com.brirebex.smarthome.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brirebex.smarthome.base.BaseActivity;

import rx.functions.Action1;

public final class ActivityIntentBuilder {

    private Class<? extends BaseActivity> targetClass;

    private Activity activity;

    private Intent intent;

    public ActivityIntentBuilder() {
    }

    public final ActivityIntentBuilder setTargetClass(Class<? extends BaseActivity> targetClass) {
        this.targetClass = targetClass;
        return this;
    }

    public final ActivityIntentBuilder setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public final ActivityIntentBuilder from(Activity activity) {
        return setActivity(activity);
    }

    public final ActivityIntentBuilder target(Class<? extends BaseActivity> targetClass) {
        return setTargetClass(targetClass);
    }

    private static Intent createIntent(Context context, Class<? extends BaseActivity> clazz) {
        return new Intent(context, clazz);
    }

    public final void configureAndStart(Action1<Intent> configuration) {
        configure(configuration);
        startActivity();
    }

    public final void start(Action1<Intent> configuration) {
        configureAndStart(configuration);
    }

    public final void launch(Action1<Intent> configuration) {
        configureAndStart(configuration);
    }

    public final ActivityIntentBuilder configure(Action1<Intent> configuration) {
        if (activity == null || targetClass == null) {
            throw new IllegalArgumentException("act or targetActClazz can't be null");
        }
        // The Intent is created on the first configure only. Repeated configure calls all edit
        // that same Intent, and later changes to the target class no longer affect it.
        if (this.intent == null) {
            this.intent = createIntent(activity, targetClass);
        }
        if(configuration!=null) {
            configuration.call(intent);
        }
        return this;
    }

    public final boolean startActivity() {
        // Returns false without launching when configure has not run yet, because no Intent exists
        // at that point.
        if (activity == null || intent == null) {
            return false;
        }
        activity.startActivity(this.intent);
        return true;
    }

    public final void startActivityForResult(Action1<Intent> configuration, int requestCode) {
        if (activity == null || targetClass == null) {
            throw new IllegalArgumentException("act or targetActClazz can't be null");
        }

        // Builds a fresh Intent on every call, so anything set earlier through configure is not
        // carried into this launch.
        Intent intent = createIntent(activity, targetClass);
        if(configuration!=null)
            configuration.call(intent);
        activity.startActivityForResult(intent, requestCode);
    }

}
