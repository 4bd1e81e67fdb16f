/*
 * Builds and runs a reusable text-input AlertDialog for an activity that is held by weak
 * reference. buildDialog inflates the input layout, adds a text watcher that clears errors and
 * sets the button labels. show either reuses the existing dialog with its text cleared or builds a
 * new one, then stores the input callback and attaches click streams to the buttons, which exist
 * only after the dialog is shown. The positive button checks the text against requireInput and
 * passes it to the input callback. The negative button runs the dismiss callback, or, without one,
 * hides the dialog and finishes the activity.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice.irstudy.template;

import android.app.Dialog;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.listener.SimpleTextWatcher;
import com.brirebex.smarthome.base.util2.ActivityUtils;
import com.brirebex.smarthome.wifiapp.R;

import android.support.v7.app.AlertDialog;

import java.lang.ref.WeakReference;

import rx.functions.Action1;

public final class InputDialogHelper {

    /**
     * Public so callers can prefill or read the text. The watcher below fetches it again from the
     * dialog if it has been set to null.
     */
    public EditText editText;

    public AlertDialog dialog;

    public TextView messageView;

    private TextInputLayout inputLayout;

    private String positiveText;

    private String negativeText;

    private Action1<CharSequence> inputCallback;

    private Action1<Dialog> dismissCallback;

    /**
     * When true (the default), the positive button refuses empty text and shows an error instead
     * of calling inputCallback.
     */
    private boolean requireInput = true;

    /**
     * Weak, so the helper does not keep the activity reachable. getActivity returns null once the
     * activity has been collected.
     */
    private WeakReference<BaseActivity> activityRef;

    public InputDialogHelper(BaseActivity context) {
        activityRef = new WeakReference<>(context);
    }

    private BaseActivity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    /**
     * Empty or null labels fall back to the ok and cancel string resources. The labels must be set
     * before buildDialog to reach the builder, although bindButtons also applies them on each
     * show.
     */
    public final InputDialogHelper setButtonTexts(String positiveText, String negativeText) {
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        return this;
    }

    public final void buildDialog(String title, String hint, Action1<AlertDialog.Builder> builderAction,
        Action1<CharSequence> inputCallback) {

        BaseActivity context = getActivity();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        View layout = LayoutInflater.from(context).inflate(R.layout.layout_et_input_in_dialog, null, false);

        editText = ButterKnife.findById(layout, R.id.editText);
        inputLayout = ButterKnife.findById(layout, R.id.textInputIL);
        messageView = ButterKnife.findById(layout, R.id.customMessage);
        editText.setHint(hint);

        // Clears the error on the input layout as soon as any text is typed. This undoes the error
        // that onPositiveClicked or showError set.
        editText.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public final void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {

                    if (editText == null) {
                        editText = dialog.findViewById(R.id.editText);
                    }
                    TextInputLayout til = ButterKnife.findById(dialog, R.id.textInputIL);
                    if (til != null) {
                        til.setErrorEnabled(false);
                    }
                }
            }
        });

        builder.setTitle(title);
        // builderAction runs before setView and the button setters, so anything it sets for the
        // view or the buttons is overwritten by the lines below.
        if (builderAction != null) {
            builderAction.call(builder);
        }
        builder.setView(layout);

        if (TextUtils.isEmpty(positiveText)) {
            // The buttons get null listeners here. bindButtons later replaces each button's own
            // click listener with an RxView stream, so a click does not dismiss the dialog by
            // itself and an invalid entry leaves it open.
            builder.setPositiveButton(R.string.ok,null);
        } else {
            builder.setPositiveButton(positiveText,null);
        }
        if (TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(R.string.cancel, null);
        } else {
            builder.setNegativeButton(negativeText,null);
        }
        dialog = builder.create();

        // show assigns the same callback again right after it calls this method.
        this.inputCallback = inputCallback;
    }

    public final void showInputDialog(String title, String hint, Action1<CharSequence> inputCallback) {
        buildDialog(title, hint, null, inputCallback);
    }

    /**
     * The buttons exist only after the dialog has been shown, so this returns early when called
     * too soon. It is called from show and from setShowing(true).
     */
    private void bindButtons() {
        Button negative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

        if (negative == null || positive == null) {
            return;
        }

        if (!TextUtils.isEmpty(positiveText)) {
            positive.setText(positiveText);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            negative.setText(negativeText);
        }

        com.jakewharton.rxbinding.view.RxView.clicks(positive)
            .compose(this.<Void>untilDestroy())
            .subscribe(this::onPositiveClicked);

        com.jakewharton.rxbinding.view.RxView.clicks(negative)
            .compose(this.<Void>untilDestroy())
            .subscribe(this::onNegativeClicked, Throwable::printStackTrace);
    }

    private void onPositiveClicked(Void aVoid) {

        String input = editText.getText().toString();
        // Example: with requireInput true, an empty field fails the check. With it false, even ""
        // is accepted and passed to the callback.
        boolean inputOk = !requireInput || !TextUtils.isEmpty(input);
        if (!inputOk) {
            editText.requestFocus();
            TextInputLayout til = ButterKnife.findById(dialog, R.id.textInputIL);
            if (til != null) {
                til.setErrorEnabled(true);
                til.setError(BaseContext.getResources().getString(R.string.please_input_word));
            }
            return;
        }

        if (inputCallback != null) {
            inputCallback.call(input);
        }
    }

    private void onNegativeClicked(Void aVoid) {
        // Without a dismiss callback, cancel closes the dialog and finishes the whole host
        // activity.
        if (dismissCallback == null) {
            setShowing(false);

            getActivity().finish();
        } else {
            dismissCallback.call(dialog);
        }
    }

    /**
     * Lets callers reject input after their own checks, for example a name that is already taken.
     * A null or empty text does nothing.
     */
    public final void showError(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }

        editText.requestFocus();
        if (inputLayout != null) {
            inputLayout.setErrorEnabled(true);
            inputLayout.setError(text);
        }
    }

    public final void show(String title, String hint, Action1<CharSequence> inputCallback) {
        // Reuse path: only the text is cleared. The title, the hint and any builder setup from the
        // first build stay, and only the callback is replaced below.
        if (dialog != null) {
            EditText et = dialog.findViewById(R.id.editText);
            if (et != null) {
                et.setText("");
            }

            dialog.show();
        } else {
            showInputDialog(title, hint, inputCallback);
            dialog.show();
        }

        this.inputCallback = inputCallback;

        this.bindButtons();
    }

    private <T> com.trello.rxlifecycle.LifecycleTransformer<T> untilDestroy() {
        return getActivity().bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.DESTROY);
    }

    public final void setRequireInput(boolean requireInput) {
        this.requireInput = requireInput;
    }

    public final void setInputCallback(Action1<CharSequence> inputCallback) {
        this.inputCallback = inputCallback;
    }

    public final void setDismissCallback(Action1<Dialog> dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    public final void setShowing(boolean showing) {
        if (dialog == null) {
            return;
        }

        if (showing) {
            if (!dialog.isShowing()) {
                dialog.show();
            }

            this.bindButtons();

        } else {
            // The soft keyboard is hidden before the dismiss so it does not stay open over the
            // activity.
            ActivityUtils.hideSoftInput(dialog.getContext(), editText);
            dialog.dismiss();
        }
    }
}
