/*
 * Shows one named group of backgrounds as a horizontal list whose images load through Glide. The
 * factory stores the group name in the arguments. Once the view exists, the adapter and layout
 * manager are set up, then an AsyncTask fetches a LiveData of items from the view model's DAO off
 * the main thread. Back on the main thread, the LiveData is observed with the view lifecycle
 * owner, and each emission replaces the adapter items through BackgroundListObserver. The view
 * model is assigned before the task starts because the task reads it.
 */
package com.quavitix.lib.photos.editor.fragments;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.quavitix.lib.photos.editor.R;
import com.quavitix.lib.photos.editor.backgrounds.BackgroundAdapter;
import com.quavitix.lib.photos.editor.backgrounds.BackgroundClickListener;
import com.quavitix.lib.photos.editor.backgrounds.BackgroundItem;
import com.quavitix.lib.photos.editor.data.EditorViewModel;

import java.util.List;

public class BackgroundPageFragment extends Fragment {
    private RecyclerView recyclerView;
    BackgroundAdapter adapter;
    private EditorViewModel viewModel;

    /**
     * The group name travels in the arguments bundle, so it survives fragment re-creation, and
     * both onViewCreated and the load task read it from there.
     */
    public static BackgroundPageFragment newInstance(String groupName) {
        BackgroundPageFragment backgroundPageFragment = new BackgroundPageFragment();
        Bundle args = new Bundle();
        args.putString("groupName", groupName);
        backgroundPageFragment.setArguments(args);
        return backgroundPageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.editor_fragment_background_page, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.editor_background_pagerRecyclerView);
        // One fit-center request builder is created per view and shared by the adapter for every
        // item.
        RequestBuilder<Drawable> requestBuilder = Glide.with(this)
                .asDrawable()
                .apply(RequestOptions.fitCenterTransform());
        adapter = new BackgroundAdapter(getContext(), requestBuilder);
        // The click listener is set only when the host activity implements
        // BackgroundClickListener; otherwise no listener is given to the adapter.
        FragmentActivity sctivity = getActivity();
        if (sctivity instanceof BackgroundClickListener) {
            adapter.setOnItemClickListener((BackgroundClickListener) sctivity);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // The view model is scoped to this fragment, so each page has its own instance, kept
            // across configuration changes.
            viewModel = ViewModelProviders.of(this).get(EditorViewModel.class);
            String groupName = arguments.getString("groupName");
            if (groupName != null) {
                // The task starts only when both the arguments and the group name are non-null,
                // which is what doInBackground relies on when it reads them again.
                new BackgroundLoadTask().execute(groupName);
            }
        }
    }

    public class BackgroundLoadTask extends AsyncTask<String, String, LiveData<List<BackgroundItem>>> {
        // Enclosing fragment, reachable from the observer
        final BackgroundPageFragment fragment = BackgroundPageFragment.this;

        @Override
        protected LiveData<List<BackgroundItem>> doInBackground(String... strings) {
            // The group name is read from the fragment arguments, not from the execute parameter.
            String groupName = getArguments().getString("groupName");
            return viewModel.getDao().observeBackgrounds(groupName);
        }

        @Override
        protected void onPostExecute(LiveData<List<BackgroundItem>> items) {
            super.onPostExecute(items);
            // The task can finish after the view is gone, and getViewLifecycleOwner throws when
            // there is no view. Observing only while the fragment is added and has a view avoids
            // that.
            if (isAdded() && getView() != null) {
                items.observe(getViewLifecycleOwner(), new BackgroundListObserver(this));
            }
        }
    }
}
