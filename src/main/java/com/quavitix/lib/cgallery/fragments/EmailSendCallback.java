/*
 * Drives the progress and result UI of an email send for PasswordRetrieveFragment, sharing the
 * emailSending and progressPending flags with that fragment and DismissCancelListener. onStart
 * shows the progress dialog, onSuccess records the send time and shows a success dialog unless the
 * progress was cancelled, and onFailure dismisses the progress and shows a toast.
 */
package com.quavitix.lib.cgallery.fragments;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.quavitix.lib.cgallery.R;

class EmailSendCallback implements com.quavitix.pinview.mail.MailCallback {
    final PasswordRetrieveFragment outer;

    EmailSendCallback(PasswordRetrieveFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onStart() {
        // requireActivity throws if the fragment is detached; a finishing activity gets no
        // progress dialog.
        if (!outer.requireActivity().isFinishing()) {
            outer.emailSending = true;
            outer.progressDialog.show();
        }
    }

    @Override
    public void onSuccess() {
        outer.emailSending = false;
        if (!outer.progressPending) {
            SharedPreferences.Editor editor = outer.prefs.edit();
            // Saves the time of this send in epoch milliseconds under a fixed key, only for sends
            // that were not cancelled.
            editor.putLong("key_prefs_last_retrieve_time",
                    System.currentTimeMillis());
            editor.apply();

            Activity a = outer.getActivity();
            if (a == null) {
                return;
            }
            if (!a.isFinishing()) {
                outer.progressDialog.dismiss();
            }
            new AlertDialog.Builder(outer.requireActivity())
                    .setMessage(R.string.cgallery_emailSuccess)
                    .setPositiveButton(R.string.ok, new EmailSentDialogListener(this))
                    .show();
        }
        // Reset on both paths so the next send starts as not cancelled.
        outer.progressPending = false;
    }

    @Override
    public void onFailure(String msg) {
        outer.emailSending = false;
        outer.progressPending = false;
        if (outer.getActivity() != null) {
            if (!outer.getActivity().isFinishing()) {
                outer.progressDialog.dismiss();
            }
            Toast.makeText(outer.getActivity(), R.string.cgallery_emailFailed, Toast.LENGTH_SHORT).show();
        }
    }
}
