/*
 * Shows one album's media as a paged picker grid. newInstance packs the album, media type,
 * selection limit and preselected list into the arguments, and onAttach unpacks them to build the
 * MarkedMediaAdapter; onViewCreated uses that adapter, so onAttach must run first. onStart
 * subscribes to MediaViewModel2's pages for the album, ChildrenListConsumer feeds each PagedList
 * to the adapter, and onStop clears the subscription. A host activity implementing
 * HostActivityCallback registers this fragment on attach and unregisters it on detach, and its
 * deselect and clear requests are forwarded to the adapter's marks.
 */
package com.quavitix.lib.cgallery.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavitix.lib.cgallery.R;
import com.quavitix.lib.cgallery.adapter.OnItemActionListener;
import com.quavitix.lib.cgallery.adapter.MarkedMediaAdapter;
import com.quavitix.lib.cgallery.datas.bean.AlbumItem;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.cgallery.viewmodel.MediaViewModel2;

import java.util.ArrayList;

/**
 * Grid of one album's media for picking; selection state lives in the MarkedMediaAdapter built in
 * onAttach.
 */
public class AlbumChildrenFragment2 extends StorageRootFragment implements BackPressHandler, PickerItemCallback {
    private AlbumItem albumItem;
    MarkedMediaAdapter adapter;
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private DiffUtil.ItemCallback<MediaItem> diffCallback;
    /**
     * Preselected items from the arguments, handed to adapter.setItems; null when the argument is
     * absent.
     */
    private ArrayList<MediaItem> selectedItems;
    private RecyclerView recyclerView;
    /**
     * Copied into the adapter's markAll flag only in onAttach, so setSelectable takes effect only
     * if called before the fragment attaches.
     */
    private boolean selectable;
    private int mediaType;
    /**
     * Limit passed to the adapter as its marked count; 0 when neither the constructor nor the
     * arguments set it.
     */
    private int selectCount;

    /**
     * onAttach reads these values back under the same keys, so a key changed here must be changed
     * there too.
     */
    public static AlbumChildrenFragment2 newInstance(AlbumItem albumItem2, int mediaType2, int selectCount2, ArrayList<MediaItem> selectedItems2) {
        AlbumChildrenFragment2 fragment = new AlbumChildrenFragment2();
        Bundle args = new Bundle();
        args.putParcelable("args-album", albumItem2);
        args.putInt("key-media-type", mediaType2);
        args.putInt("key_select_count", selectCount2);
        args.putParcelableArrayList("key_select_list", selectedItems2);
        fragment.setArguments(args);
        return fragment;
    }

    public AlbumChildrenFragment2() {
        this.selectCount = 0;
        this.diffCallback = new MediaItemDiffCallback2(this);
    }

    @Override
    public void onMediaSelected(MediaItem mediaItem) {
    }

    /**
     * The adapter is null until onAttach runs, so a deselect arriving earlier is ignored.
     */
    @Override
    public void onMediaDeselected(MediaItem mediaItem) {
        MarkedMediaAdapter pickerAdapter = this.adapter;
        if (pickerAdapter != null) {
            pickerAdapter.unmarkItem(mediaItem);
        }
    }

    @Override
    public void clear() {
        MarkedMediaAdapter pickerAdapter = this.adapter;
        if (pickerAdapter != null) {
            pickerAdapter.clearMarks();
        }
    }

    public void setSelectable(boolean selectable2) {
        this.selectable = selectable2;
    }

    /**
     * Arguments are read before the adapter is built because its mark count, initial items and
     * markAll flag come from them. Click and zoom listeners are set only when the activity
     * implements the matching interface.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        FragmentActivity activity = getActivity();
        if (activity instanceof HostActivityCallback) {
            ((HostActivityCallback) activity).addListener(this);
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.albumItem = (AlbumItem) bundle.getParcelable("args-album");
            this.mediaType = bundle.getInt("key-media-type", 0);
            this.selectCount = bundle.getInt("key_select_count", 0);
            this.selectedItems = bundle.getParcelableArrayList("key_select_list");
        }
        this.adapter = new MarkedMediaAdapter(context, this.diffCallback);
        this.adapter.setMarkedCount(this.selectCount);
        this.adapter.setItems(this.selectedItems);
        this.adapter.setMarkAll(this.selectable);
        if (activity instanceof OnItemActionListener) {
            this.adapter.setClickListener((OnItemActionListener) activity);
        }
        if (activity instanceof PickerSelectionListener) {
            this.adapter.setZoomListener((PickerSelectionListener) activity);
        }
    }

    /**
     * Pops the fragment back stack and returns true, so the caller treats the press as handled.
     */
    @Override
    public boolean onBackPressed() {
        getFragmentManager().popBackStack();
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cgallery_fragment_grid_picker_children, container, false);
    }

    /**
     * Unregisters before super.onDetach, while getActivity still returns the host.
     */
    @Override
    public void onDetach() {
        FragmentActivity activity = getActivity();
        if (activity instanceof HostActivityCallback) {
            ((HostActivityCallback) activity).removeListener(this);
        }
        super.onDetach();
    }

    /**
     * Subscribes only when an album argument was present. ChildrenListConsumer pops back instead
     * of showing an empty grid.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (this.albumItem != null) {
            this.disposables.add(ViewModelProviders.of(this).get(MediaViewModel2.class).mediaPagesInAlbum(this.mediaType, this.albumItem).subscribe(new ChildrenListConsumer(this)));
        }
    }

    /**
     * clear disposes the current subscriptions but keeps the container usable, so the next onStart
     * can add a new one.
     */
    @Override
    public void onStop() {
        this.disposables.clear();
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.cgallery_album_children_recyclerView);
        // Created with 4 spans, then set to the adapter's column count.
        GridLayoutManager _layoutManager = new GridLayoutManager(getContext(), 4);
        _layoutManager.setSpanCount(this.adapter.getColumnCount());
        this.recyclerView.setLayoutManager(_layoutManager);
        this.recyclerView.setAdapter(this.adapter);
    }
}
