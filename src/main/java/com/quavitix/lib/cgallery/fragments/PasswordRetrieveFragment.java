/*
 * Email step for the private album's password, running in one of two modes chosen by whether a PIN
 * argument was given. With a PIN, the user types an email twice; matching entries store the PIN
 * and the email in default shared preferences, remove this fragment and notify the parent through
 * OnSetupCompleteListener. Without one, the user enters the stored email and, if it matches, the
 * stored password is mailed to it, with a two-minute wait between attempts driven by a countdown
 * timer. The fragment adds itself as a listener to a HostActivityCallback host on attach and
 * removes itself on detach.
 */
package com.quavitix.lib.cgallery.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.textfield.TextInputEditText;
import com.quavitix.lib.cgallery.R;
import com.quavitix.pinview.mail.EmailSenderBuilder;

import java.util.regex.Pattern;

public class PasswordRetrieveFragment extends Fragment implements View.OnClickListener, BackPressHandler {

  /**
   * Null or empty selects retrieval mode in onCreate.
   */
  private String pinCode;

  SharedPreferences prefs;
  ProgressDialog progressDialog;
  TextInputEditText emailInput;
  TextInputEditText confirmInput;
  AppCompatButton confirmButton;
  private CountDownTimer retryTimer;
  private OnSetupCompleteListener listener;

  /**
   * Set once in onCreate; the branches in onClick, onViewCreated and onOptionsItemSelected all
   * depend on it.
   */
  boolean retrieving;
  /**
   * emailSending makes later matching clicks return early once a send has begun; progressPending
   * makes the next matching click reshow the progress dialog instead of sending.
   */
  boolean emailSending = false;
  boolean progressPending = false;
  Pattern emailPattern;
  TextWatcher emailWatcher = new ConfirmButtonWatcher(this);

  public static PasswordRetrieveFragment newInstance() {
    return new PasswordRetrieveFragment();
  }

  /**
   * The PIN stored here is what onClick saves as the private password once both emails match.
   */
  public static PasswordRetrieveFragment newInstanceWithPin(String pinCode) {
    PasswordRetrieveFragment fragment = new PasswordRetrieveFragment();
    Bundle bundle = new Bundle();
    bundle.putString("pin_code", pinCode);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    Fragment parent = getParentFragment();
    if (parent instanceof OnSetupCompleteListener) {
      listener = (OnSetupCompleteListener) parent;
    }
    FragmentActivity host = getActivity();
    if (host instanceof HostActivityCallback) {
      HostActivityCallback callback = (HostActivityCallback) host;
      callback.addListener(this);
    }
  }

  @Override public boolean onBackPressed() {
    // Flag 1 pops the entry named private2Email as well as everything above it; the method returns
    // false in every case.
    getFragmentManager().popBackStack("private2Email", 1);
    return false;
  }

  @Override public void onClick(View v) {
    if (v.getId() == R.id.btn_confirm) {
      InputMethodManager imm =
          (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      // The keyboard is hidden before any check, so it goes away even when validation fails.
      imm.hideSoftInputFromWindow(v.getWindowToken(), 0x02);
      if (retrieving) {
        // A null Editable leaves nothing to compare, so the click is ignored.
        if (emailInput.getText() == null) return;
        String oldEmail = prefs.getString("key_prefs_retrieve_pwd_email", null);
        String text = emailInput.getText().toString().trim();
        // Typed text is trimmed, so surrounding spaces still match; with no stored email the
        // comparison against null fails and the mismatch toast is shown.
        if (TextUtils.equals(text, oldEmail)) {
          // A mail is already on its way or the progress dialog was cancelled before
          if (progressPending || emailSending) {
            if (progressPending) {
              progressDialog.show();
              progressPending = false;
            }
            return;
          }
          // Set before sending so a second click during the send hits the early return above.
          emailSending = true;
          // Falls back to an empty string when no password is stored.
          String password = prefs.getString("key_prefs_private_password", "");
          sendPasswordEmail(text, password);
        } else {
          Toast.makeText(requireActivity(), R.string.cgallery_emailNotMatch, Toast.LENGTH_SHORT)
              .show();
        }
        return;
      }
      // Setup mode: both fields must have text before comparing.
      if (emailInput.getText() == null || confirmInput.getText() == null) return;
      String email = emailInput.getText().toString().trim();
      String confirm = confirmInput.getText().toString().trim();
      // Both entries are trimmed, so they may differ only in surrounding spaces; any other
      // difference shows emailError.
      if (TextUtils.equals(email, confirm)) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("key_prefs_private_password", pinCode);
        editor.putString("key_prefs_retrieve_pwd_email", confirm);
        // apply writes to disk in the background, but the new values are visible to readers in
        // this process at once.
        editor.apply();
        // commit only schedules the removal, so onSetupComplete runs before this fragment has
        // actually been removed.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.remove(this);
        transaction.commit();
        if (listener != null) {
          listener.onSetupComplete();
        }
      } else {
        Toast.makeText(requireActivity(), R.string.cgallery_emailError, Toast.LENGTH_SHORT).show();
      }
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    if (args != null) {
      // A missing argument yields an empty string, which also selects retrieval mode.
      pinCode = args.getString("pin_code", "");
    }
    // Without a new PIN the fragment is used to retrieve the existing password
    retrieving = TextUtils.isEmpty(pinCode);
    // Loaded before the view exists because onViewCreated and onClick both read it.
    prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.cgallery_fragment_email, container, false);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // The timer exists only when retrieval was opened within the two-minute window, hence the null
    // check.
    if (retryTimer != null) {
      retryTimer.cancel();
    }
  }

  @Override public void onDetach() {
    // Mirrors onAttach so the host stops holding this fragment once it is detached.
    FragmentActivity host = getActivity();
    if (host instanceof HostActivityCallback) {
      HostActivityCallback callback = (HostActivityCallback) host;
      callback.removeListener(this);
    }
    super.onDetach();
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      // The up button always pops the back stack; in setup mode the fragment is also removed
      // explicitly.
      requireActivity().getSupportFragmentManager().popBackStack();
      if (!retrieving) {
        FragmentTransaction transaction =
            requireActivity().getSupportFragmentManager().beginTransaction();
        transaction.remove(this);
        transaction.commit();
      }
    }
    return super.onOptionsItemSelected(item);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Required for onOptionsItemSelected to receive the home item.
    setHasOptionsMenu(true);

    AppCompatTextView hint = view.findViewById(R.id.cgallery_email_hint);
    AppCompatTextView pin = view.findViewById(R.id.cgallery_pin);
    emailInput = view.findViewById(R.id.cgallery_mail);
    confirmInput = view.findViewById(R.id.cgallery_confirm_mail);
    confirmButton = view.findViewById(R.id.btn_confirm);
    emailPattern = Pattern.compile("^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$");

    emailInput.requestFocus();

    if (retrieving) {
      // Retrieval mails may only be sent once every two minutes
      long lastCheckTime = prefs.getLong("key_prefs_last_retrieve_time", 0L);
      // Example: a mail sent 45000 ms ago gives timeout 45000, so the timer runs for 120000 -
      // 45000 = 75000 ms, ticking every 1000 ms; a stored time of 0 gives a huge timeout and skips
      // the wait, and in the waiting branch the email watcher is not attached.
      long timeout = System.currentTimeMillis() - lastCheckTime;
      if (timeout < 2 * 60 * 1000) {
        retryTimer = new ResendCountDownTimer(this, 2 * 60 * 1000 - timeout, 1000L);
        retryTimer.start();
      } else {
        confirmButton.setText(R.string.cgallery_emailSend);
        emailInput.addTextChangedListener(emailWatcher);
      }
    } else {
      confirmButton.setText(R.string.cgallery_confirm);
      emailInput.addTextChangedListener(emailWatcher);
    }
    confirmButton.setOnClickListener(this);
    // Attached in both modes, although the confirm field is hidden when retrieving.
    confirmInput.addTextChangedListener(new EmailFieldWatcher(this));

    if (retrieving) {
      hint.setText(R.string.cgallery_retrievePassword);
      pin.setVisibility(View.GONE);
      confirmInput.setVisibility(View.GONE);
    } else {
      hint.setText(R.string.cgallery_emailHint);
      // Shows the new PIN so the user sees it next to the email being entered.
      pin.setText("PIN: " + pinCode);
    }
  }

  /**
   * Called only from onClick right after emailSending is set; it builds a cancellable progress
   * dialog without showing it and hands the message to EmailSenderBuilder, whose EmailSendCallback
   * receives the result.
   */
  private void sendPasswordEmail(String userEmail, String password) {
    progressDialog = new ProgressDialog(requireActivity());
    progressDialog.setOnCancelListener(new DismissCancelListener(this));
    progressDialog.setMessage(getString(R.string.cgallery_emailInProgress));

    // The body uses <br> tags for its line breaks.
    String content = "Your Gallery password is " + password +
        ". " +
        "Please use it to access the private album" +
        ".<br>If we send the wrong address, please ignore it, thank you.<br><br>The Gallery Team";
    EmailSenderBuilder builder = new EmailSenderBuilder();
    builder.setFromAddress("no-reply@mailer.example");
    builder.setSenderName("Gallery");
    builder.setAuthCode("YOUR_SMTP_PASSWORD");
    builder.setHost("smtp.mailgun.org");
    builder.setPort(587);
    builder.setStartTls(true);
    builder.setToAddress(userEmail);
    builder.setSubject("Retrieve password - Gallery");
    builder.setBody(content);
    builder.setCallback(new EmailSendCallback(this));
    builder.send();
  }

  /**
   * Implemented by the parent fragment to learn that setup stored the PIN and email; onAttach
   * looks for it only on the parent fragment, not on the activity.
   */
  public interface OnSetupCompleteListener {
    void onSetupComplete();
  }
}
