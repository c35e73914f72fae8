/*
 * Shows the recycle bin as a grid of media observed from MediaViewModel, while a GalleryController
 * tracks edit mode and the selected items. A long press enters edit mode and shows the select and
 * bottom bars; later long presses start drag selection through the GalleryTouchListener, and back
 * leaves edit mode before it pops the fragment. The recover and delete buttons open confirmation
 * dialogs whose listeners are given this fragment. Tapping an item opens the detail activity, the
 * zoom toggle opens the picker zoom activity, and the results of both update the controller's
 * selection in onActivityResult.
 */
package com.quavitix.lib.cgallery.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.quavitix.lib.cgallery.GalleryController;
import com.quavitix.lib.cgallery.R;
import com.quavitix.lib.cgallery.activitys.CGalleryDetailActivity;
import com.quavitix.lib.cgallery.activitys.CGalleryPickerZoomActivity;
import com.quavitix.lib.cgallery.adapter.MediaGridAdapter3;
import com.quavitix.lib.cgallery.adapter.OnItemActionListener;
import com.quavitix.lib.cgallery.datas.bean.BaseMediaItem;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.cgallery.viewmodel.MediaViewModel;
import com.quavitix.lib.cgallery.widget.GalleryTouchListener;
import com.quavitix.lib.cgallery.widget.SelectedControllerTopView;

public class RecycleBinFragment extends StorageRootFragment
        implements GalleryController.RangeListener, GalleryController.LifecycleCallback, BackPressHandler,
        OnItemActionListener, View.OnClickListener, PickerSelectionListener {
    Toolbar toolbar;
    private RecyclerView recyclerView;

    /**
     * Created in onCreate, before onViewCreated links it to the adapter; it holds edit mode and
     * the items reported as selected.
     */
    GalleryController presenter;
    MediaGridAdapter3 mediaAdapter;
    private GalleryTouchListener touchListener;
    TextView hintView;
    TextView noPhotosView;

    private LinearLayout bottomBar;
    private TextView recoverButton;
    private TextView deleteButton;

    private Toolbar selectBar;
    private SelectedControllerTopView selectedTopView;
    GridLayoutManager layoutManager;
    private Intent packageIntent;

    /**
     * Stays -1 unless onViewCreated finds saved state, in which case it takes the saved first
     * visible position and restored is set to true.
     */
    int firstVisibleItem = -1;
    boolean restored = false;
    /**
     * Time of the last click that onItemClick accepted, used to drop taps that come within one
     * second of it.
     */
    private long lastClickTime;
    private DiffUtil.ItemCallback<MediaItem> diffCallback = new MediaItemDiffCallback4(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cgallery_fragment_recycle_bin, container, false);
    }

    /**
     * Flips edit mode on the controller based on whether it is selecting now, and shows or hides
     * the bottom and select bars to match, so the bars never disagree with the controller's mode.
     */
    final void toggleBars() {
        if (!presenter.isSelecting()) {
            presenter.setEditMode(true);

            bottomBar.setVisibility(View.VISIBLE);
            selectBar.setVisibility(View.VISIBLE);
        } else {
            presenter.setEditMode(false);

            bottomBar.setVisibility(View.GONE);
            selectBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRangeChanged(int start, int end) {
        // Shows the controller's two reported values as the counts in the top selection view.
        selectedTopView.setCounts(start, end);
    }

    @Override
    public void onItemClick(View view, BaseMediaItem... items) {
        // Preventing multiple clicks, using threshold of 1 second
        final long currentTime = System.currentTimeMillis();
        // A tap 400 ms after the last accepted one is dropped without updating lastClickTime, so
        // the one-second window always runs from the last item opened.
        if (currentTime - lastClickTime < 1000) {
            return;
        }
        lastClickTime = currentTime;

        Intent intent = new Intent(getContext(), CGalleryDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("args-detail-action", 6);
        // With a package intent, its action is replaced and the intent itself is forwarded. The
        // image and video editor intents, the media type and the status and navigation bar flags
        // are copied from its extras into the detail arguments, and the two flags are false when
        // absent.
        if (packageIntent != null) {
            packageIntent.setAction("cgallery.intent.action.Default");
            bundle.putParcelable("intent-package-action", packageIntent);
            Bundle extras = packageIntent.getExtras();
            if (extras != null) {
                if (extras.getParcelable("intent-image-editor") != null) {
                    bundle.putParcelable("intent-image-editor", extras.getParcelable("intent-image-editor"));
                }
                if (extras.getParcelable("intent-video-editor") != null) {
                    bundle.putParcelable("intent-video-editor", extras.getParcelable("intent-video-editor"));
                }
                // Checked with get first, so that a missing key is left out instead of being
                // written as the int default 0.
                if (extras.get("key-media-type") != null) {
                    bundle.putInt("key-media-type", extras.getInt("key-media-type"));
                }
                bundle.putBoolean("key-status-light", extras.getBoolean("key-status-light"));
                bundle.putBoolean("key-navigation-light", extras.getBoolean("key-navigation-light"));
            }
        }
        // Only a MediaItem gets a shared element transition, named by its id, and request code 1
        // so a result comes back; other item types start the detail activity without expecting a
        // result.
        if (items[0] instanceof MediaItem) {
            bundle.putParcelable("args-item", (MediaItem) items[0]);
            ActivityOptionsCompat transitionCompat =
                    ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                            Pair.create(view, String.valueOf(((MediaItem) items[0]).getId()))
                    );
            intent.putExtra("args", bundle);
            startActivityForResult(intent, 1, transitionCompat.toBundle());
        } else {
            intent.putExtra("args", bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onMediaToggled(MediaItem item, boolean selected) {
        // The context is null once the fragment is detached, and the toggle is then ignored.
        final Context context = getContext();
        if (context != null) {
            // The item and its current picked state go to the zoom picker under request code 1,
            // the same code onActivityResult reads, so the returned picked flag updates the
            // selection.
            Intent intent = new Intent(context, CGalleryPickerZoomActivity.class);
            intent.putExtra("args-item", item);
            intent.putExtra("key-item-picked", selected);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onItemLongClick(MediaItem item, int position) {
        // Outside edit mode a long press only enters edit mode; once selecting, it starts drag
        // selection from that position.
        if (presenter.isSelecting()) {
            touchListener.startDragSelection(position);
        } else {
            toggleBars();
        }
    }

    @Override
    public void onLifecycleEvent() {
        // The controller's item count is shown as both values of the top selection view.
        int size = presenter.getMediaItems().size();
        selectedTopView.setCounts(size, size);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored. Otherwise the returned item and
        // its picked flag are applied to the controller, if it exists.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 1) {
                MediaItem item = data.getParcelableExtra("args-item");
                boolean selected = data.getBooleanExtra("key-item-picked", false);
                if (presenter != null) {
                    presenter.setItemSelected(item, selected);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate rather than with the view, so the controller and its selection belong
        // to this fragment instance and outlive a re-created view.
        presenter = new GalleryController(this);

        // The optional package intent is forwarded later to the detail activity from onItemClick.
        if (getArguments() != null) {
            packageIntent = getArguments().getParcelable("intent-package-action");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        toolbar = view.findViewById(R.id.cgallery_recycleBin_toolbar);
        toolbar.setTitle(R.string.cgallery_title_recycleBin);
        toolbar.setNavigationIcon(R.mipmap.common_btn_back);
        toolbar.setNavigationOnClickListener(new ToolbarNavClickListener(this));
        toolbar.setOnMenuItemClickListener(new RecycleBinMenuListener(this));
        recyclerView = view.findViewById(R.id.cgallery_recycleBin_recyclerView);

        // The adapter reports item clicks and zoom toggles back to this fragment and becomes the
        // controller's delegate further down.
        mediaAdapter = new MediaGridAdapter3<>(getContext(), this.diffCallback);
        mediaAdapter.setItemListener(this);
        mediaAdapter.setZoomListener(this);

        layoutManager = new GridLayoutManager(getContext(), 4);
        // The span count passed to the constructor is replaced by the adapter's column count.
        layoutManager.setSpanCount(mediaAdapter.getColumnCount());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mediaAdapter);

        GalleryTouchListener.GalleryTouchListenerBuilder builder =
                new GalleryTouchListener.GalleryTouchListenerBuilder(getContext());
        builder.setAdapter(mediaAdapter);

        // The touch listener is built with the same adapter, so drag selection started from
        // onItemLongClick acts on the grid's items.
        touchListener = builder.build();
        recyclerView.addOnItemTouchListener(touchListener);

        ViewModelProviders.of(this).get(MediaViewModel.class).observeAlbums(null)
                .observe(this, new RecycleBinObserver(this));

        presenter.setDelegate(mediaAdapter);

        // select bar
        selectBar = view.findViewById(R.id.cgallery_recycleBin_select_bar);
        selectedTopView = view.findViewById(R.id.cgallery_recycleBin_top_selected);

        hintView = view.findViewById(R.id.cgallery_recycleBin_hint);
        noPhotosView = view.findViewById(R.id.cgallery_recycleBin_no_photos);

        bottomBar = view.findViewById(R.id.cgallery_recycleBin_bottomBar);
        recoverButton = view.findViewById(R.id.cgallery_recycleBin_recover);
        deleteButton = view.findViewById(R.id.cgallery_recycleBin_delete);
        recoverButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        // The select-all callback is given this fragment, so it can reach the controller and the
        // views looked up above.
        selectedTopView.setCallback(new SelectAllCallback(this));

        // Saved state exists only when the fragment is re-created; restored marks that
        // firstVisibleItem came from it.
        if (savedInstanceState != null) {
            restored = true;
            firstVisibleItem = savedInstanceState.getInt("firstVisibleItem");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same key that onViewCreated reads back.
        outState.putInt("firstVisibleItem", layoutManager.findFirstVisibleItemPosition());
    }

    @Override
    public void onAttach(Context context) {
        // Registers with the host when the activity implements HostActivityCallback, and onDetach
        // removes it, so the activity holds this fragment only while it is attached.
        super.onAttach(context);
        FragmentActivity activity = getActivity();
        if (activity instanceof HostActivityCallback) {
            ((HostActivityCallback) activity).addListener(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        FragmentActivity activity = getActivity();
        if (activity instanceof HostActivityCallback) {
            ((HostActivityCallback) activity).removeListener(this);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back is always reported as handled: in edit mode it only leaves edit mode, otherwise it
        // pops the fragment back stack.
        if (presenter.isSelecting()) {
            toggleBars();
            return true;
        }

        getFragmentManager().popBackStack();
        return true;
    }

    @Override
    public void onClick(View v) {
        MaterialAlertDialogBuilder builder;
        int id = v.getId();
        // Only the recover and delete buttons build a dialog; any other view id returns with no
        // dialog.
        if (id != R.id.cgallery_recycleBin_recover) {
            if (id != R.id.cgallery_recycleBin_delete) {
                return;
            }
            // The delete dialog shows the controller's item count in its message and hands the
            // confirmation to ConfirmActionListener, while cancel has no listener and only closes
            // the dialog.
            builder = new MaterialAlertDialogBuilder(getContext(), R.style.cgallery_MaterialComponents_MaterialAlertDialog);
            builder.setNegativeButton((int) R.string.cgallery_cancel, null);
            builder.setMessage(getContext().getString(
                    R.string.cgallery_if_deleteSelectedPermanently, presenter.getMediaItems().size()
            ));
            builder.setPositiveButton(R.string.cgallery_delete, new ConfirmActionListener(this));
        } else {
            // The recover dialog uses a fixed message, and ConfirmRecoverListener handles the
            // confirmation.
            builder = new MaterialAlertDialogBuilder(getContext(), R.style.cgallery_MaterialComponents_MaterialAlertDialog);
            builder.setNegativeButton((int) R.string.cgallery_cancel, null);
            builder.setMessage(R.string.cgallery_if_recover);
            builder.setPositiveButton(R.string.cgallery_ok, new ConfirmRecoverListener(this));
        }
        // Both handled branches assign builder, so one dialog is shown for each recover or delete
        // click.
        builder.create().show();
    }
}
