/*
 * Handles playlist item taps and removals for PlaylistDialog, reporting each to the host and
 * updating the dialog's position, adapter and title.
 */
package com.quavitix.video.ui.widget.dialog;

import android.view.View;

import com.quavitix.video.R;
import com.quavitix.video.adapter.PlayListAdapter;

class PlaylistItemListener implements PlayListAdapter.OnPlayListItemClickListener {
    final PlaylistDialog playlistDialog;
    
    PlaylistItemListener(PlaylistDialog playlistDialog) {
        this.playlistDialog = playlistDialog;
    }
    
    @Override
    public void onItemClick(View view, int position) {
        // Tapping the item already playing does nothing; any other tap selects it and closes the
        // dialog.
        if (position == playlistDialog.currentPosition) {
            return;
        }
        playlistDialog.currentPosition = position;
        ((PlaylistDialog.PlaylistCallback) playlistDialog.activity).onPlayListItemSelected(position);
        playlistDialog.adapter.notifyDataSetChanged();
        playlistDialog.dismiss();
    }
    
    @Override
    public void onRemoveClick(View view, int position) {
        ((PlaylistDialog.PlaylistCallback) playlistDialog.activity).onPlayListItemRemoved(position);
        // The callback runs first, so getItemCount below sees the count after the host's removal.
        // Playing 4 of 5 and removing it leaves 4 items, so the highlight moves to 3.
        if (playlistDialog.currentPosition == position) {
            playlistDialog.adapter.notifyItemRemoved(position);
            //如果移除的是最后一个，播放前一个
            if (playlistDialog.currentPosition == playlistDialog.adapter.getItemCount()) {
                playlistDialog.currentPosition--;
            }
            playlistDialog.adapter.setSelectedPosition(playlistDialog.currentPosition);
            playlistDialog.adapter.notifyItemChanged(playlistDialog.currentPosition);
        } else {
            // Removing an item before the playing one shifts its index down. For example, playing
            // 3 and removing 1 makes it 2.
            if (playlistDialog.currentPosition > position) {
                playlistDialog.currentPosition--;
            }
            playlistDialog.adapter.notifyItemRemoved(position);
        }
        playlistDialog.playlistTitle.setText(String.format(playlistDialog.getString(R.string.play_list), playlistDialog.adapter.getItemCount()));
    }
}
