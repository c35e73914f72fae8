/*
 * Keeps the equalizer dialog in step with system volume changes. On each settings change it
 * rereads the music stream volume into the dialog and marks the player's cover bundle muted when
 * that volume is zero. It then moves the dialog's volume bar to the new percentage.
 */
package com.quavitix.video.ui.widget.dialog;

import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

import com.quavitix.coplayer.player.cover.CoverBundle;
import com.quavitix.coplayer.core.group.CoverGroup;
import com.quavitix.video.ui.widget.audio.PlaybackManager;

class VolumeObserver extends ContentObserver {

    /**
     * Reads and writes the dialog's package-private fields directly.
     */
    final EqualizerDialogFragment dialog;

    VolumeObserver(EqualizerDialogFragment dialog, Handler handler) {
        super(handler);
        this.dialog = dialog;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

        dialog.currentVolume = dialog.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // activity is null once the dialog has detached; the mute flag is then skipped, but the
        // bar update below still runs.
        if (dialog.activity != null) {
            CoverGroup coverGroup = PlaybackManager.getInstance(dialog.activity.getApplicationContext()).getCoverGroup();
            if (coverGroup != null) {
                CoverBundle bundle = coverGroup.getBundle();
                if (bundle != null) {
                    bundle.putBoolean("is_mute", dialog.currentVolume <= 0);
                }
            }
        }
        // Same percent conversion as onViewCreated: 6 of 15 gives 40.
        dialog.volumeSeekBar.setProgress((int) (dialog.currentVolume / dialog.maxVolume * 100));
    }
}
