/*
 * Positive button handler of the move-to-private dialog. It loads the value stored under
 * key_prefs_private_password into statusText if that field is still null. When a value exists, it
 * passes privateItem to MediaRepository.restoreItems directly if checkRootPermission passes, and
 * otherwise requests root access with a MediaItemJobRunnable for that item. Without a value it
 * opens PrivateFragment on the back stack instead.
 */
package com.quavitix.lib.cgallery.fragments;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentTransaction;

import com.quavitix.lib.cgallery.R;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.cgallery.datasource.MediaRepository;

class MoveToPrivateClickListener implements DialogInterface.OnClickListener {
    final DetailMenuItemClickListener owner;

    MoveToPrivateClickListener(DetailMenuItemClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // statusText caches the preference value, so the prefs are read only while the field is
        // null.
        if (this.owner.detailFragment.statusText == null) {
            DetailFragment detailFragment = this.owner.detailFragment;
            detailFragment.statusText = detailFragment.prefs.getString("key_prefs_private_password", null);
        }
        if (this.owner.detailFragment.statusText != null) {
            if (this.owner.detailFragment.checkRootPermission()) {
                MediaRepository.getInstance().restoreItems(this.owner.detailFragment.privateItem);
            } else {
                // The item is captured now, so the runnable works on it even if privateItem
                // changes before access is granted.
                MediaItem _item = this.owner.detailFragment.privateItem;
                this.owner.detailFragment.requestRootAccess(new MediaItemJobRunnable(this, _item));
            }
        } else {
            // No private password set yet: open the private screen first
            FragmentTransaction transaction = this.owner.detailFragment.getFragmentManager().beginTransaction();
            PrivateFragment privateFragment = PrivateFragment.newInstance();
            transaction.add(R.id.cgallery_details_fragment_container, privateFragment);
            transaction.addToBackStack("details2Private");
            // commitAllowingStateLoss lets the transaction commit even after the fragment manager
            // has saved its state; the change is then lost if that state is restored.
            transaction.commitAllowingStateLoss();
        }
    }
}
