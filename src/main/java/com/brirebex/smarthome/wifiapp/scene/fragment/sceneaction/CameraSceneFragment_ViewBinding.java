/*
 * Links a CameraSceneFragment to its inflated layout. The constructor looks up four required views
 * into the fragment's fields and sends debounced clicks on the add-preset image to the fragment's
 * onClick. unbind clears those fields and the click listener, and may be called only once.
 */
package com.brirebex.smarthome.wifiapp.scene.fragment.sceneaction;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class CameraSceneFragment_ViewBinding implements Unbinder {
    private CameraSceneFragment target;

    public CameraSceneFragment_ViewBinding(CameraSceneFragment target, View source) {
        this.target = target;

        target.presenPointIconIv = Utils.findRequiredViewAsType(source, R.id.presenPointIcon, "field 'presenPointIconIv'", ImageView.class);
        // The same view fills the addRetIconIv field and is the click target, so it is kept in
        // clickView for unbind to detach.
        View view = Utils.findRequiredView(source, R.id.addPresentCodeIv, "field 'addRetIconIv' and method 'onClick'");
        target.addRetIconIv = Utils.castView(view, R.id.addPresentCodeIv, "field 'addRetIconIv'", ImageView.class);
        this.clickView = view;
        // Butterknife's DebouncingOnClickListener ignores a rapid second tap before it reaches
        // onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onClick(v);
            }
        });
        target.addPresentcodeRL = Utils.findRequiredViewAsType(source, R.id.addPresentcodeRL, "field 'addPresentcodeRL'", RelativeLayout.class);
        target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.devDelaySeekBar, "field 'mSeekBar'", SeekBar.class);
    }

    private View clickView;

    @Override
    public void unbind() {
        CameraSceneFragment target = this.target;
        // target is set to null below, so a second unbind call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.presenPointIconIv = null;
        target.addRetIconIv = null;
        target.addPresentcodeRL = null;
        target.mSeekBar = null;

        // Removing the listener drops the anonymous listener's reference to the fragment.
        this.clickView.setOnClickListener(null);
        this.clickView = null;
    }
}
