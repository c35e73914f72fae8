/*
 * Fragment that hosts the horizontal layout picker. It builds one Glide request, wraps it in a
 * CollageLayoutAdapter, and feeds that adapter from the host activity's HistoryControls when the
 * activity is an EditorHost. It then restores the selected layout from the fragment arguments.
 */
package com.quavitix.lib.photos.editor.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.quavitix.lib.photos.editor.R;
import com.quavitix.lib.photos.editor.controls.EditorHost;
import com.quavitix.lib.photos.editor.controls.HistoryControls;

/**
 * 排版选择界面
 */
public class LayoutPageFragment extends Fragment {

    private RecyclerView layoutsRecycler;
    private CollageLayoutAdapter layoutsAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.editor_fragment_layout_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        layoutsRecycler = view.findViewById(R.id.editor_layoutsRecyclerView);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        layoutsRecycler.setLayoutManager(layoutManager);
        // One Drawable request builder, tied to this fragment's lifecycle, is shared by every row
        // of the adapter.
        RequestBuilder<Drawable> request = Glide.with(this).asDrawable().apply(new RequestOptions());
        layoutsAdapter = new CollageLayoutAdapter(getContext(), request);
        FragmentActivity activity = getActivity();
        // If the activity is not an EditorHost, no provider is set and the list stays empty.
        if (activity instanceof EditorHost) {
            EditorHost editorHost = (EditorHost) activity;
            HistoryControls control = editorHost.getHistoryControls();
            layoutsAdapter.setLayoutProvider(control);
        }
        layoutsRecycler.setAdapter(layoutsAdapter);
        //恢复数据
        Bundle arg = getArguments();
        if (arg != null) {
            // getInt returns 0 when the key is absent, so the first layout is highlighted by
            // default.
            int position = arg.getInt("layoutSelectPosition");
            layoutsAdapter.setSelectedIndex(position);
            // Scrolls so that the restored selection is visible in the strip.
            layoutsRecycler.scrollToPosition(position);
        }
    }
}
