/*
 * Connects the views of VoiceMainActivity's layout to its fields and sends clicks from six buttons
 * to its single onClick. The constructor looks up each required view, assigns it, and attaches a
 * debouncing listener. unbind clears the fields and listeners again and may be called only once.
 * The ViewPager is assigned but gets no listener.
 */
package com.brirebex.smarthome.wifiapp.voice;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class VoiceMainActivity_ViewBinding implements Unbinder {
    /**
     * Becomes null in unbind; that null is how a repeated unbind is detected.
     */
    private VoiceMainActivity target;

    /**
     * References are kept only so that unbind can detach the click listeners later.
     */
    private View backView;
    private View icon1View;
    private View icon2View;
    private View icon3View;
    private View setView;
    private View playView;

    public VoiceMainActivity_ViewBinding(final VoiceMainActivity target, View source) {
        this.target = target;

        View view;
        // Throws if the id is missing from the layout. The description string appears in that
        // error message.
        view = Utils.findRequiredView(source, R.id.voice_main_back, "field 'voice_main_back' and method 'onClick'");
        // Throws if the found view is not an ImageButton, naming the field.
        target.voice_main_back = Utils.castView(view, R.id.voice_main_back, "field 'voice_main_back'", ImageButton.class);
        backView = view;
        // DebouncingOnClickListener ignores further clicks until the main thread has handled the
        // current one, so a double tap cannot, for example, open the settings screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.voice_music_icon1, "field 'voice_music_icon1' and method 'onClick'");
        target.voice_music_icon1 = Utils.castView(view, R.id.voice_music_icon1, "field 'voice_music_icon1'", ImageButton.class);
        icon1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.voice_music_icon2, "field 'voice_music_icon2' and method 'onClick'");
        target.voice_music_icon2 = Utils.castView(view, R.id.voice_music_icon2, "field 'voice_music_icon2'", ImageButton.class);
        icon2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.voice_music_icon3, "field 'voice_music_icon3' and method 'onClick'");
        target.voice_music_icon3 = Utils.castView(view, R.id.voice_music_icon3, "field 'voice_music_icon3'", ImageButton.class);
        icon3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.voice_main_set, "field 'voice_main_set' and method 'onClick'");
        target.voice_main_set = Utils.castView(view, R.id.voice_main_set, "field 'voice_main_set'", ImageButton.class);
        setView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The pager is bound as a field only and gets no click listener.
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.voice_main_viewpager, "field 'mViewPager'", ViewPager.class);
        view = Utils.findRequiredView(source, R.id.voice_music_main_play, "field 'voice_music_main_play' and method 'onClick'");
        target.voice_music_main_play = Utils.castView(view, R.id.voice_music_main_play, "field 'voice_music_main_play'", ImageButton.class);
        playView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        VoiceMainActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the activity's fields stops it from holding on to views after unbinding.
        target.voice_main_back = null;
        target.voice_music_icon1 = null;
        target.voice_music_icon2 = null;
        target.voice_music_icon3 = null;
        target.voice_main_set = null;
        target.mViewPager = null;
        target.voice_music_main_play = null;

        // Each listener is removed before its reference is dropped, so the buttons no longer call
        // back into the activity.
        backView.setOnClickListener(null);
        backView = null;
        icon1View.setOnClickListener(null);
        icon1View = null;
        icon2View.setOnClickListener(null);
        icon2View = null;
        icon3View.setOnClickListener(null);
        icon3View = null;
        setView.setOnClickListener(null);
        setView = null;
        playView.setOnClickListener(null);
        playView = null;
    }
}
