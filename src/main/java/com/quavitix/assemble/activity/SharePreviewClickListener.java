/*
 * On click, loads the preview's camera photo as a bitmap, saves it into the picture directory,
 * copies its EXIF data to the saved copy and opens the share screen with that copy's path,
 * animating the photo view as the shared element.
 */
package com.quavitix.assemble.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.FileProvider;

import com.quavitix.assemble.util.ImageUtils;

import java.io.File;
import java.io.IOException;

class SharePreviewClickListener implements View.OnClickListener {
    final PreviewActivity activity;

    SharePreviewClickListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Acts only when a camera path exists and paused is still false; setting paused before the
        // work stops a second tap from saving again.
        if (this.activity.cameraPath != null && !this.activity.paused) {
            this.activity.paused = true;
            try {
                Uri uri;
                // From API 24 the URI comes from the FileProvider whose authority is the package
                // name plus ".fileprovider"; older versions use a plain file URI.
                if (Build.VERSION.SDK_INT >= 24) {
                    PreviewActivity previewActivity = this.activity;
                    String str = ".fileprovider";
                    StringBuilder sb = new StringBuilder();
                    sb.append(this.activity.getPackageName());
                    sb.append(str);
                    uri = FileProvider.getUriForFile(previewActivity, sb.toString(), new File(this.activity.cameraPath));
                } else {
                    uri = Uri.fromFile(new File(this.activity.cameraPath));
                }
                Bitmap decodeStream = MediaStore.Images.Media.getBitmap(this.activity.getContentResolver(), uri);
                if (decodeStream != null) {
                    this.activity.saveBitmap(this.activity, decodeStream, ImageUtils.pictureDir);
                    // The EXIF copy targets the static lastSavedPath, the same field read again
                    // below for the share intent.
                    ImageUtils.copyExif(this.activity.cameraPath, PreviewActivity.lastSavedPath);
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Intent intent = new Intent(this.activity, ShareActivity.class);
            ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(this.activity, this.activity.photoView, "image");
            // Being static, lastSavedPath keeps whatever was last assigned to it; when it is null
            // the intent has no "file" extra.
            if (PreviewActivity.lastSavedPath != null) {
                intent.putExtra("file", PreviewActivity.lastSavedPath);
            }
            if (Build.VERSION.SDK_INT >= 21) {
                this.activity.startActivity(intent, optionsCompat.toBundle());
            } else {
                this.activity.startActivity(intent);
            }
        }
    }
}
