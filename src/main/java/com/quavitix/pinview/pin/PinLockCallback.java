/*
 * Adapts PinInputListener to one abstract method: onPinEntered forwards to onPinComplete, and the
 * cleared and changed events do nothing unless a subclass overrides them.
 */
package com.quavitix.pinview.pin;

/**
 * A {@link PinInputListener} for callers that only want the complete PIN.
 */
public abstract class PinLockCallback implements PinInputListener {

    public abstract void onPinComplete(String pin);

    @Override
    public void onPinEntered(String pin) {
        onPinComplete(pin);
    }

    @Override
    public void onPinCleared() {
    }

    @Override
    public void onPinChanged(int length, String pin) {
    }
}
