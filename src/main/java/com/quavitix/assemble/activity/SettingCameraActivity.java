/*
 * Hosts the camera settings screen: a CameraSettingsFragment under a toolbar, in a window drawn
 * edge to edge beneath a transparent status bar. A spacer view is sized to the status bar height,
 * so the content begins below it. The toolbar menu has a gift item, bound through AdStatusUtil to
 * a GiftSwitchView inflated without a parent. When gift items load they are stored and the menu is
 * rebuilt, which binds the item again. Page sessions are reported to PageTracker on resume and
 * pause.
 */
package com.quavitix.assemble.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import analytics.page.session.PageTracker;

import com.quavitix.assemble.R;
import com.quavitix.assemble.camera.CameraSettingsFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;

import net.quavitix.android.xmlparser.AdStatusUtil;
import net.quavitix.android.xmlparser.GiftItem;
import net.quavitix.android.xmlparser.ViewStateListener;
import net.quavitix.android.xmlparser.view.GiftSwitchView;

public class SettingCameraActivity extends AppCompatActivity implements ViewStateListener {
    private Toolbar toolbar;
    private LinearLayout statusBar;
    private GiftSwitchView giftView;
    private CameraSettingsFragment settingsFragment;
    private int statusBarHeight = 0;

    /**
     * Looks up the platform's status_bar_height dimension id by reflection on the internal R.dimen
     * class and converts it to pixels. Any failure, or a size of zero or less, falls back to 50
     * px. The result becomes the height of the status_bar spacer, whose params must be
     * LinearLayout params for the cast to succeed.
     */
    private void adjustStatusBarHeight() {
        statusBar = (LinearLayout) this.findViewById(R.id.status_bar);
        // Starts at -1, so the 50 px fallback applies when reflection throws before a size is
        // read.
        statusBarHeight = -1;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            // The field holds a resource id; its string form is parsed back to an int before the
            // pixel lookup.
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (statusBarHeight <= 0) {
            statusBarHeight = 50;
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) statusBar.getLayoutParams();
        layoutParams.height = statusBarHeight;
        statusBar.setLayoutParams(layoutParams);
    }

    @Override
    public void onGiftItemsLoaded(ArrayList<GiftItem> arrayList) {
        AdStatusUtil.setGiftItems(arrayList);
        // Makes onCreateOptionsMenu run again, so the gift menu item is rebound with the new
        // items.
        invalidateOptionsMenu();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settingcamera);

        // From Lollipop the window draws its own bar backgrounds: a transparent status bar and a
        // white navigation bar, both with dark icons, and a layout that extends under the status
        // bar. The translucent status flag is added and then cleared, which leaves the explicit
        // colours in effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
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

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        this.toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.menu_settings));
        this.toolbar.setTitleTextColor(Color.BLACK);
        this.toolbar.setNavigationIcon(R.drawable.ic_back);
        this.toolbar.setNavigationOnClickListener(new BackClickListener(this));
        // Runs after setContentView, because it looks up the status_bar view in the inflated
        // layout.
        adjustStatusBarHeight();

        // Inflated with no parent and kept, so it can be bound to the gift menu item each time the
        // menu is built.
        giftView = (GiftSwitchView) LayoutInflater.from(this).inflate(R.layout.layout_toolbar_gift_item, null).findViewById(R.id.iv_gift_cover);

        settingsFragment = new CameraSettingsFragment();
        // Uses the framework fragment manager, so CameraSettingsFragment has to be a framework
        // Fragment.
        getFragmentManager().beginTransaction().replace(R.id.fragment_container, settingsFragment).commit();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem action1 = menu.findItem(R.id.ml_menu_gift);
        // Called on every menu creation, including the one that follows invalidateOptionsMenu in
        // onGiftItemsLoaded.
        AdStatusUtil.bindGiftMenu(this, action1, giftView);
        boolean flag = super.onCreateOptionsMenu(menu);
        return flag;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (giftView != null) {
            // Null only if onCreate stopped before inflating the gift view.
            giftView.release();
        }
    }

    @Override
    public void onPause() {
        PageTracker.onPause(this);
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean flag = super.onPrepareOptionsMenu(menu);
        return flag;
    }

    @Override
    public void onResume() {
        PageTracker.onResume(this);
        super.onResume();
    }
}
