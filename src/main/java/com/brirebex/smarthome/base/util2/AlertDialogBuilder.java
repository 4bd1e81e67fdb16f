package com.brirebex.smarthome.base.util2;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

/**
 * Collects the parts of a two-button alert and creates it in build(). Every setter returns this,
 * so calls can be chained.
 */
public final class AlertDialogBuilder {
    private String message;
    private String positiveText;
    private String negativeText;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;
    private Context context;

    public final AlertDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public final AlertDialogBuilder setPositiveText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public final AlertDialogBuilder setNegativeText(String negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    public final AlertDialogBuilder setPositiveListener(DialogInterface.OnClickListener listener) {
        this.positiveListener = listener;
        return this;
    }

    public final AlertDialogBuilder setNegativeListener(DialogInterface.OnClickListener listener) {
        this.negativeListener = listener;
        return this;
    }

    public final AlertDialogBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    /**
     * Requires a context, a message and both button texts, and throws IllegalArgumentException
     * otherwise. Either listener may stay null.
     */
    public final AlertDialog build() {
        if (context == null) {
            throw new IllegalArgumentException("context is null.");
        }

        // TextUtils.isEmpty treats null and "" alike, so both are rejected here.
        if (TextUtils.isEmpty(this.positiveText) || TextUtils.isEmpty(this.negativeText) || TextUtils.isEmpty(this.message)) {
            throw new IllegalArgumentException("okStr or cancelStr or msg is null");
        }

        return new AlertDialog.Builder(this.context)
                .b(message)
                .a(this.positiveText, positiveListener)
                .b(this.negativeText, negativeListener)
                .c();
    }
}
