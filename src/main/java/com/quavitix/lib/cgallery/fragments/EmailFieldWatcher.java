/*
 * Enables the confirm button of PasswordRetrieveFragment only when the watched text matches the
 * email pattern and both the email and confirm fields hold text.
 */
package com.quavitix.lib.cgallery.fragments;

import android.text.Editable;
import android.text.TextWatcher;

class EmailFieldWatcher implements TextWatcher {
    final PasswordRetrieveFragment outer;

    EmailFieldWatcher(PasswordRetrieveFragment outer) {
        this.outer = outer;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Unlike ConfirmButtonWatcher this ignores retrieving mode, so the confirm field is always
        // required; a valid email with an empty confirm field leaves the button disabled.
        boolean matcher = outer.emailPattern.matcher(s.toString()).matches();
        outer.confirmButton.setEnabled(matcher
                && outer.emailInput.getText() != null && outer.emailInput.getText().length() != 0
                && outer.confirmInput.getText() != null && outer.confirmInput.getText().length() != 0);
    }
}
