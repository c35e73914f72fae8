/*
 * Validates the main email field of EmailFragment as the user types and decides whether the send
 * button is usable. The error is cleared on every change and set again only while the text fails
 * the pattern.
 */
package com.quavitix.video.videolist;

import android.text.Editable;
import android.text.TextWatcher;

import com.quavitix.video.R;

class EmailInputWatcher implements TextWatcher {
    final EmailFragment fragment ;

    EmailInputWatcher(EmailFragment emailFragment) {
        fragment = emailFragment ;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        boolean isEmailMatch = fragment.emailPattern.matcher(editable).matches();
        if (!isEmailMatch) {
            fragment.emailLayout.setErrorEnabled(true);
            fragment.emailLayout.setError(fragment.getResources().getString(R.string.email_error));
        }
        // Retrieve mode needs only this field; setup mode also needs the confirm field to be
        // non-empty, though that field's pattern is checked by ConfirmEmailWatcher, not here.
        if (fragment.isRetrieveMode) {
            fragment.sendButton.setEnabled((!isEmailMatch || fragment.emailField.getText() == null || fragment.emailField.getText().length() == 0) ? false : true);
        } else {
            fragment.sendButton.setEnabled((!isEmailMatch || fragment.emailField.getText() == null || fragment.emailField.getText().length() == 0 || fragment.confirmEmailField.getText() == null || fragment.confirmEmailField.getText().length() == 0) ? false : true);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        fragment.emailLayout.setErrorEnabled(false);
    }
}
