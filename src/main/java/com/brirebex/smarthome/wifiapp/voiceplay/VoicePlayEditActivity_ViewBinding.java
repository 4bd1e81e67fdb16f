/*
 * Fills the three view fields of VoicePlayEditActivity from a view tree by id and type, and clears
 * them again on unbind. The one-argument constructor uses the activity's window decor view as that
 * tree. unbind works only once, because it nulls the target before clearing the fields and a
 * second call throws.
 */
package com.brirebex.smarthome.wifiapp.voiceplay;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class VoicePlayEditActivity_ViewBinding implements Unbinder {
    private VoicePlayEditActivity target;

    public VoicePlayEditActivity_ViewBinding(VoicePlayEditActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public VoicePlayEditActivity_ViewBinding(VoicePlayEditActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from the tree or the view is not of the given
        // type.
        target.voice_play_cancle = Utils.findRequiredViewAsType(source, R.id.voice_play_cancle, "field 'voice_play_cancle'", ImageButton.class);
        target.voice_play_submit = Utils.findRequiredViewAsType(source, R.id.voice_play_submit, "field 'voice_play_submit'", ImageButton.class);
        target.voice_play_content = Utils.findRequiredViewAsType(source, R.id.voice_play_content, "field 'voice_play_content'", EditText.class);
    }

    @Override
    public void unbind() {
        VoicePlayEditActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.voice_play_cancle = null;
        target.voice_play_submit = null;
        target.voice_play_content = null;
    }
}
