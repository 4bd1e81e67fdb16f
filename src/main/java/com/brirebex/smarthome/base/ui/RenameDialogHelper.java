/*
 * Same as InputDialogHelper's two-argument create, giving the title 重命名; the callback receives
 * only trimmed non-empty text and the dialog is returned unshown.
 */
package com.brirebex.smarthome.base.ui;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import rx.functions.Action1;

/**
 * The rename input dialog (see InputDialogHelper).
 */
public final class RenameDialogHelper {

    private RenameDialogHelper() {
    }

    public static AlertDialog create(Context context, Action1<String> next) {
        return InputDialogHelper.create(context, "重命名", next);
    }
}
