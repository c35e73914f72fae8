/*
 * Shows the albums of one media type in a vertical grid. The media type travels through the
 * fragment arguments into onCreate, which passes it to the adapter, and later selects which paged
 * album list MediaViewModel2 exposes. onAttach builds the adapter and wires its click listener,
 * and onCreate and onViewCreated depend on it existing. The first visible position is saved with
 * the instance state and handed to AlbumListObserver through restoredPosition and restorePending,
 * which scroll the grid back once the first list arrives.
 */
package com.quavitix.lib.cgallery.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.quavitix.lib.cgallery.R;
import com.quavitix.lib.cgallery.adapter.AlbumAdapter;
import com.quavitix.lib.cgallery.adapter.OnItemActionListener;
import com.quavitix.lib.cgallery.datas.bean.AlbumItem;
import com.quavitix.lib.cgallery.viewmodel.MediaViewModel2;

public class AlbumFragment extends Fragment {

    /**
     * Stays 0 when the fragment was created without arguments.
     */
    private int mediaType = 0;

    AlbumAdapter adapter;
    GridLayoutManager layoutManager;

    /**
     * Read and cleared by AlbumListObserver; NO_POSITION means there is nothing to scroll back to.
     */
    int restoredPosition = RecyclerView.NO_POSITION;
    boolean restorePending = false;

    /**
     * Built at construction so it already exists when onAttach passes it to the adapter.
     */
    private DiffUtil.ItemCallback<AlbumItem> diffCallback = new AlbumDiffCallback2(this);

    /**
     * Use this factory method to create a new instance of this fragment using the provided parameters.
     *
     * @param mediaType media type.
     * @return A new instance of fragment {@link AlbumFragment}.
     */
    public static AlbumFragment newInstance(int mediaType) {
        AlbumFragment fragment = new AlbumFragment();
        Bundle args = new Bundle();
        // This key must match the one read in onCreate, or the media type falls back to 0.
        args.putInt("media-type", mediaType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A new adapter is made on every attach, so it is ready before onCreate sets its count
        // mode.
        adapter = new AlbumAdapter(context, diffCallback, 1);
        // The parent fragment wins; the activity is only checked when the parent does not
        // implement OnItemActionListener, and attaching fails with ClassCastException when neither
        // does.
        Object obj = getParentFragment();
        if (!(obj instanceof OnItemActionListener)) {
            obj = getActivity();
            if (!(obj instanceof OnItemActionListener)) {
                throw new ClassCastException("Host Fragment|Activity must impl OnMediaClickListener.");
            }
        }
        adapter.setClickListener((OnItemActionListener)obj);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args != null) {
            mediaType = args.getInt("media-type", 0);
            // Without arguments the adapter keeps its own count mode.
            adapter.setCountMode(mediaType);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the root's XML layout attributes are not resolved against the
        // container.
        return inflater.inflate(R.layout.cgallery_fragment_album, null);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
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
        // When nothing is shown, NO_POSITION is stored as is, and the observer then skips the
        // restore.
        outState.putInt("firstVisibleItem", layoutManager.findFirstVisibleItemPosition());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        RecyclerView recyclerView = view.findViewById(R.id.cgallery_album_recycler_view);
        layoutManager = new GridLayoutManager(getContext(), 2);
        // The adapter's column count replaces the 2 passed to the constructor.
        layoutManager.setSpanCount(adapter.getColumnCount());
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        SimpleItemAnimator itemAnimator = (SimpleItemAnimator)recyclerView.getItemAnimator();
        // Turning off change animations stops rows from cross-fading when the diff reports content
        // changes.
        itemAnimator.setSupportsChangeAnimations(false);

        recyclerView.setAdapter(adapter);
        // The ViewModel is scoped to this fragment, and the observer is bound to the view
        // lifecycle, so it stops with the view.
        ViewModelProviders.of(this).get(MediaViewModel2.class)
                .liveAlbumPages(mediaType)
                .observe(getViewLifecycleOwner(), new AlbumListObserver(this));

        // LiveData only delivers once the owner is started, which comes after onViewCreated, so
        // these flags are set before the first onChanged. A missing key reads as 0.
        if (savedInstanceState != null) {
            restorePending = true;
            restoredPosition = savedInstanceState.getInt("firstVisibleItem");
        }
    }
}
