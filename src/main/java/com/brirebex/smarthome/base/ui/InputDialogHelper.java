/*
 * Builds, but does not show, an AlertDialog holding a single-line EditText; OK trims the text and
 * passes it on, Cancel just dismisses.
 */
package com.brirebex.smarthome.base.ui;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.EditText;

import rx.functions.Action1;

/**
 * A dialog with one text field; OK hands the trimmed, non-empty text to the callback.
 */
public final class InputDialogHelper {

    private InputDialogHelper() {
    }

    public static AlertDialog create(Context context, String title, Action1<String> callback) {
        final EditText editText = new EditText(context);
        editText.setSingleLine(true);
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(editText)
                .setPositiveButton("确定", (dialog, which) -> {
                    String text = editText.getText().toString().trim();
                    // Whitespace-only input such as "  " trims to empty, so the callback is
                    // skipped while the dialog still closes; a null callback is tolerated.
                    if (!TextUtils.isEmpty(text) && callback != null) {
                        callback.call(text);
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }

    /**
     * Defaults the title to 重命名.
     */
    public static AlertDialog create(Context context, Action1<String> callback) {
        return create(context, "重命名", callback);
    }
}
