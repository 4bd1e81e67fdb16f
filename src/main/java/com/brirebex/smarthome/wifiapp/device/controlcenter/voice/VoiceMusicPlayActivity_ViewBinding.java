/*
 * Connects VoiceMusicPlayActivity's annotated fields and click method to the views of its layout,
 * in the form ButterKnife expects. The constructor looks each id up under a root view, casts it to
 * the field's type and stores it in the activity. For the eight clickable ids it also keeps the
 * view and installs a listener that forwards to the activity's onClick. unbind reverses this,
 * clearing the activity's fields and every listener, and may run only once per binding.
 */
package com.brirebex.smarthome.wifiapp.device.controlcenter.voice;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class VoiceMusicPlayActivity_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind, which uses it to tell whether the bindings are still live.
   */
  private VoiceMusicPlayActivity target;

  /**
   * The clickable views are held here as well as in the activity, so unbind can still reach them
   * to remove listeners after it has nulled the activity's fields.
   */
  private View backView;
  private View collectView;
  private View proView;
  private View playView;
  private View nextView;
  private View cycleView;
  private View orderView;
  private View randomView;

  public VoiceMusicPlayActivity_ViewBinding(VoiceMusicPlayActivity target) {
    // Uses the window's decor view as the root, so ids are searched across the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  public VoiceMusicPlayActivity_ViewBinding(final VoiceMusicPlayActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws rather than returning null when the id is absent, and castView
    // checks the view against the declared type, so a layout mismatch fails at bind time instead
    // of later in onClick.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
    backView = view;
    // The debouncing listener ignores further clicks until a re-enable post has run on the main
    // thread, so a quick double tap forwards one onClick and sends one command.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views without click handlers need no kept reference, so lookup and cast happen in one call.
    target.voiceSongName = Utils.findRequiredViewAsType(source, R.id.voice_songName, "field 'voiceSongName'", TextView.class);
    target.voicedown = Utils.findRequiredViewAsType(source, R.id.voicedown, "field 'voicedown'", ImageView.class);
    target.seekBar2 = Utils.findRequiredViewAsType(source, R.id.seekBar2, "field 'seekBar2'", SeekBar.class);
    target.linVoice = Utils.findRequiredViewAsType(source, R.id.lin_voice, "field 'linVoice'", LinearLayout.class);
    target.voiceMusicImg = Utils.findRequiredViewAsType(source, R.id.voice_music_img, "field 'voiceMusicImg'", ImageView.class);
    target.alreadyTimeTV = Utils.findRequiredViewAsType(source, R.id.alreadyTimeTV, "field 'alreadyTimeTV'", TextView.class);
    target.voiceSeekBar = Utils.findRequiredViewAsType(source, R.id.voice_seekBar, "field 'voiceSeekBar'", SeekBar.class);
    target.musicTimeTV = Utils.findRequiredViewAsType(source, R.id.musicTimeTV, "field 'musicTimeTV'", TextView.class);
    // The remaining clickable views follow the same pattern as back: look up, cast, keep, and
    // forward clicks to the same onClick, which switches on the view id.
    view = Utils.findRequiredView(source, R.id.music_collect, "field 'musicCollect' and method 'onClick'");
    target.musicCollect = Utils.castView(view, R.id.music_collect, "field 'musicCollect'", ImageView.class);
    collectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.music_pro, "field 'musicPro' and method 'onClick'");
    target.musicPro = Utils.castView(view, R.id.music_pro, "field 'musicPro'", ImageView.class);
    proView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.music_play, "field 'musicPlay' and method 'onClick'");
    target.musicPlay = Utils.castView(view, R.id.music_play, "field 'musicPlay'", ImageView.class);
    playView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.music_next, "field 'musicNext' and method 'onClick'");
    target.musicNext = Utils.castView(view, R.id.music_next, "field 'musicNext'", ImageView.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.music_cycle, "field 'musicCycle' and method 'onClick'");
    target.musicCycle = Utils.castView(view, R.id.music_cycle, "field 'musicCycle'", ImageView.class);
    cycleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.music_order, "field 'musicOrder' and method 'onClick'");
    target.musicOrder = Utils.castView(view, R.id.music_order, "field 'musicOrder'", ImageView.class);
    orderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.music_random, "field 'musicRandom' and method 'onClick'");
    target.musicRandom = Utils.castView(view, R.id.music_random, "field 'musicRandom'", ImageView.class);
    randomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    VoiceMusicPlayActivity target = this.target;
    // A second unbind fails with an exception instead of working on references that are already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's fields drops its references to the views of this binding.
    target.back = null;
    target.voiceSongName = null;
    target.voicedown = null;
    target.seekBar2 = null;
    target.linVoice = null;
    target.voiceMusicImg = null;
    target.alreadyTimeTV = null;
    target.voiceSeekBar = null;
    target.musicTimeTV = null;
    target.musicCollect = null;
    target.musicPro = null;
    target.musicPlay = null;
    target.musicNext = null;
    target.musicCycle = null;
    target.musicOrder = null;
    target.musicRandom = null;

    // Listeners are detached so the views no longer hold the forwarding closures, which reference
    // the activity.
    backView.setOnClickListener(null);
    backView = null;
    collectView.setOnClickListener(null);
    collectView = null;
    proView.setOnClickListener(null);
    proView = null;
    playView.setOnClickListener(null);
    playView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    cycleView.setOnClickListener(null);
    cycleView = null;
    orderView.setOnClickListener(null);
    orderView = null;
    randomView.setOnClickListener(null);
    randomView = null;
  }
}
