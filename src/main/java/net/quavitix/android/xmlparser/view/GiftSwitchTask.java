/*
 * Runnable posted by GiftSwitchView that moves it on one picture. showNext posts this same task
 * again, which keeps the cycle running.
 */
package net.quavitix.android.xmlparser.view;

/**
 * One switching step of a GiftSwitchView.
 */
class GiftSwitchTask implements Runnable {
    final GiftSwitchView view;

    GiftSwitchTask(GiftSwitchView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.showNext();
    }
}
