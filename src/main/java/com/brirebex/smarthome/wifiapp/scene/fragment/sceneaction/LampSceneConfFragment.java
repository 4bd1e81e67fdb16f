/*
 * Sets up a lamp scene-setting view by binding the state icon and four seek bars and precomputing
 * a color table for the color bar. Each seek-bar subscription is composed with
 * bindUntilDestoryEvent, so it ends when the fragment is destroyed. The color table is sampled
 * from the color bar's own background. Once the table arrives, the color seek bar gets its thumb
 * color from getColorAt. Each color-progress change then redraws the thumb with that color.
 */
package com.brirebex.smarthome.wifiapp.scene.fragment.sceneaction;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxSeekBar;
import com.brirebex.smarthome.base.BaseFragment;
import com.brirebex.smarthome.base.ui.widget.DrawThumbColorSeekbar;
import com.brirebex.smarthome.base.util.DrawableUtil;
import com.brirebex.smarthome.wifiapp.R;

/**
 * 灯的场景设定界面
 */
public class LampSceneConfFragment extends BaseFragment {
    @BindView(R.id.mDevStateIv)
    ImageView mDevStateIv;
    @BindView(R.id.devLevelSeekBar)
    SeekBar mDevLevelSeekBar;
    @BindView(R.id.devSatSeekBar)
    SeekBar mDevSatSeekBar;
    @BindView(R.id.devColorSeekBar)
    DrawThumbColorSeekbar mDevColorSeekBar;
    @BindView(R.id.devDelaySeekBar)
    SeekBar mDevDelaySeekBar;

    /**
     * Set by applyColorTable; the thumb-color listener reads the array passed to it, not this
     * field.
     */
    int[] colorMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_addscene_lamp_config_act, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        RxSeekBar.changes(mDevLevelSeekBar)
                .compose(bindUntilDestoryEvent())
                .subscribe(LampSceneConfFragment::onLevelChange, Throwable::printStackTrace);
        RxSeekBar.changes(mDevSatSeekBar)
                .compose(bindUntilDestoryEvent())
                .subscribe(LampSceneConfFragment::onSatChange, Throwable::printStackTrace);
        RxSeekBar.changes(mDevColorSeekBar)
                .compose(bindUntilDestoryEvent())
                .subscribe(this::onColorChange, Throwable::printStackTrace);
        RxSeekBar.changes(mDevDelaySeekBar)
                .compose(bindUntilDestoryEvent())
                .subscribe(LampSceneConfFragment::onDelayChange);

        // Each click flips the icon's selected state through onStateToggle.
        RxView.clicks(mDevStateIv).subscribe(this::onStateToggle);

        //================提前计算色盘的颜色数组==================
        LayerDrawable progressDrawable = (LayerDrawable)mDevColorSeekBar.getProgressDrawable();
        Drawable drawable = progressDrawable.getDrawable(0);
        // Asks for 256 colors so that every progress from 0 to 255 has an entry; applyColorTable
        // runs when the sampling emits.
        DrawableUtil.getPixelColors((NinePatchDrawable) drawable, 256)
                .subscribe(this::applyColorTable, Throwable::printStackTrace);

    }


    private void onStateToggle(Void v) {
        // Sets selected to the inverse of the current value, so a selected icon becomes unselected
        // and the reverse.
        RxView.selected(mDevStateIv).call(!mDevStateIv.isSelected());
    }

    private static void onLevelChange(Integer progress) {
    }

    private static void onSatChange(Integer progress) {
    }

    private void onColorChange(Integer progress) {
        // The redraw asks the color listener for the current progress, so the thumb takes the
        // sampled color.
        mDevColorSeekBar.refreshThumb();
    }

    private static void onDelayChange(Integer progress) {
    }

    private void applyColorTable(int[] colorMap) {
        // A null table installs no listener, and the thumb is not given sampled colors.
        if (colorMap != null) {
            this.colorMap = colorMap;

            mDevColorSeekBar.setColorGetLintener(progress -> getColorAt(colorMap, progress));
        }
    }

    /**
     * Progress in 0–255 indexes the table directly, for example 10 gives colorMap[10]; anything
     * outside, such as 300 or -1, gives white.
     */
    private static int getColorAt(int[] colorMap, int progress) {
        return progress >= 0 && progress <= 255 ? colorMap[progress] : Color.WHITE;
    }
}
