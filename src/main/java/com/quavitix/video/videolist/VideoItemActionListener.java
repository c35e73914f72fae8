/*
 * Handles taps, long presses and overflow-menu choices on rows of the private video list, acting
 * on the owning VideoListFragment's adapter, view model and selection state. A tap plays the video
 * unless select mode is on, in which case it toggles that row's selection and refreshes the action
 * mode title. A long press switches the fragment into select mode. The overflow menu hides cut,
 * rename and share, and relabels encrypt as decrypt.
 */
package com.quavitix.video.videolist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.quavitix.video.R;
import com.quavitix.video.adapter.PrivateVideoAdapter;
import com.quavitix.video.mediadiscoverer.data.entity.VideoEntity;
import com.quavitix.video.ui.widget.audio.PlaybackManager;

import java.util.ArrayList;
import java.util.List;

class VideoItemActionListener implements PrivateVideoAdapter.PrivateItemListener {

    /**
     * All state this listener reads or changes lives on this fragment, including selectMode,
     * actionMode, adapter and recyclerView.
     */
    final VideoListFragment fragment;

    VideoItemActionListener(VideoListFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onMoreClick(View v, int pos) {
        PopupMenu popup = new PopupMenu(fragment.requireActivity(), v);
        popup.inflate(R.menu.menu_video_item);
        popup.getMenu().findItem(R.id.action_cut).setVisible(false);
        popup.getMenu().findItem(R.id.action_rename).setVisible(false);
        popup.getMenu().findItem(R.id.action_share).setVisible(false);
        popup.getMenu().findItem(R.id.action_encrypt).setTitle(R.string.decrypt);
        popup.setOnMenuItemClickListener(menuItem -> {
            // The video is looked up when a menu entry is chosen, using the position captured when
            // the menu was opened.
            VideoEntity video = fragment.adapter.getItem(pos);
            final int id = menuItem.getItemId();
            if (id == R.id.action_play) {
                fragment.playVideo(pos);
            } else if (id == R.id.action_encrypt) {
                // In this list the encrypt action decrypts the video
                fragment.viewModel.setVideoPrivate(video, false)
                        .observe(fragment, _null -> {
                            // Runs once the view model reports the change, and drops the video
                            // from the play queue only while playback is playing or paused.
                            if (PlaybackManager.getInstance(fragment.requireActivity().getApplicationContext()).isPlaying()
                                    || PlaybackManager.getInstance(fragment.requireActivity().getApplicationContext()).isPaused()) {
                                List<VideoEntity> videos = new ArrayList<>(1);
                                videos.add(video);
                                fragment.removeFromPlayQueue(videos);
                            }
                        });
            } else if (id == R.id.action_delete) {
                new AlertDialog.Builder(fragment.requireActivity())
                        .setTitle(R.string.delete_warning)
                        .setPositiveButton(R.string.ok, (dialog, which) -> {
                                    // The single video is wrapped in a list because deleteVideos
                                    // takes a list, the same way the play-queue removal does.
                                    List<VideoEntity> videos = new ArrayList<>(1);
                                    videos.add(video);
                                    fragment.deleteVideos(videos);
                                    dialog.dismiss();
                                }
                        )
                        .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                        .show();
            } else if (id == R.id.action_details) {
                fragment.showDetails(video);
            } else {
                popup.dismiss();
            }

            // Returning false tells the PopupMenu the click was not consumed, for every entry.
            return false;
        });
        popup.show();
    }

    @Override
    public void onItemClick(View view, int position) {
        if (fragment.selectMode) {
            fragment.adapter.toggleSelection(position);
            if (fragment.actionMode != null) {
                // The title shows selected over total, for example 3 of 10 items gives "3/10".
                fragment.actionMode.setTitle(fragment.adapter.getSelectedItems().size() + "/" + fragment.adapter.getItemCount());
                // When every item is selected, the menu entry offers unselect all instead of
                // select all.
                if (fragment.adapter.getSelectedItems().size() == fragment.adapter.getItemCount()) {
                    fragment.actionMode.getMenu().findItem(R.id.action_select_all).setTitle(R.string.action_unselect_all);
                } else {
                    fragment.actionMode.getMenu().findItem(R.id.action_select_all).setTitle(R.string.action_select_all);
                }
            }

        } else {
            fragment.playVideo(position);
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        // A position with no item returns false, so the long press is not consumed and nothing
        // changes.
        if (null == fragment.adapter.getItem(position)) {
            return false;
        }
        if (!fragment.selectMode) {
            ((AppCompatActivity) fragment.requireActivity()).startSupportActionMode(fragment);
            // Change animations are turned off while selecting, so toggling a row's state does not
            // animate it.
            SimpleItemAnimator itemAnimator = (SimpleItemAnimator) fragment.recyclerView.getItemAnimator();
            if (null != itemAnimator) {
                itemAnimator.setSupportsChangeAnimations(false);
            }

            final Vibrator v = (Vibrator) fragment.requireActivity().getSystemService(Context.VIBRATOR_SERVICE);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // Gives a 30 ms one-shot vibration, where -1 is the default amplitude; older
                // releases use the millisecond overload.
                v.vibrate(VibrationEffect.createOneShot(30, -1));
            } else {
                v.vibrate(30);
            }
            // Once this flag is set, later taps and long presses take the selection branch instead
            // of playing.
            fragment.selectMode = true;
            fragment.adapter.setSelectionMode(fragment.selectMode);
            // Entering select mode returns false, while a long press that is already in select
            // mode acts as a tap and returns true.
            return false;
        } else {
            onItemClick(view, position);
        }
        return true;
    }
}
