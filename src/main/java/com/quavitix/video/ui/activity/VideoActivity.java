/*
 * The main video browser, showing either an all-videos list or a folder list according to the
 * stored is_video preference. Pull-to-refresh and startup both run a storage-permission check that
 * ends in a VideoViewModel reload. Denial shows an indefinite snackbar that either asks again or
 * opens the app's system settings, and the return from settings is checked again in
 * onActivityResult. Sort orders are read from preferences at start and afterwards follow the
 * "video_sort_changed" bus. The refresh spinner is turned on before each load and turned off by
 * the view model's refreshing LiveData or by a denial.
 */
package com.quavitix.video.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.quavitix.video.PlayerHelper;
import com.quavitix.video.R;
import com.quavitix.video.videolist.FolderListFragment;
import com.quavitix.video.videolist.VideoListFragment2;
import com.quavitix.video.util.AppPreferences;
import com.quavitix.video.mediadiscoverer.viewmodel.VideoViewModel;
import com.quavitix.video.ui.widget.livedatabus.LiveDataBus;
import com.quavitix.video.ui.widget.view.VerticalSwipeRefreshLayout;

public class VideoActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Also used as the anchor view for the permission snackbar.
     */
    private VerticalSwipeRefreshLayout refreshLayout;
    /**
     * Keeps the permission-dialog result apart from the settings-screen result, which uses
     * settingsRequestCode.
     */
    private final int permissionRequestCode = 1;
    private final int settingsRequestCode = 2;
    private VideoViewModel viewModel;
    private Snackbar snackbar;

    /**
     * With both permissions granted it reloads at once. Otherwise the answer arrives in
     * onRequestPermissionsResult.
     */
    private void requestStoragePermission() {
        if (hasStoragePermission()) {
            viewModel.reload();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE},
                    permissionRequestCode);
        }
    }

    private void setupViewModel() {
        viewModel = ViewModelProviders.of(this, new VideoViewModel.Factory(getApplication())).get(VideoViewModel.class);
        // Any non-null value, true or false, turns the spinner off, so each emission from the view
        // model ends the refresh animation.
        viewModel.getRefreshing().observe(this, refreshing -> {
            if (refreshing != null) {
                refreshLayout.setRefreshing(false);
            }
        });

        // Both orders default to "date_modified desc". The folder sort call receives the video
        // order as well.
        String videoSortOrder = AppPreferences.getInstance(this).getString("video_sort", "date_modified desc");
        String folderSortOrder = AppPreferences.getInstance(this).getString("folder_sort", "date_modified desc");
        viewModel.setSortOrder(videoSortOrder);
        viewModel.setFolderVideoSort(folderSortOrder, videoSortOrder);

        // The bus changes only the video sort order. Null values are ignored.
        LiveDataBus.get().with("video_sort_changed", String.class).observe(this, order -> {
            if (order != null) {
                viewModel.setSortOrder(order);
            }
        });
    }

    protected boolean hasStoragePermission() {
        // Both read and write permissions are required. Having only one counts as no permission.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onModeChanged(boolean isVideo) {
        super.onModeChanged(isVideo);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(isVideo ? R.string.local_video : R.string.folder));
        }
    }

    @Override
    public void onSelectionModeChanged(boolean isInSelectionMode) {
        super.onSelectionModeChanged(isInSelectionMode);
        // Pull-to-refresh is disabled while items are being selected.
        refreshLayout.setEnabled(!isInSelectionMode);
    }

    @Override
    public void onRefresh() {
        requestStoragePermission();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 65281 with RESULT_OK reloads the list and shows the spinner.
        // Other result codes are ignored.
        if (requestCode == 65281) {
            if (resultCode == RESULT_OK) {
                refreshLayout.setRefreshing(true);
                viewModel.reload();
            }
        } else if (requestCode == settingsRequestCode) {
            // Coming back from the settings screen, permission is checked again: if granted, the
            // snackbar is cleared and the refresh flow rerun.
            if (hasStoragePermission()) {
                if (snackbar != null) {
                    snackbar.dismiss();
                }
                refreshLayout.setRefreshing(true);
                onRefresh();
            } else {
                snackbar = Snackbar.make(refreshLayout, R.string.no_permission, Snackbar.LENGTH_INDEFINITE);
                // If permission is still missing, the action reopens settings, so the user can
                // keep going back until they grant it.
                snackbar.setAction(R.string.ok, v -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivityForResult(intent, settingsRequestCode);
                });
                snackbar.show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            int visibility;

            // The system-bar setup matches FolderDetailsActivity, including treating -77 from
            // getState as leaving the navigation bar colour unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && PlayerHelper.isFullscreen()) {
                visibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            } else {
                visibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            }

            w.getDecorView().setSystemUiVisibility(visibility);
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            if (PlayerHelper.getState() != -77) {
                w.setNavigationBarColor(PlayerHelper.getState());
            }
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        FrameLayout fl_ad = findViewById(R.id.fl_ad);

        refreshLayout = findViewById(R.id.refresh_layout);

        // The list mode defaults to videos when the preference has never been stored.
        boolean isVideo = AppPreferences.getInstance(this).getBoolean("is_video", true);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(isVideo ? R.string.local_video : R.string.folder));
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(this);

        // The view model must exist before requestStoragePermission runs below, because that
        // method may call viewModel.reload().
        setupViewModel();
        PlayerHelper.attach(fl_ad);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_container, isVideo ? VideoListFragment2.newInstance() :
                        new FolderListFragment(), getString(isVideo ? R.string.video : R.string.folder));
        transaction.commit();

        // The spinner is shown before the permission check and is cleared either by the refreshing
        // observer or by a denial.
        refreshLayout.setRefreshing(true);
        requestStoragePermission();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_video, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            // An empty result counts as denied
            boolean allPermissionsGranted = grantResults.length > 0;
            // One denied entry is enough: for example, results GRANTED and DENIED give false.
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
            }
            if (allPermissionsGranted) {
                if (snackbar != null) {
                    snackbar.dismiss();
                }
                viewModel.reload();
            } else {
                refreshLayout.setRefreshing(false);
                snackbar = Snackbar.make(refreshLayout, R.string.no_permission, Snackbar.LENGTH_INDEFINITE);
                // Retrying in the app is offered only when a rationale applies to both
                // permissions. If either returns false, which also happens after the user chose
                // not to be asked again, the action opens the app's settings instead.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) &&
                        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    snackbar.setAction(R.string.ok, v -> onRefresh());
                } else {
                    snackbar.setAction(R.string.ok, v -> {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, settingsRequestCode);
                    });
                }
                snackbar.show();
            }
        }
    }
}
