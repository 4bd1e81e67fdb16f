/*
 * Binds the six views of ShowIrLearnDialog in one pass from the given view and nulls them all in
 * unbind. The six are the name input and its wrapper, the save, test and learn buttons, and their
 * parent row.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice.irstudy;

import android.view.View;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class ShowIrLearnDialog_ViewBinding implements Unbinder {
    private ShowIrLearnDialog target;

    public ShowIrLearnDialog_ViewBinding(ShowIrLearnDialog target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException, quoting the field string, if the id is absent
        // or of another type. The dialog's layout must therefore contain all six ids.
        target.textInputLayout = Utils.findRequiredViewAsType(source, R.id.textInputIL, "field 'textInputLayout'", TextInputLayout.class);
        target.inputKeyNameEt = Utils.findRequiredViewAsType(source, R.id.inputKeyNameET, "field 'inputKeyNameEt'", EditText.class);
        target.mSaveIrTv = Utils.findRequiredViewAsType(source, R.id.saveIrTv, "field 'mSaveIrTv'", TextView.class);
        target.mTestTv = Utils.findRequiredViewAsType(source, R.id.testTv, "field 'mTestTv'", TextView.class);
        target.mlearnTv = Utils.findRequiredViewAsType(source, R.id.learnTv, "field 'mlearnTv'", TextView.class);
        target.parentLL = Utils.findRequiredViewAsType(source, R.id.buttonsParentLL, "field 'parentLL'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        ShowIrLearnDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a repeated unbind fail at the check above.
        this.target = null;

        target.textInputLayout = null;
        target.inputKeyNameEt = null;
        target.mSaveIrTv = null;
        target.mTestTv = null;
        target.mlearnTv = null;
        target.parentLL = null;
    }
}
