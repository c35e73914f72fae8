/*
 * Runs a PIN e-mail screen in one of two modes, chosen in onCreate from the arguments. In setup
 * mode (built by newInstance with a PIN), the user types an address twice, and on OK the PIN and
 * address are stored and the list screen takes this one's place. In retrieve mode (built by
 * create, with no arguments), the user types one address; if it equals the stored one, the stored
 * PIN is mailed and SendEmailCallback reports the result. The two TextWatchers and ResendCountdown
 * reach into this fragment's package-private views and pattern, so those fields must be set in
 * onViewCreated before any of them runs.
 */
package com.quavitix.video.videolist;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.quavitix.pinview.mail.EmailSenderBuilder;
import com.quavitix.video.R;
import com.quavitix.video.ui.widget.livedatabus.LiveDataBus;
import com.quavitix.video.util.AppPreferences;
import com.quavitix.video.util.KeyboardUtils;

import java.util.regex.Pattern;

public class EmailFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "ba";
    TextInputEditText confirmEmailField;
    TextInputEditText emailField;
    Pattern emailPattern;
    TextInputLayout confirmEmailLayout;
    TextInputLayout emailLayout;
    AppCompatButton sendButton;
    /**
     * Created only in retrieve mode, while the two-minute wait since the last sent mail is still
     * running; cancelled in onDestroy.
     */
    private CountDownTimer resendTimer;
    private String pinCode;
    // No PIN passed in: the stored PIN is retrieved by e-mail instead of setting up a new one
    boolean isRetrieveMode;

    /**
     * Attached to the email field either at once in onViewCreated or later by
     * ResendCountdown.onFinish, so it never checks input while the countdown runs.
     */
    TextWatcher emailWatcher = new EmailInputWatcher(this);

    public static EmailFragment create() {
        return new EmailFragment();
    }

    /**
     * The body uses HTML line breaks. The progress dialog is only created here; SendEmailCallback
     * shows it on start and dismisses it on success or failure.
     */
    private void sendPasswordEmail(String sendTo, String content) {
        ProgressDialog progressDialog = new ProgressDialog(requireActivity());
        progressDialog.setMessage(getString(R.string.sending));
        StringBuilder sb = new StringBuilder();
        sb.append("Your Video Player password is ");
        sb.append(content);
        sb.append(". Please use it to access the private folder.");
        sb.append("<br>");
        sb.append("If we send the wrong address, please ignore it, thank you.");
        sb.append("<br><br>");
        sb.append("The Video Player Team");
        EmailSenderBuilder emailSender = new EmailSenderBuilder();
        emailSender.setFromAddress("no-reply@mailer.example");
        emailSender.setSenderName("Video Player");
        emailSender.setAuthCode("YOUR_MAILGUN_API_KEY");
        emailSender.setHost("smtp.mailgun.org");
        emailSender.setPort(587);
        emailSender.setStartTls(true);
        emailSender.setToAddress(sendTo);
        emailSender.setSubject("Retrieve password - Video Player");
        emailSender.setBody(sb.toString());
        emailSender.setCallback(new SendEmailCallback(this, progressDialog));
        emailSender.send();
    }

    /**
     * A non-empty PIN here puts the fragment into setup mode, because onCreate treats an absent or
     * empty PIN as retrieve mode.
     */
    public static EmailFragment newInstance(String str) {
        EmailFragment emailFragment = new EmailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("pin_code", str);
        emailFragment.setArguments(bundle);
        return emailFragment;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_confirm) {
            // Retrieve mode: the trimmed input must equal the stored address exactly, case
            // included, before the stored PIN is mailed; otherwise the error stays on the layout
            // until the next edit clears it.
            if (isRetrieveMode) {
                emailLayout.setErrorEnabled(false);
                if (emailField.getText() != null) {
                    String trim = emailField.getText().toString().trim();
                    if (TextUtils.equals(trim, AppPreferences.getInstance(requireActivity()).getString("pin_email", ""))) {
                        sendPasswordEmail(trim, AppPreferences.getInstance(requireActivity()).getString("pin_code", ""));
                    } else {
                        emailLayout.setErrorEnabled(true);
                        emailLayout.setError(getResources().getString(R.string.email_not_match));
                    }
                    KeyboardUtils.hideKeyboard(requireActivity(), emailField);
                    return;
                }
                return;
            }
            FragmentActivity requireActivity;
            TextInputEditText textInputEditText;
            if (emailField.getText() != null && confirmEmailField.getText() != null) {
                String trim2 = emailField.getText().toString().trim();
                if (TextUtils.equals(trim2, confirmEmailField.getText().toString().trim())) {
                    // Marks PIN setup as done on the shared bus, then stores the PIN with its
                    // address; these two keys are what retrieve mode reads back later.
                    LiveDataBus.get().with("pin_setup", Boolean.class).setValue(true);
                    AppPreferences.getInstance(requireActivity()).putString("pin_code", this.pinCode);
                    AppPreferences.getInstance(requireActivity()).putString("pin_email", trim2);
                    FragmentTransaction beginTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
                    beginTransaction.replace(R.id.fl_container, new VideoListFragment(), VideoListFragment.TAG);
                    beginTransaction.commit();
                    FragmentTransaction beginTransaction2 = requireActivity().getSupportFragmentManager().beginTransaction();
                    beginTransaction2.remove(this);
                    beginTransaction2.commit();
                } else {
                    Toast.makeText(requireActivity(), R.string.email_not_match, 0).show();
                }
                // The keyboard is hidden from whichever field holds focus; the confirm field's
                // case falls through to the shared call at the end.
                if (emailField.isFocused()) {
                    KeyboardUtils.hideKeyboard(requireActivity(), emailField);
                }
                if (!confirmEmailField.isFocused()) {
                    return;
                }
                requireActivity = requireActivity();
                textInputEditText = confirmEmailField;
            } else {
                return;
            }
            KeyboardUtils.hideKeyboard(requireActivity, textInputEditText);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.pinCode = arguments.getString("pin_code", "");
        }
        // Without arguments pinCode stays null, which TextUtils.isEmpty also counts as empty, so
        // create() always yields retrieve mode.
        this.isRetrieveMode = TextUtils.isEmpty(this.pinCode);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_email, viewGroup, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so that onTick and onFinish no longer touch this fragment's views
        // after it is destroyed.
        CountDownTimer countDownTimer = this.resendTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == android.R.id.home) {
            KeyboardUtils.hideKeyboard(requireActivity(), this.emailField);
            requireActivity().getSupportFragmentManager().popBackStack();
            // In setup mode the fragment is also removed explicitly, in a separate transaction
            // after the back-stack pop.
            if (!isRetrieveMode) {
                FragmentTransaction beginTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
                beginTransaction.remove(this);
                beginTransaction.commit();
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        setHasOptionsMenu(true);
        AppCompatTextView appCompatTextView = view.findViewById(R.id.tv_email_hint);
        AppCompatTextView appCompatTextView2 = view.findViewById(R.id.tv_pin);
        emailLayout = view.findViewById(R.id.ti_email);
        confirmEmailLayout = view.findViewById(R.id.ti_confirm_email);
        emailField = view.findViewById(R.id.et_mail);
        confirmEmailField = view.findViewById(R.id.et_confirm_mail);
        sendButton = view.findViewById(R.id.btn_confirm);
        emailPattern = Pattern.compile("^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$");
        emailField.requestFocus();
        if (this.isRetrieveMode) {
            long j = AppPreferences.getInstance(requireActivity()).getLong("last_send_time", 0);
            // Holds the milliseconds since the last successful send; with nothing stored, the
            // default of 0 makes it huge, so no wait applies. Example: 45000 elapsed gives a 75000
            // ms countdown ticking each second. A stored time later than now gives a negative
            // value and a wait longer than two minutes.
            long currentTimeMillis = System.currentTimeMillis() - j;
            // Another mail may only be sent two minutes after the last one
            if (currentTimeMillis < 120000L) {
                this.resendTimer = new ResendCountdown(this, 120000L - currentTimeMillis, 1000);
                this.resendTimer.start();
            } else {
                // With no wait pending, the label switches to send and input checking starts at
                // once.
                this.sendButton.setText(R.string.send);
                emailField.addTextChangedListener(emailWatcher);
            }
        } else {
            this.sendButton.setText(R.string.ok);
            this.emailField.addTextChangedListener(emailWatcher);
        }
        this.sendButton.setOnClickListener(this);
        // The confirm watcher is attached in both modes, though the confirm field is hidden below
        // in retrieve mode.
        this.confirmEmailField.addTextChangedListener(new ConfirmEmailWatcher(this));
        if (this.isRetrieveMode) {
            appCompatTextView.setText(R.string.retrieve_email);
            appCompatTextView2.setVisibility(View.GONE);
            this.confirmEmailLayout.setVisibility(View.GONE);
        } else {
            appCompatTextView.setText(R.string.set_email);
            StringBuilder sb = new StringBuilder();
            sb.append("PIN: ");
            sb.append(this.pinCode);
            // In setup mode the PIN being set is shown as text, e.g. 'PIN: 1234'.
            appCompatTextView2.setText(sb.toString());
        }
        KeyboardUtils.showKeyboard(requireActivity(), emailField);
    }
}
