/*
 * Delegates to InputDialogHelper with the title 修改名称, so the callback gets only trimmed, non-empty
 * text; the dialog is returned unshown.
 */
package com.brirebex.smarthome.base.ui;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import rx.functions.Action1;

/**
 * The name input dialog (see InputDialogHelper).
 */
public final class NameDialogHelper {

    private NameDialogHelper() {
    }

    public static AlertDialog createNameDialog(Context context, Action1<String> okAction) {
        return InputDialogHelper.create(context, "修改名称", okAction);
    }
}
