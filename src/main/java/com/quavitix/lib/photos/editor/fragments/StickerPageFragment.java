/*
 * Shows one named sticker group in a list and drives the download of that group. The group name
 * travels through the arguments. onViewCreated builds the list and the download button and
 * observes the group record. A click on the button checks connectivity, registers this fragment as
 * progress listener and enqueues a download worker. The worker's progress, error and completion
 * callbacks post Runnables to the main thread that update the button and, on completion, unlock
 * the list. Fields are package-visible so those Runnables and the list observer can reach them.
 */
package com.quavitix.lib.photos.editor.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.quavitix.lib.photos.editor.R;
import com.quavitix.lib.photos.editor.data.EditorViewModel;
import com.quavitix.lib.photos.editor.remote.DownLoadStickersWorker;
import com.quavitix.lib.photos.editor.remote.ProgressListener;
import com.quavitix.lib.photos.editor.sticker.Sticker;
import com.quavitix.lib.photos.editor.sticker.StickerAdapter;
import com.quavitix.lib.photos.editor.sticker.StickerClickListener;
import com.quavitix.lib.photos.editor.widget.VerticalScrollManager;

import java.util.List;

public class StickerPageFragment extends Fragment implements View.OnClickListener, ProgressListener {
    private EditorViewModel viewModel;
    private RecyclerView stickerRecycler;
    StickerAdapter adapter;
    AppCompatTextView downloadButton;
    VerticalScrollManager layoutManager;
    String downloadingText;
    /**
     * Bound to the main looper so callbacks arriving on worker threads can post view updates
     * safely onto the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set in onViewCreated from the arguments; stays null when there are no arguments.
     */
    String groupName;

    public static StickerPageFragment newInstance(String groupName) {
        StickerPageFragment fragment = new StickerPageFragment();
        Bundle args = new Bundle();
        args.putString("groupName", groupName);
        fragment.setArguments(args);
        return fragment;
    }

    public class StickerLoadTask extends AsyncTask<String, String, LiveData<List<Sticker>>> {
        // Enclosing fragment, reachable from the observer
        final StickerPageFragment fragment = StickerPageFragment.this;

        @Override
        protected LiveData<List<Sticker>> doInBackground(String... strings) {
            // The group name is read from the fragment arguments, not from the execute parameter.
            String groupName = getArguments().getString("groupName");
            return viewModel.getStickersByGroup(groupName);
        }

        @Override
        protected void onPostExecute(LiveData<List<Sticker>> stickersLiveData) {
            super.onPostExecute(stickersLiveData);
            // Observes only while the fragment is added and has a view, because
            // getViewLifecycleOwner throws without a view.
            if (isAdded() && getView() != null) {
                stickersLiveData.observe(getViewLifecycleOwner(), new StickerListObserver(this));
            }
        }
    }

    @Override
    public void onProgress(int progress, String groupName) {
        // Every progress callback is posted; the Runnable itself drops updates for other groups.
        handler.post(new DownloadProgressTask(this, groupName, progress));
    }

    @Override
    public void onError(String groupName) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        Resources resources = context.getResources();
        // Resources are read on the calling thread. Nothing is posted if the fragment is no
        // longer attached.
        handler.post(new DownloadFailedTask(this, resources));
    }

    @Override
    public void onComplete(String groupName) {
        // Posted unconditionally, so the Runnable touches the button, adapter and layout manager
        // whenever it runs.
        handler.post(new DownloadCompleteTask(this));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The downloading prefix is cached here because the progress Runnables build labels from
        // it without a Context.
        Resources resources = context.getResources();
        if (resources != null) {
            downloadingText = resources.getString(R.string.raining_photo_editor_downloading);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.editor_sticker_download_btn) {
            Context context = getContext();
            // Downloading requires an active network that reports itself available; otherwise only
            // a toast is shown.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()) {
                // The label starts at 0%, and the button is disabled until a failure re-enables it
                // or completion hides it, so repeated clicks cannot enqueue the download twice.
                downloadButton.setText(downloadingText + "0%");
                downloadButton.setEnabled(false);

                // The listener is registered before enqueuing so that the first progress callbacks
                // already reach this fragment.
                DownLoadStickersWorker.registerListener(groupName, this);
                DownLoadStickersWorker.enqueue(requireContext(), groupName);
            } else {
                Toast toast = Toast.makeText(context, R.string.raining_photo_editor_network_tips, Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.editor_fragment_sticker_page, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-registers on every resume so a download that is still running keeps reporting to this
        // instance. onViewCreated has already set groupName by then.
        DownLoadStickersWorker.registerListener(groupName, this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        stickerRecycler = view.findViewById(R.id.editor_sticker_pagerRecyclerView);
        adapter = new StickerAdapter(getContext());
        FragmentActivity activity = getActivity();
        if (activity instanceof StickerClickListener) {
            adapter.setClickListener((StickerClickListener) activity);
        }
        layoutManager = new VerticalScrollManager(getContext(), 5);
        stickerRecycler.setLayoutManager(layoutManager);
        stickerRecycler.setAdapter(adapter);
        // Keeps up to ten off-screen item views cached, and raises the recycled pool for view type
        // 0 from RecyclerView's default of five to ten.
        stickerRecycler.setItemViewCacheSize(10);
        RecyclerView.RecycledViewPool viewPool = stickerRecycler.getRecycledViewPool();
        viewPool.setMaxRecycledViews(0, 10);
        downloadButton = view.findViewById(R.id.editor_sticker_download_btn);
        downloadButton.setOnClickListener(this);

        Bundle arguments = getArguments();
        if (arguments != null) {
            viewModel = ViewModelProviders.of(this).get(EditorViewModel.class);
            groupName = arguments.getString("groupName");
            if (groupName != null) {
                // Observation is tied to the view lifecycle, so it stops when the view is
                // destroyed and restarts with the next view.
                viewModel.getStickerGroupByName(groupName).observe(getViewLifecycleOwner(), new SaveStateObserver(this));
            }
        }
    }
}
