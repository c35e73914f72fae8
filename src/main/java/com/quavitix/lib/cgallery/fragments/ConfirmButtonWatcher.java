/*
 * Keeps the confirm button of PasswordRetrieveFragment enabled only while the watched text matches
 * the email pattern and the required input fields hold text.
 */
package com.quavitix.lib.cgallery.fragments;

import android.text.Editable;
import android.text.TextWatcher;

class ConfirmButtonWatcher implements TextWatcher {
    final PasswordRetrieveFragment outer;

    ConfirmButtonWatcher(PasswordRetrieveFragment outer) {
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
        boolean matcher = outer.emailPattern.matcher(s.toString()).matches();
        // The pattern is tested on the watched text s, while the emptiness checks read the fields
        // themselves; in retrieving mode only the email field must be filled, otherwise the
        // confirm field must be filled too.
        if (outer.retrieving) {
            outer.confirmButton.setEnabled(matcher && outer.emailInput.getText() != null && outer.emailInput.getText().length() != 0);
        } else {
            outer.confirmButton.setEnabled(matcher
                    && outer.emailInput.getText() != null && outer.emailInput.getText().length() != 0
                    && outer.confirmInput.getText() != null && outer.confirmInput.getText().length() != 0);
        }
    }
}
