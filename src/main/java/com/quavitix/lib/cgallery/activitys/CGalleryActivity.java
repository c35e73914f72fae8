/*
 * Hosts the gallery's main screen. On creation it checks storage permissions and hands off to
 * PermissionActivity if any is missing, reads light status-bar and navigation-bar choices from the
 * launch extras, styles the window, and on first creation adds a GalleryMainFragment that carries
 * the launch Intent. Fragments reach the activity through HostActivityCallback to register
 * back-press handlers, which get the first chance to handle Back. Each attached ResultCallbackHost
 * fragment is kept in a weakly referenced stack, and the newest live one receives
 * onActivityReenter results. The "cgallery.intent.action.APP" action turns on app mode, which adds
 * AdStatusUtil calls in onCreate, onStart, onResume and onDestroy and makes Back finish the
 * activity outright.
 */
package com.quavitix.lib.cgallery.activitys;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quavitix.lib.cgallery.R;
import com.quavitix.lib.cgallery.datasource.MediaRepository;
import com.quavitix.lib.cgallery.fragments.ResultCallbackHost;
import com.quavitix.lib.cgallery.fragments.AlbumChildrenFragment;
import com.quavitix.lib.cgallery.fragments.BackPressHandler;
import com.quavitix.lib.cgallery.fragments.GalleryMainFragment;
import com.quavitix.lib.cgallery.fragments.HostActivityCallback;
import com.quavitix.lib.cgallery.util.StatusBarStyle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.quavitix.android.xmlparser.AdStatusUtil;
import stats.page.agent.PageStatsAgent;

public class CGalleryActivity extends AppCompatActivity implements HostActivityCallback {

    /**
     * Handlers are held weakly so a fragment destroyed without calling removeListener is not kept
     * alive; cleared references are simply skipped in onBackPressed.
     */
    private final List<WeakReference<BackPressHandler>> backListeners = new ArrayList<>();
    private FragmentManager fragmentManager;
    /**
     * Backs isDestroyed below API 17, where the framework method is not available.
     */
    private boolean destroyed;

    /**
     * Attached ResultCallbackHost fragments in attach order; the last live entry is treated as the
     * current page in onActivityReenter.
     */
    private final List<WeakReference<ResultCallbackHost>> detailPages = new ArrayList<>();

    /**
     * Set only in onCreate from the launch action; it gates every AdStatusUtil call and makes an
     * unconsumed Back finish instead of using the framework default.
     */
    private boolean appMode = false;
    /**
     * Both default to true but are overwritten whenever the launch Intent has any extras; a
     * missing key then reads as false, per Bundle.getBoolean.
     */
    private boolean statusBarLight = true;
    private boolean navigationBarLight = true;

    /**
     * Gathers every permission from getPermissions that is not granted. If any is missing, it
     * relaunches with a copy of this Intent (same action, data and extras) retargeted to
     * PermissionActivity, then finishes. onCreate carries on after finish(), so the layout and
     * fragment are still set up for this instance.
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
            startActivity(new Intent(getIntent()).setClass(this, PermissionActivity.class));
            finish();
        }
    }

    /**
     * Must run after statusBarLight and navigationBarLight are read from the extras, since every
     * branch below depends on them.
     */
    private void setupWindow() {
        Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Clears fullscreen and translucent navigation so the bar colours set below show; the
        // layout flags added later let content draw beneath both bars while keeping stable insets.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        View decorView = getWindow().getDecorView();
        int uiOptions = decorView.getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // From M a light status bar is requested through the system UI flags; from Jelly Bean
            // up to M the choice is passed to StatusBarStyle instead.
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
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        decorView.setSystemUiVisibility(uiOptions);

        // From Lollipop both bars get solid colours from the cgallery colour resources; on KitKat
        // only a translucent status bar is used, and only when statusBarLight is true.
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
     * Storage read and write are required before any gallery page is built; the method is
     * protected so a subclass can require a different set.
     */
    protected String[] getPermissions() {
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    @Override
    public void addListener(BackPressHandler backListener) {
        // Locks the list itself, the same lock used by removeListener and onBackPressed.
        synchronized (backListeners) {
            backListeners.add(new WeakReference<>(backListener));
        }
    }

    @Override
    public void removeListener(BackPressHandler backPressHandler) {
        synchronized (backListeners) {
            // Removes only the first entry whose referent is this handler, compared by identity;
            // breaking right after remove keeps the for-each from continuing over the changed
            // list, which would throw ConcurrentModificationException.
            for (WeakReference<BackPressHandler> backPressHandlerWeakReference : backListeners)
                if (backPressHandlerWeakReference != null && backPressHandlerWeakReference.get() == backPressHandler) {
                    backListeners.remove(backPressHandlerWeakReference);
                    break;
                }
        }
    }

    @Override
    public boolean isDestroyed() {
        // API 17 added the framework isDestroyed; older devices fall back to the flag kept by
        // onCreate and onDestroy.
        if (Build.VERSION.SDK_INT >= 17) {
            return super.isDestroyed();
        } else {
            return destroyed;
        }
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // Prunes entries whose fragment has been collected, then hands the returning result to the
        // most recently attached live page; with an empty list the result is dropped. Example: [A,
        // B(collected), C] becomes [A, C], and C gets setResult.
        synchronized (detailPages) {
            List<WeakReference<ResultCallbackHost>> needRemove = new ArrayList<>();
            for (WeakReference<ResultCallbackHost> detailPage : detailPages) {
                if (detailPage.get() == null) {
                    needRemove.add(detailPage);
                }
            }
            detailPages.removeAll(needRemove);

            if (detailPages.size() > 0) {
                ResultCallbackHost currentPage = detailPages.get(detailPages.size() - 1).get();
                currentPage.setResult(resultCode, data);
            }
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Every ResultCallbackHost is tracked for onActivityReenter, but only
        // AlbumChildrenFragment supplies the exit shared-element callback.
        if (fragment instanceof ResultCallbackHost) {
            if (fragment instanceof AlbumChildrenFragment) {
                setExitSharedElementCallback(((ResultCallbackHost) fragment).getSharedElementCallback());
            }

            synchronized (detailPages) {
                detailPages.add(new WeakReference<>((ResultCallbackHost) fragment));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Every live handler is asked, even after one has consumed the event, so each can react;
        // Back counts as handled if any of them returns true.
        boolean onBack = false;
        synchronized (backListeners) {
            for (WeakReference<BackPressHandler> backPressHandlerWeakReference : backListeners)
                if (backPressHandlerWeakReference != null) {
                    if (backPressHandlerWeakReference.get() != null && backPressHandlerWeakReference.get().onBackPressed()) {
                        onBack = true;
                    }
                }
        }
        // For an unconsumed Back, app mode finishes directly; otherwise the framework default
        // runs, which pops the fragment back stack before finishing.
        if (!onBack) {
            if (appMode) {
                finish();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        destroyed = false;
        // Registered before super.onCreate and removed in onDestroy, so MediaRepository follows
        // this lifecycle for the activity's whole life.
        MediaRepository.getInstance().addLifecycleOwner(getLifecycle());

        super.onCreate(savedInstanceState);
        checkPermissions();
        setContentView(R.layout.cgallery_activity_gallery);

        Intent launchIntent = getIntent();
        if (launchIntent != null) {
            Bundle bundle = launchIntent.getExtras();
            if (bundle != null) {
                statusBarLight = bundle.getBoolean("key-status-light");
                navigationBarLight = bundle.getBoolean("key-navigation-light");
            }
        }
        setupWindow();

        // The constant is on the left, so a null action just leaves appMode false.
        if (launchIntent != null && "cgallery.intent.action.APP".equals(launchIntent.getAction())) {
            appMode = true;
        }

        // Runs only on first creation, because after recreation the FragmentManager restores the
        // fragment itself; fragmentManager stays null in that case.
        if (savedInstanceState == null) {
            fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            GalleryMainFragment galleryFragment = new GalleryMainFragment();
            if (launchIntent != null) {
                Bundle bundle = new Bundle();
                // The whole launch Intent is passed to the fragment as an argument under
                // "intent-package-action".
                bundle.putParcelable("intent-package-action", launchIntent);
                galleryFragment.setArguments(bundle);
            }
            transaction.add(R.id.cgallery_main_fragment_container, galleryFragment);

            transaction.commit();

            // AdStatusUtil is set up with the new fragment and the "V2/PhotoAppList.xml" path only
            // in app mode and only on first creation.
            if (appMode) {
                AdStatusUtil.init(this, galleryFragment, "V2/PhotoAppList.xml");
                AdStatusUtil.prepare(this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy, so isDestroyed already reports true on old devices during
        // teardown.
        destroyed = true;
        super.onDestroy();
        MediaRepository.getInstance().removeLifecycleOwner(getLifecycle());

        if (appMode) {
            AdStatusUtil.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageStatsAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // In app mode, AdStatusUtil.onActivityResume runs only while AdStatusUtil.isAdDisabled
        // returns false; PageStatsAgent is told of every resume and pause in any mode.
        if (appMode && !AdStatusUtil.isAdDisabled(this)) {
            AdStatusUtil.onActivityResume(this);
        }
        PageStatsAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (appMode) {
            AdStatusUtil.onStart(this);
        }
    }
}
