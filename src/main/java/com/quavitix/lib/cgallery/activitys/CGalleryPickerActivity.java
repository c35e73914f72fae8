/*
 * Single-pick media picker screen. onCreate reads bar-style and media-type extras from the
 * launching intent, styles the system bars, and hosts a PickerFragment in the picker container.
 * Grid clicks arrive through onItemClick. An album either becomes the result (album-pick action)
 * or opens an AlbumChildrenFragment on the back stack. A media item becomes the result, either as
 * a parcelable extra (media-pick action) or as the result intent's data Uri. onMediaToggled opens
 * CGalleryPickerZoomActivity with request code 1, and onActivityResult turns a confirmed pick into
 * the same result shape; missing storage permissions send the user to PermissionActivity from both
 * onCreate and onResume.
 */
package com.quavitix.lib.cgallery.activitys;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quavitix.lib.cgallery.R;
import com.quavitix.lib.cgallery.adapter.OnItemActionListener;
import com.quavitix.lib.cgallery.datas.bean.AlbumItem;
import com.quavitix.lib.cgallery.datas.bean.BaseMediaItem;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.cgallery.fragments.AlbumChildrenFragment;
import com.quavitix.lib.cgallery.fragments.PickerFragment;
import com.quavitix.lib.cgallery.fragments.PickerSelectionListener;
import com.quavitix.lib.cgallery.util.StatusBarStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选的Activity
 */
public class CGalleryPickerActivity extends AppCompatActivity implements OnItemActionListener, PickerSelectionListener {

    /**
     * Assigned in onCreate before any transaction; onItemClick uses it, so item clicks can only be
     * handled after onCreate has run.
     */
    private FragmentManager fragmentManager;

    /**
     * Defaults to true but is overwritten in onCreate whenever the intent carries any extras
     * bundle, and Bundle.getBoolean returns false for a missing key, so an extras bundle without
     * "key-status-light" turns this off.
     */
    private boolean lightStatusBar = true;
    private boolean lightNavigationBar = true;
    /**
     * Read from "key-media-type" (default 0) and passed on to both PickerFragment and
     * AlbumChildrenFragment so the grid and album views filter alike.
     */
    private int mediaType;

    /**
     * Only detects missing permissions and starts PermissionActivity; it does not request them or
     * finish this screen, so the picker stays underneath and onResume checks again on return.
     */
    private void checkPermissions() {
        String[] requiredPermissions = requiredPermissions();
        List<String> permissionsNeedApply = new ArrayList<>();
        for (String permission : requiredPermissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsNeedApply.add(permission);
            }
        }
        if (permissionsNeedApply.size() > 0) {
            startActivity(new Intent(this, PermissionActivity.class));
        }
    }

    /**
     * Runs before setContentView in onCreate and reads lightStatusBar and lightNavigationBar, so
     * the extras must be parsed first. On M and later the light-bar look uses View flags
     * (navigation only from O). On JELLY_BEAN up to L it calls StatusBarStyle instead, choosing
     * the call from lightStatusBar.
     */
    private void applySystemUiFlags() {
        Window window = getWindow();
        // clear FLAG_FULLSCREEN flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // clear FLAG_TRANSLUCENT_NAVIGATION flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        View decorView = getWindow().getDecorView();
        // Starts from the decor view's current flags so bits set elsewhere are kept; each branch
        // only ORs more bits in.
        int uiflags = decorView.getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (lightStatusBar) {
                    uiflags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (lightNavigationBar) {
                        uiflags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                    }
                }
            } else {
                if (lightStatusBar) {
                    StatusBarStyle.setDarkStatusBar(this);
                } else {
                    StatusBarStyle.setLightStatusBar(this);
                }
            }
            // Lets content lay out beneath the status bar on JELLY_BEAN and later.
            uiflags = uiflags | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        decorView.setSystemUiVisibility(uiflags);
        // From LOLLIPOP the window paints bar backgrounds itself using the two library colour
        // resources. On KITKAT only a translucent status bar is possible, and it is applied only
        // when lightStatusBar is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.cgallery_navigation_bar_color));
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.cgallery_status_bar_color));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (lightStatusBar) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    /**
     * Protected so a subclass can change the list; checkPermissions builds its missing set from
     * this.
     */
    protected String[] requiredPermissions() {
        return new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    }

    @Override
    public void onItemClick(View view, BaseMediaItem... items) {
        // Null or empty clicks are ignored, and only the first item decides the outcome.
        if (items != null && items.length > 0) {
            Intent intent = getIntent();
            if (items[0] instanceof AlbumItem) {
                // Album-pick launch: the clicked album itself is the result under
                // "key-result-pick-album", then the finish below runs.
                if (intent != null && "cgallery.intent.action.ALBUM-PICK".equals(intent.getAction())) {
                    Intent data = new Intent();
                    data.putExtra("key-result-pick-album", (AlbumItem) items[0]);
                    setResult(RESULT_OK, data);
                } else {
                    // Any other launch drills into the album instead. The return keeps the screen
                    // open, and addToBackStack lets back (super.onBackPressed) pop back to the
                    // album grid.
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.add(R.id.cgallery_picker_fragment, AlbumChildrenFragment.newInstance(1, (AlbumItem) items[0], getIntent(), mediaType));
                    transaction.addToBackStack("main2AlbumChildren");
                    transaction.commitAllowingStateLoss();
                    return;
                }
            } else if (items[0] instanceof MediaItem) {
                // The media result shape depends on the launch action, e.g. a media-pick launch
                // gets the MediaItem parcel, while any other action (or a null intent) gets only
                // its Uri via setData.
                Intent data = new Intent();
                if (intent != null && "cgallery.intent.action.MEDIA-PICK".equals(intent.getAction())) {
                    data.putExtra("key-result-pick-media", (MediaItem) items[0]);
                } else {
                    data.setData(((MediaItem) items[0]).getItemUri());
                }
                setResult(RESULT_OK, data);
            } else {
                // Items that are neither albums nor media leave the screen open with no result.
                return;
            }
            // Reached only after an album-pick or media result has been set.
            finish();
        }
    }

    @Override
    public void onItemLongClick(MediaItem item, int position) {

    }

    /**
     * Opens the zoom screen with the item and its current selection under the keys
     * CGalleryPickerZoomActivity reads. Request code 1 is what onActivityResult matches.
     */
    @Override
    public void onMediaToggled(MediaItem mediaItem, boolean selected) {
        //单选,需要直接返回结果
        Intent intent = new Intent(this, CGalleryPickerZoomActivity.class);
        intent.putExtra("args-item", mediaItem);
        intent.putExtra("key-item-picked", selected);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only RESULT_OK with data for request code 1. When the zoom screen reports the
        // item as not picked, this screen stays open so the user can keep browsing.
        if (resultCode == RESULT_OK) {
            if (data != null && requestCode == 1) {
                MediaItem pickedItem = data.getParcelableExtra("args-item");
                boolean picked = data.getBooleanExtra("key-item-picked", false);
                if (picked) {   //回调结果
                    Intent intent = getIntent();
                    Intent dataRet = new Intent();
                    if (intent != null && "cgallery.intent.action.MEDIA-PICK".equals(intent.getAction())) {
                        // Mirrors onItemClick's media branch so both paths return the same result
                        // shape for the same launch action.
                        dataRet.putExtra("key-result-pick-media", pickedItem);
                    } else {
                        dataRet.setData(pickedItem.getItemUri());
                    }
                    setResult(RESULT_OK, dataRet);
                    finish();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The default handling pops an AlbumChildrenFragment back-stack entry first, and only
        // finishes when none is left.
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the extras are read; if it launches PermissionActivity, this activity still
        // finishes its setup underneath.
        checkPermissions();
        Intent intent = getIntent();
        if (intent != null) {
            Bundle args = intent.getExtras();
            if (args != null) {
                lightStatusBar = args.getBoolean("key-status-light");
                lightNavigationBar = args.getBoolean("key-navigation-light");
            }
            mediaType = intent.getIntExtra("key-media-type", 0);
        }
        applySystemUiFlags();
        setContentView(R.layout.cgallery_activity_picker);
        fragmentManager = getSupportFragmentManager();
        // On recreation the FragmentManager restores the existing PickerFragment, so adding one
        // here again would stack a duplicate.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            PickerFragment fragment = new PickerFragment();
            // Arguments are attached only when the launching intent exists; otherwise the fragment
            // gets no media type.
            if (intent != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("key-media-type", mediaType);
                fragment.setArguments(bundle);
            }
            transaction.add(R.id.cgallery_picker_fragment, fragment);
            // commitAllowingStateLoss avoids the exception a plain commit throws if state was
            // already saved.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checks on every return to the foreground, so permissions revoked while paused are
        // caught.
        checkPermissions();
    }
}
