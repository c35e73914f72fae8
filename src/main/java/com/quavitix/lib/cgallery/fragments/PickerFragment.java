/*
 * Album picker screen that shows albums in a grid. The adapter is built in onAttach, and the host
 * activity becomes its click listener when it implements OnItemActionListener. onStart reads the
 * media-type argument, passes it to the adapter and subscribes to the view model's album pages,
 * which PickerAlbumConsumer receives. onStop clears that subscription, so album updates arrive
 * only while the fragment is started. onViewCreated wires the toolbar back button and the grid.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.quavitix.lib.cgallery.R;
import com.quavitix.lib.cgallery.adapter.AlbumAdapter;
import com.quavitix.lib.cgallery.adapter.OnItemActionListener;
import com.quavitix.lib.cgallery.viewmodel.MediaViewModel2;

public class PickerFragment extends Fragment {
    private MaterialToolbar toolbar;
    private RecyclerView recyclerView;
    AlbumAdapter albumAdapter;
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    public void onAttach(Context context) {
        super.onAttach(context);
        // Created at attach time so the adapter exists before onViewCreated and onStart use it.
        albumAdapter = new AlbumAdapter(context, new AlbumDiffCallback(this), 1);
        FragmentActivity activity = getActivity();
        // If the activity does not implement OnItemActionListener, the adapter is left with no
        // click listener.
        if(activity instanceof OnItemActionListener) {
            albumAdapter.setClickListener((OnItemActionListener)activity);
        }

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cgallery_fragment_picker, null);
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
    }

    public void onStart() {
        super.onStart();
        // ViewModelProviders.of(this) scopes the model to this fragment, so the same instance is
        // returned on each start.
        MediaViewModel2 viewModel = ViewModelProviders.of(this).get(MediaViewModel2.class);
        int countMode = 0;
        if(getArguments() != null) {
            // A missing argument bundle or key both fall back to 0.
            countMode = getArguments().getInt("key-media-type", 0);
        }

        albumAdapter.setCountMode(countMode);
        // Subscribed in each onStart and released in onStop, which keeps the pair balanced across
        // restarts.
        disposables.add(viewModel.albumPages(countMode).subscribe(new PickerAlbumConsumer(this)));
    }

    public void onStop() {
        super.onStop();
        // clear disposes the current subscriptions but leaves the composite usable, so the next
        // onStart can add to it again.
        disposables.clear();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        toolbar = view.findViewById(R.id.cgallery_picker_album_toolbar);
        recyclerView = view.findViewById(R.id.cgallery_picker_album_recyclerView);
        toolbar.setNavigationOnClickListener(new FinishClickListener(this));
        // The initial span count of 2 is replaced on the next line by the adapter's column count.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setSpanCount(albumAdapter.getColumnCount());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(albumAdapter);
    }
}
