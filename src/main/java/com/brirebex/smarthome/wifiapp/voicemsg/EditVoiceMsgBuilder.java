package com.brirebex.smarthome.wifiapp.voicemsg;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;

import com.brirebex.smarthome.wifiapp.voicemsg.audioconfig.AudioChannel;
import com.brirebex.smarthome.wifiapp.voicemsg.audioconfig.AudioSource;
import com.brirebex.smarthome.wifiapp.voicemsg.audioconfig.SampleRate;

/**
 * Voice message builder class.
 */
public final class EditVoiceMsgBuilder {

    /**
     * Audio file path.
     */
    private String filePath = Environment.getExternalStorageDirectory() + "/recorded_audio.wav";

    /**
     * Audio source.
     */
    private AudioSource source = AudioSource.MIC;

    /**
     * Audio channel.
     */
    private AudioChannel channel = AudioChannel.STEREO;

    /**
     * Sample rate.
     */
    private SampleRate sampleRate = SampleRate.HZ_44100;

    /**
     * Waves color.
     */
    private int color = Color.parseColor("#546E7A");

    /**
     * Auto start flag.
     */
    private boolean autoStart = false;

    /**
     * Keep display ON flag.
     */
    private boolean keepDisplayOn = false;

    /**
     * Initializes {@link EditVoiceMsgBuilder} instance using private constructor.
     */
    private EditVoiceMsgBuilder() {
    }

    /**
     * Creates new instance of {@link EditVoiceMsgBuilder}.
     */
    public static EditVoiceMsgBuilder create() {
        // Each builder starts from the field defaults: MIC, stereo, 44100 Hz, a file in the
        // external storage root, the grey-blue wave color, auto start off and display-on off.
        return new EditVoiceMsgBuilder();
    }

    /**
     * Sets file path for voice recorded data to be stored.
     *
     * @param filePath file path. If not defined, the default directory is used.
     * @return {@link EditVoiceMsgBuilder}
     */
    public EditVoiceMsgBuilder setFilePath(final String filePath) {
        // The value is stored as given. A null passed here replaces the default and is not swapped
        // back.
        this.filePath = filePath;
        return this;
    }

    /**
     * Sets color for waves.
     *
     * @param color wave color.
     * @return {@link EditVoiceMsgBuilder}.
     */
    public EditVoiceMsgBuilder setColor(final int color) {
        this.color = color;
        return this;
    }

    /**
     * Sets audio source.
     *
     * @param source audio source. If not defined, default is used.
     * @return {@link EditVoiceMsgBuilder}
     */
    public EditVoiceMsgBuilder setSource(final AudioSource source) {
        this.source = source;
        return this;
    }

    /**
     * Sets audio channel.
     *
     * @param channel Audio channel. If not defined, default is used.
     * @return {@link EditVoiceMsgBuilder}
     */
    public EditVoiceMsgBuilder setChannel(final AudioChannel channel) {
        this.channel = channel;
        return this;
    }

    /**
     * Sets sample rate.
     *
     * @param sampleRate Sample rate. If not defined, default is used.
     * @return {@link EditVoiceMsgBuilder}
     */
    public EditVoiceMsgBuilder setSampleRate(final SampleRate sampleRate) {
        this.sampleRate = sampleRate;
        return this;
    }

    /**
     * Sets auto start flag.
     *
     * @param autoStart auto start flag.
     * @return {@link EditVoiceMsgBuilder}
     */
    public EditVoiceMsgBuilder setAutoStart(final boolean autoStart) {
        this.autoStart = autoStart;
        return this;
    }

    /**
     * Sets keep display ON flag.
     *
     * @param keepDisplayOn flag to keep the display turned on.
     * @return {@link EditVoiceMsgBuilder}
     */
    public EditVoiceMsgBuilder setKeepDisplayOn(final boolean keepDisplayOn) {
        this.keepDisplayOn = keepDisplayOn;
        return this;
    }

    /**
     * Builds voice message fragment.
     *
     * @return voice message fragment.
     */
    public EditVoiceMsgFragment build() {
        // The intent is only a container for extras. Its bundle becomes the fragment arguments,
        // and the fragment reads them back under these exact keys.
        Intent intent = new Intent();
        intent.putExtra("filePath", filePath);
        intent.putExtra("color", color);
        // The enum values go in as Serializable extras.
        intent.putExtra("source", source);
        intent.putExtra("channel", channel);
        intent.putExtra("sampleRate", sampleRate);
        intent.putExtra("autoStart", autoStart);
        intent.putExtra("keepDisplayOn", keepDisplayOn);

        // This is never null here, since extras were put above.
        final Bundle extras = intent.getExtras();
        final EditVoiceMsgFragment editVoiceMsgFragment = new EditVoiceMsgFragment();
        // Arguments are set on a fresh, unattached fragment, which setArguments requires.
        editVoiceMsgFragment.setArguments(extras);
        return editVoiceMsgFragment;
    }
}
