/*
 * Process-wide singleton around one MediaPlayerWrapper. It keeps the playlist, a parallel list of
 * DataSource entries, the current index and playback flags, and it owns the Android audio effects.
 * Callers load sources with setPlaylist or setSource, then start them with play, playIndex or
 * playCurrent, which all read dataSources at currentIndex. The apply methods rebuild bass boost,
 * virtualizer and reverb, while the equalizer is built once and reused for each band. Update
 * methods change a live effect, and release methods free it. release tears down the effects, the
 * floating layout and the player, then drops the singleton.
 */
package com.quavitix.video.ui.widget.audio;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.net.Uri;
import android.os.Build;
import android.view.ViewGroup;

import com.quavitix.coplayer.entity.DataSource;
import com.quavitix.coplayer.floating.FloatingLayout;
import com.quavitix.coplayer.listener.InfoListener;
import com.quavitix.coplayer.listener.PlayerListener;
import com.quavitix.coplayer.player.MediaPlayerWrapper;
import com.quavitix.coplayer.core.group.CoverGroup;
import com.quavitix.video.mediadiscoverer.data.entity.VideoEntity;
import com.quavitix.video.util.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public class PlaybackManager {

    /**
     * Set by getInstance and cleared by release.
     */
    private static PlaybackManager instance;
    private long lastPosition;
    /**
     * Index into dataSources, and into playlist when setPlaylist filled both. setCurrentIndex
     * stores any value, so getCurrentDataSource and getFolder check bounds themselves.
     */
    private int currentIndex;
    private int playMode = 0;
    /**
     * playIndex resets this to 1, and setPlaySpeed changes it only while isPlayable holds.
     */
    private float playSpeed = 1f;
    private int screenRatio = 0;
    private boolean shuffle;
    private boolean repeat;
    private boolean stopOnComplete;
    private boolean nextOnComplete;

    /**
     * Each effect field is null while that effect is off; each release helper sets its field back
     * to null.
     */
    private Equalizer equalizer;
    private BassBoost bassBoost;
    private PresetReverb presetReverb;
    private Virtualizer virtualizer;
    private FloatingLayout floatingLayout;
    private boolean backgroundPlay;
    private boolean floatingMode;
    private boolean receiverRegistered;

    private MediaPlayerWrapper player;
    /**
     * setPlaylist fills playlist and dataSources in the same order, so one index names the same
     * item in both. setSource replaces only dataSources.
     */
    private ArrayList<VideoEntity> playlist = new ArrayList<>();
    private List<DataSource> dataSources = new ArrayList<>();

    /**
     * Builds the single player on the application context, paints its view black and routes its
     * events to PlaybackEventListener.
     */
    private PlaybackManager(Context context) {
        player = new MediaPlayerWrapper(context.getApplicationContext());
        player.getView().setBackgroundColor(0xff000000);
        player.setEventListener(new PlaybackEventListener(this));
    }


    /**
     * Creates the singleton under a class lock and checks twice, so only the first caller builds
     * it. Only the application context reaches the constructor.
     */
    public static PlaybackManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PlaybackManager.class) {
                if (instance == null) {
                    instance = new PlaybackManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Disables and then frees the effect and nulls the field, so a second call does nothing.
     */
    public void releasePresetReverb() {
        if (presetReverb != null) {
            presetReverb.setEnabled(false);
            presetReverb.release();
            presetReverb = null;
        }
    }

    public void releaseVirtualizer() {
        if (virtualizer != null) {
            virtualizer.setEnabled(false);
            virtualizer.release();
            virtualizer = null;
        }
    }

    public void reset() {
        player.reset();
    }

    public void resume() {
        player.resume();
    }

    /**
     * Passing no container makes play reset the player before it reloads the current source.
     */
    public void playCurrent() {
        play(null);
    }

    public void stop() {
        player.stop();
    }

    /**
     * Returns the player's audio session id. Every effect except the preset reverb binds to it.
     */
    public int getState() {
        return player.getAudioSessionId();
    }

    public int getTrackType(int index) {
        return player.getTrackType(index);
    }

    /**
     * Ignored while isPlayable is false, which leaves the stored speed unchanged.
     */
    public void setPlaySpeed(float playSpeed) {
        if (isPlayable()) {
            this.playSpeed = playSpeed;
            player.setSpeed(playSpeed);
        }
    }

    public void setVolume(float leftVolume, float rightVolume) {
        player.setVolume(leftVolume, rightVolume);
    }

    /**
     * With enable, rebuilds every effect from saved preferences: bass boost and virtualizer
     * default to 500, the reverb preset to 0 and the equalizer bands to 3,0,0,0,3. Below API 28 it
     * also sets the stereo balance. Without enable, it restores full volume on both channels and
     * frees all effects.
     */
    public void applyAudioEffects(Context context, boolean enable) {
        if (enable) {
            if (Build.VERSION.SDK_INT < 28) {
                int value = AppPreferences.getInstance(context).getInt("eq_volume_track_progress",
                        -1);
                // -1 means no balance was saved, so both channels play at full volume.
                if (value == -1) {
                    setVolume(1, 1);
                } else {
                    // Stereo balance derived from the saved track progress (0..100)
                    float leftVolume = (float) Math.sqrt(1.0 - (double) (value * value) / 10000.0);
                    // Example: 0 gives left 1 and right 0, 50 gives about 0.866 on each side, and
                    // 100 gives left 0 and right 1.
                    float rightVolume = (float) Math.sqrt(1.0 - (double) ((100 - value) * (100 - value)) / 10000.0);
                    setVolume(leftVolume, rightVolume);
                }
            }
            // Saved as a float, then read back and cast to the short the effect takes.
            short bassBoostStrength = (short) AppPreferences.getInstance(context.getApplicationContext())
                    .getFloat("eq_bass_boot_value", 500);
            applyBassBoost(bassBoostStrength);
            short virtualizerStrength = (short) AppPreferences.getInstance(context.getApplicationContext())
                    .getFloat("eq_virtualizer_value", 500);
            applyVirtualizer(virtualizerStrength);
            short presetReverbType = (short) AppPreferences.getInstance(context.getApplicationContext())
                    .getInt("eq_preset_reverb_value", 0);
            applyPresetReverb(presetReverbType);
            // Freed first so the loop below builds a new Equalizer on the current session.
            releaseEqualizer();
            int[] equalizerArray = (int[]) AppPreferences.getInstance(context.getApplicationContext())
                    .getObject("eq_equalizer_value", new int[]{3, 0, 0, 0, 3});
            for (short i = 0; i < equalizerArray.length; i++) {
                // Each saved step is scaled by 100, so the default 3 becomes 300. A band that
                // throws frees the equalizer, and the next band builds a new one.
                applyEqualizerBand(i, (short) (equalizerArray[i] * 100));
            }
        } else {
            setVolume(1, 1);
            releaseEffects();
        }
    }

    /**
     * Replaces every source with one URI. currentIndex is kept, so play reaches this source only
     * when the index is 0.
     */
    public void setSource(Uri uri) {
        DataSource dataSource = new DataSource();
        dataSource.setUri(uri);
        dataSources.clear();
        dataSources.add(dataSource);
    }

    public void attach(ViewGroup vgPlayerContainer) {
        player.attachContainer(vgPlayerContainer, false);
    }

    public void setCoverGroup(CoverGroup coverGroup) {
        player.setCoverGroup(coverGroup);
    }

    public void setPlayerListener(PlayerListener listener) {
        player.setPlayerListener(listener);
    }

    public void setInfoListener(InfoListener listener) {
        player.setInfoListener(listener);
    }

    public void setFloatingLayout(FloatingLayout floatingPlayer) {
        this.floatingLayout = floatingPlayer;
    }

    /**
     * Copies the entries into the internal list. Favourites get a source built from the mime type
     * and the others from the path, and size is cast to int. currentIndex is kept.
     */
    public void setPlaylist(List<VideoEntity> playlist) {
        this.playlist.clear();
        this.playlist.addAll(playlist);
        dataSources.clear();
        for (VideoEntity entity : playlist) {
            DataSource dataSource = new DataSource(entity.isFavorite() ? entity.getMimeType() : entity.getPath());
            dataSource.setTitle(entity.getTitle());
            dataSource.setSize((int) entity.getSize());
            dataSources.add(dataSource);
        }
    }

    /**
     * Frees any previous bass boost first so that only one exists. On any exception the partly
     * built one is freed and the error is printed, not thrown.
     */
    public void applyBassBoost(short value) {
        try {
            releaseBassBoost();
            bassBoost = new BassBoost(0, getState());
            bassBoost.setStrength(value);
            bassBoost.setEnabled(true);
        } catch (Exception e) {
            releaseBassBoost();
            e.printStackTrace();
        }
    }

    /**
     * Creates the equalizer for the first band and reuses it for later bands, enabling it on each
     * call.
     */
    public void applyEqualizerBand(short band, short value) {
        try {
            if (equalizer == null) {
                equalizer = new Equalizer(0, getState());
            }
            equalizer.setBandLevel(band, value);
            equalizer.setEnabled(true);
        } catch (Exception e) {
            releaseEqualizer();
            e.printStackTrace();
        }
    }

    public void setShuffle(boolean shuffle) {
        this.shuffle = shuffle;
    }

    public int getPosition() {
        return player.getCurrentPosition();
    }

    public void playIndex(int index) {
        // An index past the last source is ignored; a valid one becomes current and plays at
        // speed 1, the stored one and the player's.
        if (dataSources == null || dataSources.isEmpty() || index > dataSources.size() - 1) {
            return;
        }
        // A negative index passes the check above and reaches this line, so callers must pass 0 or
        // more.
        currentIndex = index;
        this.playSpeed = 1;
        player.setSpeed(playSpeed);
        player.reset();
        player.setDataSource(dataSources.get(index));
        player.start(true);
        // When a cover group is set, the loaded source is stored in its bundle under data_source.
        if (getCoverGroup() != null) {
            getCoverGroup().getBundle().putObject("data_source", dataSources.get(index));
        }
    }

    /**
     * With a container, attaches it and skips the reset, and returns early when the cover group's
     * bundle flags show_error. Without a container, resets the player. It then loads the source at
     * currentIndex and starts it.
     */
    public void play(ViewGroup container) {
        if (dataSources == null || dataSources.isEmpty()) {
            return;
        }
        if (container != null) {
            CoverGroup group = getCoverGroup();
            player.attachContainer(container, true);
            // Returning here leaves the container attached with no source loaded or started.
            if (group != null && group.getBundle().getBoolean("show_error")) {
                return;
            }
        } else {
            player.reset();
        }
        player.setDataSource(dataSources.get(currentIndex));
        player.start(true);
        if (getCoverGroup() != null) {
            getCoverGroup().getBundle().putObject("data_source", dataSources.get(currentIndex));
        }
    }

    /**
     * Built on audio session 0 rather than on the player's session from getState.
     */
    public void applyPresetReverb(short presetReverbType) {
        try {
            releasePresetReverb();
            presetReverb = new PresetReverb(0, 0);
            presetReverb.setPreset(presetReverbType);
            presetReverb.setEnabled(true);
        } catch (Exception e) {
            releasePresetReverb();
            e.printStackTrace();
        }
    }

    /**
     * Changes a band only on an existing equalizer and does nothing when there is none; exceptions
     * are printed.
     */
    public void updateBandLevel(short band, short value) {
        try {
            if (equalizer != null) {
                equalizer.setBandLevel(band, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    /**
     * Returns null when the index runs past the list, for example index 2 after setSource has left
     * one source.
     */
    public DataSource getCurrentDataSource() {
        if (currentIndex >= dataSources.size()) {
            return null;
        }
        return dataSources.get(currentIndex);
    }

    public void seekTo(int msec) {
        player.seekTo(msec);
    }

    public void applyVirtualizer(short value) {
        try {
            releaseVirtualizer();
            virtualizer = new Virtualizer(0, getState());
            virtualizer.setStrength(value);
            virtualizer.setEnabled(true);
        } catch (Exception e) {
            releaseVirtualizer();
            e.printStackTrace();
        }
    }

    public void setStopOnComplete(boolean stopOnComplete) {
        this.stopOnComplete = stopOnComplete;
    }

    /**
     * Returns the internal list itself, so a caller's edits change what play and playIndex load.
     */
    public List<DataSource> getDataSources() {
        return dataSources;
    }

    public void setDisplayMode(int mode) {
        player.setDisplayMode(mode);
    }

    public void updateBassBoost(short value) {
        try {
            if (bassBoost != null) {
                bassBoost.setStrength(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setNextOnComplete(boolean value) {
        this.nextOnComplete = value;
    }

    public int getBufferPosition() {
        return player.getBufferPosition();
    }

    public void setScreenRatio(int screenRatio) {
        this.screenRatio = screenRatio;
    }

    public void updatePresetReverb(short presetReverbType) {
        try {
            if (presetReverb != null) {
                presetReverb.setPreset(presetReverbType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long getLastPosition() {
        return lastPosition;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void updateVirtualizer(short value) {
        try {
            if (virtualizer != null) {
                virtualizer.setStrength(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getScreenRatio() {
        return screenRatio;
    }

    /**
     * Kept here for getPlayMode and also passed on to the player.
     */
    public void setPlayMode(int playMode) {
        this.playMode = playMode;
        player.setPlayMode(playMode);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public CoverGroup getCoverGroup() {
        return player.getCoverGroup();
    }

    public int getPlayMode() {
        return playMode;
    }

    public Bitmap getCurrentFrame() {
        return player.getCurrentFrame();
    }

    public float getPlaySpeed() {
        return playSpeed;
    }

    public int getPlayerStatus() {
        return player.getPlayerStatus();
    }

    public MediaPlayer.TrackInfo[] getAudioTracks() {
        return player.getTrackInfo();
    }

    public ArrayList<VideoEntity> getPlaylist() {
        return playlist;
    }

    public boolean isShuffle() {
        return shuffle;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public boolean isStopOnComplete() {
        return stopOnComplete;
    }

    /**
     * Status codes 0, 1, 5, -1 and 6 count as not playable, and every other status counts as
     * playable.
     */
    public boolean isPlayable() {
        int playerStatus = getPlayerStatus();
        return playerStatus != 0 &&
                playerStatus != 1 &&
                playerStatus != 5 &&
                playerStatus != -1 &&
                playerStatus != 6;
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public boolean isNextOnComplete() {
        return nextOnComplete;
    }

    public void pause() {
        player.pause();
    }

    /**
     * Frees the effects before tearing down the player. It then dismisses the floating layout, and
     * resets, stops, unhooks the listeners from and destroys the player. Nulling instance makes
     * the next getInstance build a fresh manager, and this object's player is not usable
     * afterwards.
     */
    public void release() {
        releaseEffects();
        if (floatingLayout != null) {
            floatingLayout.dismiss();
            floatingLayout = null;
        }
        player.reset();
        player.stop();
        player.setPlayerListener((PlayerListener) null);
        player.setInfoListener((InfoListener) null);
        player.destroy();
        instance = null;
    }

    public void releaseBassBoost() {
        if (bassBoost != null) {
            bassBoost.setEnabled(false);
            bassBoost.release();
            bassBoost = null;
        }
    }

    /**
     * Each helper skips an effect that is absent, so calling this with none active does nothing.
     */
    public void releaseEffects() {
        releaseBassBoost();
        releaseVirtualizer();
        releasePresetReverb();
        releaseEqualizer();
    }

    public void releaseEqualizer() {
        if (equalizer != null) {
            equalizer.setEnabled(false);
            equalizer.release();
            equalizer = null;
        }
    }

    public int getDuration() {
        return player.getDuration();
    }

    /**
     * After items were removed from the lists: the index is kept inside them and the item now
     * there plays.
     */
    public void notifyPlaylistChanged() {
        if (dataSources.isEmpty()) {
            return;
        }
        // Example: with three sources left, index 5 becomes 2 and that item plays. Only
        // dataSources is measured, not playlist.
        if (currentIndex > dataSources.size() - 1) {
            currentIndex = dataSources.size() - 1;
        }
        playIndex(currentIndex);
    }

    // Background (audio-only) play, with the player in the service and no screen.
    public boolean isBackgroundPlay() {
        return backgroundPlay;
    }

    public void setBackgroundPlay(boolean backgroundPlay) {
        this.backgroundPlay = backgroundPlay;
    }

    // Play in the floating window.
    public boolean isFloatingMode() {
        return floatingMode;
    }

    public void setFloatingMode(boolean floatingMode) {
        this.floatingMode = floatingMode;
    }

    /**
     * False when no layout has been set.
     */
    public boolean isFloatingWindowShowing() {
        return floatingLayout != null && floatingLayout.isShowing();
    }

    /**
     * Clears both mode flags only and leaves the floating layout and the player as they are.
     */
    public void resetPlayMode() {
        backgroundPlay = false;
        floatingMode = false;
    }

    /**
     * A source is loaded, whether in the player screen, the floating window or the background.
     */
    public boolean isInitialized() {
        // Only status 0 counts as uninitialized.
        return getPlayerStatus() != 0;
    }

    public boolean isPaused() {
        return getPlayerStatus() == 4;
    }

    public boolean hasVideoContainer() {
        return player.hasContainer();
    }

    public void setReceiverRegistered(boolean registered) {
        this.receiverRegistered = registered;
    }

    /**
     * Also false when the index is out of range, because getCurrentDataSource then returns null.
     */
    public boolean isNetworkResource() {
        DataSource dataSource = getCurrentDataSource();
        return dataSource != null && dataSource.getOnlineSource() != null;
    }

    /**
     * The folder of the current video, "" when there is none.
     */
    public String getFolder() {
        // Bounds are checked against playlist, not against dataSources, whose size setSource can
        // change without touching playlist.
        if (currentIndex < 0 || currentIndex >= playlist.size()) {
            return "";
        }
        return playlist.get(currentIndex).getDisplayName();
    }

    public int getSelectedTrack(int trackType) {
        return player.getSelectedTrack(trackType);
    }

    public void selectTrack(int index) {
        player.selectTrack(index);
    }

}
