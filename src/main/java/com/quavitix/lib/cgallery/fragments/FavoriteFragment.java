/*
 * Shows favorite media in a grid with a selection mode, and opens single items in a detail screen.
 * onAttach builds the MediaGridAdapter3 and a GalleryController given it as delegate, so both
 * exist before onViewCreated reads the column count. onViewCreated then wires the toolbar, grid,
 * drag-select listener, bottom selection bar and a MediaViewModel observer. Selection state lives
 * in the controller, and toggleSelectMode keeps the menu and bottom bar in step with it. Results
 * from the detail, zoom and album screens return through onActivityResult. Root-dependent
 * repository work runs at once when checkRootPermission passes, or else goes to requestRootAccess
 * as a task.
 */
package com.quavitix.lib.cgallery.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavitix.lib.cgallery.GalleryController;
import com.quavitix.lib.cgallery.R;
import com.quavitix.lib.cgallery.activitys.CGalleryDetailActivity;
import com.quavitix.lib.cgallery.activitys.CGalleryPickerZoomActivity;
import com.quavitix.lib.cgallery.adapter.MediaGridAdapter3;
import com.quavitix.lib.cgallery.adapter.OnItemActionListener;
import com.quavitix.lib.cgallery.datas.bean.AlbumItem;
import com.quavitix.lib.cgallery.datas.bean.BaseMediaItem;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.cgallery.datasource.MediaRepository;
import com.quavitix.lib.cgallery.viewmodel.MediaViewModel;
import com.quavitix.lib.cgallery.widget.GalleryTouchListener;
import com.quavitix.lib.cgallery.widget.SelectedControllerBottomView;
import com.quavitix.lib.grid.simple.CameraPath;

import java.util.List;

/**收藏夹
 * Favorites
 */
public class FavoriteFragment extends StorageRootFragment
        implements GalleryController.RangeListener,
        ResultCallbackHost, OnItemActionListener,
        BackPressHandler, SharedPreferences.OnSharedPreferenceChangeListener, PickerSelectionListener {

    /**
     * Given to MediaGridAdapter3 in onAttach.
     */
    private androidx.recyclerview.widget.DiffUtil.ItemCallback<MediaItem> diffCallback = new MediaItemDiffCallback3(this);

    TextView noFavoritesText;
    private SelectedControllerBottomView bottomSelectedView;

    GalleryController presenter;
    MediaGridAdapter3 adapter;
    GridLayoutManager layoutManager;

    /**
     * Read from saved state in onViewCreated; -1 and restoredState false mean nothing was
     * restored.
     */
    int firstVisibleItem = -1;
    boolean restoredState = false;

    /**
     * Set to the camera folder in onCreate, then replaced by the caller's key-photo-edit-save-path
     * extra when present.
     */
    String savePath;
    String pendingPassword;
    Toolbar toolbar;

    SharedPreferences preferences4;
    /**
     * Caller intent from the intent-package-action argument; when null, item clicks forward no
     * editor or styling extras.
     */
    private Intent packageIntent;
    private GalleryTouchListener touchListener;

    @Override
    public void setResult(int resultCode, Intent data) {

    }


    @Override
    public androidx.core.app.SharedElementCallback getSharedElementCallback() {
        return null;
    }

    /**
     * Clears the menu first so the two menus never stack, then flips the controller's edit mode
     * and shows or hides the bottom bar to match; needs the views set in onViewCreated.
     */
    final void toggleSelectMode() {

        toolbar.getMenu().clear();

        if (!presenter.isSelecting()) {

            presenter.setEditMode(true);

            bottomSelectedView.setVisibility(View.VISIBLE);
            toolbar.inflateMenu(R.menu.cgallery_menu_favorites_toolbar_select);
        } else {

            presenter.setEditMode(false);

            bottomSelectedView.setVisibility(View.GONE);
            toolbar.inflateMenu(R.menu.cgallery_menu_favorites_toolbar);

        }
    }

    @Override
    public void bindActivity(androidx.fragment.app.FragmentActivity activity) {}

    /**
     * Time of the last accepted item click in milliseconds; starting at 0, the first click always
     * passes the one-second check.
     */
    private long lastClickTime;


    /**
     * 范围变化
     * @param count
     * @param total
     */
    @Override
    public void onRangeChanged(int count, int total) {

        // Ignores both counts and gives the bottom bar the controller's item list, the same list
        // used as the selection when adding to an album.
        bottomSelectedView.setItems(presenter.getMediaItems());

    }


    @Override
    public void onItemClick(View view, BaseMediaItem... items) {

        final long now = System.currentTimeMillis();
        // Drops clicks under 1000 ms after the last accepted one: with the last at 5000, a click
        // at 5800 returns and one at 6000 is accepted and becomes the new last, so rejected clicks
        // never move the window.
        if (now - lastClickTime < 1000) {

            // 点击太频繁，返回空
            return;

        }
        lastClickTime = now;

        Intent intent = new Intent(getContext(), CGalleryDetailActivity.class);

        Bundle args = new Bundle();
        // Detail action code for this screen; PrivateFragment sends 5 under the same key.
        args.putInt("args-detail-action", 4);

        // items must be non-empty with a MediaItem first, since the transition below casts
        // items[0] without this check.
        if (items[0] instanceof MediaItem) {

            args.putParcelable("args-item", (MediaItem) items[0]);
        }

        if (packageIntent != null) {

            packageIntent.setAction("cgallery.intent.action.Default");

            args.putParcelable("intent-package-action", packageIntent);

            Bundle bundle = packageIntent.getExtras();

            if (bundle != null) {

                // Editor intents are copied only when present, and the media type is tested with
                // get because getInt would turn a missing key into 0.
                if (bundle.getParcelable("intent-image-editor") != null) {

                    args.putParcelable("intent-image-editor",
                            bundle.getParcelable("intent-image-editor"));
                }

                if (bundle.getParcelable("intent-video-editor") != null) {

                    args.putParcelable("intent-video-editor",
                            bundle.getParcelable("intent-video-editor"));
                }

                if (bundle.get("key-media-type") != null) {
                    args.putInt("key-media-type",
                            bundle.getInt("key-media-type"));
                }

                // Both light flags are forwarded whenever extras exist, as false when the caller
                // did not set them.
                args.putBoolean("key-status-light",
                        bundle.getBoolean("key-status-light"));
                args.putBoolean("key-navigation-light",
                        bundle.getBoolean("key-navigation-light"));

            }

        }

        intent.putExtra("args", args);

        // 创建共享元素需要的 ActivityOptionsCompat.创建了一个 ActivityOptions，
        // 它之后允许您将共享元素出入动画提供给一个 Activity.

        androidx.core.app.ActivityOptionsCompat activityOptions =
                androidx.core.app.ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                        androidx.core.util.Pair.create(view, String.valueOf(((MediaItem) items[0]).getId())));

        // The clicked view is the shared element, named by the item id as a string, so the detail
        // screen must use the same name; request code 1 brings its result back to the selection
        // branch of onActivityResult.
        startActivityForResult(intent, 1, activityOptions.toBundle());


    }

    @Override
    public void onItemLongClick(MediaItem item, int position) {

        // While selecting, a long press starts drag selection from that position; otherwise it
        // only enters select mode, without selecting the pressed item.
        if (presenter.isSelecting()) {

            touchListener.startDragSelection(position);

        } else {

            toggleSelectMode();
        }
    }

    /**
     * 切换
     * @param item
     * @param it
     */
    @Override
    public void onMediaToggled(MediaItem item, boolean it) {

//切换

        Context context = getContext();

        if (context != null) {
            //新建一个意图
            Intent intent = new Intent(context, CGalleryPickerZoomActivity.class);

            //将数据放到意图的传递者
            intent.putExtra("args-item", item);
            //将其他数据放到意图的传递者
            intent.putExtra("key-item-picked", it);

            // Shares request code 1 with the detail screen, since both return args-item and
            // key-item-picked.
            startActivityForResult(intent, 1);

        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK && data != null) {

            // Code 3 returns an album for the current selection.
            if (requestCode == 3) {

                AlbumItem album = (AlbumItem) data.getParcelableExtra("key-result-pick-album");

                if (album != null) {

                    List<MediaItem> selectedMedias = presenter.getMediaItems();

                    // With permission the selection is added at once; otherwise AlbumAddTask holds
                    // the album and this same list until requestRootAccess runs it.
                    if (checkRootPermission()) {

                        MediaRepository.getInstance().addToAlbum(album, selectedMedias);

                    } else {

                        AlbumAddTask task = new AlbumAddTask(FavoriteFragment.this, album, selectedMedias);

                        requestRootAccess(task);
                    }

                }

                // Toggles select mode after every OK result for code 3, even when no album came
                // back.
                toggleSelectMode();

            } else if (requestCode == 1) {

                MediaItem item = data.getParcelableExtra("args-item");

                boolean isSelected = data.getBooleanExtra("key-item-picked", false);

                // Applies the picked state from the zoom or detail screen to that item in the
                // controller.
                if (presenter != null) {

                    presenter.setItemSelected(item, isSelected);

                }
            }
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Built here rather than in onViewCreated so the adapter and controller exist before the
        // view is set up; this fragment receives the adapter's item and zoom events.
        adapter = new MediaGridAdapter3(getContext(), diffCallback);
        adapter.setItemListener(this);
        adapter.setZoomListener(this);

        presenter = new GalleryController(this);
        presenter.setDelegate(adapter);

        androidx.fragment.app.FragmentActivity activity = getActivity();
        // Registers for back presses when the host implements HostActivityCallback; onDetach
        // removes the same registration.
        if (activity instanceof HostActivityCallback) {

            ((HostActivityCallback) activity).addListener(this);
        }

    }

    /**
     * Always consumes the press: in select mode it only leaves select mode, otherwise it pops the
     * fragment manager's back stack.
     */
    @Override
    public boolean onBackPressed() {
        if (presenter.isSelecting()) {

            toggleSelectMode();

            return true;
        } else {
            getFragmentManager().popBackStack();
            return true;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        savePath = CameraPath.getCameraFolder();

        preferences4 = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Registered here and unregistered in onDestroy, so preference changes are seen for the
        // fragment's whole life.
        preferences4.registerOnSharedPreferenceChangeListener(this);

        if (getArguments() != null) {

            packageIntent = getArguments().getParcelable("intent-package-action");

            if (packageIntent != null) {

                Bundle bundle = packageIntent.getExtras();
                if (bundle != null) {

                    savePath = bundle.getString("key-photo-edit-save-path", CameraPath.getCameraFolder());

                }

            }

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.cgallery_fragment_favorite, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (preferences4 != null) {
            preferences4.unregisterOnSharedPreferenceChangeListener(this);
        }

    }

    @Override
    public void onDetach() {

        androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity instanceof HostActivityCallback) {

            ((HostActivityCallback) activity).removeListener(this);
        }

        super.onDetach();

    }

    @Override
    public void onPause() {
        super.onPause();


    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The local shadows the field; the first visible position is saved under the key
        // onViewCreated reads back.
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        outState.putInt("firstVisibleItem", firstVisibleItem);


    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        // Only a private-password change while selecting matters: the selection is cleared and
        // select mode left, directly with permission or through ResetSelectionTask after
        // requestRootAccess.
        if (presenter.isSelecting() && "key_prefs_private_password".equals(key)) {

            if (checkRootPermission()) {

                presenter.removeSelection();

                toggleSelectMode();

            } else {

                ResetSelectionTask task = new ResetSelectionTask(FavoriteFragment.this);

                requestRootAccess(task);

            }
        }
    }

    /**
     * 视图创建
     * @param view
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        toolbar = (Toolbar) view.findViewById(R.id.cgallery_favorites_toolbar);
        toolbar.setTitle(R.string.cgallery_action_favorites);
        toolbar.setNavigationIcon(R.mipmap.common_btn_back);
        toolbar.setNavigationOnClickListener(new BackClickListener2(this));
        toolbar.setOnMenuItemClickListener(new FavoritesMenuListener(this));

        noFavoritesText = (TextView) view.findViewById(R.id.cgallery_favorites_no_favorites);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.cgallery_favorite_recyclerView);
        // The initial span of 4 is replaced at once by the adapter's column count.
        layoutManager = new GridLayoutManager(getContext(), 4);

        layoutManager.setSpanCount(adapter.getColumnCount());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        MediaViewModel viewModel = androidx.lifecycle.ViewModelProviders.of(this).get(MediaViewModel.class);

        // FavoritesObserver receives the media LiveData, bound to this fragment's lifecycle.
        viewModel.observeMedia(null).observe(this, new FavoritesObserver(this));

        GalleryTouchListener.GalleryTouchListenerBuilder builder
                = new GalleryTouchListener.GalleryTouchListenerBuilder(getContext());
        builder.setAdapter(adapter);
        touchListener = builder.build();
        // Kept in a field so onItemLongClick can start drag selection through it.
        recyclerView.addOnItemTouchListener(touchListener);

        bottomSelectedView = (SelectedControllerBottomView) view.findViewById(R.id.cgallery_favorite_bottom_selected);

        bottomSelectedView.setCallback(new SelectionActionListener3(this));

        if (savedInstanceState != null) {

            restoredState = true;

            firstVisibleItem = savedInstanceState.getInt("firstVisibleItem");
        }

    }

}
