/*
 * Shows a grid of media of one type from MediaViewModel2, with PagedListObserver feeding each
 * paged list into a MediaGridAdapter. The adapter is built in onAttach, where its click listener
 * comes from the parent fragment or, failing that, the activity. The arguments set by newInstance
 * are read in onCreate and used in onViewCreated, so the adapter and its settings exist before the
 * view is wired up.
 */
package com.quavitix.lib.cgallery.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavitix.lib.cgallery.R;
import com.quavitix.lib.cgallery.adapter.BaseMediaAdapter;
import com.quavitix.lib.cgallery.adapter.MediaGridAdapter;
import com.quavitix.lib.cgallery.adapter.OnItemActionListener;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.cgallery.viewmodel.MediaViewModel2;

public class MediaSortFragment extends Fragment implements PickerItemCallback {
    MediaGridAdapter mediaAdapter;
    /**
     * Media type passed to liveMediaPages; it stays 0 when no arguments were supplied.
     */
    private int mediaType;
    /**
     * When true, the adapter is put into selection mode as soon as the view is created.
     */
    private boolean videoEdit = false;
    /**
     * Created along with the fragment so it can be handed to the adapter in onAttach.
     */
    private DiffUtil.ItemCallback<MediaItem> diffCallback = new MediaDiffCallback(this);

    /**
     * Puts the parameters into the argument Bundle rather than into fields, so they are still
     * there when the system re-creates the fragment.
     */
    public static MediaSortFragment newInstance(int mediaType, boolean videoEdit) {
        MediaSortFragment fragment = new MediaSortFragment();
        Bundle args = new Bundle();
        args.putInt("media-type", mediaType);
        args.putBoolean("video-edit", videoEdit);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onMediaSelected(MediaItem item) {
        this.mediaAdapter.isSelected(item);
    }

    @Override
    public void onMediaDeselected(MediaItem item) {
        this.mediaAdapter.indexOfItem(item);
    }

    @Override
    public void clear() {
        this.mediaAdapter.notifySelectionCount();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        OnItemActionListener clickListener;
        // A new adapter is built on every attach, and observers reach it through the
        // package-visible mediaAdapter field.
        this.mediaAdapter = new MediaGridAdapter(context, this.diffCallback);
        Fragment parentFragment = getParentFragment();
        FragmentActivity activity = getActivity();
        // The parent fragment takes priority over the activity; if neither implements
        // OnItemActionListener, attaching fails with a ClassCastException.
        if (parentFragment instanceof OnItemActionListener) {
            BaseMediaAdapter baseMediaAdapter = this.mediaAdapter;
            clickListener = (OnItemActionListener) parentFragment;
            baseMediaAdapter.setClickListener(clickListener);
        } else if (activity instanceof OnItemActionListener) {
            BaseMediaAdapter baseMediaAdapter = this.mediaAdapter;
            clickListener = (OnItemActionListener) activity;
            baseMediaAdapter.setClickListener(clickListener);
        } else {
            throw new ClassCastException("Host Fragment|Activity must impl OnMediaClickListener.");
        }

        // This callback is optional: if neither host implements OnSelectedClickListener, no
        // lifecycle callback is set here.
        if (parentFragment instanceof MediaGridAdapter.OnSelectedClickListener) {
            this.mediaAdapter.setLifecycleCallback((MediaGridAdapter.OnSelectedClickListener) parentFragment);
        } else if (activity instanceof MediaGridAdapter.OnSelectedClickListener) {
            this.mediaAdapter.setLifecycleCallback((MediaGridAdapter.OnSelectedClickListener) activity);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are absent when the fragment was not made through newInstance, and the field
        // defaults then remain.
        Bundle args = getArguments();
        if (args != null) {
            mediaType = args.getInt("media-type", 0);
            videoEdit = args.getBoolean("video-edit", false);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cgallery_fragment_sort_media, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        RecyclerView recyclerView = view.findViewById(R.id.cgallery_sort_recycler_view);
        // The span count given to the constructor is replaced by the adapter's getSpanCount on the
        // next line.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        layoutManager.setSpanCount(this.mediaAdapter.getSpanCount());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(this.mediaAdapter);
        // Observing with the view lifecycle owner ties updates to this view, so a re-created view
        // does not pile up observers; the first argument to liveMediaPages is fixed at 0.
        ViewModelProviders.of(this).get(MediaViewModel2.class).liveMediaPages(0, mediaType).observe(getViewLifecycleOwner(), new PagedListObserver(this));
        mediaAdapter.setSelectionMode(videoEdit);

    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
