/*
 * Attached to an EditText, clears that field's error once its text changes, so an error set by
 * validation disappears as the user edits.
 */
package com.brirebex.smarthome.base.ui;

import android.text.Editable;
import android.widget.EditText;

import com.brirebex.smarthome.base.listener.SimpleTextWatcher;

/**
 * Clears the field's error message once its text changes.
 */
public class TextWatcherAdapter extends SimpleTextWatcher {

    private final EditText editText;

    public TextWatcherAdapter(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // setError runs only when an error is shown, so plain keystrokes make no extra call; a
        // null field is tolerated.
        if (editText != null && editText.getError() != null) {
            editText.setError(null);
        }
    }
}
