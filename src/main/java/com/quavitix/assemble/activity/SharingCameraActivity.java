/*
 * Displays an image from the "file" extra in an immersive full-screen PhotoView. Glide loads the
 * file fitted to the view and keeps both source and transformed data in its disk cache. A
 * PhotoViewAttacher wraps the view, and its view taps go to a FinishOnTapListener.
 */
package com.quavitix.assemble.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.quavitix.assemble.R;
import com.quavitix.camera.view.PhotoView;

import uk.co.senab.photoview.PhotoViewAttacher;

public class SharingCameraActivity extends AppCompatActivity {
    /**
     * Owns the zoom and tap handling for the photo view; it is created in onCreate after the
     * layout is set.
     */
    private PhotoViewAttacher photoViewAttacher;

    private void hideSystemUi() {
        // Between API 12 and 18, the View.GONE constant is passed as the flag value. From 19,
        // sticky immersive mode hides the navigation bar.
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
        if ((Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) || Build.VERSION.SDK_INT >= 19) {
            // Setting SYSTEM_UI_FLAG_VISIBLE clears every system UI flag for any API above 11.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        setContentView(R.layout.activity_sharingcamera);
        // Bars are hidden right after the layout is set, before the image starts loading.
        hideSystemUi();
        String path = this.getIntent().getStringExtra("file");
        PhotoView photoView = this.findViewById(R.id.sharing_share);
        photoViewAttacher = new PhotoViewAttacher(photoView);
        if (path != null) {
            if (path != null) {
                // DiskCacheStrategy.ALL keeps both the original file data and the fitted result in
                // Glide's disk cache.
                RequestBuilder fitCenterRequest = (RequestBuilder) Glide.with(this)
                        .load(path)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                        .fitCenter();

                fitCenterRequest.into(photoView);
            }
        }

        this.photoViewAttacher.setOnViewTapListener(new FinishOnTapListener(this));
    }

}
