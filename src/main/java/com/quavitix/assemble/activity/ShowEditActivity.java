/*
 * Receives an image URI in the intent data and hands it to the TuSdk multi-edit component, using
 * the app's skin, multiple and filter fragments and EditResultListener for results. The URI is
 * resolved to a file path, and the decoded bitmap is turned upright by its EXIF orientation. The
 * path is stored in PreferenceStore before the editor opens. With no URI the activity backs out at
 * once; otherwise it finishes right after editImage returns.
 */
package com.quavitix.assemble.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.quavitix.assemble.PreferenceStore;
import com.quavitix.assemble.camera.CameraSkinEditFragment;
import com.quavitix.assemble.camera.FilterCompareFragment;
import com.quavitix.assemble.camera.MultipleCompareFragment;
import com.quavitix.assemble.util.ImageUtils;
import com.quavitix.assemble.util.MediaUtils;

import java.io.IOException;

import org.lasque.tusdk.TuSdkGeeV1;
import org.lasque.tusdk.impl.components.TuEditMultipleComponent;

public class ShowEditActivity extends Activity {
    String imagePath;

    public void editImage(Uri uri) {
        final TuEditMultipleComponent component = TuSdkGeeV1.editMultipleCommponent(ShowEditActivity.this, new EditResultListener(this));
        component.componentOption().editSkinOption().setComponentClazz(CameraSkinEditFragment.class);
        component.componentOption().editMultipleOption().setComponentClazz(MultipleCompareFragment.class);
        component.componentOption().editFilterOption().setComponentClazz(FilterCompareFragment.class);

        if (uri != null) {
            // A URI that MediaUtils cannot map to a path stops here, and no editor is shown.
            imagePath = MediaUtils.getRealPath(this, uri);

            if (imagePath != null && imagePath != null) {
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                    if (bitmap != null){
                        // Rotating by the EXIF orientation read from the file gives the editor the
                        // pixels as they are meant to be viewed; for example, a portrait shot
                        // stored sideways is turned upright.
                        Bitmap result = ImageUtils.rotateBitmap(bitmap, ImageUtils.readExifOrientation(imagePath));
                        if (result != null) {
                            // The path is stored only after the rotated bitmap exists. A decode
                            // IOException is printed, and nothing is stored or shown.
                            PreferenceStore.setSavedKey(imagePath);
                            component.setImage(result)
                                    .setAutoDismissWhenCompleted(true)
                                    .showComponent();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Uri uri = intent.getData();

        // Without data there is nothing to edit, so the activity runs the default back handling
        // and returns before calling editImage.
        if (uri == null) {
            onBackPressed();
            return;
        }
        this.editImage(uri);
        finish();
    }
}
