/*
 * Connects MusicPadPlayActivity's @BindView fields and its @OnClick method to the views of its
 * layout, and undoes that in unbind. ButterKnife.bind on the activity builds this class with the
 * activity and its window's root view. The constructor looks up each required id, casts the view
 * into the matching field, and gives every clickable view a DebouncingOnClickListener. Each
 * listener forwards to target.onClick, where the view id picks the action. Clickable views are
 * also kept in private fields so that unbind can detach their listeners.
 */
package com.brirebex.smarthome.wifiapp.device.musicpad;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirebex.smarthome.base.ui.widget.HalfProgressBar;
import com.brirebex.smarthome.wifiapp.R;

public class MusicPadPlayActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind finds null and throws.
   */
  private MusicPadPlayActivity target;

  /**
   * The clickable views are stored here only so that unbind can remove their listeners.
   */
  private View backView;

  private View voicedownView;

  private View voiceupView;

  private View musicplayView;

  private View lastmusicView;

  private View nextmusicView;

  private View songModeView;

  private View musiclistView;

  public MusicPadPlayActivity_ViewBinding(final MusicPadPlayActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an error quoting the description string if the id is not in the
    // layout, and castView fails the same way if the view has the wrong type.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
    backView = view;
    // The debouncing listener ignores a click that arrives while the previous one is still being
    // handled, then calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views with no click handler are looked up and cast in one call.
    target.voiceProgress = Utils.findRequiredViewAsType(source, R.id.halfProgress, "field 'voiceProgress'", HalfProgressBar.class);
    target.songNameTV = Utils.findRequiredViewAsType(source, R.id.songNameTV, "field 'songNameTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.voicedown, "field 'voicedown' and method 'onClick'");
    target.voicedown = Utils.castView(view, R.id.voicedown, "field 'voicedown'", ImageView.class);
    voicedownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.voiceup, "field 'voiceup' and method 'onClick'");
    target.voiceup = Utils.castView(view, R.id.voiceup, "field 'voiceup'", ImageView.class);
    voiceupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.musicplay, "field 'musicplay' and method 'onClick'");
    target.musicplay = Utils.castView(view, R.id.musicplay, "field 'musicplay'", ImageView.class);
    musicplayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lastmusic, "field 'lastmusic' and method 'onClick'");
    target.lastmusic = Utils.castView(view, R.id.lastmusic, "field 'lastmusic'", ImageView.class);
    lastmusicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.nextmusic, "field 'nextmusic' and method 'onClick'");
    target.nextmusic = Utils.castView(view, R.id.nextmusic, "field 'nextmusic'", ImageView.class);
    nextmusicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.alreadyTimeTV = Utils.findRequiredViewAsType(source, R.id.alreadyTimeTV, "field 'alreadyTimeTV'", TextView.class);
    target.musicTimeTV = Utils.findRequiredViewAsType(source, R.id.musicTimeTV, "field 'musicTimeTV'", TextView.class);
    target.musicProgress = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'musicProgress'", SeekBar.class);
    target.songmodeIV = Utils.findRequiredViewAsType(source, R.id.songmodeIV, "field 'songmodeIV'", ImageView.class);
    target.songmodeTV = Utils.findRequiredViewAsType(source, R.id.songmodeTV, "field 'songmodeTV'", TextView.class);
    target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", RelativeLayout.class);
    // songModeLL and musiclistLL have no field in the activity, so only their listeners are set.
    view = Utils.findRequiredView(source, R.id.songModeLL, "method 'onClick'");
    songModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.musiclistLL, "method 'onClick'");
    musiclistView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    MusicPadPlayActivity target = this.target;
    // Guards against a second call, when target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are set to null so the activity no longer points at views of the layout being
    // torn down.
    target.back = null;
    target.voiceProgress = null;
    target.songNameTV = null;
    target.voicedown = null;
    target.voiceup = null;
    target.musicplay = null;
    target.lastmusic = null;
    target.nextmusic = null;
    target.alreadyTimeTV = null;
    target.musicTimeTV = null;
    target.musicProgress = null;
    target.songmodeIV = null;
    target.songmodeTV = null;
    target.background = null;

    // Each listener captures target, so it is removed before the view reference is dropped.
    backView.setOnClickListener(null);
    backView = null;
    voicedownView.setOnClickListener(null);
    voicedownView = null;
    voiceupView.setOnClickListener(null);
    voiceupView = null;
    musicplayView.setOnClickListener(null);
    musicplayView = null;
    lastmusicView.setOnClickListener(null);
    lastmusicView = null;
    nextmusicView.setOnClickListener(null);
    nextmusicView = null;
    songModeView.setOnClickListener(null);
    songModeView = null;
    musiclistView.setOnClickListener(null);
    musiclistView = null;
  }
}
