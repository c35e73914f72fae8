/*
 * Handles the toolbar menu of the main gallery fragment. It launches camera capture behind a
 * runtime permission check and shows an album-name dialog. It opens the favorites, private and
 * recycle bin fragments on top of the main one and toggles selection mode. It starts the collage
 * and gift activities and switches between the timeline and album pages. Every path returns true,
 * so each click counts as handled, even one with an unmatched ID.
 */
package com.quavitix.lib.cgallery.fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.quavitix.lib.cgallery.R;
import com.quavitix.lib.cgallery.activitys.CGalleryGridEditorPickerActivity;

import net.quavitix.android.xmlparser.GiftActivity;

class MainMenuClickListener implements Toolbar.OnMenuItemClickListener {

    final GalleryMainFragment fragment;

    MainMenuClickListener(GalleryMainFragment f) {
        fragment = f;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == R.id.cgallery_action_camera) {
            // Runtime permissions exist only from Android M on, so older versions go straight to
            // the camera intent. Without the CAMERA grant, the request goes out with code 1 and
            // nothing is launched from this click.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(fragment.getContext(), "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
                    fragment.requestPermissions(new String[]{"android.permission.CAMERA"}, 1);
                    return true;
                } else {
                    Intent cameraInt = fragment.createCameraIntent();
                    // A null intent from createCameraIntent ends quietly with no activity started;
                    // otherwise request code 4 marks the camera result.
                    if (null == cameraInt) {
                        return true;
                    }
                    fragment.startActivityForResult(cameraInt, 4);
                }
            } else {
                Intent cameraInt = fragment.createCameraIntent();
                if (null == cameraInt) {
                    return true;
                }
                fragment.startActivityForResult(cameraInt, 4);
            }
        } else if (itemId == R.id.cgallery_action_createAlbum) {
            // The edit text is handed to CreateAlbumClickListener, which reads it when OK is
            // pressed. Cancel has a null listener and only dismisses, and the back key also
            // cancels the dialog.
            final AppCompatEditText input = new AppCompatEditText(fragment.getContext());
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(fragment.getContext(), R.style.cgallery_MaterialComponents_MaterialAlertDialog);
            builder.setMessage(R.string.cgallery_create_album);
            builder.setNegativeButton(R.string.cgallery_cancel, null);
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.cgallery_ok, new CreateAlbumClickListener(this, input));
            builder.setView(input);
            builder.create().show();
        } else if (itemId == R.id.cgallery_action_favorites) {
            // The new fragment is added, not replaced, so the main fragment stays underneath and
            // the named back stack entry pops it off again. The launch intent, when present, goes
            // along as the "intent-package-action" argument; private and recycle bin follow the
            // same pattern.
            final FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
            final FavoriteFragment favoriteFragment = new FavoriteFragment();
            if (null != fragment.launchIntent) {
                final Bundle bundle = new Bundle();
                bundle.putParcelable("intent-package-action", fragment.launchIntent);
                favoriteFragment.setArguments(bundle);
            }
            transaction.add(R.id.cgallery_main_fragment_container, favoriteFragment);
            transaction.addToBackStack("main2Favorites");
            // commitAllowingStateLoss lets the commit run even after the host has saved its state,
            // at the cost of losing the transaction if that state is later restored.
            transaction.commitAllowingStateLoss();
        } else if (itemId == R.id.cgallery_action_private) {
            final FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
            final PrivateFragment privateFragment = new PrivateFragment();
            if (null != fragment.launchIntent) {
                final Bundle bundle = new Bundle();
                bundle.putParcelable("intent-package-action", fragment.launchIntent);
                privateFragment.setArguments(bundle);
            }
            transaction.add(R.id.cgallery_main_fragment_container, privateFragment);
            transaction.addToBackStack("main2Private");
            transaction.commitAllowingStateLoss();
        } else if (itemId == R.id.cgallery_action_recycleBin) {
            final FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
            final RecycleBinFragment recycleBinFragment = new RecycleBinFragment();
            if (null != fragment.launchIntent) {
                final Bundle bundle = new Bundle();
                bundle.putParcelable("intent-package-action", fragment.launchIntent);
                recycleBinFragment.setArguments(bundle);
            }
            transaction.add(R.id.cgallery_main_fragment_container, recycleBinFragment);
            transaction.addToBackStack("main2RecycleBin");
            transaction.commitAllowingStateLoss();

        } else if (itemId == R.id.cgallery_action_select) {
            if (fragment.selectionManager.isSelecting()) {
                fragment.setSelectionMode(false);
            } else {
                fragment.setSelectionMode(true);
            }
        } else if (itemId == R.id.cgallery_action_collage) {
            final Intent collageIntent = new Intent(fragment.getContext(), CGalleryGridEditorPickerActivity.class);
            if (null != fragment.launchIntent) {
                // putExtras(Intent) copies the launch intent's extras into the collage intent, not
                // the intent itself.
                collageIntent.putExtras(fragment.launchIntent);
            }
            fragment.startActivity(collageIntent);
        } else if (itemId == R.id.cgallery_action_album) {
            // Page 1 is the album page and page 0 the timeline; both jumps are made without
            // animation.
            fragment.viewPager.setCurrentItem(1, false);
        } else if (itemId == R.id.cgallery_action_timeline) {
            fragment.viewPager.setCurrentItem(0, false);
        } else if (itemId == R.id.ml_menu_gift) {
            fragment.startActivity(new Intent(fragment.getContext(), GiftActivity.class));
        }
        return true;
    }
}
