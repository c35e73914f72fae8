package com.quavitix.pinview.pin;

/**
 * Told by {@link PinLockView} how the PIN being typed changes.
 */
public interface PinInputListener {
    /** All digits of the PIN length are typed. */
    void onPinEntered(String pin);

    /** The last digit was deleted, or the whole PIN was cleared by a long press on delete. */
    void onPinCleared();

    /** A digit was typed or deleted and the PIN is neither empty nor complete. */
    void onPinChanged(int length, String pin);
}
