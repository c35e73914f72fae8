package com.quavitix.pinview.mail;

/**
 * Receives the course of a send on the main thread: start, then success or failure with a
 * message, and finish.
 */
public interface MailCallback {
    void onStart();

    void onSuccess();

    void onFailure(String msg);

    default void onFinish() {
    }
}
