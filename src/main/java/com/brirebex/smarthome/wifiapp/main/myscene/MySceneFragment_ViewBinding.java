/*
 * Binds MySceneFragment's view fields to the views with matching ids in a source view and routes
 * clicks. The constructor looks up ten views; Utils throws when one is missing or of the wrong
 * type. Two of them, main_myscene_bg and main_editscenes, get a debounced listener that calls
 * target.onClick. unbind must run at most once: it nulls every field it set and removes both
 * listeners, and a second call throws IllegalStateException.
 */
package com.brirebex.smarthome.wifiapp.main.myscene;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirebex.smarthome.base.ui.widget.MarqueeTextView;
import com.brirebex.smarthome.wifiapp.R;

/**
 * 普通视图绑定
 */
public class MySceneFragment_ViewBinding implements Unbinder {

    private MySceneFragment target;

    /**
     * Kept so unbind can clear their listeners after the fragment's own fields have been nulled.
     */
    private View viewMainMysceneBg;
    private View viewMainEditscenes;

    public MySceneFragment_ViewBinding(final MySceneFragment target, View source) {
        this.target = target;

        View view;
        target.collapLayout = Utils.findRequiredViewAsType(source, R.id.collapLayout, "field 'collapLayout'",
                CollapsingToolbarLayout.class);
        target.sceneRecyclerView = Utils.findRequiredViewAsType(source, R.id.sceneRV, "field 'sceneRecyclerView'",
                RecyclerView.class);

        target.currTempTv = Utils.findRequiredViewAsType(source, R.id.tempTv, "field 'currTempTv'",
                TextView.class);
        target.curHumTv = Utils.findRequiredViewAsType(source, R.id.humTv, "field 'curHumTv'",
                TextView.class);
        target.main_introduce = Utils.findRequiredViewAsType(source, R.id.main_introduce, "field 'main_introduce'",
                MarqueeTextView.class);
        // The view is fetched once and cast separately, so the same reference both fills the field
        // and receives the click listener.
        view = Utils.findRequiredView(source, R.id.main_myscene_bg, "field 'main_myscene_bg' and method 'onClick'");
        target.main_myscene_bg = Utils.castView(view, R.id.main_myscene_bg, "field 'main_myscene_bg'", ImageView.class);
        viewMainMysceneBg = view;
        // Debounced, so repeated taps that arrive before the listener re-enables itself are
        // dropped. Each accepted click goes to the shared onClick, which receives the clicked
        // view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.main_editscenes, "field 'main_editscenes' and method 'onClick'");
        target.main_editscenes = Utils.castView(view, R.id.main_editscenes, "field 'main_editscenes'", ImageView.class);
        viewMainEditscenes = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });


        target.errorTextV = Utils.findRequiredViewAsType(source, R.id.errorTextV, "field 'errorTextV'",
                TextView.class);
        target.mAppbarLayout = Utils.findRequiredViewAsType(source, R.id.appbarLayout, "field 'mAppbarLayout'",
                AppBarLayout.class);
        target.mRefreshSR = Utils.findRequiredViewAsType(source, R.id.refreshSR, "field 'mRefreshSR'",
                SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        // Reading into a local and nulling this.target first makes a second unbind fail at the
        // null check instead of touching an already cleared fragment.
        MySceneFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.collapLayout = null;
        target.sceneRecyclerView = null;
        target.currTempTv = null;
        target.curHumTv = null;
        target.main_introduce = null;
        target.main_myscene_bg = null;
        target.main_editscenes = null;
        target.errorTextV = null;
        target.mAppbarLayout = null;
        target.mRefreshSR = null;

        // Removing the listeners means the views no longer hold the anonymous objects that
        // reference the fragment.
        viewMainMysceneBg.setOnClickListener(null);
        viewMainMysceneBg = null;
        viewMainEditscenes.setOnClickListener(null);
        viewMainEditscenes = null;
    }
}
