/*
 * Full-screen viewer for one media item. onCreate reads the item, its current picked state and a
 * can-check flag from the intent and hands them to a MediaZoomFragment. The back key is the way
 * out: it returns the fragment's result intent with RESULT_OK, which CGalleryPickerActivity reads
 * as "args-item" and "key-item-picked" under request code 1.
 */
package com.quavitix.lib.cgallery.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quavitix.lib.cgallery.R;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.cgallery.fragments.MediaZoomFragment;

/**
 * 查看图片的Activity
 */
public class CGalleryPickerZoomActivity extends FragmentActivity {

    /**
     * Stays null when the launching intent is missing, in which case onBackPressed does nothing.
     */
    private MediaZoomFragment zoomFragment;

    /**
     * Lays content out under both system bars with LAYOUT_STABLE so insets don't jump. From
     * LOLLIPOP the status bar is transparent and the navigation bar uses the zoom colour resource;
     * KITKAT only gets a translucent status bar.
     */
    private void configureWindow() {
        Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // clear FLAG_FULLSCREEN flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // clear FLAG_TRANSLUCENT_NAVIGATION flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        View decorView = getWindow().getDecorView();
        int uiflags = decorView.getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            uiflags = uiflags | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        decorView.setSystemUiVisibility(uiflags);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.cgallery_zoom_navigationbar_color));
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back always leaves through the result path with RESULT_OK; the
        // caller decides from the returned picked flag whether anything was chosen.
        if (zoomFragment != null) {
            Intent intent = zoomFragment.buildResultIntent();
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cgallery_activity_picker_zoom);
        configureWindow();
        Intent intent = getIntent();
        if (intent != null) {
            MediaItem item = intent.getParcelableExtra("args-item");
            //当前选中的状态
            boolean camera_picked = intent.getBooleanExtra("key-item-picked", false);
            // Defaults to true, so callers that don't send this key (like CGalleryPickerActivity)
            // get a checkable item.
            boolean item_can_check = intent.getBooleanExtra("key-item_can_check", true);
            if (item == null) {
                finish();
            }
            zoomFragment = MediaZoomFragment.newInstance(item, camera_picked, item_can_check);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.cgallery_details_fragment_container, zoomFragment);
            transaction.commitAllowingStateLoss();
        } else {
            finish();
        }
    }
}
