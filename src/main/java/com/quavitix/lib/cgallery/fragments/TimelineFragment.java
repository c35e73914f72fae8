/*
 * Media timeline grid hosted inside a parent fragment, which must implement OnItemActionListener.
 * onAttach builds MediaGridAdapter2 with GalleryDiffCallback. onViewCreated sets up the
 * RecyclerView once, observes the view model's media summary through TimelineDataObserver, and
 * installs a GalleryTouchListener for drag selection. Clicks are forwarded to the parent, and long
 * clicks also start drag selection. When a detail screen returns an item, setResult scrolls it
 * into view and holds the enter transition until layout.
 */
package com.quavitix.lib.cgallery.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.SharedElementCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader;
import com.quavitix.lib.cgallery.GalleryController;
import com.quavitix.lib.cgallery.R;
import com.quavitix.lib.cgallery.adapter.MediaGridAdapter2;
import com.quavitix.lib.cgallery.adapter.OnItemActionListener;
import com.quavitix.lib.cgallery.datas.bean.BaseMediaItem;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.cgallery.viewmodel.MediaViewModel2;
import com.quavitix.lib.cgallery.widget.GalleryTouchListener;
import com.quavitix.lib.cgallery.widget.MediaItemDecoration;
import com.quavitix.lib.cgallery.widget.MyGridLayoutManager;

public class TimelineFragment extends Fragment implements GalleryController.DelegateProvider, OnItemActionListener, ResultCallbackHost {
    RecyclerView recyclerView;
    GridLayoutManager layoutManager;
    MediaGridAdapter2 adapter;
    private OnItemActionListener mediaClickListener;
    private View rootView;
    private GalleryTouchListener selectionController;
    /**
     * Set after the first full list setup; because rootView is reused, later onViewCreated calls
     * skip the setup.
     */
    private boolean layoutInitialized = false;
    /**
     * -1 means no saved position; otherwise the value is the first visible position read back from
     * saved state.
     */
    int pendingScrollPosition = -1;
    Boolean shouldScrollToPending = false;
    /**
     * Built at field initialisation so it exists when onAttach passes it to the adapter.
     */
    private androidx.recyclerview.widget.DiffUtil.ItemCallback<BaseMediaItem> diffCallback = new GalleryDiffCallback(this);

    public void setResult(int resultCode, Intent data) {
        // Cleared first so a pending restore from saved state cannot override the scroll to the
        // returned item.
        shouldScrollToPending = false;
        MediaItem dstMediaItem;
        if(resultCode == Activity.RESULT_OK && data != null) {
            // The class loader must be set before reading the extra so the parcelled MediaItem can
            // be rebuilt.
            data.setExtrasClassLoader(MediaItem.class.getClassLoader());
            dstMediaItem = data.getParcelableExtra("key-result-shared");
            if(dstMediaItem != null && adapter != null) {
                int pos = adapter.positionOf(dstMediaItem);
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // Bring the returned item into view and hold the enter transition until the list is laid out.
                if(pos >= 0 && (pos < firstVisibleItemPosition || pos > lastVisibleItemPosition)) {
                    this.recyclerView.scrollToPosition(pos);
                    FragmentActivity activity = getActivity();
                    if(activity != null) {
                        activity.supportPostponeEnterTransition();
                        // requestLayout forces a layout pass so the global layout listener fires
                        // and restarts the transition.
                        recyclerView.requestLayout();
                        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new StartTransitionLayoutListener(this));
                    }
                }
            }
        }
    }

    public void bindActivity(FragmentActivity activity) {

    }

    public void onItemClick(View v, BaseMediaItem... mediaItems) {
        if(mediaClickListener != null) {
            mediaClickListener.onItemClick(v, mediaItems);
        }
    }

    public void onItemLongClick(MediaItem item, int position) {
        // Drag selection starts before the parent is notified of the long click.
        selectionController.startDragSelection(position);
        if(mediaClickListener != null) {
            mediaClickListener.onItemLongClick(item, position);
        }
    }

    public GalleryController.Delegate getDelegate() {
        // The grid adapter also serves as the controller's delegate.
        return adapter;
    }

    public SharedElementCallback getSharedElementCallback() {
        // Returns a new callback on each call, each bound to this fragment's list.
        return new TimelineSharedElementCallback(this);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        adapter = new MediaGridAdapter2(context, diffCallback);
        adapter.setClickListener(this);
        Fragment parentFragment = getParentFragment();
        // getParentFragment is null when an activity hosts this fragment directly, so that case
        // also throws.
        if(!(parentFragment instanceof OnItemActionListener)) {
            throw new ClassCastException("Host Fragment must impl OnMediaClickListener.");
        } else {
            mediaClickListener = (OnItemActionListener) parentFragment;
            // Zoom events reach the parent only if it is also a PickerSelectionListener.
            if(parentFragment instanceof PickerSelectionListener) {
                adapter.setZoomListener((PickerSelectionListener)parentFragment);
            }

        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fade plays when this fragment leaves, for example while a detail screen opens over it.
        setExitTransition(new androidx.transition.Fade());
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(rootView == null) {
            // Inflated only once and then returned on every later call, so the views and adapter
            // wiring survive view recreation.
            rootView = inflater.inflate(R.layout.cgallery_fragment_timeline, null);
        }
        return rootView;
    }

    public void onResume() {
        super.onResume();
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onViewCreated under the same key.
        outState.putInt("firstVisibleItem", layoutManager.findFirstVisibleItemPosition());
    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        // isSuperFinished is always true here, so it acts as the literal true in the lines below.
        boolean isSuperFinished = true;
        super.onViewCreated(view, savedInstanceState);
        if(savedInstanceState != null) {
            shouldScrollToPending = true;
            // getInt returns 0 if the key is missing.
            pendingScrollPosition = savedInstanceState.getInt("firstVisibleItem");
        }

        // The root view is reused, so the list is only set up once.
        if(layoutInitialized) {
            // A new observer is needed because the previous one was bound to the destroyed view
            // lifecycle, and LiveData removes such observers.
            ViewModelProviders.of(this).get(MediaViewModel2.class).liveMediaSummary().observe(getViewLifecycleOwner(), new TimelineDataObserver(this));
            return;
        }
        layoutInitialized = isSuperFinished;
        recyclerView = (RecyclerView) view.findViewById(R.id.cgallery_timeline_recyclerView);
        // The 4 passed here is replaced by the adapter's span count, and the span lookup lets the
        // adapter decide how many columns each position uses.
        layoutManager = new MyGridLayoutManager(getContext(), 4);
        layoutManager.setSpanCount(adapter.getSpanCount());
        layoutManager.setSpanSizeLookup(adapter.createSpanSizeLookup());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Glide preloads images for up to 20 items ahead of scrolling, with the adapter supplying
        // both the models and the sizes.
        RecyclerViewPreloader preloader = new RecyclerViewPreloader<>(Glide.with(this), adapter, adapter, 20);
        recyclerView.addOnScrollListener(preloader);
        // Fixed size tells RecyclerView that adapter changes do not change its own dimensions.
        recyclerView.setHasFixedSize(isSuperFinished);
        // Keeps up to 10 off-screen item views ready to reattach without rebinding.
        recyclerView.setItemViewCacheSize(10);
        recyclerView.setDrawingCacheEnabled(isSuperFinished);
        recyclerView.setDrawingCacheQuality(1048576);
        MediaItemDecoration itemDecoration = new MediaItemDecoration(adapter);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if(animator != null) {
            ((androidx.recyclerview.widget.SimpleItemAnimator)animator).setSupportsChangeAnimations(false);
        }
        ViewModelProviders.of(this).get(MediaViewModel2.class).liveMediaSummary().observe(getViewLifecycleOwner(), new TimelineDataObserver(this));
        GalleryTouchListener.GalleryTouchListenerBuilder builder = new GalleryTouchListener.GalleryTouchListenerBuilder(getContext());
        builder.setAdapter(adapter);
        // Kept in a field so onItemLongClick can start drag selection.
        selectionController = builder.build();
        recyclerView.addOnItemTouchListener(selectionController);
    }
}
