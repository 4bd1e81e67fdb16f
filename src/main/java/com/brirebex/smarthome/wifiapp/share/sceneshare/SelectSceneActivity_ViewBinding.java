/*
 * Routes clicks on the save view to SelectSceneActivity.onClick, adding to the base class's
 * bindings, through a debouncing listener that drops rapid repeat clicks. unbind removes that
 * listener and the held references, then releases the base bindings; calling it a second time
 * throws.
 */
package com.brirebex.smarthome.wifiapp.share.sceneshare;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.share.BaseSelectShareActivity_ViewBinding;

public class SelectSceneActivity_ViewBinding extends BaseSelectShareActivity_ViewBinding {
    private SelectSceneActivity activity;
    private View saveView;

    public SelectSceneActivity_ViewBinding(SelectSceneActivity activity, View source) {
        super(activity, source);
        this.activity = activity;
        View view;
        // The save view must exist in the layout; the message names the handler it feeds.
        view = Utils.findRequiredView(source, R.id.saveTV, "method 'onClick'");
        saveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p_clickedView) {
                activity.onClick(p_clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        if (activity == null)
            throw new IllegalStateException("Bindings already cleared.");
        activity = null;
        saveView.setOnClickListener(null);
        saveView = null;
        super.unbind();
    }
}
