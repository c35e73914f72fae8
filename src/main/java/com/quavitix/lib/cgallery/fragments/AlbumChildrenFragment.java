/*
 * Shows the media of one album in a grid and lets the user open an item, zoom to pick it, and
 * select items to add to or remove from another album. onCreate reads the album, action, picker
 * intent and media type from the arguments, then builds a GalleryController and a
 * MediaGridAdapter. For actions 1 and 2 the adapter's callbacks go to the host activity; otherwise
 * they come to this fragment, and the controller delegates to the adapter. Between onStart and
 * onStop the album's media pages arrive through a MediaViewModel2 subscription. Results from the
 * album-pick screens (request codes 3 and 4) and the zoom screen (5) return through
 * onActivityResult.
 */
package com.quavitix.lib.cgallery.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.quavitix.lib.cgallery.GalleryController;
import com.quavitix.lib.cgallery.R;
import com.quavitix.lib.cgallery.activitys.CGalleryDetailActivity;
import com.quavitix.lib.cgallery.activitys.CGalleryPickerZoomActivity;
import com.quavitix.lib.cgallery.adapter.MediaGridAdapter;
import com.quavitix.lib.cgallery.adapter.OnItemActionListener;
import com.quavitix.lib.cgallery.datas.bean.AlbumItem;
import com.quavitix.lib.cgallery.datas.bean.BaseMediaItem;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.cgallery.datasource.MediaRepository;
import com.quavitix.lib.cgallery.viewmodel.MediaViewModel2;
import com.quavitix.lib.cgallery.widget.SelectedControllerBottomView;
import com.quavitix.lib.cgallery.widget.SelectedControllerTopView;
import com.quavitix.lib.grid.simple.CameraPath;

import java.util.ArrayList;
import java.util.List;

public class AlbumChildrenFragment extends StorageRootFragment
        implements GalleryController.RangeListener,
        GalleryController.LifecycleCallback,
        OnItemActionListener,
        BackPressHandler,
        ResultCallbackHost,
        PickerSelectionListener {
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private final static String ARGS_ALBUM_CHILDREN_ACTION = "args-album-children-action";
    private final static String ARGS_ALBUM = "args-album";

    private View rootView;
    private Toolbar toolbar;

    /**
     * 媒体所在根目录
     */
    String savePath;

    private RecyclerView recyclerView;
    GridLayoutManager layoutManager;
    private SelectedControllerBottomView bottomView;
    private SelectedControllerTopView topSelectedView;

    private AlbumItem album;
    /**
     * Mode from the arguments. Actions 1 and 2 hand adapter clicks to the host activity, and any
     * value other than 0 or 1 hides the album title toolbar.
     */
    private int action = 0;
    /**
     * Picker intent from the arguments, or null. When set, its action and extras decide
     * simpleMode, savePath and the extras passed to the detail screen.
     */
    private Intent pickerIntent;
    private int mediaType;

    /**
     * Guards onViewCreated. onCreateView reuses one cached root view, so widget setup and
     * listeners must be attached only once per fragment instance.
     */
    private boolean toolbarInitialized = false;

    GalleryController presenter;

    /**
     * Holds the album media subscription. It is filled in onStart and cleared in onStop, and clear
     * leaves it usable for the next onStart.
     */
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    MediaGridAdapter adapter;
    private androidx.recyclerview.widget.DiffUtil.ItemCallback<MediaItem> diffCallback = new AlbumChildrenDiffCallback(this);
    /**
     * 记录列表展示在屏幕上的第一个位置
     */
    int firstVisiblePosition = -1;
    /**
     * 标记当前是否恢复界面UI
     */
    Boolean restored = false;

    /**
     * 最后一次的点击时间
     */
    private long lastClickTime;
    /**
     * 精简模式
     */
    boolean simpleMode = false;

    private Toolbar.OnMenuItemClickListener menuListener = new ToolbarMenuListener(this);

    boolean selectable = true;

    /**
     * Packs the creation values into the arguments bundle. The album may be null only for actions
     * other than 0 and 1, because onViewCreated reads its bucket name in those modes.
     */
    public static AlbumChildrenFragment newInstance(int action, AlbumItem item, Intent pickIntent, int mediaType) {
        AlbumChildrenFragment fragment = new AlbumChildrenFragment();
        Bundle args = new Bundle();
        args.putInt(ARGS_ALBUM_CHILDREN_ACTION, action);
        args.putParcelable(ARGS_ALBUM, item);
        args.putParcelable("intent-package-action", pickIntent);
        args.putInt("key-media-type", mediaType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Copies the editor intents and the media type only when present, so absent keys stay absent
     * in the detail bundle. The two light flags are always copied, as false when missing.
     */
    private void copyDetailArgs(Bundle detailBundle, Bundle sourceBundle) {
        if (sourceBundle.getParcelable("intent-image-editor") != null) {
            detailBundle.putParcelable("intent-image-editor", sourceBundle.getParcelable("intent-image-editor"));
        }
        if (sourceBundle.getParcelable("intent-video-editor") != null) {
            detailBundle.putParcelable("intent-video-editor", sourceBundle.getParcelable("intent-video-editor"));
        }
        if (sourceBundle.get("key-media-type") != null) {
            detailBundle.putInt("key-media-type", sourceBundle.getInt("key-media-type"));
        }
        detailBundle.putBoolean("key-status-light", sourceBundle.getBoolean("key-status-light"));
        detailBundle.putBoolean("key-navigation-light", sourceBundle.getBoolean("key-navigation-light"));
    }

    /**
     * Needs onViewCreated to have run, since it touches the bottom bar and the select toolbar.
     * Showing both goes together with putting the controller in edit mode.
     */
    void setSelectMode(boolean select) {
        presenter.setEditMode(select);

        bottomView.setVisibility(select ? View.VISIBLE : View.GONE);
        toolbar.setVisibility(select ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRangeChanged(int start, int selected) {
        topSelectedView.setCounts(start, selected);
        bottomView.setItems(presenter.getMediaItems());

        // inflateMenu adds to the existing menu, so the menu is cleared first. With start 3 the
        // selected-items menu is shown; with 0 the bar is left empty.
        if (start > 0) {
            toolbar.getMenu().clear();
            toolbar.inflateMenu(R.menu.cgallery_menu_album_children_selected);
        } else {
            toolbar.getMenu().clear();
        }
    }

    @Override
    public void setResult(int i, Intent intent) {
    }

    @Override
    public void onItemClick(View view, BaseMediaItem... items) {
        long clickTime = System.currentTimeMillis();
        // Debounce: if the last accepted click was at 1000 ms, a click at 1800 ms is dropped and
        // does not move lastClickTime, so the next accepted click is at 2000 ms or later.
        if (clickTime - lastClickTime < 1000L) {
            return;
        }
        lastClickTime = clickTime;
        Intent intent = new Intent(getContext(), CGalleryDetailActivity.class);

        Bundle bundle = new Bundle();
        bundle.putInt("args-detail-action", 3);

        if (album != null) {
            bundle.putParcelable(ARGS_ALBUM, album);
        }
        if (items[0] instanceof MediaItem) {
            bundle.putParcelable("args-item", (MediaItem) items[0]);
        }
        if (pickerIntent != null) {
            Bundle pickerBundle = pickerIntent.getExtras();
            // Rewrites the stored picker intent's action to Default unless it is Simple. The
            // change stays on the field for later clicks and on the intent passed on.
            if (!"cgallery.intent.action.Simple".equals(pickerIntent.getAction())) {
                pickerIntent.setAction("cgallery.intent.action.Default");
            }
            if (pickerBundle != null) {
                copyDetailArgs(bundle, pickerBundle);
            }
            bundle.putParcelable("intent-package-action", pickerIntent);
        } else {
            // Without a picker intent, the detail extras come from this fragment's own arguments
            // instead.
            Bundle argsBundle = getArguments();
            if (argsBundle != null) {
                copyDetailArgs(bundle, argsBundle);
            }
        }
        intent.putExtra("args", bundle);

        // Requires items[0] to be a MediaItem. The shared-element transition is keyed by the item
        // id as a string.
        Pair<View, String> reference = Pair.create(view, String.valueOf(((MediaItem) items[0]).getId()));

        startActivityForResult(intent, 1,
                ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), reference).toBundle());
    }

    @Override
    public void bindActivity(FragmentActivity activity) {

    }

    @Override
    public void onItemLongClick(MediaItem item, int position) {
        // 进入选择模式
        if (!presenter.isSelecting()) {
            setSelectMode(true);
        }
    }

    @Override
    public void onMediaToggled(MediaItem item, boolean toggled) {
        // Opens the zoom screen only while attached. Its picked flag comes back under request code
        // 5.
        Context context = getContext();
        if (context != null) {
            Intent intent = new Intent(context, CGalleryPickerZoomActivity.class);
            intent.putExtra("args-item", item);
            intent.putExtra("key-item-picked", toggled);
            startActivityForResult(intent, 5);
        }
    }

    @Override
    public void onLifecycleEvent() {
        // Reports the controller's item count as both numbers in the top view, and refreshes the
        // bottom bar from the same list.
        int count = presenter.getMediaItems().size();
        topSelectedView.setCounts(count, count);
        bottomView.setItems(presenter.getMediaItems());
    }

    @Override
    public androidx.core.app.SharedElementCallback getSharedElementCallback() {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results that carry data are handled. Codes 3 and 4 come from album
        // picking, and code 5 comes from the zoom screen.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                if (requestCode == 3 || requestCode == 4) {
                    AlbumItem album = data.getParcelableExtra("key-result-pick-album");
                    if (album != null) {
                        List<MediaItem> current = presenter.getMediaItems();
                        List<MediaItem> selected = new ArrayList<>();
                        // Each item is cloned before its original is deselected. The clones form
                        // the batch handed to the repository or to the deferred task.
                        for (MediaItem item : current) {
                            MediaItem clone = item.clone();
                            item.setSelected(false);
                            selected.add(clone);
                        }
                        if (requestCode == 3) {
                            // With root permission the change runs at once. Otherwise it is
                            // wrapped in a task and handed to requestRootAccess.
                            if (checkRootPermission()) {
                                MediaRepository.getInstance().addToAlbum(album, selected);
                            } else {
                                requestRootAccess(new AddAlbumItemsTask(this, album, selected));
                            }
                        } else if (requestCode == 4) {
                            if (checkRootPermission()) {
                                MediaRepository.getInstance().removeFromAlbum(album, selected);
                            } else {
                                requestRootAccess(new RemoveAlbumItemsTask(this, album, selected));
                            }
                        }
                    }

                    // Selection mode ends even when no album came back.
                    setSelectMode(false);
                } else if (requestCode == 5) {
                    MediaItem zoomedItem = data.getParcelableExtra("args-item");
                    boolean toggled = data.getBooleanExtra("key-item-picked", false);
                    if (presenter != null) {
                        presenter.setItemSelected(zoomedItem, toggled);
                    }
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        FragmentActivity activity = getActivity();
        if (activity instanceof HostActivityCallback) {
            ((HostActivityCallback) activity).addListener(this);
        }
    }

    @Override
    public boolean onBackPressed() {
        // The first back press only leaves selection mode; otherwise the fragment pops the back
        // stack. True is returned in both cases.
        if (presenter.isSelecting()) {
            setSelectMode(false);
            return true;
        }
        getFragmentManager().popBackStack();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Default save folder. It is replaced by the picker's save-path extra when the picker
        // intent has extras, and that lookup also falls back to the camera folder.
        savePath = CameraPath.getCameraFolder();
        Bundle bundle = getArguments();
        if (bundle != null) {
            album = bundle.getParcelable(ARGS_ALBUM);
            action = bundle.getInt(ARGS_ALBUM_CHILDREN_ACTION);
            pickerIntent = bundle.getParcelable("intent-package-action");
            if (pickerIntent != null) {
                if ("cgallery.intent.action.Simple".equals(pickerIntent.getAction())) {
                    simpleMode = true;
                }
                Bundle intentExtras = pickerIntent.getExtras();
                if (intentExtras != null) {
                    savePath = intentExtras.getString("key-photo-edit-save-path", CameraPath.getCameraFolder());
                }
            }
            mediaType = bundle.getInt("key-media-type", 0);
        }

        FragmentActivity activity = getActivity();

        presenter = new GalleryController(this);
        adapter = new MediaGridAdapter(getContext(), diffCallback);

        // Actions 1 and 2 send clicks and zoom toggles to the host activity when it implements
        // those listeners, and force the adapter visible. Other actions keep the callbacks here
        // and let the controller drive the adapter.
        if (action == 2 || action == 1) {
            if (activity instanceof OnItemActionListener) {
                adapter.setClickListener((OnItemActionListener) activity);
            }
            if (activity instanceof PickerSelectionListener) {
                adapter.setZoomListener((PickerSelectionListener) activity);
            }
            adapter.setForceVisible(true);
        } else {
            adapter.setForceVisible(false);
            adapter.setZoomListener(this);
            adapter.setClickListener(this);
            presenter.setDelegate(adapter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once and then reused, so a recreated view keeps its widgets. The guard in
        // onViewCreated keeps setup from repeating on it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.cgallery_fragment_album_children, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        FragmentActivity activity = getActivity();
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
        // Posts VisibleRangeRefresher with a 500 ms delay on the recycler view, which
        // onViewCreated must already have set.
        super.onResume();
        // 执行一次范围刷新操作
        recyclerView.postDelayed(new VisibleRangeRefresher(this), 500);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Needs layoutManager, which onViewCreated creates. The value is read back there under the
        // same key.
        outState.putInt("firstVisibleItem", layoutManager.findFirstVisibleItemPosition());
    }

    @Override
    public void onStart() {
        super.onStart();
        // 监听相册媒体列表
        if (album != null) {
            // Skipped when there is no album. Each start opens a new subscription, which onStop
            // clears.
            MediaViewModel2 mediaViewModel = ViewModelProviders.of(this).get(MediaViewModel2.class);
            disposables.add(mediaViewModel.mediaPagesInAlbum(mediaType, album).subscribe(new AlbumMediaConsumer(this)));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        disposables.clear();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Returns early on later view creations of the cached root, which also skips the
        // saved-state restore at the end.
        if (toolbarInitialized) {
            return;
        }
        toolbarInitialized = true;

        MaterialToolbar toolbar1st = view.findViewById(R.id.cgallery_album_children_toolbar);
        toolbar1st.setNavigationIcon(R.mipmap.common_btn_back);

        toolbar = view.findViewById(R.id.cgallery_album_children_select_bar);

        // Only actions 0 and 1 keep the title toolbar, take its title from the album, and attach
        // the back and menu listeners.
        if (action != 0 && action != 1) {
            toolbar1st.setVisibility(View.GONE);
        } else {
            toolbar1st.setTitle(album.getBucketName());
            toolbar1st.setNavigationOnClickListener(new BackClickListener(this));
            toolbar.setOnMenuItemClickListener(menuListener);
        }

        recyclerView = view.findViewById(R.id.cgallery_album_children_recyclerView);
        layoutManager = new GridLayoutManager(getContext(), 4);
        layoutManager.setSpanCount(adapter.getSpanCount());
        recyclerView.setLayoutManager(layoutManager);
        // After the adapter is set, change animations are turned off so rebinds such as selection
        // toggles update in place. The cast needs a SimpleItemAnimator.
        recyclerView.setAdapter(adapter);
        ((androidx.recyclerview.widget.SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        bottomView = view.findViewById(R.id.cgallery_album_children_bottom);
        bottomView.setCallback(new SelectionActionListener2(this));
        topSelectedView = view.findViewById(R.id.cgallery_album_children_top_selected);
        topSelectedView.setCallback(new TopViewListener(this));

        // A saved state marks the screen as restored and keeps the saved first visible position.
        if (savedInstanceState != null) {
            restored = true;
            firstVisiblePosition = savedInstanceState.getInt("firstVisibleItem");
        }
    }
}
