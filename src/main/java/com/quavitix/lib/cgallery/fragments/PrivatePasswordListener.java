/*
 * Dialog button handler from the favorites menu that looks for a stored private password. It
 * caches that password on the fragment; with one, it removes the selection and leaves selection
 * mode at once when checkRootPermission passes, or defers the same steps to a ClearSelectionTask
 * through requestRootAccess. Without one, it opens PrivateFragment on the back stack.
 */
package com.quavitix.lib.cgallery.fragments;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentTransaction;

import com.quavitix.lib.cgallery.R;

class PrivatePasswordListener implements DialogInterface.OnClickListener {

  final FavoritesMenuListener owner;

  PrivatePasswordListener(FavoritesMenuListener owner) {
    this.owner = owner;
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    // Preferences are read only while nothing is cached, so later clicks reuse the fragment's
    // pendingPassword.
    if (owner.fragment.pendingPassword == null) {
      owner.fragment.pendingPassword =
          owner.fragment.preferences4.getString("key_prefs_private_password", null);
    }
    if (owner.fragment.pendingPassword != null) {
      if (owner.fragment.checkRootPermission()) {
        owner.fragment.presenter.removeSelection();
        owner.fragment.toggleSelectMode();
      } else {
        owner.fragment.requestRootAccess(new ClearSelectionTask(this));
      }
    } else {
      // No private password yet: open the private album to set one up
      FragmentTransaction transaction = owner.fragment.getFragmentManager().beginTransaction();
      PrivateFragment fragment = PrivateFragment.newInstance();
      // Added over the current screen rather than replacing it, and stacked as favorite2Private;
      // commitAllowingStateLoss lets it commit even after state was saved.
      transaction.add(R.id.cgallery_main_fragment_container, fragment);
      transaction.addToBackStack("favorite2Private");
      transaction.commitAllowingStateLoss();
    }
  }
}
