/*
 * Binds views in a MusicPadSceneConfFragment layout to the fragment's fields, sends clicks on
 * three text views to the fragment's onClick, and undoes all of it in unbind. The constructor
 * finds each view in the given source by id and casts it to the field's type. For the three
 * clickable views it also keeps a reference so their listeners can be removed later. unbind works
 * once only: it clears target first, so a second call throws. It then nulls every bound field and
 * detaches the three listeners.
 */
package com.brirebex.smarthome.wifiapp.scene.fragment.sceneaction;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirebex.smarthome.base.ui.widget.DrawProgressSeekbar;
import com.brirebex.smarthome.wifiapp.R;

public class MusicPadSceneConfFragment_ViewBinding implements Unbinder {
  private MusicPadSceneConfFragment target;

  /**
   * These references exist only so unbind can detach the click listeners after the target's fields
   * are set to null.
   */
  private View viewSelectSong;
  private View viewSelectPlayMode;
  private View viewPlayOrPause;

  public MusicPadSceneConfFragment_ViewBinding(final MusicPadSceneConfFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, and the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.selectSongTv, "field 'selectSongTv' and method 'onClick'");
    target.selectSongTv = Utils.castView(view, R.id.selectSongTv, "field 'selectSongTv'", TextView.class);
    viewSelectSong = view;
    // DebouncingOnClickListener drops a click that arrives right after another one, so a quick
    // double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.volumeSeekBar = Utils.findRequiredViewAsType(source, R.id.volumeSetSeekBar, "field 'volumeSeekBar'", DrawProgressSeekbar.class);
    target.devDelaySeekBar = Utils.findRequiredViewAsType(source, R.id.devDelaySeekBar, "field 'devDelaySeekBar'", DrawProgressSeekbar.class);
    view = Utils.findRequiredView(source, R.id.selectPlayModeTv, "field 'selectPlayModeTv' and method 'onClick'");
    target.selectPlayModeTv = Utils.castView(view, R.id.selectPlayModeTv, "field 'selectPlayModeTv'", TextView.class);
    viewSelectPlayMode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.playMusicRL = Utils.findRequiredViewAsType(source, R.id.playMusicRL, "field 'playMusicRL'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.playOrPauseTv, "field 'playOrPauseTv' and method 'onClick'");
    target.playOrPauseTv = Utils.castView(view, R.id.playOrPauseTv, "field 'playOrPauseTv'", TextView.class);
    viewPlayOrPause = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    MusicPadSceneConfFragment target = this.target;
    // Clearing target before anything else makes a second unbind fail fast with this exception
    // instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selectSongTv = null;
    target.volumeSeekBar = null;
    target.devDelaySeekBar = null;
    target.selectPlayModeTv = null;
    target.playMusicRL = null;
    target.playOrPauseTv = null;

    // Listeners are removed through the saved views because the target's fields were nulled above.
    viewSelectSong.setOnClickListener(null);
    viewSelectSong = null;
    viewSelectPlayMode.setOnClickListener(null);
    viewSelectPlayMode = null;
    viewPlayOrPause.setOnClickListener(null);
    viewPlayOrPause = null;
  }
}
