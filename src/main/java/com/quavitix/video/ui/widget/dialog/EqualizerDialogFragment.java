/*
 * Shows the audio-effects dialog for the video player: a five-band equalizer, preset and reverb
 * pickers, bass boost and virtualizer dials, a left/right balance bar and a music-stream volume
 * bar. Each control change goes straight to the PlaybackManager singleton and is saved through
 * AppPreferences. On the next open, onViewCreated restores the controls from those same keys. The
 * host activity is captured in onAttach and cleared in onDetach, so callbacks that can outlive the
 * view check it first. A VolumeObserver, registered in onViewCreated and unregistered in
 * onDestroy, keeps the volume bar in step with volume changes made outside the dialog.
 */
package com.quavitix.video.ui.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavitix.video.R;
import com.quavitix.video.adapter.PresetAdapter;
import com.quavitix.video.util.AppPreferences;
import com.quavitix.video.ui.widget.audio.PlaybackManager;
import com.quavitix.video.ui.widget.view.ArcProgressView;
import com.quavitix.video.ui.widget.view.RotateView;
import com.quavitix.video.ui.widget.view.VerticalSeekBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as the listener for every seek bar and for the preset and room labels; onProgressChanged
 * and onClick tell the sources apart by view id.
 */
public class EqualizerDialogFragment extends DialogFragment implements SeekBar.OnSeekBarChangeListener,
        View.OnClickListener {

    public static final String TAG = "i";

    /**
     * True selects the horizontal layout and false the vertical one; onCreate reads it from the
     * arguments.
     */
    private boolean fullScreen;

    private boolean equalizerEnabled;

    Activity activity;

    /**
     * Kept in a field so onDestroy can unregister the same instance that onViewCreated registered.
     */
    private ContentObserver volumeObserver;

    private AppCompatSeekBar soundTrackSeekBar;

    private VerticalSeekBar
            band100SeekBar,
            band500SeekBar,
            band1kSeekBar,
            band4kSeekBar,
            band16kSeekBar;

    /**
     * Package-private, like activity, audioManager and the volume fields, so VolumeObserver can
     * read and update it directly.
     */
    VerticalSeekBar volumeSeekBar;

    private AppCompatTextView roomTextView;

    private AppCompatTextView presetTextView;

    private PopupWindow presetPopup;

    private String preferencesName;

    /**
     * Offset of each of the five bands from its bar's centre, in the same units the presets use;
     * the index matches each band bar's tag.
     */
    private int[] equalizerValues;

    AudioManager audioManager;
    /**
     * Music stream volume in steps, held as float so the percent conversions divide without
     * integer truncation.
     */
    float currentVolume;
    float maxVolume;

    /**
     * The flag travels in the argument bundle, so it is still there when the framework recreates
     * the fragment; onCreate reads it back.
     */
    public static EqualizerDialogFragment newInstance(boolean fullScreen) {
        EqualizerDialogFragment fragment = new EqualizerDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean("is_full_screen", fullScreen);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Set by the player before the dialog shows; the switch itself follows the saved preference.
     */
    public void setEqualizerEnabled(boolean enabled) {
        this.equalizerEnabled = enabled;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Assumes the host is an Activity; any other context makes this cast throw
        // ClassCastException.
        activity = (Activity) context;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // Tapping the preset label toggles a drop-down list: a tap while it is showing closes it,
        // otherwise a fresh popup and adapter are built.
        if (id == R.id.tv_preset) {
            if (presetPopup != null && presetPopup.isShowing()) {
                presetPopup.dismiss();
            } else {
                View layout = getLayoutInflater().inflate(R.layout.layout_equalizer_list, null, false);
                layout.measure(0, 0);
                RecyclerView equalizerList = layout.findViewById(R.id.rv_eq);
                equalizerList.setHasFixedSize(true);
                equalizerList.setItemAnimator(new DefaultItemAnimator());
                equalizerList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));

                // The name and value arrays are parallel, so position i in the list selects both
                // the label and its band values.
                List<String> videoEqualizers = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.video_eq_name)));
                List<String> videoEqualizerValues = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.video_eq_value)));

                PresetAdapter presetAdapter = new PresetAdapter(videoEqualizers, presetTextView.getText().toString());
                equalizerList.setAdapter(presetAdapter);

                presetPopup = new PopupWindow();
                presetPopup.setContentView(layout);

                // The popup is as wide as the clicked preset label.
                presetPopup.setWidth(view.getMeasuredWidth());
                presetPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

                presetPopup.setOutsideTouchable(true);
                presetPopup.showAsDropDown(view, 0, 0);
                presetPopup.setAnimationStyle(android.R.style.Animation_Translucent);

                presetAdapter.setOnPresetClickListener(position -> {
                    if (activity != null) {
                        String equalizer = videoEqualizers.get(position);
                        String equalizerValuesString = videoEqualizerValues.get(position);

                        // Values are parsed as a ", "-separated list of integers, one per band,
                        // and each is sent times 100; for "3, 0, 0, 0, 3", bands 0 and 4 get level
                        // 300.
                        String[] stringValues = equalizerValuesString.split(", ");

                        // Bands missing from a shorter list stay at 0.
                        int[] values = new int[5];

                        for (int i = 0; i < stringValues.length; i++) {
                            values[i] = Integer.parseInt(stringValues[i]);
                            PlaybackManager.getInstance(activity.getApplicationContext()).updateBandLevel((short) i, (short) (values[i] * 100));
                        }

                        // Maps each offset back to a bar position around the centre, the inverse
                        // of onProgressChanged; with a max of 30, an offset of 3 gives progress
                        // 18. The bars already have this fragment as their listener, so any bar
                        // whose progress actually changes also runs onProgressChanged, which
                        // updates equalizerValues for that band.
                        band100SeekBar.setProgress(values[0] + band100SeekBar.getMax() / 2);
                        band500SeekBar.setProgress(values[1] + band500SeekBar.getMax() / 2);
                        band1kSeekBar.setProgress(values[2] + band1kSeekBar.getMax() / 2);
                        band4kSeekBar.setProgress(values[3] + band4kSeekBar.getMax() / 2);
                        band16kSeekBar.setProgress(values[4] + band16kSeekBar.getMax() / 2);

                        // Saved after the bars have moved, so for this pick these values are the
                        // last write to the key.
                        AppPreferences.getInstance(activity.getApplicationContext()).putObject("eq_equalizer_value", values);
                        AppPreferences.getInstance(activity.getApplicationContext()).putString("eq_preset_name", equalizer);

                        presetTextView.setText(equalizer);
                        // The popup is dismissed after this block even when activity is null.
                        presetAdapter.notifyDataSetChanged();
                    }
                    presetPopup.dismiss();
                });
            }
        } else if (id == R.id.tv_room) {
            // For reverb, the list position itself is the preset reverb number sent to
            // PlaybackManager and saved; the display name is saved for the label.
            final String[] room = getResources().getStringArray(R.array.video_eq_room);
            new AlertDialog.Builder(activity)
                    .setCancelable(true)
                    .setTitle(R.string.reverb)
                    .setItems(room, (dialog, position) -> {
                        if (activity != null) {
                            PlaybackManager.getInstance(activity.getApplicationContext()).updatePresetReverb((short) position);

                            AppPreferences.getInstance(activity.getApplicationContext()).putString("eq_room_name", room[position]);
                            AppPreferences.getInstance(activity.getApplicationContext()).putInt("eq_preset_reverb_value", position);
                            roomTextView.setText(room[position]);
                        }
                    })
                    .create().show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.AppTheme_VideoAlertDialog);

        // Runs after onAttach, so activity is set. The maximum and current music volume are read
        // once here; after that only currentVolume is refreshed, by VolumeObserver.
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);

        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        preferencesName = activity.getPackageName() + "_preferences";

        Bundle bundle = getArguments();

        if (bundle != null) {
            fullScreen = bundle.getBoolean("is_full_screen", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Window window = getDialog().getWindow();
            if (window != null) {
                // Lets the window draw behind the system bars and hides the navigation bar in
                // sticky immersive mode, where a swipe reveals it only briefly.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                final View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }

        return inflater.inflate(fullScreen ? R.layout.layout_dialog_equalizer_horizontal : R.layout.layout_dialog_equalizer_vertical, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // activity is still set here, because onDetach, which clears it, runs after onDestroy.
        activity.getContentResolver().unregisterContentObserver(volumeObserver);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cleared so callbacks that check activity stop reaching PlaybackManager and preferences
        // after detaching.
        activity = null;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int id = seekBar.getId();
        if (id == R.id.sb_volume_sound_track) {
            // Balance between the left and right channel
            float leftVolume = (float) Math.sqrt(1.0 - (double) (progress * progress) / 10000.0);
            float rightVolume = (float) Math.sqrt(1.0 - (double) ((100 - progress) * (100 - progress)) / 10000.0);
            // Progress runs 0..100: at 0 the left gain is 1 and the right 0, at 100 the reverse,
            // and at 50 both are sqrt(0.75), about 0.87.
            PlaybackManager.getInstance(activity.getApplicationContext()).setVolume(leftVolume, rightVolume);
            AppPreferences.getInstance(activity).putInt("eq_volume_track_progress", progress);
        } else if (id == R.id.sb_volume) {
            // Only user drags change the system volume; onViewCreated and VolumeObserver also call
            // setProgress on this bar.
            if (((VerticalSeekBar) seekBar).getFromUser()) {
                // Converts the percent to volume steps, truncated: with a max of 15, progress 40
                // gives 6.
                int volume = (int) (progress / 100.0 * this.maxVolume);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        volume,
                        0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    // If the stream reads back lower than requested, the same value is set again
                    // with FLAG_SHOW_UI so the system volume panel appears.
                    if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) < volume) {
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                                volume,
                                AudioManager.FLAG_SHOW_UI);
                    }
                }
            }
        } else {
            // Any other bar is a band bar, and its tag is the band index 0..4 set in
            // onViewCreated.
            int position = (int) seekBar.getTag();
            // Offset from centre; times 100 it becomes the level sent, so an offset of -2 is sent
            // as -200. The whole array is saved on every move.
            equalizerValues[position] = progress - seekBar.getMax() / 2;
            PlaybackManager.getInstance(activity.getApplicationContext()).updateBandLevel((short) position, (short) (equalizerValues[position] * 100));
            AppPreferences.getInstance(activity).putObject("eq_equalizer_value", equalizerValues);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            DisplayMetrics dm = getResources().getDisplayMetrics();

            // The window takes 80% of the screen in each direction, e.g. 864 x 1536 on a 1080 x
            // 1920 display. It is centred, with a transparent background and no dimming behind it.
            window.setLayout((int) (dm.widthPixels * 0.8), (int) (dm.heightPixels * 0.8));
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = 0f;
            window.setAttributes(params);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SwitchCompat equalizerSwitch = view.findViewById(R.id.switch_eq);
        roomTextView = view.findViewById(R.id.tv_room);
        soundTrackSeekBar = view.findViewById(R.id.sb_volume_sound_track);
        band100SeekBar = view.findViewById(R.id.sb_100);
        band500SeekBar = view.findViewById(R.id.sb_500);
        band1kSeekBar = view.findViewById(R.id.sb_1k);
        band4kSeekBar = view.findViewById(R.id.sb_4k);
        band16kSeekBar = view.findViewById(R.id.sb_16k);
        volumeSeekBar = view.findViewById(R.id.sb_volume);
        presetTextView = view.findViewById(R.id.tv_preset);
        final TextView leftVolTextView = view.findViewById(R.id.tv_l);
        final TextView rightVolTextView = view.findViewById(R.id.tv_r);
        final RotateView bassBoots = view.findViewById(R.id.rotate_view_bass);
        final RotateView virtualiser = view.findViewById(R.id.rotate_view_3d);
        final ArcProgressView bassBootsArcProgress = view.findViewById(R.id.bass_level);
        final ArcProgressView virtualiserArcProgress = view.findViewById(R.id.arc_3d);
        final ArcProgressView bassBootsArcProgressBg = view.findViewById(R.id.bass_level_bg);
        final ArcProgressView virtualiserArcProgressBg = view.findViewById(R.id.arc_3d_bg);
        VerticalSeekBar[] verticalSeekBars = new VerticalSeekBar[]{band100SeekBar, band500SeekBar, band1kSeekBar, band4kSeekBar, band16kSeekBar, volumeSeekBar};

        // Controls start enabled or disabled from the saved switch state, which defaults to off;
        // the switch listener below repeats the same toggling on change.
        boolean isEnable = AppPreferences.getInstance(activity).getBoolean("is_eq_enable", false);

        equalizerSwitch.setChecked(isEnable);

        roomTextView.setEnabled(isEnable);
        soundTrackSeekBar.setEnabled(isEnable);
        band100SeekBar.setEnabled(isEnable);
        band500SeekBar.setEnabled(isEnable);
        band1kSeekBar.setEnabled(isEnable);
        band4kSeekBar.setEnabled(isEnable);
        band16kSeekBar.setEnabled(isEnable);
        volumeSeekBar.setEnabled(isEnable);
        presetTextView.setEnabled(isEnable);
        bassBoots.setEnabled(isEnable);
        virtualiser.setEnabled(isEnable);

        // On Android P and later, the balance bar and its L/R labels are hidden, and its saved
        // progress is not restored further down.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            soundTrackSeekBar.setVisibility(View.GONE);
            leftVolTextView.setVisibility(View.GONE);
            rightVolTextView.setVisibility(View.GONE);
        }

        volumeObserver = new VolumeObserver(this, new Handler());
        // Watches all system settings and their descendants; onChange runs on the thread of the
        // Handler created here.
        activity.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver);

        int color;

        // The arcs are tinted with the accent colour when enabled and dark grey when disabled.
        if (isEnable) {
            color = ContextCompat.getColor(activity, R.color.colorAccent);
        } else {
            color = Color.parseColor("#333333");
        }

        bassBootsArcProgress.setTintedImageResource(R.drawable.ic_bass_progress_bg, color);
        virtualiserArcProgress.setTintedImageResource(R.drawable.ic_bass_progress_bg, color);

        bassBootsArcProgressBg.setImageResource(R.drawable.ic_bass_progress_bg);
        virtualiserArcProgressBg.setImageResource(R.drawable.ic_bass_progress_bg);

        // Five saved band offsets; on first run the default raises the lowest and highest bands by
        // 3.
        equalizerValues = (int[]) AppPreferences.getInstance(activity).getObject("eq_equalizer_value", new int[]{3, 0, 0, 0, 3});

        // Stops one short so the last entry, the volume bar, is skipped; it is set from the stream
        // volume instead. The tags 0..4 become the band index used in onProgressChanged.
        for (int i = 0; i < verticalSeekBars.length - 1; i++) {
            verticalSeekBars[i].setProgress(verticalSeekBars[i].getMax() / 2 + equalizerValues[i]);
            verticalSeekBars[i].setTag(i);
        }

        // Stream volume as a percent: 6 of 15 gives 40.
        volumeSeekBar.setProgress((int) (currentVolume / maxVolume * 100));

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            int volumeProgress = AppPreferences.getInstance(activity).getInt("eq_volume_track_progress", 50);
            soundTrackSeekBar.setProgress(volumeProgress);
        }

        presetTextView.setText(AppPreferences.getInstance(activity).getString("eq_preset_name", "Normal"));

        roomTextView.setText(AppPreferences.getInstance(activity).getString("eq_room_name", "NONE"));

        // Dial values are stored on a 0..1000 scale, default 500.
        float bbProgress = AppPreferences.getInstance(activity).getFloat("eq_bass_boot_value", 500.0F);
        float vProgress = AppPreferences.getInstance(activity).getFloat("eq_virtualizer_value", 500.0F);

        bassBoots.minDegree = 50;
        bassBoots.maxDegree = 310;
        virtualiser.minDegree = 50;
        virtualiser.maxDegree = 310;

        float bbDpProgress = bbProgress / 1000;
        float vDpProgress = vProgress / 1000;

        // Maps the value onto the dial's 50..310 degree sweep: 500 becomes 0.5, and 50 + 260 * 0.5
        // gives 180 degrees. The foreground arc takes the same angle.
        bassBoots.setDegree((bassBoots.maxDegree - bassBoots.minDegree) * bbDpProgress + bassBoots.minDegree);
        virtualiser.setDegree((virtualiser.maxDegree - virtualiser.minDegree) * vDpProgress + virtualiser.minDegree);

        bassBootsArcProgress.setDegree(bbDpProgress * (bassBoots.maxDegree - bassBoots.minDegree) + bassBoots.minDegree);
        virtualiserArcProgress.setDegree(vDpProgress * (virtualiser.maxDegree - virtualiser.minDegree) + virtualiser.minDegree);

        // The background arcs always show the full sweep up to 310.
        bassBootsArcProgressBg.setDegree(310.0F);
        virtualiserArcProgressBg.setDegree(310.0F);

        // All listeners are attached only after the restore calls above, so restoring fires no
        // callbacks that would resend effects or rewrite preferences.
        equalizerSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            AppPreferences.getInstance(activity).putBoolean("is_eq_enable", isChecked);
            equalizerSwitch.setChecked(isChecked);

            roomTextView.setEnabled(isChecked);
            soundTrackSeekBar.setEnabled(isChecked);
            band100SeekBar.setEnabled(isChecked);
            band500SeekBar.setEnabled(isChecked);
            band1kSeekBar.setEnabled(isChecked);
            band4kSeekBar.setEnabled(isChecked);
            band16kSeekBar.setEnabled(isChecked);
            volumeSeekBar.setEnabled(isChecked);
            presetTextView.setEnabled(isChecked);
            bassBoots.setEnabled(isChecked);
            virtualiser.setEnabled(isChecked);

            int colorProgress;

            if (isChecked) {
                colorProgress = ContextCompat.getColor(activity, R.color.colorAccent);
            } else {
                colorProgress = Color.parseColor("#333333");
            }

            bassBootsArcProgress.setTintedImageResource(R.drawable.ic_bass_progress_bg, colorProgress);
            virtualiserArcProgress.setTintedImageResource(R.drawable.ic_bass_progress_bg, colorProgress);

            PlaybackManager.getInstance(activity.getApplicationContext()).applyAudioEffects(activity.getApplicationContext(), isChecked);
        });

        bassBoots.setOnChangeListener((degree, progress) -> {
            // The reported progress is scaled by 1000 before it is sent and saved, matching the
            // 0..1000 scale that the restore above reads.
            PlaybackManager.getInstance(activity.getApplicationContext()).updateBassBoost((short) ((progress * 1000)));
            bassBootsArcProgress.setDegree(degree);
            AppPreferences.getInstance(activity).putFloat("eq_bass_boot_value", progress * 1000);
        });

        virtualiser.setOnChangeListener((degree, progress) -> {
            PlaybackManager.getInstance(activity.getApplicationContext()).updateVirtualizer((short) ((progress * 1000)));
            virtualiserArcProgress.setDegree(degree);
            AppPreferences.getInstance(activity).putFloat("eq_virtualizer_value", progress * 1000);
        });

        soundTrackSeekBar.setOnSeekBarChangeListener(this);

        // Covers the five band bars and the volume bar.
        for (int i = 0; i < verticalSeekBars.length; i++) {
            verticalSeekBars[i].setOnSeekBarChangeListener(this);
        }

        presetTextView.setOnClickListener(this);
        roomTextView.setOnClickListener(this);
    }
}
