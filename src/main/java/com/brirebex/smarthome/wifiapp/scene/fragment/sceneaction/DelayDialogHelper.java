/*
 * Builds and reuses a dialog for choosing a delay on a seek bar and typing text, then reports the
 * chosen item index and delay through an Action2 callback. createDialog must run before show or
 * showWithInput; those calls do nothing while the dialog is null. The index passed to
 * showWithInput is kept in a field until the user confirms. After each show, the positive button
 * is rebound so that an empty text field blocks submission.
 */
package com.brirebex.smarthome.wifiapp.scene.fragment.sceneaction;

import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import butterknife.ButterKnife;

import com.jakewharton.rxbinding.view.RxView;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.util2.DensityUtils;
import com.brirebex.smarthome.wifiapp.R;

import java.lang.ref.WeakReference;

import rx.functions.Action2;

public final class DelayDialogHelper {
    AlertDialog dialog;
    TextInputLayout inputLayout;
    /**
     * The activity is held only weakly. The builder and inflater read it at creation time, so
     * createDialog needs the activity to still be alive.
     */
    private WeakReference<BaseActivity> contextRef;

    public final void setCallback(Action2<Integer, Long> callback) {
        this.callback = callback;
    }

    private Action2<Integer, Long> callback;

    public DelayDialogHelper(BaseActivity activity) {
        contextRef = new WeakReference<>(activity);
    }

    /**
     * Only valid after createDialog, since inputLayout is assigned there. Returns null when the
     * layout has no EditText.
     */
    public final String getInput() {
        EditText editText = inputLayout.getEditText();
        if (editText != null) {
            return editText.getText().toString();
        }
        return null;
    }

    public final DelayDialogHelper createDialog(String title) {
        // The dialog is built only once. A later call with a different title keeps the first title
        // and views.
        if (dialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(contextRef.get());
            builder.setTitle(title);

            View view = LayoutInflater.from(contextRef.get()).inflate(R.layout.dialog_layout_add_irdelay, null, false);

            inputLayout = (TextInputLayout) ButterKnife.findById(view, R.id.textInputIL);
            EditText inputEditText = inputLayout.getEditText();
            if (inputEditText != null) {
                inputEditText.setHint(R.string.hint_input_ir_scene_data);
            }

            delaySeekBar = (SeekBar) ButterKnife.findById(view, R.id.devDelaySeekBar);
            View delayTitle = view.findViewById(R.id.delay_title);
            if (delayTitle != null) {
                // 24dp is converted to pixels for the current density and applied as left and
                // right padding. Top and bottom padding are kept.
                int padding = DensityUtils.dpToPx(BaseContext.getContext(), 24.0F);
                delayTitle.setPadding(padding, delayTitle.getPaddingTop(), padding, delayTitle.getPaddingBottom());
            }

            // The cast requires the seek bar's parent to be a LinearLayout. Horizontal margins are
            // set to 0 and vertical margins are kept.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) delaySeekBar.getLayoutParams();
            layoutParams.setMargins(0, layoutParams.topMargin, 0, layoutParams.bottomMargin);
            delaySeekBar.setLayoutParams(layoutParams);

            builder.setView(view);
            // The negative button has no listener, so it only dismisses the dialog.
            builder.setPositiveButton(R.string.ok, this::onOkClicked)
                    .setNegativeButton(R.string.cancel, null);
            dialog = builder.create();
        }

        return this;
    }

    /**
     * Reports the stored index and the seek bar progress, widened to long.
     */
    private void onOkClicked(DialogInterface dialogInterface, int i) {
        int delay = delaySeekBar.getProgress();

        if (callback != null) {
            callback.call(index, (long) delay);
        }
    }

    private SeekBar delaySeekBar;
    int index;

    /**
     * Passing a null input leaves whatever text the field already holds.
     */
    public final void show(int index_, int progress) {
        showWithInput(index_, progress, null);
    }

    public final void showWithInput(int index_, int progress, String input) {
        index = index_;
        if (dialog != null) {
            delaySeekBar.setProgress(progress);

            // The dialog must be shown first, because AlertDialog creates its buttons on show and
            // getButton returns null before that.
            dialog.show();

            EditText editText = inputLayout.getEditText();
            // Text is replaced only when the input is non-empty. The cursor then moves to the end,
            // e.g. input "abc" puts the selection at 3.
            if (editText != null && !TextUtils.isEmpty(input)) {
                editText.setText(input);
                editText.setSelection(input.length());
            }

            // Subscribing to clicks installs a new click listener on the button, replacing the
            // builder's handler. The dialog then stays open until onSubmit dismisses it.
            bindOkButton();
        }
    }

    private void bindOkButton() {
        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (button != null) {
            RxView.clicks(button)
                    .subscribe(this::onSubmit);
        }
    }

    /**
     * Empty text shows an error and keeps the dialog open. Otherwise it clears the error, reports
     * the index and delay, and dismisses the dialog.
     */
    private void onSubmit(Void aVoid) {
        EditText editText = inputLayout.getEditText();
        if (TextUtils.isEmpty(editText.getText().toString())) {
            inputLayout.setErrorEnabled(true);
            inputLayout.setError(BaseContext.getStringRes(R.string.please_input_word));
        } else {
            inputLayout.setError(null);
            if (callback != null) {
                callback.call(index, (long) delaySeekBar.getProgress());
            }
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
