/*
 * Only afterTextChanged acts. It runs after every edit, so the buttons track the text, turning off
 * again when it is cleared to empty.
 */
package com.quavitix.lib.photos.editor;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables the font, colour and spacing buttons of the text bar only while the input holds text.
 */
class TextInputWatcher implements TextWatcher {
    final PhotoEditorActivity activity;

    TextInputWatcher(PhotoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.setTextButtonsEnabled(s.length() > 0);
    }
}
