/*
 * Connects the views of YsPlayCallbackActivity's layout to its fields and sends taps on three
 * image buttons to its onClick. The constructor looks up each required view by id in the source
 * view and assigns eight fields on the target. The three buttons also get debounced listeners, and
 * their raw views are kept here. unbind nulls the target's fields and detaches those listeners,
 * and a second call throws IllegalStateException.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.yingshi.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.yslibrary.widget.loading.LoadingTextView;

public class YsPlayCallbackActivity_ViewBinding implements Unbinder {
    private YsPlayCallbackActivity target;

    /**
     * The target's layout must already be inside source, because each lookup by id fails if the
     * view is missing or has another type, so layout ids and field types must match.
     */
    public YsPlayCallbackActivity_ViewBinding(YsPlayCallbackActivity target, View source) {
        this.target = target;

        target.videoSurfaceV = Utils.findRequiredViewAsType(source, R.id.videoSurfaceV, "field 'videoSurfaceV'", SurfaceView.class);
        target.loadingTV = Utils.findRequiredViewAsType(source, R.id.loadingTV, "field 'loadingTV'", LoadingTextView.class);
        target.recordLoadingLv = Utils.findRequiredViewAsType(source, R.id.recordLoadingLv, "field 'recordLoadingLv'", LoadingTextView.class);
        target.historyRecordRV = Utils.findRequiredViewAsType(source, R.id.historyRecordRV, "field 'historyRecordRV'", RecyclerView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);

        View view;
        view = Utils.findRequiredView(source, R.id.playPauseIv, "field 'playPauseIv' and method 'onClick'");
        // The raw view is also kept in playPauseView, so unbind can remove its listener after the
        // target's field has been cleared.
        target.playPauseIv = Utils.castView(view, R.id.playPauseIv, "field 'playPauseIv'", ImageView.class);
        playPauseView = view;
        // DebouncingOnClickListener drops rapid repeat taps; all three buttons forward the tapped
        // view to the same target.onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.previewEnlargeIv, "field 'previewEnlargeIv' and method 'onClick'");
        target.previewEnlargeIv = Utils.castView(view, R.id.previewEnlargeIv, "field 'previewEnlargeIv'", ImageView.class);
        previewEnlargeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.soundOnOffIv, "field 'soundOnOffIv' and method 'onClick'");
        target.soundOnOffIv = Utils.castView(view, R.id.soundOnOffIv, "field 'soundOnOffIv'", ImageView.class);
        soundOnOffView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        YsPlayCallbackActivity target = this.target;
        // Clearing target first makes a second unbind throw here rather than touch fields that are
        // already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.videoSurfaceV = null;
        target.loadingTV = null;
        target.recordLoadingLv = null;
        target.historyRecordRV = null;
        target.swipeRefreshLayout = null;
        target.playPauseIv = null;
        target.previewEnlargeIv = null;
        target.soundOnOffIv = null;

        // Removing the listeners drops their references to the target, so these views no longer
        // call into an unbound activity.
        playPauseView.setOnClickListener(null);
        playPauseView = null;
        previewEnlargeView.setOnClickListener(null);
        previewEnlargeView = null;
        soundOnOffView.setOnClickListener(null);
        soundOnOffView = null;
    }

    /**
     * Set only in the constructor and cleared in unbind.
     */
    private View playPauseView;
    private View previewEnlargeView;
    private View soundOnOffView;
}
