/*
 * Crop screen that binds to ProcessingService, asks it for a preview of the image in the intent
 * and returns the crop settings as JSON. When the binding connects, CropServiceConnection stores
 * the service and posts what 1 to ActivityHandler, which calls requestPreview on the main thread
 * with CropView as the result cache. The toolbar buttons do several jobs: they show or hide the
 * angle picker, add or remove the preset fragment, cycle the mirror flip, and cancel. OK
 * serializes CropView into the CropPreset extra and finishes with RESULT_OK.
 */
package com.quavitix.photos.imageprocs.crop;

import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.JsonWriter;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quavitix.lib.photos.imageprocs.R;
import com.quavitix.photos.imageprocs.ProcessRequest;
import com.quavitix.photos.imageprocs.ProcessStage;
import com.quavitix.photos.imageprocs.ProcessingService;

import java.io.IOException;
import java.io.StringWriter;
import java.lang.ref.WeakReference;

public class CropActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set by CropServiceConnection; null before the binding connects and after a disconnect.
     */
    ProcessingService service;
    /**
     * Created in onCreate before bindService, so it exists by the time the connection callback
     * posts to it.
     */
    Handler serviceHandler;
    private ImageButton cancelButton;
    private ImageButton okButton;
    private ImageButton presetButton;
    private ImageButton straightButton;
    private ImageButton mirrorButton;
    private CropView cropView;
    private CropAnglePicker anglePicker;
    private Fragment presetFragment;
    private FragmentManager fragmentManager;
    private Uri imageUri;

    /**
     * Built in a field initializer, so the connection holds this activity for its whole life.
     */
    private ServiceConnection serviceConnection = new CropServiceConnection(this);

    /**
     * light system bars with solid colors
     */
    private void applyImmersiveMode() {
        Window w = getWindow();
        // Clearing fullscreen and translucent navigation lets the bars be drawn as the solid
        // colors set below.
        w.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        final View decorView = getWindow().getDecorView();
        // Starts from the current flags and only ORs bits in; light status bar icons need API 23
        // and light navigation icons need API 26.
        int flags = decorView.getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                }
            }

            // LAYOUT_STABLE keeps the content insets fixed when bar visibility changes.
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }

        decorView.setSystemUiVisibility(flags);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Bar colors only take effect with this flag, and the setters exist only from
            // Lollipop.
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setNavigationBarColor(ContextCompat.getColor(this, android.R.color.white));
            w.setStatusBarColor(ContextCompat.getColor(this, android.R.color.darker_gray));
        }
    }

    private void requestPreview() {
        // With no image data in the intent, no preview is requested.
        if (null != imageUri) {
            ProcessRequest req = new ProcessRequest(ProcessStage.Preview, 1);
            req.setUri(imageUri);
            // CropView is handed over as the result cache, which is how it receives the preview
            // image.
            req.setResultCache(cropView);
            service.submit(req);
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.imgprocs_cropCancel) {
            finish();
        } else if (id == R.id.imgprocs_cropOk) {
            // The crop state is written through JsonWriter into a string. On IOException the error
            // is logged and the activity stays open with no result set.
            StringWriter out = new StringWriter();
            try {
                JsonWriter writer = new JsonWriter(out);
                if (null != cropView)
                    cropView.writeJson(writer);
                // Closing the writer flushes it, so the string read next is complete.
                writer.close();
                String result = out.toString();
                out.close();
                Intent data = new Intent();
                data.putExtra("CropPreset", result);
                setResult(RESULT_OK, data);
                finish();
            } catch (IOException e) {
                Log.e("CropActivity", e.getMessage());
            }
        } else if (id == R.id.imgprocs_cropStraight) {
            // The selected state tracks the picker's visibility; onCreate starts it selected, so
            // the first press hides the picker.
            if (straightButton.isSelected()) {
                straightButton.setSelected(false);
                anglePicker.setVisibility(View.GONE);
            } else {
                straightButton.setSelected(true);
                anglePicker.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.imgprocs_cropPreset) {
            if (presetButton.isSelected()) {
                // The selection tracks whether presetFragment is attached; the same fragment
                // instance is removed and added again on each toggle.
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(presetFragment);
                transaction.commit();
                presetButton.setSelected(false);
            } else {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                transaction.add(R.id.imgprocs_cropMenuFragment, presetFragment);
                transaction.commit();
                presetButton.setSelected(true);
            }
        } else if (id == R.id.imgprocs_cropMirror) {
            // Each press advances the flip from NONE to VERTICAL to HORIZONTAL and back to NONE.
            cropView.toggleFilter();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyImmersiveMode();
        setContentView(R.layout.imgprocs_activity_crop);
        final Intent intent = getIntent();
        if (null != intent) {
            // getData may return null, which leaves imageUri null and makes requestPreview do
            // nothing.
            imageUri = intent.getData();
        }
        serviceHandler = new ActivityHandler(this);
        bindService(new Intent(this, ProcessingService.class), serviceConnection, BIND_AUTO_CREATE);
        cropView = (CropView) findViewById(R.id.imgprocs_cropView);
        anglePicker = (CropAnglePicker) findViewById(R.id.imgprocs_cropAnglePicker);
        cancelButton = (ImageButton) findViewById(R.id.imgprocs_cropCancel);
        okButton = (ImageButton) findViewById(R.id.imgprocs_cropOk);
        straightButton = (ImageButton) findViewById(R.id.imgprocs_cropStraight);
        mirrorButton = (ImageButton) findViewById(R.id.imgprocs_cropMirror);
        presetButton = (ImageButton) findViewById(R.id.imgprocs_cropPreset);
        //register listeners
        anglePicker.setOnAngleChangedListener(cropView);
        straightButton.setSelected(true);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        straightButton.setOnClickListener(this);
        mirrorButton.setOnClickListener(this);
        presetButton.setOnClickListener(this);
        fragmentManager = getSupportFragmentManager();
        // One preset fragment instance serves every toggle.
        presetFragment = new CropPresetFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the bindService call in onCreate.
        unbindService(serviceConnection);
    }

    /**
     * Holds the activity weakly, so a message that arrives after the activity is collected does
     * nothing.
     */
    private static class ActivityHandler extends Handler {
        private final WeakReference<CropActivity> activityRef;

        public ActivityHandler(CropActivity activity) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CropActivity activity = activityRef.get();
            if (null != activity) {
                switch (msg.what) {
                // what 1 is posted by CropServiceConnection once the service is bound.
                case 1:
                    activity.requestPreview();
                    break;
                }
            }
        }
    }
}
