/*
 * Hosts the gallery's main screen: a two-page pager (timeline and albums) with a toolbar, bottom
 * navigation, pull-to-refresh and a selection mode that swaps the toolbars and bottom bars.
 * Options arrive as an Intent in the fragment arguments; onCreate reads them into mode flags and
 * builds the page list, and onViewCreated wires the views once. Item clicks open a detail activity
 * or push an album-children fragment, and results come back through onActivityResult by request
 * code. The GalleryController made in onAttach holds the selection, and most callbacks read it.
 */
package com.quavitix.lib.cgallery.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.app.SharedElementCallback;
import androidx.core.content.FileProvider;
import androidx.core.util.Pair;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.quavitix.lib.cgallery.GalleryController;
import com.quavitix.lib.cgallery.R;
import com.quavitix.lib.cgallery.activitys.CGalleryDetailActivity;
import com.quavitix.lib.cgallery.activitys.CGalleryPickerZoomActivity;
import com.quavitix.lib.cgallery.adapter.MediaFragmentPagerAdapter;
import com.quavitix.lib.cgallery.adapter.OnItemActionListener;
import com.quavitix.lib.cgallery.datas.bean.AlbumItem;
import com.quavitix.lib.cgallery.datas.bean.BaseMediaItem;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.cgallery.datasource.MediaRepository;
import com.quavitix.lib.cgallery.datasource.MediaStoreSync;
import com.quavitix.lib.cgallery.util.StoragePaths;
import com.quavitix.lib.cgallery.widget.NoScrollViewPager;
import com.quavitix.lib.cgallery.widget.SelectedControllerBottomView;
import com.quavitix.lib.cgallery.widget.SelectedControllerTopView;
import com.quavitix.lib.grid.simple.CameraPath;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.quavitix.android.xmlparser.AdStatusUtil;
import net.quavitix.android.xmlparser.GiftItem;
import net.quavitix.android.xmlparser.ViewStateListener;
import net.quavitix.android.xmlparser.ads.AdManager;
import net.quavitix.android.xmlparser.view.GiftBadgeActionView;

/**
 * Registers itself with the host activity, the shared preferences, the selection controller and
 * the media sync, so one instance receives back presses, item actions, selection range changes,
 * sync completion and preference changes.
 */
public class GalleryMainFragment extends StorageRootFragment implements
        BackPressHandler,
        OnItemActionListener,
        ResultCallbackHost,
        GalleryController.LifecycleCallback,
        GalleryController.RangeListener,
        SharedPreferences.OnSharedPreferenceChangeListener,
        View.OnClickListener,
        ViewStateListener,
        MediaStoreSync.SyncCallback,
        PickerSelectionListener {
    /**
     * Set in onCreate when the launch action is the Simple action; in that mode the pager stays
     * locked and the bottom navigation is hidden.
     */
    boolean simpleMode = false;
    int[] tabIds = new int[]{R.id.cgallery_action_gallery, R.id.cgallery_action_album};
    NoScrollViewPager viewPager;
    BottomNavigationView bottomNavigation;
    SwipeRefreshLayout refreshLayout;
    /**
     * Created in onAttach, so it exists before onCreate and every view callback; most methods
     * dereference it without a null check.
     */
    GalleryController selectionManager;
    TextView toolbarTitle;
    /**
     * Created in onCreate; onSyncFinished posts message 1 to it so the refresh spinner stops on
     * the handler's thread.
     */
    private GalleryMainFragment.WeakFragmentHandler messageHandler;
    private Toolbar mainToolbar;
    private GiftBadgeActionView giftBadgeView;
    private FrameLayout bannerAdContainer;
    MenuItem albumItem;
    MenuItem timelineItem;
    /**
     * Registered in onCreate and unregistered in onDestroy, so preference callbacks arrive for the
     * whole created lifetime.
     */
    SharedPreferences preferences2;

    /**
     * Index 0 is the timeline and index 1 the album page; the pager adapter and setResult both
     * rely on this order.
     */
    List<Fragment> pages;
    private Toolbar selectBar;

    private SelectedControllerTopView topSelectedView;

    private SelectedControllerBottomView bottomSelectedView;

    // Stops the refresh indicator once a media sync has finished.
    private static class WeakFragmentHandler extends Handler {
        /**
         * Held weakly so a message still queued after the fragment is destroyed does not keep it
         * in memory; a cleared reference makes the message a no-op.
         */
        private final WeakReference<GalleryMainFragment> fragmentRef;

        public WeakFragmentHandler(GalleryMainFragment instance) {
            // Bound to the looper of the constructing thread, which is the thread running
            // onCreate.
            super(Looper.myLooper());
            this.fragmentRef = new WeakReference<>(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GalleryMainFragment instance = fragmentRef.get();
            // Only what == 1 is acted on; any other code falls through and is ignored.
            switch (msg.what) {
                case 1:
                    if (instance != null) {
                        instance.refreshLayout.setRefreshing(false);

                    }
            }
        }

    }

    /**
     * Time of the last accepted click, starting at 0 so the first click always passes the
     * one-second check.
     */
    long lastClickTime;

    @Override
    public void onItemClick(View view, BaseMediaItem... objs) {
        // Debounces clicks: with an accepted click at 5000 ms, a click at 5600 ms gives 600 < 1000
        // and is dropped, and since lastClickTime is not updated for it, the next click is
        // accepted only from 6000 ms.
        long now = System.currentTimeMillis();
        long timeD = now - lastClickTime;
        if (timeD < 1000) {
            return;
        }
        lastClickTime = now;
        // Only the first argument decides the branch and supplies the data; any further items are
        // ignored.
        if (objs[0] instanceof MediaItem) {

            Intent detailIntent = new Intent(getContext(), CGalleryDetailActivity.class);
            detailIntent.setAction("cgallery.intent.action.Default");
            Bundle args = new Bundle();
            if (objs[0] instanceof MediaItem) {
                args.putParcelable("args-item", (MediaItem) objs[0]);
            }
            // Editor intents, media type and bar-light flags from the launch intent are copied
            // into the detail arguments; the light flags become false when the launch extras lack
            // them.
            Intent intent = launchIntent != null ? launchIntent : null;
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    if (bundle.getParcelable("intent-image-editor") != null) {
                        args.putParcelable("intent-image-editor", bundle.getParcelable("intent-image-editor"));
                    }
                    if (bundle.getParcelable("intent-video-editor") != null) {
                        args.putParcelable("intent-video-editor", bundle.getParcelable("intent-video-editor"));
                    }
                    // The media type is copied only when the key exists, so the detail screen can
                    // tell an absent type from type 0.
                    if (bundle.get("key-media-type") != null) {
                        args.putInt("key-media-type", bundle.getInt("key-media-type"));
                    }
                    args.putBoolean("key-status-light", bundle.getBoolean("key-status-light"));
                    args.putBoolean("key-navigation-light", bundle.getBoolean("key-navigation-light"));
                }
                // Changes the action of the launchIntent object itself, so after this any action
                // other than Simple, including Camera2Detail, reads as Default on later clicks.
                if (!"cgallery.intent.action.Simple".equals(launchIntent.getAction())) {
                    launchIntent.setAction("cgallery.intent.action.Default");
                }
                args.putParcelable("intent-package-action", launchIntent);
            }
            detailIntent.putExtra("args", args);

            // Request code 1; the shared element is named by the item's id as a string, so the
            // detail activity must use the same transition name for the animation to match.
            startActivityForResult(detailIntent, 1, ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), Pair.create(view, String.valueOf(((MediaItem) objs[0]).getId()))).toBundle());
        } else if (objs[0] instanceof AlbumItem) {
            // Uses the fragment manager this fragment belongs to, not the child manager, so the
            // album screen is added over the main container and back pops it under the name
            // main2AlbumChildren.
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            Fragment childFragment = new AlbumChildrenFragment();
            Bundle args = new Bundle();
            args.putInt("args-album-children-action", 0);
            args.putParcelable("args-album", (AlbumItem) objs[0]);

            Intent intent = launchIntent != null ? launchIntent : null;
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    if (bundle.getParcelable("intent-image-editor") != null) {
                        args.putParcelable("intent-image-editor", bundle.getParcelable("intent-image-editor"));
                    }
                    if (bundle.getParcelable("intent-video-editor") != null) {
                        args.putParcelable("intent-video-editor", bundle.getParcelable("intent-video-editor"));
                    }
                    if (bundle.get("key-media-type") != null) {
                        args.putInt("key-media-type", bundle.getInt("key-media-type"));
                    }
                    args.putBoolean("key-status-light", bundle.getBoolean("key-status-light"));
                    args.putBoolean("key-navigation-light", bundle.getBoolean("key-navigation-light"));
                    // Unlike the media branch, the action rewrite and the intent-package-action
                    // argument happen here only when the launch intent has extras.
                    if (!"cgallery.intent.action.Simple".equals(launchIntent.getAction())) {
                        launchIntent.setAction("cgallery.intent.action.Default");
                    }
                    args.putParcelable("intent-package-action", launchIntent);
                }
            }

            childFragment.setArguments(args);
            transaction.add(R.id.cgallery_main_fragment_container, childFragment);
            transaction.addToBackStack("main2AlbumChildren");
            // Allowing state loss lets the click commit even after the activity saved its state,
            // at the cost of the transaction not being restored.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onItemLongClick(MediaItem item, int position) {
        // A long press only enters selection mode; item and position are not used here, and a
        // press while already selecting does nothing.
        if (!selectionManager.isSelecting())
            setSelectionMode(true);
    }

    /**
     * Defaults to the camera folder and is replaced by the key-photo-edit-save-path extra when the
     * launch intent carries extras.
     */
    String photoEditSavePath;

    /**
     * Opens the zoom picker with the current picked state under request code 6; the choice made
     * there is applied to the selection in onActivityResult.
     */
    @Override
    public void onMediaToggled(MediaItem item, boolean selected) {
        final Context context = getContext();
        if (context != null) {
            Intent intent = new Intent(context, CGalleryPickerZoomActivity.class);
            intent.putExtra("args-item", item);
            intent.putExtra("key-item-picked", selected);
            startActivityForResult(intent, 6);
        }
    }

    @Override
    public void onGiftItemsLoaded(ArrayList<GiftItem> gifts) {
        // The gift list is stored in AdStatusUtil, and the badge is refreshed only when gifts are
        // enabled and a badge view was created in onViewCreated.
        AdStatusUtil.setGiftItems(gifts);
        if (AdStatusUtil.isGiftEnabled(getContext())) {
            if (giftBadgeView != null) {
                giftBadgeView.refreshBadge();
            }
        }
    }

    /**
     * Passes the result to the page currently shown, if it implements ResultCallbackHost; the size
     * check skips the call when the pager index is beyond the page list.
     */
    @Override
    public void setResult(int resultCode, Intent data) {
        if (viewPager != null) {
            final int page = viewPager.getCurrentItem();
            if (pages != null && page < pages.size()) {
                final Fragment fragment = pages.get(page);
                if (fragment instanceof ResultCallbackHost) {
                    ((ResultCallbackHost) fragment).setResult(resultCode, data);
                }
            }
        }
    }

    @Override
    public void onLifecycleEvent() {
        // Both counts are set to the selection size, while onRangeChanged passes the controller's
        // start and count separately.
        int size = selectionManager.getMediaItems().size();
        topSelectedView.setCounts(size, size);
        bottomSelectedView.setItems(selectionManager.getMediaItems());
    }

    @Override
    public void onRangeChanged(int start, int count) {

        topSelectedView.setCounts(start, count);
        bottomSelectedView.setItems(selectionManager.getMediaItems());
    }

    @Override
    public void onSyncFinished() {
        // Called from the sync, possibly off the main thread, so the spinner is stopped through
        // the handler rather than directly.
        messageHandler.obtainMessage(1).sendToTarget();
    }

    @Override
    public SharedElementCallback getSharedElementCallback() {
        // Returns no callback for this fragment; the exit callback installed on the activity comes
        // from the timeline child in onAttachFragment.
        return null;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Changing the private password while selecting clears the selection. Without root
        // permission, the reset is deferred through requestRootAccess.
        if (selectionManager.isSelecting() && "key_prefs_private_password".equals(key)) {
            if (checkRootPermission()) {
                selectionManager.removeSelection();
                setSelectionMode(false);
            } else {
                requestRootAccess(new GalleryResetRunnable(this));
            }
        }
    }

    /**
     * Read from the intent-package-action argument in onCreate; null when the fragment was created
     * without one.
     */
    Intent launchIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is made first so a sync finishing during setup has a target.
        messageHandler = new GalleryMainFragment.WeakFragmentHandler(this);
        photoEditSavePath = CameraPath.getCameraFolder();
        final Bundle args = getArguments();
        if (args != null) {
            launchIntent = args.getParcelable("intent-package-action");
            if (launchIntent != null) {
                // Simple and Camera2Detail are exclusive: only one of simpleMode and
                // cameraDetailMode can be set from the action.
                if ("cgallery.intent.action.Simple".equals(launchIntent.getAction())) {
                    simpleMode = true;
                } else if ("cgallery.intent.action.Camera2Detail".equals(launchIntent.getAction())) {
                    cameraDetailMode = true;
                }
                Bundle bundle = launchIntent.getExtras();
                if (bundle != null) {
                    // When the extras lack the key, the camera folder stays the save path.
                    photoEditSavePath = bundle.getString("key-photo-edit-save-path", CameraPath.getCameraFolder());
                }
            }
        }
        // Pages are built here, before onCreateView, so the adapter in onViewCreated always finds
        // both fragments.
        pages = new ArrayList<>();
        Fragment timelineFragment = new TimelineFragment();
        Fragment albumFragment;
        int mediaType;
        // Media type source: the launch intent's key-media-type extra if there is an intent; the
        // default AlbumFragment when there are no arguments at all; otherwise the arguments' own
        // key-media-type, with 0 when missing.
        if (launchIntent != null) {
            mediaType = launchIntent.getIntExtra("key-media-type", 0);
            albumFragment = AlbumFragment.newInstance(mediaType);
        } else if (getArguments() == null) {
            albumFragment = new AlbumFragment();
        } else {
            mediaType = getArguments().getInt("key-media-type", 0);
            albumFragment = AlbumFragment.newInstance(mediaType);
        }
        pages.add(timelineFragment);
        pages.add(albumFragment);

        preferences2 = PreferenceManager.getDefaultSharedPreferences(getContext());
        preferences2.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Set once the views are wired so a reused root view is not set up twice; reset in onDetach so
     * a re-attached fragment inflates anew.
     */
    private boolean viewCreated = false;
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns the same inflated view while viewCreated is true, keeping its listeners and
        // adapter across view re-creation, for example when the fragment comes back from the back
        // stack.
        if (rootView == null || !viewCreated) {
            rootView = inflater.inflate(R.layout.cgallery_fragment_gallery_main, container, false);
        }
        return rootView;
    }

    String pendingAction;
    String pendingExtra;
    boolean cameraDetailMode = false;

    /**
     * Only cameraDetailMode is saved; simpleMode is recomputed from the arguments in onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("is-camera-detail-mode", cameraDetailMode);
    }

    boolean defaultFlag = Boolean.TRUE;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Restored before the viewCreated check so the flag is updated even when the old view is
        // reused.
        if (savedInstanceState != null) {
            cameraDetailMode = savedInstanceState.getBoolean("is-camera-detail-mode");
        }
        if (viewCreated) {
            return;
        }
        viewCreated = Boolean.TRUE;
        mainToolbar = (Toolbar) view.findViewById(R.id.cgallery_main_toolbar);
        toolbarTitle = (TextView) view.findViewById(R.id.cgallery_main_toolbar_title);
        if (!simpleMode) {
            mainToolbar.inflateMenu(R.menu.cgallery_menu_main_toolbar);
            Menu menu = mainToolbar.getMenu();
            MenuItem giftItem = menu.findItem(R.id.ml_menu_gift);
            // The badge view is kept only when gifts are enabled and the menu has the item;
            // otherwise the item is removed and giftBadgeView stays null, which onResume and
            // onGiftItemsLoaded check.
            if (AdStatusUtil.isGiftEnabled(getContext()) && giftItem != null) {
                giftBadgeView = (GiftBadgeActionView) MenuItemCompat.getActionView(menu.findItem(R.id.ml_menu_gift));
                giftBadgeView.setGiftColor(0xff1f1f1f);
            } else {
                menu.removeItem(R.id.ml_menu_gift);
            }
            createAlbumItem = menu.findItem(R.id.cgallery_action_createAlbum);
            createAlbumItem.setVisible(Boolean.FALSE);
            cameraItem = menu.findItem(R.id.cgallery_action_camera);
            cameraItem.setVisible(Boolean.TRUE);
            selectItem = menu.findItem(R.id.cgallery_action_select);
            // Opened from the camera detail flow, the toolbar gets a back arrow and loses the
            // camera action.
            if (cameraDetailMode) {
                mainToolbar.setNavigationIcon(R.mipmap.common_btn_back);
                cameraItem.setVisible(false);
                mainToolbar.setNavigationOnClickListener(new GalleryBackClickListener(this));
            }
        } else {
            // The simple menu keeps album and timeline items and hides the recycle bin.
            mainToolbar.inflateMenu(R.menu.cgallery_menu_main_toolbar_simple);
            albumItem = mainToolbar.getMenu().findItem(R.id.cgallery_action_album);
            timelineItem = mainToolbar.getMenu().findItem(R.id.cgallery_action_timeline);
            mainToolbar.getMenu().findItem(R.id.cgallery_action_recycleBin).setVisible(false);
            mainToolbar.setNavigationIcon(R.mipmap.common_btn_back);
            mainToolbar.setNavigationOnClickListener(new GalleryNavigateBackListener(this));
        }
        mainToolbar.setOnMenuItemClickListener(new MainMenuClickListener(this));

        viewPager = (NoScrollViewPager) view.findViewById(R.id.cgallery_main_view_pager);
        // With only two pages this limit keeps both alive, so switching tabs never destroys the
        // timeline or album fragment.
        viewPager.setOffscreenPageLimit(4);

        bottomNavigation = (BottomNavigationView) view.findViewById(R.id.cgallery_main_bottom_navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavListener(this));

        bottomSelectedView = (SelectedControllerBottomView) view.findViewById(R.id.cgallery_main_bottom_selected);
        bottomSelectedView.setCallback(new SelectionActionListener(this));

        FragmentManager fragmentManager = getChildFragmentManager();
        // The child fragment manager makes the pages children of this fragment, which is what
        // routes them through onAttachFragment.
        MediaFragmentPagerAdapter pagerAdapter = new MediaFragmentPagerAdapter(fragmentManager, pages);
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new MainPageChangeListener(this));

        selectBar = (Toolbar) view.findViewById(R.id.cgallery_main_select_bar);
        // In simple mode the select bar gets no menu, so no bulk actions are offered.
        if (!simpleMode) {
            selectBar.inflateMenu(R.menu.cgallery_menu_main_selected);
        }
        selectBar.setOnMenuItemClickListener(new MainMenuItemClickListener(this));
        topSelectedView = (SelectedControllerTopView) view.findViewById(R.id.cgallery_main_top_selected);
        topSelectedView.setCallback(new SelectionControllerListener(this));

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(new StoragePermissionRefreshListener(this));
        // Simple mode locks paging, hides both bottom bars and constrains the refresh layout's
        // bottom to the top of the hidden selection bar.
        if (simpleMode) {
            viewPager.setLocked(true);
            bottomNavigation.setVisibility(View.GONE);
            bottomSelectedView.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) refreshLayout.getLayoutParams();
            layoutParams.bottomToTop = R.id.cgallery_main_bottom_selected;
            refreshLayout.setLayoutParams(layoutParams);
        } else {
            bannerAdContainer = (FrameLayout) view.findViewById(R.id.cgallery_main_bannerAd);
            final Context app = getContext().getApplicationContext();
            // Ad slot 1 is loaded with the application context into the banner container, which
            // onDetach empties.
            AdManager.getInstance().loadAd(app, bannerAdContainer, 1);
        }
    }

    /**
     * Request code for the camera capture; onActivityResult handles code 4 by scanning the saved
     * image.
     */
    static final int IMAGE_CAPTURE = 4;

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the badge each time the screen returns, since gift state may have changed
        // while away.
        if (giftBadgeView != null) {
            giftBadgeView.refreshBadge();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener registered in onCreate so the preferences stop calling a
        // destroyed fragment.
        if (preferences2 != null)
            preferences2.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only to leave selection mode; returning false lets the host handle it
        // normally.
        if (selectionManager.isSelecting()) {
            setSelectionMode(false);
            return true;
        } else {
            return false;
        }
    }

    MenuItem cameraItem;
    MenuItem createAlbumItem;
    MenuItem selectItem;

    /**
     * Used as a permission request code; the literal 1 in onItemClick is an activity request code,
     * a separate channel.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_READ_STORAGE = 5;

    /**
     * Shows or hides the selection bars; the bottom navigation goes INVISIBLE, keeping its space,
     * while the selection bars go GONE when leaving the mode.
     */
    void setSelectionMode(boolean selected) {
        final int visible = View.VISIBLE;
        final int inVisible = View.INVISIBLE;
        final int gone = View.GONE;
        // In simple mode the bottom navigation is already gone and stays so.
        if (simpleMode) {
            bottomSelectedView.setVisibility(selected ? visible : gone);
        } else {
            bottomNavigation.setVisibility(selected ? inVisible : visible);
            bottomSelectedView.setVisibility(selected ? visible : gone);
        }
        mainToolbar.setVisibility(selected ? inVisible : visible);
        selectBar.setVisibility(selected ? visible : gone);
        // Simple mode keeps the pager locked at all times, so only the full mode unlocks it on
        // leaving selection.
        if (viewPager != null && !simpleMode) {
            viewPager.setLocked(selected);
        }
        final SwipeRefreshLayout refreshLayout = this.refreshLayout;
        // Pull-to-refresh is stopped and disabled while selecting, and the controller's edit mode
        // follows the same flag.
        refreshLayout.setRefreshing(false);
        refreshLayout.setEnabled(!selected);
        selectionManager.setEditMode(selected);
    }

    /**
     * Returns null when no activity handles image capture or the file cannot be created; on
     * success the output URI points at the file whose path createImageFile stored in
     * cameraImagePath.
     */
    final Intent createCameraIntent() {
        Intent takePictureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getContext().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File

            }
            // Continue only if the File was successfully created
            if (photoFile != null) {

                // The authority is the package name plus .fileprovider; FileProvider.getUriForFile
                // throws IllegalArgumentException when no provider with that authority covers the
                // file.
                final String AUTHORITY = getContext().getPackageName() + ".fileprovider";
                Uri photoURI = FileProvider.getUriForFile(getContext(), AUTHORITY, photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                return takePictureIntent;
            }
        }
        return null;
    }

    /**
     * Path of the last capture target, set by createImageFile and read when the capture result
     * arrives under request code 4.
     */
    private String cameraImagePath;

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date(System.currentTimeMillis()));
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = new File(StoragePaths.picturesDir);
        // createTempFile adds a random part between prefix and suffix, so two captures in the same
        // second still get distinct file names; it throws IOException when the file cannot be
        // created.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        cameraImagePath = image.getAbsolutePath();
        return image;
    }

    @Override
    public void bindActivity(FragmentActivity activity) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Made here, before onCreate, so later lifecycle and selection callbacks have the
        // controller.
        selectionManager = new GalleryController(this);
        FragmentActivity activity = getActivity();
        // Registers with the host only when it implements HostActivityCallback; onDetach removes
        // the same registration.
        if (activity instanceof HostActivityCallback) {
            ((HostActivityCallback) activity).addListener(this);
        }
    }

    @Override
    public void onDetach() {
        FragmentActivity activity = getActivity();
        if (activity instanceof HostActivityCallback) {
            ((HostActivityCallback) activity).removeListener(this);
        }
        super.onDetach();
        // Cleared so the next onCreateView inflates a fresh view instead of returning the old one.
        viewCreated = Boolean.FALSE;
        if (bannerAdContainer != null) {
            bannerAdContainer.removeAllViews();
        }
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        // Only the timeline child is wired in; it must implement both DelegateProvider and
        // ResultCallbackHost, or the casts throw ClassCastException.
        if (childFragment instanceof TimelineFragment) {
            selectionManager.setDelegate(((GalleryController.DelegateProvider) childFragment).getDelegate());
            // The timeline's callback becomes the activity's exit shared-element callback, used
            // when returning from the detail activity.
            getActivity().setExitSharedElementCallback(((ResultCallbackHost) childFragment).getSharedElementCallback());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored; codes 2 and 3 come back from pickers with the
        // chosen media or album, 4 from the camera and 6 from the zoom picker.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2) {
                if (data != null) {
                    final MediaItem item = data.getParcelableExtra("key-result-pick-media");
                    if (item != null) {
                        // The chosen item is passed to the copy/move dialog listener; the cancel
                        // button has no listener and only closes the dialog.
                        AlertDialog.Builder dialog = new MaterialAlertDialogBuilder(getContext(), R.style.cgallery_MaterialComponents_MaterialAlertDialog)
                                .setTitle(R.string.cgallery_alert_title_choose_add_mode)
                                .setItems(new String[]{getContext().getString(R.string.cgallery_copy), getContext().getString(R.string.cgallery_move)}, new ItemOptionsClickListener(this, item));
                        dialog.setNegativeButton(R.string.cgallery_cancel, null);
                        dialog.create().show();
                    }
                }
            } else if (requestCode == 3) {
                if (data != null) {
                    final AlbumItem albumItem = data.getParcelableExtra("key-result-pick-album");
                    if (albumItem != null) {
                        // The current selection is read now and passed along, so the album
                        // receives the items selected when the result arrived.
                        final List<MediaItem> mediaList = selectionManager.getMediaItems();
                        // Without root permission, adding to the album is deferred through
                        // requestRootAccess with the current selection.
                        if (checkRootPermission()) {
                            MediaRepository.getInstance().addToAlbum(albumItem, mediaList);
                            setSelectionMode(false);
                        } else {
                            requestRootAccess(new PendingAlbumTask(this, albumItem, mediaList));
                        }
                    }
                }

            } else if (requestCode == 4) {
                if (cameraImagePath != null) {
                    final Context context = getContext();
                    if (context != null) {
                        // The application context keeps the scan from holding the fragment's
                        // context, and MediaRepository gets the scan-completion callback.
                        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{cameraImagePath}, new String[]{"image/jpeg"}, MediaRepository.getInstance());
                    }
                }
            } else if (requestCode == 6) {
                if (data != null) {
                    final MediaItem item = data.getParcelableExtra("args-item");
                    // A missing key-item-picked extra counts as not picked, so the item is
                    // deselected.
                    final boolean picked = data.getBooleanExtra("key-item-picked", false);
                    if (this.selectionManager != null) {
                        selectionManager.setItemSelected(item, picked);
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA: {
                // An empty result array, as when the request is interrupted, is treated as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent takePictureIntent = createCameraIntent();
                    if (takePictureIntent != null) {
                        startActivityForResult(takePictureIntent, IMAGE_CAPTURE);
                    }

                }
                break;
            }
            case REQUEST_READ_STORAGE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    MediaRepository.getInstance().addLifecycleOwner(getLifecycle());
                }
                break;
            }
        }
    }
}
