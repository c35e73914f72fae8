/*
 * Handles PIN input on PrivateFragment; only a completed PIN does anything. With no password set,
 * the entered PIN shows the email container and adds a PasswordRetrieveFragment built from that
 * PIN. With a password set, a matching PIN hides the cover layer and adds the toolbar menu when
 * there are items.
 */
package com.quavitix.lib.cgallery.fragments;

import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.quavitix.lib.cgallery.R;
import com.quavitix.pinview.pin.PinInputListener;

class PinListener implements PinInputListener {
    final PrivateFragment fragment;

    PinListener(PrivateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPinChanged(int length, String string) {
    }

    @Override
    public void onPinCleared() {
    }

    @Override
    public void onPinEntered(String pin) {
        if (fragment.password == null) {
            fragment.emailContainer.setVisibility(View.VISIBLE);
            FragmentTransaction t = fragment.getChildFragmentManager().beginTransaction();
            // This local shadows the field, so from here on in this block, fragment means the new
            // PasswordRetrieveFragment.
            PasswordRetrieveFragment fragment = PasswordRetrieveFragment.newInstanceWithPin(pin);
            t.add(R.id.cgallery_private_emailFragment, fragment);
            // The add goes through even after the host's state has been saved, but it is lost if
            // that state is later restored.
            t.commitAllowingStateLoss();
        } else if (fragment.password.equals(pin)) {
            fragment.hideLayer.setVisibility(View.GONE);
            if (fragment.adapter != null && fragment.adapter.getItemCount() > 0)
                fragment.toolbar.inflateMenu(R.menu.cgallery_menu_private_toolbar);
        }
    }
}
