/*
 * Hosts a single media detail page in a DetailFragment. onCreate picks the route from the launch
 * action. For a Camera2Detail, view or detail action with a data Uri, it first loads that
 * MediaItem through the viewmodel MediaRepository and leaves the next step to DetailMediaObserver
 * or DetailActionObserver. Without a Uri, it builds the fragment at once with an action code in
 * its arguments. An attached fragment that is a ResultCallbackHost supplies the enter
 * shared-element callback and is rebound on Back, and one that is a KeyEventListener sees key
 * events before the framework does.
 */
package com.quavitix.lib.cgallery.activitys;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;

import com.quavitix.lib.cgallery.R;
import com.quavitix.lib.cgallery.datas.bean.AlbumItem;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.cgallery.datasource.MediaRepository;
import com.quavitix.lib.cgallery.datasource.MediaStoreSync;
import com.quavitix.lib.cgallery.fragments.ResultCallbackHost;
import com.quavitix.lib.cgallery.fragments.DetailFragment;
import com.quavitix.lib.cgallery.util.StatusBarStyle;

import java.util.ArrayList;
import java.util.List;

import net.quavitix.android.xmlparser.ads.AdManager;

public class CGalleryDetailActivity extends AppCompatActivity implements MediaStoreSync.SyncCallback {

    /**
     * Holds the last attached ResultCallbackHost; each newly attached one replaces it.
     */
    private ResultCallbackHost detailPage;
    private KeyEventListener keyListener;
    /**
     * action, intent and dataUri are set only when savedInstanceState is null, so they stay null
     * after recreation; onSyncFinished checks dataUri before scheduling a reload.
     */
    String action;
    Intent intent;
    Uri dataUri;
    private boolean statusBarLight = true;
    private boolean navigationBarLight = true;

    /**
     * Unlike the main screen, a missing permission only starts PermissionActivity with a fresh
     * Intent; this activity is not finished and goes on building its page.
     */
    private void checkPermissions() {
        String[] permissions = getPermissions();
        List<String> missPermissions = new ArrayList<>();
        for (String permission : permissions) {
            int permissionResult = ContextCompat.checkSelfPermission(this, permission);
            if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                missPermissions.add(permission);
            }
        }
        if (missPermissions.size() > 0) {
            startActivity(new Intent(this, PermissionActivity.class));
        }
    }

    /**
     * Same bar styling as the main screen, except that only the fullscreen layout flag is added
     * and, from P, the window may draw into short-edge display cutouts.
     */
    private void setupWindow() {
        Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        View decorView = getWindow().getDecorView();
        int uiOptions = decorView.getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (statusBarLight) {
                    uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (navigationBarLight) {
                        uiOptions |= 0x00000010;
                    }
                }
            } else {
                if (statusBarLight) {
                    StatusBarStyle.setDarkStatusBar(this);
                } else {
                    StatusBarStyle.setLightStatusBar(this);
                }
            }
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            }
        }
        decorView.setSystemUiVisibility(uiOptions);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.cgallery_navigation_bar_color));
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.cgallery_status_bar_color));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (statusBarLight) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }
            }
        }
    }

    /**
     * Uses replace, not add, so a second call swaps out any detail page already in the container;
     * a null bundle leaves the fragment without arguments.
     */
    void showDetailFragment(Bundle savedInstanceState) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment detailPage = DetailFragment.newInstance();
        if (savedInstanceState != null) {
            detailPage.setArguments(savedInstanceState);
        }
        transaction.replace(R.id.cgallery_details_fragment_container, detailPage);
        transaction.commit();
    }

    protected String[] getPermissions() {
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * The reload is posted with runOnUiThread, so DetailLoadTask runs on the UI thread whichever
     * thread calls this; nothing happens when the activity was opened without a data Uri.
     */
    @Override
    public void onSyncFinished() {
        if (dataUri != null) {
            runOnUiThread(new DetailLoadTask(this));
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Each attaching ResultCallbackHost replaces detailPage, and its shared-element callback
        // becomes this activity's enter callback.
        if (fragment instanceof ResultCallbackHost) {
            detailPage = (ResultCallbackHost) fragment;
            setEnterSharedElementCallback(detailPage.getSharedElementCallback());
        }
        if (fragment instanceof KeyEventListener) {
            keyListener = (KeyEventListener) fragment;
        }
    }

    @Override
    public void onBackPressed() {
        // The page is rebound to this activity before the framework Back runs; AdManager.showAd is
        // then called on every Back, after the default handling.
        if (detailPage != null) {
            detailPage.bindActivity(this);
        }
        super.onBackPressed();
        AdManager.getInstance().showAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MediaRepository.getInstance().addLifecycleOwner(getLifecycle());
        // The class loader is set before super.onCreate restores state, so parcelled AlbumItem
        // objects in the saved bundle can be unmarshalled.
        if (savedInstanceState != null) {
            savedInstanceState.setClassLoader(AlbumItem.class.getClassLoader());
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cgallery_activity_details);
        checkPermissions();
        // Everything below runs only on first creation; after recreation the FragmentManager
        // restores the fragment and setupWindow is not called again.
        if (savedInstanceState == null) {
            intent = getIntent();
            if (intent != null) {
                action = intent.getAction();

                // Bar styles come from a nested "args" bundle when there is one, else from the
                // top-level extras; that same bundle is later reused as fragment arguments.
                Bundle bundle = intent.getBundleExtra("args");
                if (bundle != null) {
                    statusBarLight = bundle.getBoolean("key-status-light");
                    navigationBarLight = bundle.getBoolean("key-navigation-light");
                } else {
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        statusBarLight = extras.getBoolean("key-status-light");
                        navigationBarLight = extras.getBoolean("key-navigation-light");
                    }
                }
                setupWindow();

                dataUri = intent.getData();
                // Uses contains rather than equals, so any action string that holds this text
                // matches.
                if (action != null && action.contains("cgallery.intent.action.Camera2Detail")) {
                    if (dataUri != null) {
                        // With a Uri, the page waits for the MediaItem LiveData, and
                        // DetailMediaObserver handles what happens when the item arrives.
                        LiveData<MediaItem> mediaItem = ViewModelProviders.of(this).get(com.quavitix.lib.cgallery.viewmodel.MediaRepository.class).getMediaItem(getContentResolver(), dataUri);
                        mediaItem.observe(this, new DetailMediaObserver(this));
                    } else {
                        if (bundle == null) {
                            bundle = new Bundle();
                        } else {
                            // The args bundle is copied before the Intent and action code 1 are
                            // added, so the bundle stored in the launch Intent's extras is left
                            // unchanged.
                            bundle = new Bundle(bundle);
                        }
                        bundle.putParcelable("intent-package-action", intent);
                        bundle.putInt("args-detail-action", 1);
                        showDetailFragment(bundle);
                    }
                } else if (Intent.ACTION_VIEW.equals(action) || Intent.ACTION_QUICK_VIEW.equals(action)
                        || (action != null && action.contains("cgallery.intent.action.Detail"))) {
                    if (dataUri != null) {
                        LiveData<MediaItem> mediaItem = ViewModelProviders.of(this).get(com.quavitix.lib.cgallery.viewmodel.MediaRepository.class).getMediaItem(getContentResolver(), dataUri);
                        mediaItem.observe(this, new DetailActionObserver(this));
                    } else {
                        // Here the args bundle is written directly with action code 7, and unlike
                        // the Camera2 branch the launch Intent is not added.
                        if (bundle == null) {
                            bundle = new Bundle();
                        }
                        bundle.putInt("args-detail-action", 7);
                        showDetailFragment(bundle);
                    }
                } else {
                    // Any other action passes the args bundle straight through, which may be null.
                    showDetailFragment(bundle);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MediaRepository.getInstance().removeLifecycleOwner(getLifecycle());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment gets the first chance at each key event; unconsumed events fall through to
        // the default handling.
        if (keyListener != null && keyListener.onKeyDown(keyCode, event)) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyListener != null && keyListener.onKeyUp(keyCode, event)) {
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Implemented by a detail fragment that wants raw key events; returning true stops the
     * activity's default handling for that event.
     */
    public interface KeyEventListener {
        boolean onKeyDown(int keyCode, KeyEvent event);

        boolean onKeyUp(int keyCode, KeyEvent event);
    }
}
