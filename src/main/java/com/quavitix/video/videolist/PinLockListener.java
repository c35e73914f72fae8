/*
 * Handles a completed PIN entry in one of two modes, fixed when it is constructed. With no stored
 * PIN, the entered code is passed to EmailFragment, on the back stack. With a stored PIN, a match
 * replaces the container with VideoListFragment. A mismatch shakes the dots, vibrates for 30 ms
 * and clears the pad for another try.
 */
package com.quavitix.video.videolist;

import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.animation.TranslateAnimation;

import androidx.fragment.app.FragmentTransaction;

import com.quavitix.pinview.pin.IndicatorDots;
import com.quavitix.pinview.pin.PinLockCallback;
import com.quavitix.pinview.pin.PinLockView;
import com.quavitix.video.R;

/**
 * @Description: pin 监听
 */
class PinLockListener extends PinLockCallback {

    /**
     * This flag and storedPin are copied at construction, so a PIN saved later is not seen by this
     * instance.
     */
    final boolean hasPinCode;
    final String storedPin;
    final PinFragment host;
    final IndicatorDots indicatorDots;
    final TranslateAnimation shakeAnimation;
    final Vibrator vibrator;
    final PinLockView pinLockView;

    PinLockListener(PinFragment host, boolean hasPinCode, String storedPin, IndicatorDots indicatorDots, TranslateAnimation shakeAnimation, Vibrator vibrator, PinLockView pinLockView) {
        this.host = host;
        this.hasPinCode = hasPinCode;
        this.storedPin = storedPin;
        this.indicatorDots = indicatorDots;
        this.shakeAnimation = shakeAnimation;
        this.vibrator = vibrator;
        this.pinLockView = pinLockView;
    }

    @Override
    public void onPinComplete(String pinCode) {
        if (!hasPinCode) {
            // Added to the back stack so Back from EmailFragment returns to the PIN pad.
            FragmentTransaction transaction = host.requireActivity()
                    .getSupportFragmentManager()
                    .beginTransaction();
            transaction.addToBackStack(EmailFragment.TAG);
            transaction.replace(R.id.fl_container, EmailFragment.newInstance(pinCode),
                    EmailFragment.TAG);
            transaction.commit();
        } else {
            // TextUtils.equals also treats two nulls as equal and is false if only one side is
            // null.
            if (TextUtils.equals(pinCode, storedPin)) {
                // No back stack entry is added, so Back from the video list does not return to the
                // PIN pad.
                FragmentTransaction transaction = host.requireActivity()
                        .getSupportFragmentManager()
                        .beginTransaction();
                transaction.replace(R.id.fl_container,
                        new VideoListFragment(), VideoListFragment.TAG);
                transaction.commit();
            } else {
                indicatorDots.startAnimation(shakeAnimation);
                // Android O and later take a VibrationEffect; older versions use the plain
                // millisecond duration.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(30, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vibrator.vibrate(30);
                }
                // Clears the entered digits so the user can try again at once.
                pinLockView.reset();
            }

        }
    }
}
