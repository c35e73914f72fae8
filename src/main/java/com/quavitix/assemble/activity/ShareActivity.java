/*
 * Shows the edited image passed in the "file" extra and offers sharing through the system chooser,
 * with an ad loaded into a banner container. A share URI is built by appending the path to
 * MediaUtils.imageUri. Leaving by the back key or the toolbar's up arrow passes the pair
 * "CameraComponen" and "0" to MediaUtils.postResult, the pair PreviewActivity closes on, then
 * finishes and shows an ad. Only the back key skips the ad when AdStatusUtil says so. Page
 * sessions are reported to PageTracker.
 */
package com.quavitix.assemble.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import analytics.page.session.PageTracker;

import com.bumptech.glide.Glide;
import com.quavitix.assemble.R;
import com.quavitix.assemble.util.MediaUtils;

import net.quavitix.android.xmlparser.AdStatusUtil;
import net.quavitix.android.xmlparser.ads.AdManager;

public class ShareActivity extends AppCompatActivity {
    private LinearLayout shareButton;
    ImageView imageView;
    private Toolbar toolbar;
    private LinearLayout advertContainer;

    public static void shareImage(Context context, String file) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, buildShareUri(file));
        shareIntent.setType("image/*");
        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share)));
    }

    /**
     * appendPath encodes the whole path as one segment. A path like /a/b.jpg therefore becomes a
     * single escaped segment after imageUri, not extra path levels.
     */
    public static Uri buildShareUri(String file) {
        return MediaUtils.imageUri.buildUpon()
                .appendPath(file)
                .build();
    }

    public void shareFile(String filePath) {

        // A null path means no file was passed, and the call does nothing.
        if (filePath != null) {
            shareImage(this, filePath);
        }

    }

    @Override
    public void onBackPressed() {
        // Posted before finishing; PreviewActivity.onMessageEvent closes on exactly this pair.
        MediaUtils.postResult("CameraComponen", "0");
        finish();
        // Unlike the up arrow, the back key checks AdStatusUtil.shouldSkipAd before showing the
        // ad.
        if (!AdStatusUtil.shouldSkipAd((Context) this)) {
            AdManager.getInstance().showAd();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setNavigationBarColor(Color.parseColor("#ffffff"));
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        setContentView(R.layout.activity_share);
        this.toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowTitleEnabled(false);
        }
        String path = this.getIntent().getStringExtra("file");
        imageView = (ImageView) this.findViewById(R.id.img_share);
        if (path != null) {
            Glide.with(this).load(path).into(imageView);
        }
        // Both the image and the share button get listeners that carry the path, which may be
        // null.
        imageView.setOnClickListener(new ShareClickListener2(this, path));
        shareButton = (LinearLayout) this.findViewById(R.id.share);
        this.advertContainer = (LinearLayout) this.findViewById(R.id.advert_share);
        AdManager.getInstance().loadAd(this, this.advertContainer, 2);
        shareButton.setOnClickListener(new ShareClickListener(this, path));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                MediaUtils.postResult("CameraComponen", "0");
                this.finish();
                AdManager.getInstance().showAd();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTracker.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageTracker.onResume(this);
    }
}
