/*
 * Shows the current playlist in a RecyclerView, highlighting the item being played. The list, the
 * playing position and the fullscreen flag arrive in the arguments Bundle and are read in
 * onCreate, while onStart sizes the window from the list length. Item clicks and removals are
 * handled by PlaylistItemListener, which reads and updates this dialog's package-visible activity,
 * adapter, title and currentPosition. Selection and removal are reported to the host activity
 * through PlaylistCallback.
 */
package com.quavitix.video.ui.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavitix.video.R;
import com.quavitix.video.adapter.PlayListAdapter;
import com.quavitix.video.mediadiscoverer.data.entity.VideoEntity;

import java.util.ArrayList;

public class PlaylistDialog extends AppCompatDialogFragment {
    public static final String TAG = "l";
    
    /**
     * Package-visible so that PlaylistItemListener can cast it to PlaylistCallback; it is null
     * outside onAttach..onDetach.
     */
    Activity activity;
    AppCompatTextView playlistTitle;
    PlayListAdapter adapter;
    private ArrayList<VideoEntity> videoList;
    /**
     * Index of the playing item, -1 when the arguments carry none. PlaylistItemListener keeps it
     * in step with selections and removals.
     */
    int currentPosition;
    private boolean isFullscreen;
    
    /**
     * Implemented by the host activity.
     */
    public interface PlaylistCallback {
        void onPlayListItemRemoved(int position);
        
        void onPlayListItemSelected(int position);
    }
    
    /**
     * fitSystemWindow is stored under "is_fullscreen" and decides the theme and window placement.
     */
    public static PlaylistDialog newInstance(ArrayList<VideoEntity> playList, int position, boolean fitSystemWindow) {
        final PlaylistDialog dialog = new PlaylistDialog();
        
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("video_list", playList);
        bundle.putInt("position", position);
        bundle.putBoolean("is_fullscreen", fitSystemWindow);
        
        dialog.setArguments(bundle);
        
        return dialog;
    }
    
    /**
     * adapter is assigned only in onViewCreated when the list is non-null, so this must not be
     * called before then.
     */
    public void setPlayingPosition(int position) {
        this.currentPosition = position;
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
    }
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        
        activity = (Activity) context;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            videoList = getArguments().getParcelableArrayList("video_list");
            // Defaults to -1, which onViewCreated treats as "no highlighted item".
            currentPosition = getArguments().getInt("position", -1);
            isFullscreen = getArguments().getBoolean("is_fullscreen", false);
        }
        // setStyle must precede dialog creation, so the theme is chosen here from the fullscreen
        // argument.
        setStyle(DialogFragment.STYLE_NO_FRAME, isFullscreen ? R.style.AppTheme_Video_Dialog_FullScreen : R.style.AppTheme_Video_Dialog_Normal);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(true);
        // Same immersive, cutout-aware window setup as the other video dialogs, so the system bars
        // stay hidden while the list is open.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getDialog().getWindow();
            if (window != null) {
                window.getDecorView()
                      .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                
                if (Build.VERSION.SDK_INT >= 28) {
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    window.setAttributes(params);
                }
            }
        }
        
        return inflater.inflate(R.layout.layout_dialog_playlist, container, false);
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        
        activity = null;
    }
    
    @Override
    public void onStart() {
        super.onStart();
        
        final Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // No dimming, so the video behind remains visible.
            params.dimAmount = 0F;
            
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            
            final int width;
            final int height;
            if (!isFullscreen) {
                // Short lists of up to three items get a window just tall enough for them plus one
                // more row. With 3 items of 150 px each, for example, the height is 150*(3+1)=600
                // px. A null list falls to the half-screen branch.
                if (videoList != null && videoList.size() <= 3) {
                    width = metrics.widthPixels;
                    final int itemHeight = getResources().getDimensionPixelSize(R.dimen.playlist_item_height);
                    height = itemHeight * (videoList.size() + 1);
                    
                } else {
                    height = (int) (metrics.heightPixels * 0.5);
                    width = metrics.widthPixels;
                }
                window.setGravity(Gravity.TOP);
            } else {
                // Fullscreen places a full-height panel 55% as wide as the screen at the end edge.
                height = metrics.heightPixels;
                width = (int) (metrics.widthPixels * 0.55);
                window.setGravity(Gravity.END);
            }
            
            window.setLayout(width, height);
            window.setAttributes(params);
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        this.playlistTitle = view.findViewById(R.id.tv_playlist);
        
        final RecyclerView recyclerView = view.findViewById(R.id.rv_play_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        
        // Without a list no adapter is created, which leaves the title empty and no click listener
        // attached.
        if (videoList != null) {
            playlistTitle.setText(String.format(getString(R.string.play_list), videoList.size()));
            adapter = new PlayListAdapter(requireActivity(), videoList);
            recyclerView.setAdapter(adapter);
            
            // The highlight is applied only for a real index, skipping the -1 default.
            if (currentPosition >= 0) {
                adapter.setSelectedPosition(currentPosition);
            }
            
            // Click handling lives in a separate listener that works directly on this dialog's
            // fields.
            adapter.setOnItemClickListener(new PlaylistItemListener(this));
        }
    }
}
