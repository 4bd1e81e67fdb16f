/*
 * Hosts any fragment named by its class in a single container, with an optional toolbar title.
 * Builder collects the title, fragment class name and argument bundle, then starts this activity
 * for a result from an activity or a fragment. onCreate reads those three values back under the
 * keys "title", "fName" and "args". The activity stays registered on the RxBus from onCreate to
 * onDestroy, so a matching SpecialActFinishEvent can close it.
 */
package com.brirebex.smarthome.wifiapp.scene;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.event.SpecialActFinishEvent;
import com.brirebex.smarthome.wifiapp.R;

/**
 * 启动fragment的activity
 */
public class LaunchFragmentActivity extends BaseActivity {

    public static final class Builder {
        String title;
        Bundle args;
        String fragmentName;

        public final Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public final Builder setArgs(Bundle args) {
            this.args = args;
            return this;
        }

        public final Builder setFragmentName(String fragmentName) {
            this.fragmentName = fragmentName;
            return this;
        }

        /**
         * These extra keys must match the ones read in onCreate, or the screen opens empty.
         */
        private static Intent createIntent(Context context, String title, String fragmentName, Bundle args) {
            Intent intent = new Intent(context, LaunchFragmentActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("fName", fragmentName);
            intent.putExtra("args", args);
            return intent;
        }

        public final void startFromActivity(Activity activity, int requestCode) {
            activity.startActivityForResult(createIntent(activity, title, fragmentName, args), requestCode);
        }

        /**
         * Uses the fragment's activity as the context. The result is delivered to the fragment's
         * own onActivityResult.
         */
        public final void startFromFragment(Fragment fragment, int requestCode) {
            fragment.startActivityForResult(createIntent(fragment.getActivity(), title, fragmentName, args), requestCode);
        }

    }


    private String title;
    private Bundle args;
    private String fragmentName;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scene_other);

        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        fragmentName = intent.getStringExtra("fName");
        args = intent.getBundleExtra("args");

        if (!TextUtils.isEmpty(title)) {
            setToolbarTitle(title);
        }

        // A null name leaves the container empty. A class that cannot be instantiated is caught
        // and printed, which also leaves the screen empty. The replace runs on every onCreate,
        // including recreation, so it replaces any fragment the manager restored.
        if (fragmentName != null) {
            FragmentTransaction ft_indexList = getSupportFragmentManager().beginTransaction();
            try {
                ft_indexList.replace(R.id.contentFL, Fragment.instantiate(this, fragmentName, args));
                ft_indexList.commit();
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }

        RxBusHelper.register(this);
    }




    /**
     * 结束当前页面的广播
     */
    @Subscribe public void onEvent(SpecialActFinishEvent event) {
        // Events aimed at other activities are ignored. isActMatch decides whether this instance
        // is the one to close.
        if (null == event || !event.isActMatch(this)) return;

        // The guard keeps finish from being called again while the activity is already finishing.
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * Unregisters before the base teardown, so no event reaches an activity that is being
     * destroyed.
     */
    @Override protected void onDestroy() {
        RxBusHelper.unregister(this);
        super.onDestroy();
    }
}
