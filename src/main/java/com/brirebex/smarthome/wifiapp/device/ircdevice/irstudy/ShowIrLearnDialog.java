/*
 * Wraps an AlertDialog for learning one IR key, with a key-name field and three buttons, learn,
 * test and save. Clicks on those buttons go to one Action2 as index 0, 1 or 2 together with the
 * dialog. createDialog must run first because it binds the views and creates both the alert and a
 * TimerDialog. Callers set defaultKeyName and inputEnabled before show(), which fills the field
 * and sets its visibility; isInputValid and getInputName then treat a disabled field as valid with
 * an empty name. showTimer displays the TimerDialog under a fixed tag, and dismiss closes both
 * dialogs.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice.irstudy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.listener.SimpleTextWatcher;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.base.util2.DensityUtils;
import com.brirebex.smarthome.base.util2.ViewUtils;
import com.brirebex.smarthome.wifiapp.R;

import rx.Subscription;
import rx.functions.Action2;

public class ShowIrLearnDialog {

    @BindView(R.id.textInputIL)
    TextInputLayout textInputLayout;
    @BindView(R.id.inputKeyNameET)
    EditText        inputKeyNameEt;
    @BindView(R.id.saveIrTv)
    TextView        mSaveIrTv;
    @BindView(R.id.testTv)
    TextView        mTestTv;
    @BindView(R.id.learnTv)
    TextView        mlearnTv;
    @BindView(R.id.buttonsParentLL)
    LinearLayout    parentLL;

    private Dialog dialog;
    private TimerDialog timerDialog;
    private Action2<Integer, Dialog> buttonClickListener;

    /**
     * Watches layout passes of the button row until its width is known, then is cancelled.
     */
    private Subscription layoutSubscription;

    /**
     * Applied to the field on each show(); an empty value clears the field instead.
     */
    public String defaultKeyName = "";
    public boolean inputEnabled = true;

    /**
     * Reset to -1 whenever the dialog is dismissed, so -1 means no key is in progress.
     */
    public int keyIndex;

    public ShowIrLearnDialog createDialog(Activity activity, int position, int keyId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.fragment_device_ir_showlearn, null, false);
        dialog = builder.setTitle(R.string.device_ir_learn_title).setMessage(R.string.ir_learn_info).setView(view).create();
        timerDialog = TimerDialog.newInstance();

        ButterKnife.bind(this, view);
        // ButterKnife.apply passes each view's array position, so learn reports 0, test 1 and save
        // 2.
        ButterKnife.apply(new View[]{mlearnTv, mTestTv, mSaveIrTv},
                (view1, index) -> view1.setOnClickListener(view2 -> dispatchClick(index, view2)));

        // Only clears the error. Emptying the field again shows no error until isInputValid
        // runs.
        inputKeyNameEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    textInputLayout.setErrorEnabled(false);
                }
            }
        });

        layoutSubscription = com.jakewharton.rxbinding.view.RxView.globalLayouts(parentLL)
                .subscribe(this::onParentLaidOut, Throwable::printStackTrace);

        dialog.setOnDismissListener(this::onDismissed);

        return this;
    }

    // Once the button row has been measured, spreads its spare width as equal margins around the three buttons.
    private void onParentLaidOut(Void aVoid) {
        int measuredWidth = parentLL.getMeasuredWidth();
        if (measuredWidth > 0) {
            // Example: a 1000 px row at density 3 takes away 3 × 150 px, leaving 550; 550 / 4
            // truncates to 137, and integer division by 2 gives 68 px on each side of every
            // button.
            double realWidth = (double) measuredWidth - DensityUtils.dpToPx(BaseContext.getContext(), 50) * 3;
            int horiMargin = (int) (realWidth / 4.0d) / 2;

            ViewUtils.setHorizontalMargins(mlearnTv, horiMargin, 0, horiMargin, 0);
            ViewUtils.setHorizontalMargins(mTestTv, horiMargin, 0, horiMargin, 0);
            ViewUtils.setHorizontalMargins(mSaveIrTv, horiMargin, 0, horiMargin, 0);
            // Cancelled after the first non-zero measurement, so the margins are set once and
            // later layouts leave them alone.
            DelayedTasks.unsubscribe(layoutSubscription);
        }
    }

    private void dispatchClick(int position, View view) {
        if (buttonClickListener != null) {
            // The dialog is passed along so the listener can dismiss it or keep it open.
            buttonClickListener.call(position, dialog);
        }
    }

    private void onDismissed(DialogInterface dialog) {
        keyIndex = -1;
    }

    public boolean isInputValid() {
        if (!inputEnabled) {
            // A hidden field always counts as valid.
            return true;
        }

        boolean isEmpty = TextUtils.isEmpty(inputKeyNameEt.getText().toString());
        if (isEmpty) {
            textInputLayout.setError(BaseContext.getResources().getString(R.string.please_input_word));
            textInputLayout.setErrorEnabled(true);
            // Focus moves to the empty field so the user sees the error beside it.
            inputKeyNameEt.requestFocus();
        }

        return !isEmpty;
    }

    public String getInputName() {
        if (!inputEnabled) {
            return "";
        }

        return inputKeyNameEt.getText().toString();
    }

    public void setButtonClickListener(Action2<Integer, Dialog> buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
            if (!TextUtils.isEmpty(defaultKeyName)) {
                inputKeyNameEt.setText(defaultKeyName);
                inputKeyNameEt.setSelection(defaultKeyName.length());
            } else {
                // Clearing here stops text typed during an earlier show from carrying over.
                inputKeyNameEt.setText("");
            }
            // The field is shown when input is enabled and hidden otherwise.
            com.jakewharton.rxbinding.view.RxView.visibility(inputKeyNameEt)
                    .call(inputEnabled);
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }

        // The timer is closed even if the alert was never created.
        dismissTimer();
    }

    @SuppressLint("CommitTransaction")
    public void showTimer(FragmentManager fm) {
        if (timerDialog == null || fm == null) {
            return;
        }

        Fragment prev = fm.findFragmentByTag("timerDialog");
        if (prev != null) {
            // An earlier fragment with the same tag is removed synchronously, so show() never adds
            // a second timer dialog.
            fm.beginTransaction().remove(prev).commitNow();
        }

        timerDialog.show(fm, "timerDialog");
    }

    public void dismissTimer() {
        if (timerDialog != null) {
            timerDialog.dismissIfShowing();
        }
    }
}
