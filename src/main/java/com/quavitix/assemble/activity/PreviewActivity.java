/*
 * Shows a captured photo full screen with cancel, share and edit buttons, reading its path from
 * the "camera" extra. Editing decodes that file and opens the TuSdk multi-edit component with the
 * app's own skin, multiple and filter fragments, after recording the path in PreferenceStore. The
 * activity is registered on the default EventBus while it lives, and it closes itself when a
 * MediaRequest with path "CameraComponen" and title "0" arrives. System bars are hidden on resume
 * and shown again when leaving. saveBitmap writes a JPEG into a folder, registers it with the
 * media store and records its path in the shared lastSavedPath.
 */
package com.quavitix.assemble.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.quavitix.assemble.PreferenceStore;
import com.quavitix.assemble.R;
import com.quavitix.assemble.camera.CameraSkinEditFragment;
import com.quavitix.assemble.camera.MultipleCompareFragment;
import com.quavitix.assemble.camera.FilterCompareFragment;
import com.quavitix.assemble.util.MediaRequest;
import com.quavitix.camera.view.PhotoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.lasque.tusdk.TuSdkGeeV1;
import org.lasque.tusdk.impl.components.TuEditMultipleComponent;

public class PreviewActivity extends AppCompatActivity {
    private ImageView cancelButton;
    private ImageView conserveButton;
    /**
     * File path from the "camera" extra. When it is null, the preview stays empty and startEditing
     * does nothing.
     */
    String cameraPath;
    private ImageView beautifyButton;
    PhotoView photoView;
    private int statusCode = 0;
    boolean paused = false;
    /**
     * Path of the last file written by saveBitmap, shared by all instances. It is set once the
     * file is written and scanned, whatever compress returned.
     */
    static String lastSavedPath;

    /**
     * Decodes cameraPath through a URI and shows the editor, with results going to
     * EditResultCallback. The component options are set before showComponent so the replacement
     * fragments are used.
     */
    final void startEditing() {
        final TuEditMultipleComponent component = TuSdkGeeV1.editMultipleCommponent(PreviewActivity.this, new EditResultCallback(this));
        component.componentOption().editSkinOption().setComponentClazz(CameraSkinEditFragment.class);
        component.componentOption().editMultipleOption().setComponentClazz(MultipleCompareFragment.class);
        component.componentOption().editFilterOption().setComponentClazz(FilterCompareFragment.class);
        if (cameraPath != null) {
            try {
                Uri imageUri;
                // From API 24, a FileProvider content URI is used under the authority package name
                // plus ".fileprovider", which has to match the provider declared for the app.
                // Older versions read a plain file URI.
                if (Build.VERSION.SDK_INT >= 24) {
                    imageUri = FileProvider.getUriForFile(this,
                            getPackageName() + ".fileprovider",
                            new File(cameraPath));
                } else {
                    imageUri = Uri.fromFile(new File(cameraPath));
                }
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);

                // The path goes to PreferenceStore only when decoding produced a bitmap. An
                // IOException is printed, and no editor is shown.
                if (bitmap != null) {
                    PreferenceStore.setSavedKey(cameraPath);
                    component.setImage(bitmap).setAutoDismissWhenCompleted(true).showComponent();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Bars are made visible again after the default back handling, and a fade replaces the
        // default exit transition.
        super.onBackPressed();
        showSystemUi();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Android P and later, the window may extend into a display cutout on the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        setContentView(R.layout.activity_preview);
        // Paired with the unregister in onDestroy; onMessageEvent is only called between the two.
        EventBus.getDefault().register(this);
        photoView = findViewById(R.id.camera_image);
        photoView.enable();
        Intent intent = getIntent();
        cameraPath = intent.getStringExtra("camera");
        if (cameraPath != null) {
            Glide.with(this).load(cameraPath).into(photoView);
        }

        cancelButton = findViewById(R.id.cancel_camera);
        conserveButton = findViewById(R.id.conserve_camera);
        beautifyButton = findViewById(R.id.camera_beautify);
        cancelButton.setOnClickListener(new ClosePreviewClickListener(this));

        conserveButton.setOnClickListener(new SharePreviewClickListener(this));

        beautifyButton.setOnClickListener(new EditClickListener(this));

    }

    /**
     * Writes the bitmap as a quality-100 JPEG named by the current time in milliseconds, such as
     * 1234567890123.jpg, inside sdCardDir. mkdir creates only that last directory level when it is
     * missing. The method returns compress's result, and false for a null bitmap or an
     * IOException.
     */
    public boolean saveBitmap(Context context, Bitmap bitmap, String sdCardDir) {
        if (bitmap != null) {
            File file = new File(sdCardDir);
            if (!file.exists()) {
                file.mkdir();
            }
            String fileName = System.currentTimeMillis() + ".jpg";
            File file1 = new File(file, fileName);
            try {
                FileOutputStream out = new FileOutputStream(file1);
                boolean isInsertImage = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

                out.flush();
                out.close();
                ContentValues localContentValues = new ContentValues();
                localContentValues.put(MediaStore.Images.ImageColumns.DATA, file1.getAbsolutePath());
                localContentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
                context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        localContentValues);
                // 发送广播，通知刷新图库的显示
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + file1.getPath())));
                // The media row and this path are recorded before the compress result is checked,
                // so they are set even when it returned false.
                lastSavedPath = file1.getPath();
                if (isInsertImage) {
                    return true;
                } else {
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        paused = false;
    }

    /**
     * Runs on the main thread. Only the "CameraComponen" path with title "0" closes the preview,
     * restoring the bars and fading out. ShareActivity passes this same pair to
     * MediaUtils.postResult on back and up.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MediaRequest event) {
        switch (event.getPath()) {
            case "CameraComponen":
                if (event.getTitle() != null && event.getTitle().equals("0")) {
                    this.finish();
                    showSystemUi();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        // Reapplied on every resume, so coming back from another screen hides the navigation bar
        // again.
        hideSystemUi();
        super.onResume();
        paused = false;
    }

    private void hideSystemUi() {
        // Between API 12 and 18, the View.GONE constant is passed as the flag value. From 19, the
        // navigation bar is hidden with sticky immersive mode, where a swipe shows it briefly
        // before it hides again.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            View view = this.getWindow().getDecorView();
            view.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    final void showSystemUi() {
        // The condition holds for every API above 11; setting SYSTEM_UI_FLAG_VISIBLE clears all
        // system UI flags.
        if ((Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) || Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }
}
