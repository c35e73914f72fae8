/*
 * One-shot page restore, guarded by the fragment's controlsEnabled flag. It moves the pager to
 * savedPosition when restoredState is set, clearing that flag too, and to pendingPage otherwise.
 * It then writes the 1-based "current/total" label from the pager's actual current item.
 */
package com.quavitix.lib.cgallery.fragments;

class PendingPageRunnable implements Runnable {

    final MediaListObserver host;

    PendingPageRunnable(MediaListObserver h) {
        host = h;
    }

    @Override
    public void run() {
        if (host.fragment.controlsEnabled) {
            // The flag is cleared first, so later runs do nothing until controlsEnabled is set
            // again.
            host.fragment.controlsEnabled = false;
            // A restored state takes precedence over the pending page
            if (!host.fragment.restoredState) {
                host.fragment.pager.setCurrentItem(host.fragment.pendingPage, false);
            } else {
                host.fragment.restoredState = false;
                host.fragment.pager.setCurrentItem(host.fragment.savedPosition, false);
            }
            int convertL = host.fragment.pager.getCurrentItem() + 1;
            host.fragment.pageText.setText(new StringBuilder().append(convertL).append("/").append(host.fragment.lastPosition).toString());
        }
    }
}
