/*
 * Validates the confirm-email field of EmailFragment as the user types and keeps the send button
 * in step. onTextChanged clears the error first, then afterTextChanged re-checks the whole text,
 * so an error stays only while the text fails the pattern.
 */
package com.quavitix.video.videolist;

import android.text.Editable;
import android.text.TextWatcher;

import com.quavitix.video.R;

class ConfirmEmailWatcher implements TextWatcher {
    final EmailFragment fragment ;

    ConfirmEmailWatcher(EmailFragment emailFragment) {
        fragment = emailFragment ;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        boolean isMatch = fragment.emailPattern.matcher(editable).matches();
        if (!isMatch) {
            fragment.confirmEmailLayout.setErrorEnabled(true);
            fragment.confirmEmailLayout.setError(fragment.getResources().getString(R.string.email_error));
        }
        // The main email field is only checked for being non-empty here; its pattern check lives
        // in EmailInputWatcher.
        fragment.sendButton.setEnabled((!isMatch || fragment.emailField.getText() == null || fragment.emailField.getText().length() == 0 || fragment.confirmEmailField.getText() == null || fragment.confirmEmailField.getText().length() == 0) ? false : true);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        fragment.confirmEmailLayout.setErrorEnabled(false);
    }
}
