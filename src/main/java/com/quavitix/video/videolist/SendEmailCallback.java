/*
 * Reports the outcome of the PIN mail started by EmailFragment and owns the progress dialog it was
 * given: shown on start, dismissed on success or failure.
 */
package com.quavitix.video.videolist;

import android.app.ProgressDialog;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.quavitix.pinview.mail.MailCallback;
import com.quavitix.video.R;
import com.quavitix.video.util.AppPreferences;

class SendEmailCallback implements MailCallback {
    final ProgressDialog _progressDialog ;
    final EmailFragment fragment ;

    SendEmailCallback(EmailFragment emailFragment, ProgressDialog progressDialog) {
        fragment = emailFragment ;
        _progressDialog = progressDialog ;
    }

    @Override
    public void onStart() {
        // requireActivity throws if the fragment is already detached, unlike the getActivity
        // checks in the other two callbacks.
        if (!fragment.requireActivity().isFinishing()) {
            _progressDialog.show();
        }
    }

    @Override
    public void onFailure(String str) {
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            _progressDialog.dismiss();
            Toast.makeText(fragment.getActivity(), R.string.email_send_fail, 0).show();
        }
    }

    @Override
    public void onSuccess() {
        if (fragment.getActivity() != null) {
            // The send time is stored whenever the fragment is still attached, even while the
            // activity is finishing, so the two-minute wait in EmailFragment applies the next time
            // the screen opens.
            AppPreferences.getInstance(fragment.getActivity()).putLong("last_send_time", System.currentTimeMillis());
            if (!fragment.getActivity().isFinishing()) {
                _progressDialog.dismiss();
                new AlertDialog.Builder(fragment.requireActivity()).setMessage(R.string.email_send_success).setPositiveButton(R.string.ok, (dialogInterface, i) -> {
                    // Confirming the success dialog pops the back stack, leaving the email screen.
                    fragment.requireActivity().getSupportFragmentManager().popBackStack();
                    dialogInterface.dismiss();
                }).show();
            }
        }
    }
}
