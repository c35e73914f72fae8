package com.quavitix.pinview.mail;

/**
 * Receives the outcome of a send: success, failure with a message, and finish.
 */
public interface MailCallback {
    void onSuccess();

    void onFailure(String msg);

    void onFinish();
}
