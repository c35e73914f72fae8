/*
 * Positive button of the move-to-private dialog. It gets the private password from the fragment's
 * pendingExtra, loading it from preferences when not yet cached. With a password it clears the
 * selection, either directly or through requestRootAccess with MainRefreshRunnable. Without one it
 * opens PrivateFragment on the back stack.
 */
package com.quavitix.lib.cgallery.fragments;

import android.content.DialogInterface;

import com.quavitix.lib.cgallery.R;

class PrivatePasswordClickListener implements DialogInterface.OnClickListener {
    final MainMenuItemClickListener owner;
    PrivatePasswordClickListener(MainMenuItemClickListener menuItemClickListener) {
        this.owner = menuItemClickListener;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        // A found password stays cached in pendingExtra; while none is stored, preferences are
        // read again on every click.
        if(owner.owner.pendingExtra == null) {
            GalleryMainFragment galleryMainFragment = owner.owner;
            galleryMainFragment.pendingExtra = galleryMainFragment.preferences2.getString("key_prefs_private_password", null);
        }
        if(owner.owner.pendingExtra != null) {
            // When already unlocked, the selection is cleared at once; otherwise
            // MainRefreshRunnable does the same clearing after requestRootAccess.
            if(owner.owner.checkRootPermission()) {
                owner.owner.selectionManager.removeSelection();
                owner.owner.setSelectionMode(false);
            } else {
                owner.owner.requestRootAccess(new MainRefreshRunnable(this));
            }
        } else {
            // No private password stored: show the private fragment.
            androidx.fragment.app.FragmentTransaction transaction = owner.owner.getFragmentManager().beginTransaction();
            PrivateFragment privateFragment = PrivateFragment.newInstance();
            transaction.add(R.id.cgallery_main_fragment_container, privateFragment);
            // The back-stack entry lets Back remove PrivateFragment and return to the main
            // container.
            transaction.addToBackStack("main2Private");
            // commitAllowingStateLoss also commits after the fragment manager has saved state, at
            // the cost of the change possibly being lost on restore.
            transaction.commitAllowingStateLoss();
        }
    }
}
