/*
 * Shows a four-digit PIN pad. If no PIN is stored, it lets the user create one; if a PIN is
 * stored, it checks the entry against it. The stored "pin_code" preference decides which mode
 * applies and whether the forgot-PIN link shows. All completed entries go to a PinLockListener,
 * which gets the stored value, the indicator dots, the shake animation and the vibrator.
 */
package com.quavitix.video.videolist;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.quavitix.pinview.pin.IndicatorDots;
import com.quavitix.pinview.pin.PinLockView;
import com.quavitix.video.R;
import com.quavitix.video.util.AppPreferences;

public class PinFragment extends Fragment {

  public static final String TAG = "fa";

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_pin, container, false);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setHasOptionsMenu(true);
    IndicatorDots indicatorDots = view.findViewById(R.id.pin_indicator_dots);
    PinLockView pinLockView = view.findViewById(R.id.pin_view);
    AppCompatTextView tvPinTip = view.findViewById(R.id.tv_input_pin);
    AppCompatTextView tvForgetPin = view.findViewById(R.id.tv_forget_pin);

    String storePin =
        AppPreferences.getInstance(requireActivity()).getString("pin_code", "");
    // A missing or empty stored value counts as no PIN, which switches the screen to the set-PIN
    // prompt and hides the forgot link.
    final boolean hasPinCode = !TextUtils.isEmpty(storePin);

    tvPinTip.setText(hasPinCode ? R.string.enter_pin_code : R.string.set_pin);
    tvForgetPin.setVisibility(hasPinCode ? View.VISIBLE : View.GONE);
    tvForgetPin.setOnClickListener(v -> {
      // An existing EmailFragment under its tag is reused before a new one is made; it is added to
      // the back stack so Back returns to the PIN pad.
      EmailFragment emailFragment =
          (EmailFragment) requireActivity().getSupportFragmentManager()
              .findFragmentByTag(EmailFragment.TAG);
      if (emailFragment == null) {
        emailFragment = EmailFragment.create();
      }
      FragmentTransaction transaction = requireActivity().getSupportFragmentManager()
          .beginTransaction();
      transaction.addToBackStack(EmailFragment.TAG);
      transaction.replace(R.id.fl_container, emailFragment,
          EmailFragment.TAG);
      transaction.commit();
    });

    Vibrator vibrator =
        (Vibrator) requireActivity().getSystemService(Context.VIBRATOR_SERVICE);

    // Moves 7.5 px either side for 100 ms. With two reversing repeats it plays three passes, about
    // 300 ms in all, as feedback for a wrong PIN.
    TranslateAnimation shakeAnimation = new TranslateAnimation(-7.5f, 7.5f, 0, 0);
    shakeAnimation.setInterpolator(new OvershootInterpolator());
    shakeAnimation.setDuration(100);
    shakeAnimation.setRepeatCount(2);
    shakeAnimation.setRepeatMode(Animation.REVERSE);

    // Sets the length of the completed code that PinLockListener receives.
    pinLockView.setPinLength(4);

    indicatorDots.setIndicatorType(0);
    pinLockView.attachIndicatorDots(indicatorDots);

    // Everything the listener needs is passed in up front, so it works on the values read when
    // this view was created.
    pinLockView.setPinLockListener(
        new PinLockListener(this, hasPinCode, storePin, indicatorDots, shakeAnimation, vibrator, pinLockView));
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // The toolbar Up button acts like the system Back button.
    if (item.getItemId() == android.R.id.home) {
      requireActivity().onBackPressed();
    }
    return super.onOptionsItemSelected(item);
  }
}
