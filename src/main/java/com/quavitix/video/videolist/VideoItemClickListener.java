package com.quavitix.video.videolist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.quavitix.video.R;
import com.quavitix.video.mediadiscoverer.data.entity.VideoEntity;
import com.quavitix.video.trimmer.VideoTrimmerLauncher;
import com.quavitix.video.ui.activity.PrivateVideosActivity;
import com.quavitix.video.ui.widget.audio.PlaybackManager;
import com.quavitix.video.util.AppPreferences;
import com.quavitix.video.util.KeyboardUtils;
import com.quavitix.video.adapter.VideoAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles taps on the video list of VideoListFragment2, reaching straight into its package-visible
 * adapter, view model, selection flag, action mode and recycler view. A plain tap plays the video
 * or, in selection mode, toggles it and updates the action-mode title and select-all label, while
 * a long press enters selection mode. The overflow button opens a popup whose items play, trim,
 * make private, share, rename, delete or show details of the item, most of them passing the work
 * back to the fragment or its view model.
 */
class VideoItemClickListener implements VideoAdapter.VideoItemListener {

    final VideoListFragment2 fragment;

    VideoItemClickListener(VideoListFragment2 videoListFragment) {
        this.fragment = videoListFragment;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onMoreClick(View view, int position) {
        // Captured when the menu opens; every menu action except play works on this entity, while
        // play uses the position.
        final VideoEntity videoEntity = fragment.adapter.getItem(position);
        PopupMenu popupMenu = new PopupMenu(fragment.requireActivity(), view, Gravity.END);
        popupMenu.inflate(R.menu.menu_video_item);
        // Trim is offered only for paths ending in lowercase ".mp4", so a ".MP4" file does not get
        // it.
        popupMenu.getMenu().findItem(R.id.action_cut).setVisible(videoEntity.getPath().endsWith(".mp4"));
        popupMenu.show();
        popupMenu.setOnMenuItemClickListener(item -> {
                    if (item.getItemId() == R.id.action_play) {
                        fragment.playVideo(position);
                    } else if (item.getItemId() == R.id.action_cut) {
                        // The file is checked again at click time; an empty path or a missing file
                        // makes this item do nothing.
                        if (!TextUtils.isEmpty(videoEntity.getPath()) && new File(videoEntity.getPath()).exists()) {
                            // 65281 is the request code handed to start; nothing in this class
                            // reads it back.
                            new VideoTrimmerLauncher.Builder(fragment.requireActivity(), videoEntity.getPath())
                                    .build().start(65281);
                        }
                    } else if (item.getItemId() == R.id.action_encrypt) {
                        new AlertDialog.Builder(fragment.requireActivity())
                                .setTitle(R.string.encrypt_title)
                                .setMessage(R.string.encrypt_message)
                                .setPositiveButton(R.string.ok, (dialog, which) -> {
                                    // With no pin_code stored, the video goes to
                                    // PrivateVideosActivity as an extra instead of being marked
                                    // private here.
                                    if (TextUtils.isEmpty(AppPreferences.getInstance(fragment.requireActivity()).getString("pin_code", ""))) {
                                        Intent intent = new Intent(fragment.requireActivity(), PrivateVideosActivity.class);
                                        intent.putExtra("video", videoEntity);
                                        fragment.startActivity(intent);
                                    } else {
                                        // The fragment is the lifecycle owner, so the result is
                                        // delivered only while it is at least started and the
                                        // observer is dropped when it is destroyed.
                                        fragment.viewModel.setVideoPrivate(videoEntity, true).observe(fragment, aBoolean -> {
                                            if (aBoolean != null && aBoolean) {
                                                // The video leaves the play queue only while the
                                                // player is playing or paused; a null or false
                                                // result shows the failure toast instead.
                                                if (PlaybackManager.getInstance(fragment.requireActivity().getApplicationContext()).isPlaying()
                                                        || PlaybackManager.getInstance(fragment.requireActivity().getApplicationContext()).isPaused()) {
                                                    List<VideoEntity> videoEntities = new ArrayList<>(1);
                                                    videoEntities.add(videoEntity);
                                                    fragment.removeFromPlayQueue(videoEntities);
                                                }
                                                Toast.makeText(fragment.requireActivity(), R.string.encrypt_success, Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(fragment.requireActivity(), R.string.encrypt_fail, Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                }).setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss()).show();
                    } else if (item.getItemId() == R.id.action_share) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        final File mediaFile = new File(videoEntity.getPath());
                        Uri uri;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            uri = FileProvider.getUriForFile(fragment.requireActivity(),
                                    fragment.requireActivity().getApplication().getPackageName() + ".video_fileprovider",
                                    mediaFile);
                        } else {
                            uri = Uri.fromFile(mediaFile);
                        }
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        shareIntent.setType("*/*");
                        fragment.startActivity(Intent.createChooser(shareIntent, fragment.getString(R.string.action_share)));
                    } else if (item.getItemId() == R.id.action_rename) {
                        View dialogView = LayoutInflater.from(fragment.requireActivity())
                                .inflate(R.layout.layout_dialog_rename, null, false);
                        final AppCompatEditText etRename = dialogView.findViewById(R.id.et_rename);
                        etRename.setText(videoEntity.getTitle());
                        KeyboardUtils.showKeyboard(fragment.requireActivity(), etRename);
                        // The positive button gets a null listener here and its real one after
                        // show(), because a builder listener always closes the dialog; this way an
                        // empty name keeps it open.
                        final AlertDialog alertDialog = new AlertDialog.Builder(fragment.requireActivity(), R.style.AppTheme_VideoAlertDialog).setTitle(R.string.action_rename)
                                .setView(dialogView)
                                .setCancelable(true)
                                .setPositiveButton(R.string.ok, null)
                                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                                    KeyboardUtils.hideKeyboard(fragment.requireActivity(), etRename);
                                    dialog.dismiss();
                                }).show();
                        // getButton returns the button only once the dialog is shown, which is why
                        // this follows the builder's show().
                        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
                            // Text is trimmed, so a name of only spaces counts as empty and shows
                            // the rename_empty toast without closing.
                            final String newTitle = etRename.getText() == null ? "" : etRename.getText().toString().trim();
                            if (!TextUtils.isEmpty(newTitle)) {
                                // An unchanged title skips the view-model call but still hides the
                                // keyboard and closes the dialog.
                                if (!TextUtils.equals(newTitle, videoEntity.getTitle())) {
                                    // Only a null or false result is reported, with a toast.
                                    fragment.viewModel.updateVideoPath(videoEntity, newTitle).observe(fragment.getViewLifecycleOwner(), aBoolean -> {
                                        if (aBoolean == null || !aBoolean) {
                                            Toast.makeText(fragment.requireActivity(), fragment.getString(R.string.rename_fail), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                                KeyboardUtils.hideKeyboard(fragment.requireActivity(), etRename);
                                alertDialog.dismiss();
                            } else {
                                Toast.makeText(fragment.requireActivity(), R.string.rename_empty, Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else if (item.getItemId() == R.id.action_delete) {
                        // A single-item list lets delete reuse the same confirmation the
                        // multi-select path calls.
                        final List<VideoEntity> videoEntities = new ArrayList<>(1);
                        videoEntities.add(videoEntity);
                        fragment.confirmDelete(videoEntities);
                    } else if (item.getItemId() == R.id.action_details) {
                        fragment.showDetails(videoEntity);
                    }
                    // Every item, including ids not matched above, counts as handled.
                    return true;
                }
        );
    }

    @Override
    public void onItemClick(View view, int position) {
        // In selection mode a tap toggles the item instead of playing it.
        if (fragment.selectionMode) {
            fragment.adapter.toggleSelection(position);

            if (fragment.actionMode != null) {
                // Example: 3 of 10 selected gives the title "3/10"; when all 10 are selected the
                // select-all item shows its unselect-all label, otherwise its select-all label.
                fragment.actionMode.setTitle(fragment.adapter.getSelectedItems().size() + "/" + fragment.adapter.getItemCount());
                MenuItem menuItem;
                if (fragment.adapter.getSelectedItems().size() == fragment.adapter.getItemCount()) {
                    menuItem = fragment.actionMode.getMenu().findItem(R.id.action_select_all);
                    menuItem.setTitle(R.string.action_unselect_all);
                } else {
                    menuItem = fragment.actionMode.getMenu().findItem(R.id.action_select_all);
                    menuItem.setTitle(R.string.action_select_all);
                }
            }
        } else {
            fragment.playVideo(position);
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        // With no item at this position the long press is not consumed and nothing changes.
        if (fragment.adapter.getItem(position) == null) {
            return false;
        }

        // Already in selection mode, a long press acts like a tap and is consumed.
        if (fragment.selectionMode) {
            onItemClick(view, position);
            return true;
        } else {
            ((AppCompatActivity) fragment.requireActivity()).startSupportActionMode(fragment);

            // The fragment was just passed as the action-mode callback; change animations are
            // turned off below so toggling selection redraws rows without the change fade.
            SimpleItemAnimator animator = (SimpleItemAnimator) fragment.recyclerView.getItemAnimator();
            Vibrator vibrator = (Vibrator) fragment.requireActivity().getSystemService(Context.VIBRATOR_SERVICE);

            // VibrationEffect exists from API 26; older devices use the millisecond overload for
            // the same 30 ms pulse.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(30, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(30);
            }

            if (animator != null) {
                animator.setSupportsChangeAnimations(false);
            }
            // The fragment flag and the adapter's mode are set together so later taps take the
            // selection branch of onItemClick.
            fragment.selectionMode = true;
            fragment.adapter.setSelectionMode(fragment.selectionMode);
        }
        // Returns false after entering selection mode, whereas the branch above returns true.
        return false;
    }
}
