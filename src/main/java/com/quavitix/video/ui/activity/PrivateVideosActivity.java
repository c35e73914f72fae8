/*
 * Hosts the PIN screen for private videos. When launched with a "video" extra, it marks that video
 * private once the "pin_setup" bus reports true. While the video list fragment is present, back
 * presses are forwarded over the "onBackPressed" bus instead of closing the activity, which leaves
 * the fragment to handle them.
 */
package com.quavitix.video.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.quavitix.video.R;
import com.quavitix.video.videolist.PinFragment;
import com.quavitix.video.videolist.VideoListFragment;
import com.quavitix.video.mediadiscoverer.data.entity.VideoEntity;
import com.quavitix.video.mediadiscoverer.viewmodel.VideoViewModel;
import com.quavitix.video.ui.widget.livedatabus.LiveDataBus;

public class PrivateVideosActivity extends AppCompatActivity {
    @Override
    public void onBackPressed() {
        // The video list fragment is found by its tag. Until it is added, back behaves normally.
        if (getSupportFragmentManager().findFragmentByTag(VideoListFragment.TAG) != null) {
            LiveDataBus.get().with("onBackPressed", Boolean.class).setValue(true);
        } else {
            super.onBackPressed();
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_videos);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The status bar gets a fully transparent colour and the navigation bar a fixed opaque
            // colour.
            w.setStatusBarColor(Color.argb(0, 0, 0, 0));
            w.setNavigationBarColor(0xFF1E1F21);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.encrypt_title);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The PIN fragment is always placed first. It replaces whatever the container held,
        // including a fragment restored after recreation.
        transaction.replace(R.id.fl_container, new PinFragment(), PinFragment.TAG);
        transaction.commit();

        VideoEntity videoEntity = getIntent().getParcelableExtra("video");
        // The observer is registered only when a video was passed and is tied to this activity's
        // lifecycle. Null or false values from the bus are ignored.
        if (videoEntity != null) {
            VideoViewModel viewModel = ViewModelProviders.of(this, new VideoViewModel.Factory(getApplication())).get(VideoViewModel.class);
            LiveDataBus.get().with("pin_setup", Boolean.class).observe(this, aBoolean -> {
                if (aBoolean != null && aBoolean) {
                    viewModel.setVideoPrivate(videoEntity, true);
                }
            });
        }
    }
}
