/*
 * Shows a panel of playback options: screen ratio, play speed, sleep timer and play mode as radio
 * groups, plus audio, track and delete actions. The host sets the current values through the
 * setters before the view is built. onViewCreated pre-checks the matching radio buttons, and the
 * host's sizes and placement are applied once in onStart. Later user choices go back to the host
 * activity through MoreOptionsCallback. The host reference is held only between onAttach and
 * onDetach, so every handler checks it for null. A custom sleep time opens a TimePickerDialog and
 * turns the chosen clock time into minutes from now.
 */
package com.quavitix.video.ui.widget.dialog;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.quavitix.coplayer.entity.DataSource;
import com.quavitix.video.R;
import com.quavitix.video.ui.widget.audio.PlaybackManager;
import com.quavitix.video.ui.widget.view.ValueRadioButton;

import java.util.Calendar;

/**
 * The host activity must implement MoreOptionsCallback, because every handler casts the attached
 * activity to it and the cast throws ClassCastException otherwise.
 */
public class MoreOptionsDialog extends AppCompatDialogFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    public static final String TAG = "j";
    
    /**
     * Set in onAttach and cleared in onDetach, so it is null whenever the fragment is not
     * attached.
     */
    private Activity activity;
    /**
     * Kept as a field so that dismiss() can close a picker that is still showing.
     */
    private TimePickerDialog timePickerDialog;
    
    /**
     * These four values are read only in onViewCreated to pre-check buttons, so the setters must
     * run before the view is created. Each value is matched as String.valueOf(value) against a
     * button's value or text.
     */
    private int screenRatio       = 0;
    private float playSpeed       = 1f;
    private int sleepTime         = 0;
    private int playMode          = 0;
    private boolean isFullscreen;
    
    /**
     * Implemented by the host activity.
     */
    public interface MoreOptionsCallback {
        void onSleepTimeChanged(int minutes, boolean isCustom);
        
        void onAudioPlayClick();
        
        void onAudioTrackClick();
        
        void onDeleteClick();
        
        void onPlaySpeedChanged(float speed);
        
        void onPlayModeChanged(int mode);
        
        void onScreenRatioChanged(int ratio);
    }
    
    /**
     * The fullscreen flag travels in the arguments Bundle, and onCreate reads it back under the
     * same "is_fullscreen" key.
     */
    public static MoreOptionsDialog newInstance(boolean isFullscreen) {
        MoreOptionsDialog dialog = new MoreOptionsDialog();
        
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_fullscreen", isFullscreen);
        dialog.setArguments(bundle);
        
        return dialog;
    }
    
    public void setPlaySpeed(float f) {
        this.playSpeed = f;
    }
    
    public void setPlayMode(int i) {
        this.playMode = i;
    }
    
    public void setScreenRatio(int i) {
        this.screenRatio = i;
    }
    
    public void setSleepTime(int i) {
        this.sleepTime = i;
    }
    
    /**
     * An explicit dismiss closes an open time picker first, so the picker does not stay on screen
     * after this panel is gone.
     */
    @Override
    public void dismiss() {
        if (timePickerDialog != null && timePickerDialog.isShowing()) {
            timePickerDialog.dismiss();
        }
        super.dismiss();
    }
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        
        // Fails with ClassCastException if the fragment is attached to a Context that is not an
        // Activity.
        activity = (Activity) context;
    }
    
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        final ValueRadioButton radioButton = radioGroup.findViewById(i);
        // Only a change the user makes by touch passes this check. Programmatic checks are
        // ignored, such as the pre-checks in onViewCreated or the cancel button's reset to "off",
        // so they never reach the host callbacks.
        if (!radioButton.isPressed()) {
            return;
        }
        
        if (i == R.id.rb_ratio_fit || i == R.id.rb_ratio_fill || i == R.id.rb_ratio_match
                || i == R.id.rb_ratio_origin || i == R.id.rb_ratio_16_9 || i == R.id.rb_ratio_4_3) {
            // The button's value string is parsed as an int ratio code, so it must hold a number
            // or parseInt throws NumberFormatException.
            if (activity != null) {
                ((MoreOptionsCallback) activity).onScreenRatioChanged(Integer.parseInt(radioButton.getValue()));
            }
        } else if (i == R.id.rb_play_speed_0_5 || i == R.id.rb_play_speed_0_75
                || i == R.id.rb_play_speed_1 || i == R.id.rb_play_speed_1_25
                || i == R.id.rb_play_speed_1_5) {
            // Speed is parsed from the visible button text, not from getValue(), so that text must
            // be a float literal.
            if (activity != null) {
                ((MoreOptionsCallback) activity).onPlaySpeedChanged(Float.parseFloat(radioButton.getText().toString()));
            }
        } else if (i == R.id.rb_sleep_off || i == R.id.rb_sleep_10 || i == R.id.rb_sleep_30
                || i == R.id.rb_sleep_60 || i == R.id.rb_sleep_90) {
            // Fixed sleep options pass their value as minutes with isCustom false.
            if (activity != null) {
                ((MoreOptionsCallback) activity).onSleepTimeChanged(Integer.parseInt(radioButton.getValue()), false);
            }
        } else if (i == R.id.rb_sleep_custom) {
            if (activity != null) {
                // The current hour and minute are taken when the picker opens and serve as "now"
                // for the difference worked out in the callback.
                final Calendar calendar = Calendar.getInstance();
                final int hour = calendar.get(Calendar.HOUR_OF_DAY);
                final int minute = calendar.get(Calendar.MINUTE);
                // Turns the picked clock time into minutes from now, wrapping past midnight.
                // Example: now 22:40, picked 01:15 gives hours 24-21=3, then minute 40>15 lowers
                // it to 2 with minutes 60-25=35, so 155 minutes.
                timePickerDialog = new TimePickerDialog(activity, (timePicker, hourOfDay, minuteOfHour) -> {
                    int hours;
                    int minutes;
                    if (hourOfDay < hour) {
                        hours = 24 - (hour - hourOfDay);
                        if (minute <= minuteOfHour) {
                            minutes = minuteOfHour - minute;
                        } else {
                            hours--;
                            minutes = 60 - (minute - minuteOfHour);
                        }
                    } else if (hourOfDay == hour) {
                        if (minute >= minuteOfHour) {
                            hours = 23;
                            minutes = 60 - (minute - minuteOfHour);
                        } else {
                            hours = 0;
                            minutes = minuteOfHour - minute;
                        }
                    } else { // hourOfDay > hour
                        // Later hour: a plain difference, borrowing an hour when the minutes go
                        // negative. Now 10:50 and picked 12:20 gives hours 1 and minutes 60-30=30,
                        // so 90 minutes.
                        if (minute <= minuteOfHour) {
                            hours = hourOfDay - hour;
                            minutes = minuteOfHour - minute;
                        } else {
                            hours = hourOfDay - hour - 1;
                            minutes = 60 - (minute - minuteOfHour);
                        }
                    }
                    ((MoreOptionsCallback) activity).onSleepTimeChanged(hours * 60 + minutes, true);
                }, hour, minute, true);
                
                // Cancel sets the "off" button back programmatically. isPressed() is false for
                // that change, so it leaves the host's sleep timer untouched.
                timePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel),
                        (dialog, which) -> {
                            ((ValueRadioButton) radioGroup.findViewById(R.id.rb_sleep_off)).setChecked(true);
                            dialog.dismiss();
                        });
                timePickerDialog.show();
            }
        } else if (i == R.id.rb_play_mode_sequential_play || i == R.id.rb_play_mode_list_loop || i == R.id.rb_play_mode_single_cycle) {
            // Play mode values are parsed as ints like the ratio codes.
            if (activity != null) {
                ((MoreOptionsCallback) activity).onPlayModeChanged(Integer.parseInt(radioButton.getValue()));
            }
        }
    }
    
    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.tv_audio_play) {
            if (activity != null) {
                ((MoreOptionsCallback) activity).onAudioPlayClick();
            }
        } else if (id == R.id.tv_audio_track) {
            // Only the audio-track action closes this panel; audio play and delete leave it open.
            if (activity != null) {
                ((MoreOptionsCallback) activity).onAudioTrackClick();
                dismiss();
            }
        } else if (id == R.id.tv_delete) {
            if (activity != null) {
                ((MoreOptionsCallback) activity).onDeleteClick();
            }
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isFullscreen = getArguments().getBoolean("is_fullscreen", false);
        }
        // setStyle must run before the dialog is created. The theme follows the fullscreen
        // argument, which is false when there are no arguments.
        setStyle(DialogFragment.STYLE_NO_FRAME, isFullscreen ? R.style.AppTheme_Video_Dialog_FullScreen : R.style.AppTheme_Video_Dialog_Normal);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needs the dialog to exist already, which holds here because DialogFragment builds it
        // before onCreateView.
        getDialog().setCanceledOnTouchOutside(true);
        
        // Lays the window out behind the status and navigation bars with sticky immersive mode, so
        // opening the panel does not bring the system bars back over the video.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getDialog().getWindow();
            if (window != null) {
                window.getDecorView()
                      .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                
                // From API 28 the window may also extend into display-cutout areas along the short
                // edges.
                if (Build.VERSION.SDK_INT >= 28) {
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    window.setAttributes(params);
                }
            }
        }
        
        return inflater.inflate(R.layout.layout_dialog_more, container, false);
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }
    
    @Override
    public void onStart() {
        super.onStart();
        final Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // No dimming, so the video behind stays fully visible.
            params.dimAmount = 0F;
            
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            final int width;
            final int height;
            // Portrait-style layout: full width, top half of the screen. On a 1080x2340 display
            // this gives a window of 1080x1170 pinned to the top.
            if (!isFullscreen) {
                height = (int) (metrics.heightPixels * 0.5);
                width = metrics.widthPixels;
                window.setGravity(Gravity.TOP);
            } else {
                // Fullscreen layout: a full-height side panel 55% of the width at the end edge,
                // for example 1287 px wide on a screen 2340 px wide.
                height = metrics.heightPixels;
                width = (int) (metrics.widthPixels * 0.55);
                window.setGravity(Gravity.END);
            }
            
            window.setLayout(width, height);
            window.setAttributes(params);
            // A transparent window background lets the layout's own background show without the
            // theme's frame.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        AppCompatTextView audioPlay       = view.findViewById(R.id.tv_audio_play);
        AppCompatTextView audioTrack      = view.findViewById(R.id.tv_audio_track);
        AppCompatTextView delete          = view.findViewById(R.id.tv_delete);
        View              audioSeparator  = view.findViewById(R.id.view_audio_separator);
        View              deleteSeparator = view.findViewById(R.id.view_sleep_separator);
        AppCompatTextView tvRatio         = view.findViewById(R.id.tv_ratio);
        AppCompatTextView tvPlayMode      = view.findViewById(R.id.tv_play_mode);
        
        RadioGroup rgScreenRatio = view.findViewById(R.id.rg_screen_ratio);
        RadioGroup rgPlaySpeed   = view.findViewById(R.id.rg_play_speed);
        RadioGroup rgSleep       = view.findViewById(R.id.rg_sleep);
        RadioGroup rgPlayMode    = view.findViewById(R.id.rg_play_mode);
        
        // Online sources get a reduced panel: the local-only actions, their separators and play
        // mode are hidden, and the ratio label gets an end margin instead.
        DataSource dataSource = PlaybackManager.getInstance(requireContext().getApplicationContext())
                                               .getCurrentDataSource();
        if (dataSource != null && dataSource.getOnlineSource() != null) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tvRatio.getLayoutParams();
            layoutParams.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.recycler_view_default_spacing), 0);
            tvRatio.setLayoutParams(layoutParams);
            
            audioPlay.setVisibility(View.GONE);
            audioTrack.setVisibility(View.GONE);
            delete.setVisibility(View.GONE);
            audioSeparator.setVisibility(View.GONE);
            deleteSeparator.setVisibility(View.GONE);
            tvPlayMode.setVisibility(View.GONE);
            rgPlayMode.setVisibility(View.GONE);
        }
        
        // Each group is scanned for the button whose value string equals the stored setting. If
        // none matches, nothing is checked.
        for (int i = 0; i < rgScreenRatio.getChildCount(); i++) {
            ValueRadioButton rb = (ValueRadioButton) rgScreenRatio.getChildAt(i);
            if (rb.getValue()
                  .equals(String.valueOf(screenRatio))) {
                rb.setChecked(true);
            }
        }
        // Speed compares button text with String.valueOf(float), so 1f is looked up as "1.0" and
        // 0.5f as "0.5".
        for (int i = 0; i < rgPlaySpeed.getChildCount(); i++) {
            ValueRadioButton rb = (ValueRadioButton) rgPlaySpeed.getChildAt(i);
            if (rb.getText()
                  .equals(String.valueOf(playSpeed))) {
                rb.setChecked(true);
            }
        }
        for (int i = 0; i < rgSleep.getChildCount(); i++) {
            ValueRadioButton rb = (ValueRadioButton) rgSleep.getChildAt(i);
            if (rb.getValue()
                  .equals(String.valueOf(sleepTime))) {
                rb.setChecked(true);
            }
        }
        for (int i = 0; i < rgPlayMode.getChildCount(); i++) {
            ValueRadioButton rb = (ValueRadioButton) rgPlayMode.getChildAt(i);
            if (rb.getValue()
                  .equals(String.valueOf(playMode))) {
                rb.setChecked(true);
            }
        }
        
        // Listeners are attached only after the pre-checks, so setting the initial state does not
        // raise change events.
        rgScreenRatio.setOnCheckedChangeListener(this);
        rgPlaySpeed.setOnCheckedChangeListener(this);
        rgSleep.setOnCheckedChangeListener(this);
        rgPlayMode.setOnCheckedChangeListener(this);
        
        audioPlay.setOnClickListener(this);
        audioTrack.setOnClickListener(this);
        delete.setOnClickListener(this);
    }
}
