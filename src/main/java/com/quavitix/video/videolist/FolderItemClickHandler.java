/*
 * Handles clicks on rows of the folder list owned by FolderListFragment, using that fragment's
 * adapter, view model, sort order and selection state. A tap opens a per-folder menu to play all
 * its videos, rename the folder or delete it. The 'more' click either toggles selection or opens
 * the folder's detail screen, and a long press enters multi-select through the fragment's action
 * mode. Selection mode is shared state: onItemLongClick sets it, and onMoreClick reads it to
 * choose between toggling and navigating.
 */
package com.quavitix.video.videolist;

import android.content.Intent;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.PopupMenu;

import com.quavitix.video.PlayerHelper;
import com.quavitix.video.R;
import com.quavitix.video.adapter.FolderAdapter;
import com.quavitix.video.mediadiscoverer.data.entity.FolderWithVideoEntity;
import com.quavitix.video.mediadiscoverer.data.entity.VideoEntity;
import com.quavitix.video.service.VideoPlayBackgroundService;
import com.quavitix.video.ui.activity.FolderDetailsActivity;
import com.quavitix.video.ui.activity.VideoPlayActivity;
import com.quavitix.video.ui.widget.audio.PlaybackManager;
import com.quavitix.video.util.KeyboardUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

class FolderItemClickHandler implements FolderAdapter.OnFolderClickListener {
    final FolderListFragment fragment ;

    FolderItemClickHandler(FolderListFragment folderListFragment) {
        fragment = folderListFragment ;
    }

    @Override
    public void onItemClick(View view, final int i) {
        // Created per tap and captured by the observer below, so each menu's play request is
        // consumed at most once.
        final AtomicBoolean shouldPlayAll = new AtomicBoolean(false);
        PopupMenu popupMenu = new PopupMenu(fragment.requireActivity(), view, 8388613);
        popupMenu.inflate(R.menu.menu_folder_item);
        popupMenu.show();
        popupMenu.setOnMenuItemClickListener(menuItem -> {
            final FolderWithVideoEntity item = fragment.folderAdapter.getItem(i);
            if (menuItem.getItemId() == R.id.action_play_all) {
                // Only the first video's file is checked; an empty folder or a missing first file
                // stops here with a toast and no playlist change.
                if (item.getVideos().isEmpty() || !new File(((VideoEntity) item.getVideos().get(0)).getPath()).exists()) {
                    Toast.makeText(fragment.requireActivity(), R.string.video_not_exist, 0).show();
                    return false;
                }
                shouldPlayAll.set(true);
                // The observer stays registered for the fragment's lifecycle and can fire again
                // whenever the query's data changes, which is why the flag is cleared on first
                // use.
                fragment.folderViewModel.loadFolderVideos(item.getFolder().getId(), fragment.videoSortOrder).observe(fragment, list -> {
                    // Only the first result after the menu click starts playback
                    if (shouldPlayAll.get()) {
                        shouldPlayAll.set(false);
                        if (list != null && !list.isEmpty()) {
                            // When playback already runs in the background or floating player, the
                            // old playlist goes to updatePlaybackAfterDelete and the new list
                            // replaces it from index 0, unshuffled. The service is then told by
                            // broadcast instead of the player screen being opened.
                            if (PlaybackManager.getInstance(fragment.requireActivity().getApplicationContext()).isBackgroundPlay() || PlaybackManager.getInstance(fragment.requireActivity().getApplicationContext()).isFloatingMode()) {
                                fragment.updatePlaybackAfterDelete(PlaybackManager.getInstance(fragment.requireActivity().getApplicationContext()).getPlaylist());
                                PlaybackManager.getInstance(fragment.requireActivity().getApplicationContext()).setPlaylist(list);
                                PlaybackManager.getInstance(fragment.requireActivity().getApplicationContext()).setShuffle(false);
                                PlaybackManager.getInstance(fragment.requireActivity().getApplicationContext()).setCurrentIndex(0);
                                fragment.requireActivity().sendBroadcast(new Intent(VideoPlayBackgroundService.updatePlayAction));
                            } else {
                                PlaybackManager.getInstance(fragment.requireActivity().getApplicationContext()).setPlaylist(list);
                                PlaybackManager.getInstance(fragment.requireActivity().getApplicationContext()).setShuffle(false);
                                PlaybackManager.getInstance(fragment.requireActivity().getApplicationContext()).setCurrentIndex(0);
                                fragment.startActivity(new Intent(fragment.requireActivity(), VideoPlayActivity.class));
                            }
                        }
                    }
                });
            } else if (menuItem.getItemId() == R.id.action_rename) {
                View inflate = LayoutInflater.from(fragment.requireActivity()).inflate(R.layout.layout_dialog_rename, null, false);
                final AppCompatEditText appCompatEditText = inflate.findViewById(R.id.et_rename);
                appCompatEditText.setText(item.getFolder().getFolderName());
                KeyboardUtils.showKeyboard(fragment.requireActivity(), appCompatEditText);
                // The positive button gets a null listener here and its real one after show(),
                // because getButton only returns the button once the dialog is shown. A listener
                // set that way replaces the default dismiss, which keeps the dialog open on an
                // empty name.
                final AlertDialog renameDialog = new AlertDialog.Builder(fragment.requireActivity(), R.style.AppTheme_VideoAlertDialog)
                        .setTitle(R.string.action_rename)
                        .setView(inflate)
                        .setCancelable(true)
                        .setPositiveButton(R.string.ok, null)
                        .setNegativeButton(R.string.cancel, (dialogInterface, i2) -> {
                            KeyboardUtils.hideKeyboard(fragment.requireActivity(), appCompatEditText);
                            dialogInterface.dismiss();
                        })
                        .show();
                renameDialog.getButton(-1).setOnClickListener(button -> {
                    // Outcome by trimmed input: empty shows a toast and keeps the dialog open; a
                    // name equal to the current one just closes it; anything else asks the view
                    // model to rename and closes at once, with a toast only if the result is null
                    // or false.
                    String trim = appCompatEditText.getText() == null ? "" : appCompatEditText.getText().toString().trim();
                    if (!TextUtils.isEmpty(trim)) {
                        if (!TextUtils.equals(trim, item.getFolder().getFolderName())) {
                            fragment.folderViewModel.updateFolderPath(item.getFolder(), trim).observe(fragment.getViewLifecycleOwner(), bool -> {
                                if (bool == null || !bool.booleanValue()) {
                                    Toast.makeText(fragment.requireActivity(), fragment.getString(R.string.rename_fail), 0).show();
                                }
                            });
                        }
                        KeyboardUtils.hideKeyboard(fragment.requireActivity(), appCompatEditText);
                        renameDialog.dismiss();
                        return;
                    }
                    Toast.makeText(fragment.requireActivity(), R.string.rename_empty, 0).show();
                });
            } else if (menuItem.getItemId() == R.id.action_delete) {
                // Wrapped in a one-element list because showDeleteDialog takes a list.
                List<FolderWithVideoEntity> arrayList = new ArrayList<>(1);
                arrayList.add(item);
                fragment.showDeleteDialog(arrayList);
            }
            // Only the play-all failure path returns false; every other path reports the menu
            // click as handled.
            return true;
        });
    }

    @Override
    public void onMoreClick(View view, int i) {
        // In selection mode the click toggles the row and sets the action mode title to
        // selected/total, e.g. 3/10; when all rows are selected, the select-all entry switches to
        // its unselect label.
        if (fragment.isSelectionMode) {
            fragment.folderAdapter.toggleSelection(i);
            if (fragment.actionMode != null) {
                fragment.actionMode.setTitle(fragment.folderAdapter.getSelectedFolders().size() + "/" + fragment.folderAdapter.getItemCount());
                if (fragment.folderAdapter.getSelectedFolders().size() == fragment.folderAdapter.getItemCount()) {
                    fragment.actionMode.getMenu().findItem(R.id.action_select_all).setTitle(R.string.action_unselect_all);
                    return;
                } else {
                    fragment.actionMode.getMenu().findItem(R.id.action_select_all).setTitle(R.string.action_select_all);
                    return;
                }
            } else {
                return;
            }
        }
        // Outside selection mode, the folder's id and name are passed as extras to the details
        // screen.
        Intent intent = new Intent(fragment.requireActivity(), FolderDetailsActivity.class);
        intent.putExtra("folder_id", fragment.folderAdapter.getItem(i).getFolder().getId());
        intent.putExtra("folder_name", fragment.folderAdapter.getItem(i).getFolder().getFolderName());
        fragment.startActivity(intent);
        PlayerHelper.onScreenOpened();
    }

    @Override
    public boolean onItemLongClick(View view, int i) {
        if (fragment.folderAdapter.getItem(i) == null) {
            return false;
        }
        // When selection is already on, a long press acts like a click and toggles the row.
        if (fragment.isSelectionMode) {
            onMoreClick(view, i);
            return true;
        }
        // A long press starts the multi-select action mode
        ((AppCompatActivity) fragment.requireActivity()).startSupportActionMode(this.fragment);
        // Change animations are turned off on the list's animator when entering selection mode, so
        // changed rows redraw without the default cross-fade.
        androidx.recyclerview.widget.SimpleItemAnimator itemAnimator = (androidx.recyclerview.widget.SimpleItemAnimator) fragment.recyclerView.getItemAnimator();
        // A 30 ms buzz confirms the long press; API 26 and later need a VibrationEffect, while
        // older versions take the duration directly.
        Vibrator vibrator = (Vibrator) fragment.requireActivity().getSystemService("vibrator");
        if (Build.VERSION.SDK_INT >= 26) {
            vibrator.vibrate(VibrationEffect.createOneShot(30, -1));
        } else {
            vibrator.vibrate(30);
        }
        if (itemAnimator != null) {
            itemAnimator.setSupportsChangeAnimations(false);
        }
        // The pressed row itself is not selected by this call; only the fragment and adapter are
        // switched into selection mode. Returning false reports the long press as unhandled.
        fragment.isSelectionMode = true;
        fragment.folderAdapter.setSelectionMode(fragment.isSelectionMode);
        return false;
    }
}
