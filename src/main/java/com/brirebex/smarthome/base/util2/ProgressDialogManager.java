/*
 * Tracks modal progress dialogs by a caller-chosen key, so code that did not keep the dialog can
 * close it later. show() creates and displays a non-cancelable dialog and stores a weak reference
 * to it under the key. dismiss() looks the key up, closes the dialog if it is still showing and
 * drops the entry. The weak references let a dialog be collected even if dismiss() is never
 * called.
 */
package com.brirebex.smarthome.base.util2;

import android.app.ProgressDialog;
import android.content.Context;

import com.brirebex.smarthome.base.util.CollectionUtils;
import com.zhlc.smarthome.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public final class ProgressDialogManager {
    private static Map<String, WeakReference<ProgressDialog>> dialogs;
    private static boolean initialized = false;

    /**
     * Creates the map lazily and allocates it only when it is null, so existing entries survive
     * when this runs again.
     */
    private static void ensureInit() {
        if (!initialized || CollectionUtils.isEmpty(dialogs)) {
            if (dialogs == null) {
                dialogs = new HashMap<String, WeakReference<ProgressDialog>>();
            }
            initialized = true;
        }
    }

    public static ProgressDialog show(Context context, String reuseKey, CharSequence message) {
        ensureInit();

        ProgressDialog progressDialog = new ProgressDialog(context, R.style.Ui_Progress_Theme);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(message);
        progressDialog.show();

        // A second show() with the same key replaces the stored reference, and the first dialog
        // can then no longer be dismissed through this class.
        dialogs.put(reuseKey, new WeakReference(progressDialog));
        return progressDialog;
    }

    public static boolean dismiss(String reuseKey) {
        ensureInit();

        // A null here comes from an unknown key or a collected dialog; nothing is removed and
        // false is returned. Example: show(ctx, "a", msg) then dismiss("a") returns true, and a
        // second dismiss("a") returns false.
        WeakReference<ProgressDialog> weakRef = dialogs.get(reuseKey);
        ProgressDialog progressDialog = weakRef != null ? weakRef.get() : null;

        boolean dismissed = false;
        // The entry is removed even when the dialog had already been closed, but the result is
        // true only if this call closed it.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                dismissed = true;
            }

            dialogs.put(reuseKey, null);
            dialogs.remove(reuseKey);
        }
        return dismissed;
    }

}
