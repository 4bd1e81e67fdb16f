/*
 * A dialog that shows the dialog_device_voice_config layout and is not dismissed by a tap outside
 * it; all three constructors just pass their arguments to Dialog.
 */
package com.brirebex.smarthome.wifiapp.device.controlcenter.voice;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.brirebex.smarthome.wifiapp.R;

public class VoiceConfigDialog extends Dialog {
    public VoiceConfigDialog(Context context) {
        super(context);
    }

    public VoiceConfigDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected VoiceConfigDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_device_voice_config);

        // Only outside touches are turned off here; whether the back key cancels still follows the
        // dialog's cancelable setting.
        setCanceledOnTouchOutside(false);
    }
}
