/*
 * Moves the detail pager to its starting page once and without animation, with controlsEnabled
 * acting as a one-shot guard cleared on the first run. A restored state uses savedPosition and
 * clears restoredState; otherwise pendingPage is used. Either value is taken modulo 100000, so
 * 100003 becomes 3.
 */
package com.quavitix.lib.cgallery.fragments;

class PagerSyncRunnable implements Runnable {
    final DetailDataConsumer consumer;

    PagerSyncRunnable(DetailDataConsumer detailDataConsumer) {
        this.consumer = detailDataConsumer;
    }

    @Override
    public void run() {
        if (this.consumer.owner.controlsEnabled) {
            this.consumer.owner.controlsEnabled = false;
            if (!this.consumer.owner.restoredState) {
                this.consumer.owner.pager.setCurrentItem(this.consumer.owner.pendingPage % 100000, false);
                return;
            }
            this.consumer.owner.restoredState = false;
            this.consumer.owner.pager.setCurrentItem(this.consumer.owner.savedPosition % 100000, false);
        }
    }
}
