/*
 * Shows the user's private videos in a RecyclerView and handles viewing, sorting, multi-select
 * deletion and playback for them. onViewCreated builds the list, then initData observes the
 * VideoViewModel's private-video LiveData, which feeds the adapter and the empty-state view. Menu
 * choices change the sort order or the list/grid layout, and each choice is saved in
 * AppPreferences and announced on LiveDataBus. Selection runs through this class as the ActionMode
 * callback, and deletions go through the view model. Deleting or playing a video also edits the
 * shared PlaybackManager playlist, with broadcasts sent to the player activity or the background
 * service.
 */
package com.quavitix.video.videolist;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.StandaloneActionMode;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.quavitix.video.R;
import com.quavitix.video.mediadiscoverer.data.entity.PrivateVideoEntity;
import com.quavitix.video.mediadiscoverer.data.db.MediaDatabase;
import com.quavitix.video.mediadiscoverer.data.entity.VideoEntity;
import com.quavitix.video.mediadiscoverer.util.AppExecutors;
import com.quavitix.video.mediadiscoverer.viewmodel.VideoViewModel;
import com.quavitix.video.util.AppPreferences;
import com.quavitix.video.service.VideoPlayBackgroundService;
import com.quavitix.video.ui.activity.VideoPlayActivity;
import com.quavitix.video.ui.widget.SpacingItemDecoration;
import com.quavitix.video.ui.widget.audio.PlaybackManager;
import com.quavitix.video.ui.widget.livedatabus.LiveDataBus;
import com.quavitix.video.ui.widget.view.AnimationRecyclerView;
import com.quavitix.video.adapter.PrivateVideoAdapter;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class VideoListFragment extends Fragment implements ActionMode.Callback {

    public static final String TAG = "ha";
    /**
     * Built in onViewCreated, so any method that uses it must run after the view exists.
     */
    PrivateVideoAdapter adapter;
    AnimationRecyclerView recyclerView;
    VideoViewModel viewModel;
    ActionMode actionMode;
    private LinearLayout emptyLayout;
    /**
     * Holds a column name and a direction, such as "date_modified desc". Read from the
     * "video_sort" preference and rewritten by changeSort.
     */
    private String sortOrder;
    private PrivateVideoAdapter.PrivateItemListener selectionListener = new VideoItemActionListener(this);
    /**
     * True only while the selection ActionMode is open. It is set in onOptionsItemSelected and
     * cleared in onDestroyActionMode, and it keeps a second tap on Select from starting a second
     * ActionMode.
     */
    boolean selectMode;

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Search, encrypt and sort-by-number come from the shared video menu but are hidden on
        // this screen.
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_video, menu);
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_encrypt_video).setVisible(false);
        menu.findItem(R.id.action_sort_by_num).setVisible(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            requireActivity().finish();
        } else if (item.getItemId() == R.id.action_select) {
            // Select mode is not entered when the list is empty, because there would be nothing to
            // select.
            if (adapter.getItemCount() <= 0) {
                return true;
            }
            if (!selectMode) {
                selectMode = true;
                // Change animations are turned off while selecting so that item rebinds for check
                // toggles do not cross-fade. onDestroyActionMode turns them back on.
                SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
                if (itemAnimator != null) {
                    itemAnimator.setSupportsChangeAnimations(false);
                }
                adapter.setSelectionMode(selectMode);
                ((AppCompatActivity) requireActivity()).startSupportActionMode(this);
            }
        } else if (item.getItemId() == R.id.action_sort_by_title) {
            changeSort("video_title");
        } else if (item.getItemId() == R.id.action_sort_by_size) {
            changeSort("video_size");
        } else if (item.getItemId() == R.id.action_sort_by_duration) {
            changeSort("video_duration");
        } else if (item.getItemId() == R.id.action_sort_by_date) {
            changeSort("date_modified");
        } else if (item.getItemId() == R.id.action_view_list) {
            // "video_is_list" defaults to true, so list layout applies until the user picks grid.
            // Choosing the layout that is already active returns without doing anything.
            if (AppPreferences.getInstance(requireActivity()).getBoolean("video_is_list", true))
                return true;
            setListMode(true);
        } else if (item.getItemId() == R.id.action_view_grid) {
            if (!AppPreferences.getInstance(requireActivity()).getBoolean("video_is_list", true)) {
                return true;
            }
            setListMode(false);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The folder action is hidden every time the menu is prepared. The sort titles are then
        // refreshed so the active column shows its direction.
        menu.findItem(R.id.action_folder).setVisible(false);
        updateSortMenuTitles(menu);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without this call the fragment's options menu callbacks are never invoked.
        setHasOptionsMenu(true);

        boolean isListMode = AppPreferences.getInstance(requireActivity()).getBoolean("video_is_list", true);

        emptyLayout = view.findViewById(R.id.empty_layout);
        AppCompatImageView imageView = view.findViewById(R.id.iv_empty);
        imageView.setImageResource(R.drawable.ic_no_video);

        recyclerView = view.findViewById(R.id.recycler_view);
        GridLayoutManager layoutManager;
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // One GridLayoutManager serves both layouts: span count 1 gives a list and 2 gives a grid.
        // setListMode later changes only the span count, so the same manager is reused.
        SpacingItemDecoration itemDecoration = new SpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.recycler_view_default_spacing));
        recyclerView.addItemDecoration(itemDecoration);
        layoutManager = new GridLayoutManager(requireActivity(), isListMode ? 1 : 2, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(requireActivity(), isListMode ? R.anim.layout_animation_list : R.anim.layout_animation_grid));
        adapter = new PrivateVideoAdapter(requireActivity());
        recyclerView.setAdapter(adapter);
        adapter.setListener(selectionListener);

        // Called last because the observer it registers touches emptyLayout and adapter, which are
        // assigned above.
        initData();
    }

    private void initData() {
        // Sort order comes from preferences, with newest-modified first as the default.
        sortOrder = AppPreferences.getInstance(requireActivity()).getString("video_sort", "date_modified desc");

        VideoViewModel.Factory factory = new VideoViewModel.Factory(requireActivity().getApplication());
        // Scoped to the activity, so other fragments of the same activity share this view model
        // instance.
        viewModel = ViewModelProviders.of(requireActivity(), factory).get(VideoViewModel.class);
        viewModel.getPrivateVideos().observe(this, videos -> {
            if (videos != null) {
                if (videos.isEmpty()) {
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }
                // The list is handed to the adapter before the missing-file check, so entries
                // whose file is gone are shown until the view model deletes them.
                adapter.submitList(videos);
                for (VideoEntity video : videos) {
                    // The path tested for existence is the value returned by getMimeType. Any
                    // entry with no file there is removed from the private database.
                    if (!new File(video.getMimeType()).exists()) {
                        viewModel.deletePrivateVideo(video);
                    }
                }
            } else {
                // A null emission is treated the same as an empty list.
                emptyLayout.setVisibility(View.VISIBLE);
            }
        });
        // Setting the sort after the observer is attached drives the first query for this order.
        viewModel.setPrivateSort(sortOrder);
        LiveDataBus.getInstance()
                .with("onBackPressed", Boolean.class)
                .observe(this, aBoolean -> requireActivity().finish());
    }

    /**
     * Fills the details dialog layout from the entity's fields and shows it in an AlertDialog that
     * has a single OK button.
     */
    @SuppressLint("SetTextI18n")
    void showDetails(VideoEntity video) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        LayoutInflater inflater = LayoutInflater.from(requireActivity());
        @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.layout_dialog_details, null, false);
        TextView tvDetailsName = layout.findViewById(R.id.tv_details_name);
        TextView tvDetailsLocation = layout.findViewById(R.id.tv_details_location);
        TextView tvDetailsSize = layout.findViewById(R.id.tv_details_size);
        TextView tvDetailsFormat = layout.findViewById(R.id.tv_details_format);
        TextView tvDetailsDuration = layout.findViewById(R.id.tv_details_duration);
        TextView tvDetailsResolution = layout.findViewById(R.id.tv_details_resolution);
        TextView tvDetailsDateModified = layout.findViewById(R.id.tv_details_date_modified);

        tvDetailsName.setText(video.getTitle());
        // The location line always shows the "encrypted" string and never the real path.
        tvDetailsLocation.setText(getString(R.string.encrypted));
        // The value from getDateAdded is divided by 1024 twice and printed with one decimal place.
        // For example, 5242880 becomes "5.0 MB".
        tvDetailsSize.setText(String.format(Locale.getDefault(), "%.1f MB", (float) video.getDateAdded() / 1024 / 1024));
        // The text after the last dot in the path is shown as the format. For "clip.mp4" that is
        // "mp4". A path with no dot gives lastIndexOf -1, so the whole path is shown.
        tvDetailsFormat.setText(video.getPath().substring(video.getPath().lastIndexOf(".") + 1));
        // Durations longer than one hour (3600000 ms) include hours. For example, 3725000 ms shows
        // as 01:02:05, while 125000 ms shows as 02:05 in the shorter branch.
        if (video.getDuration() > 3600 * 1000) {
            SimpleDateFormat durationFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            // UTC keeps the formatter from adding the local time-zone offset, so the millisecond
            // count reads as elapsed time.
            durationFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            tvDetailsDuration.setText(durationFormat.format(new Date(video.getDuration())));
        } else {
            SimpleDateFormat durationFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());
            durationFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            tvDetailsDuration.setText(durationFormat.format(new Date(video.getDuration())));
        }
        // Builds the resolution text as getHeight, a multiplication sign, then getRotation.
        tvDetailsResolution.setText(video.getHeight() + "\u00D7" + video.getRotation());
        // The stored modified date is in seconds, so it is multiplied by 1000 to get the
        // milliseconds that Date expects.
        tvDetailsDateModified.setText(sdf.format(new Date(video.getDateModified() * 1000L)));

        new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.action_details)
                .setView(layout)
                .setPositiveButton(R.string.ok, (dialogInterface, i) -> dialogInterface.dismiss())
                .show();
    }

    /**
     * Runs the view model's delete and observes the returned LiveData for as long as the view
     * lives. A null or false result shows the failure toast.
     */
    void deleteVideos(List<VideoEntity> videoList) {
        viewModel.deletePrivateVideos(videoList).observe(getViewLifecycleOwner(), result -> {
            if (result != null && result) {
                Toast.makeText(requireActivity(), getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                // On success, the deleted videos are also taken out of any playlist that is loaded
                // now, so the player cannot reach removed items.
                removeFromPlayQueue(videoList);
            } else {
                Toast.makeText(requireActivity(), getString(R.string.delete_fail), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only one sort item gets a directional title, chosen by whichever column name the saved order
     * contains. The other three are reset to their plain titles. An order that matches no branch
     * leaves all titles unchanged.
     */
    private void updateSortMenuTitles(@NonNull Menu sortMenu) {
        sortMenu.findItem(R.id.action_sort_by_num).setVisible(false);
        sortMenu.findItem(R.id.action_search).setVisible(false);

        sortOrder = AppPreferences.getInstance(requireActivity().getApplicationContext()).getString("video_sort", "date_modified desc");
        if (sortOrder.contains("video_title")) {
            if (sortOrder.contains("desc")) {
                sortMenu.findItem(R.id.action_sort_by_title).setTitle(R.string.action_sort_by_title_desc);
            } else {
                sortMenu.findItem(R.id.action_sort_by_title).setTitle(R.string.action_sort_by_title_asc);
            }
            sortMenu.findItem(R.id.action_sort_by_size).setTitle(R.string.action_sort_by_size);
            sortMenu.findItem(R.id.action_sort_by_duration).setTitle(R.string.action_sort_by_duration);
            sortMenu.findItem(R.id.action_sort_by_date).setTitle(R.string.action_sort_by_date);
        } else if (sortOrder.contains("video_size")) {
            if (sortOrder.contains("desc")) {
                sortMenu.findItem(R.id.action_sort_by_size).setTitle(R.string.action_sort_by_size_desc);
            } else {
                sortMenu.findItem(R.id.action_sort_by_size).setTitle(R.string.action_sort_by_size_asc);
            }
            sortMenu.findItem(R.id.action_sort_by_title).setTitle(R.string.action_sort_by_title);
            sortMenu.findItem(R.id.action_sort_by_duration).setTitle(R.string.action_sort_by_duration);
            sortMenu.findItem(R.id.action_sort_by_date).setTitle(R.string.action_sort_by_date);
        } else if (sortOrder.contains("video_duration")) {
            if (sortOrder.contains("desc")) {
                sortMenu.findItem(R.id.action_sort_by_duration).setTitle(R.string.action_sort_by_duration_desc);
            } else {
                sortMenu.findItem(R.id.action_sort_by_duration).setTitle(R.string.action_sort_by_duration_asc);
            }
            sortMenu.findItem(R.id.action_sort_by_title).setTitle(R.string.action_sort_by_title);
            sortMenu.findItem(R.id.action_sort_by_size).setTitle(R.string.action_sort_by_size);
            sortMenu.findItem(R.id.action_sort_by_date).setTitle(R.string.action_sort_by_date);
        } else if (sortOrder.contains("date_modified")) {
            if (sortOrder.contains("desc")) {
                sortMenu.findItem(R.id.action_sort_by_date).setTitle(R.string.action_sort_by_date_desc);
            } else {
                sortMenu.findItem(R.id.action_sort_by_date).setTitle(R.string.action_sort_by_date_asc);
            }
            sortMenu.findItem(R.id.action_sort_by_title).setTitle(R.string.action_sort_by_title);
            sortMenu.findItem(R.id.action_sort_by_duration).setTitle(R.string.action_sort_by_duration);
            sortMenu.findItem(R.id.action_sort_by_size).setTitle(R.string.action_sort_by_size);
        }
    }

    /**
     * Edits the PlaybackManager playlist for each deleted video, and only when a floating or
     * background player is active.
     */
    void removeFromPlayQueue(List<VideoEntity> videos) {
        boolean refreshPlayList = false;
        if (PlaybackManager.getInstance(requireActivity().getApplicationContext()).isBackgroundPlay() || PlaybackManager.getInstance(requireActivity().getApplicationContext()).isInitialized()) {
            for (VideoEntity v : videos) {
                if (PlaybackManager.getInstance(requireActivity().getApplicationContext()).getPlaylist().contains(v)) {
                    // If the deleted video is the only playlist entry, the playback surface is
                    // closed instead of emptying its list. A broadcast goes to the background
                    // service in background play, or to the floating player otherwise.
                    if (PlaybackManager.getInstance(requireActivity().getApplicationContext()).getPlaylist().size() == 1) {
                        if (PlaybackManager.getInstance(requireActivity().getApplicationContext()).isBackgroundPlay()) {
                            requireActivity().sendBroadcast(new Intent(VideoPlayBackgroundService.exitAction));
                            refreshPlayList = false;
                        } else if (PlaybackManager.getInstance(requireActivity().getApplicationContext()).isInitialized()) {
                            requireActivity().sendBroadcast(new Intent(VideoPlayActivity.floatingCloseAction));
                            refreshPlayList = false;
                        }
                    } else {
                        // The playlist and the data sources are removed at the same index, so the
                        // two lists must stay parallel.
                        int removeIndex = PlaybackManager.getInstance(requireActivity().getApplicationContext()).getPlaylist().indexOf(v);
                        int playIndex = PlaybackManager.getInstance(requireActivity().getApplicationContext()).getCurrentIndex();
                        PlaybackManager.getInstance(requireActivity().getApplicationContext()).getPlaylist().remove(removeIndex);
                        PlaybackManager.getInstance(requireActivity().getApplicationContext()).getDataSources().remove(removeIndex);
                        if (removeIndex == playIndex) {
                            // When the playing item is removed, the index stays in place unless it
                            // now points past the end. For example, with 5 items playing index 4,
                            // removing index 4 leaves a size of 4, so the index becomes 3.
                            int index = playIndex == PlaybackManager.getInstance(requireActivity().getApplicationContext()).getDataSources().size() ? playIndex - 1 : playIndex;
                            PlaybackManager.getInstance(requireActivity().getApplicationContext()).setCurrentIndex(index);
                            refreshPlayList = true;
                        } else if (removeIndex < playIndex) {
                            // Removing an item before the current one shifts the current index
                            // down by one, so it still names the same video.
                            PlaybackManager.getInstance(requireActivity().getApplicationContext()).setCurrentIndex(playIndex - 1);
                        }
                    }
                }
                // This runs inside the loop, so once an earlier deletion sets the flag, every
                // later video in the batch also triggers a notification.
                if (refreshPlayList) {
                    PlaybackManager.getInstance(requireActivity().getApplicationContext()).notifyPlaylistChanged();
                }
            }
        }
    }

    /**
     * Saves the choice to "video_is_list" and posts it on the bus so other observers can follow.
     * Nothing happens if the RecyclerView has no GridLayoutManager.
     */
    private void setListMode(boolean isList) {
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null) {
            layoutManager.setSpanCount(isList ? 1 : 2);
            adapter.setListMode(isList);
            AppPreferences.getInstance(requireActivity()).putBoolean("video_is_list", isList);
            LiveDataBus.getInstance().with("video_is_list", Boolean.class).setValue(isList);
        }
    }

    /**
     * Choosing the active column reverses its direction, and choosing a new column starts at
     * descending. For example, "video_title asc" becomes "video_title desc", and "date_modified
     * desc" followed by a tap on size becomes "video_size desc".
     */
    private void changeSort(String column) {
        if (sortOrder.contains(column)) {
            if (!sortOrder.contains("asc")) {
                sortOrder = column + " asc";
            } else {
                sortOrder = column + " desc";
            }
        } else {
            sortOrder = column + " desc";
        }
        viewModel.setPrivateSort(sortOrder);
        LiveDataBus.getInstance().with("video_sort_changed", String.class).setValue(sortOrder);
        // The order is applied to the view model, broadcast on the bus and saved to preferences.
        // Invalidating the menu then reruns onPrepareOptionsMenu, which refreshes the sort titles.
        AppPreferences.getInstance(requireActivity().getApplicationContext()).putString("video_sort", sortOrder);
        ((AppCompatActivity) requireActivity()).supportInvalidateOptionsMenu();
    }

    /**
     * Plays the tapped item with the adapter's whole current list as the playlist. If the file at
     * the getMimeType path is gone, a toast is shown and nothing else happens.
     */
    final void playVideo(int position) {
        VideoEntity video = adapter.getItem(position);
        if (!new File(video.getMimeType()).exists()) {
            Toast.makeText(requireActivity(), R.string.video_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }
        // A new ArrayList copy gives PlaybackManager its own list, so removals in
        // removeFromPlayQueue do not change the adapter's list.
        ArrayList<VideoEntity> videos = new ArrayList<>(adapter.getCurrentList());
        if (PlaybackManager.getInstance(requireActivity().getApplicationContext()).isInitialized() || PlaybackManager.getInstance(requireActivity().getApplicationContext()).isBackgroundPlay()) {
            // The record for the video that is playing now is saved first. That must happen before
            // setPlaylist replaces the list that updatePlayRecord reads.
            updatePlayRecord(PlaybackManager.getInstance(requireActivity().getApplicationContext()).getPosition());
            PlaybackManager.getInstance(requireActivity().getApplicationContext()).setPlaylist(videos);
            PlaybackManager.getInstance(requireActivity().getApplicationContext()).setShuffle(false);
            PlaybackManager.getInstance(requireActivity().getApplicationContext()).setCurrentIndex(position);
            if (PlaybackManager.getInstance(requireActivity().getApplicationContext()).isBackgroundPlay()) {
                // A running background service is told to load the new current item. A floating
                // player gets no broadcast here.
                requireActivity().sendBroadcast(new Intent(VideoPlayBackgroundService.updatePlayAction));
            }
        } else {
            PlaybackManager.getInstance(requireActivity().getApplicationContext()).setPlaylist(videos);
            PlaybackManager.getInstance(requireActivity().getApplicationContext()).setShuffle(false);
            PlaybackManager.getInstance(requireActivity().getApplicationContext()).setCurrentIndex(position);
            // With no active player, the playlist state is prepared first and then the player
            // activity is opened.
            startActivity(new Intent(requireActivity(), VideoPlayActivity.class));
        }
    }

    /**
     * Saves play progress for the current playlist item. updatePlayRecord must run while
     * PlaybackManager still holds the old playlist and index.
     */
    private void updatePlayRecord(int playPosition) {
        VideoEntity playVideo = PlaybackManager.getInstance(requireActivity().getApplicationContext()).getPlaylist().get(PlaybackManager.getInstance(requireActivity().getApplicationContext()).getCurrentIndex());
        // Network streams get no play record
        if (playVideo.getPath().toLowerCase().contains("http") || playVideo.getPath().toLowerCase().contains("https")) {
            return;
        }
        // If the entity stores no duration, PlaybackManager's duration is used instead.
        int duration = playVideo.getDuration() != 0 ? (int) playVideo.getDuration() : PlaybackManager.getInstance(requireActivity().getApplicationContext()).getDuration();
        VideoEntity v = new VideoEntity(playVideo);
        // The copy gets the old playbackPosition plus one. The play position goes into the size
        // field, and the percent played goes into the width field.
        v.setPlaybackPosition(playVideo.getPlaybackPosition() + 1);
        v.setSize(playPosition);
        // For example, a position of 30000 with a duration of 120000 stores 25.
        v.setWidth((int) ((float) playPosition / duration * 100.0F));
        if (viewModel != null) {
            // Favorite-flagged videos are written as PrivateVideoEntity inserts, and every other
            // video updates the regular video table.
            if (playVideo.isFavorite()) {
                PrivateVideoEntity privateVideo = new PrivateVideoEntity(v);
                privateVideo.setId(v.getId());
                privateVideo.setMimeType(v.getMimeType());
                privateVideo.setFavorite(v.isFavorite());
                viewModel.insertPrivateVideos(privateVideo);
            } else {
                viewModel.updateVideos(v);
            }
        } else {

            // Without a view model, the same writes go straight to the database on the disk
            // executor, away from the main thread.
            AppExecutors appExecutors = new AppExecutors();
            appExecutors.getDiskExecutor()
                    .execute(() -> {
                        MediaDatabase db = MediaDatabase.getInstance(requireActivity().getApplicationContext());
                        if (playVideo.isFavorite()) {
                            PrivateVideoEntity privateVideo = new PrivateVideoEntity(v);
                            privateVideo.setId(v.getId());
                            privateVideo.setMimeType(v.getMimeType());
                            privateVideo.setFavorite(v.isFavorite());
                            db.getPrivateVideoDao().insert(privateVideo);
                        } else {
                            db.getVideoDao().updateVideo(v);
                        }
                    });
        }

        // Only non-favorite videos update the "last_play" id and its folder in preferences.
        if (!playVideo.isFavorite()) {
            AppPreferences.getInstance(requireActivity()).putLong("last_play", playVideo.getId());
            AppPreferences.getInstance(requireActivity()).putString("last_play_folder", PlaybackManager.getInstance(requireActivity().getApplicationContext()).getFolder());
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Selection state is cleared at once, but restoring the window and the animations waits
        // 400 ms.
        selectMode = false;
        adapter.setSelectionMode(selectMode);
        new Handler().postDelayed(() -> {
            if (Build.VERSION.SDK_INT >= 21) {
                // The fragment may be detached during the delay, so the window is styled only if
                // an activity is still attached. The status bar is set back to transparent,
                // undoing the color from onPrepareActionMode.
                if (getActivity() != null) {
                    Window window = getActivity().getWindow();
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.argb(0, 0, 0, 0));
                }
            }
            SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
            if (itemAnimator != null) {
                itemAnimator.setSupportsChangeAnimations(true);
            }
        }, 400);
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_action_mode, menu);
        // The mode is kept so code outside this callback can update its title. The title starts as
        // "0/total", for example "0/12".
        actionMode = mode;
        actionMode.setTitle("0/" + adapter.getItemCount());
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

        int itemId = item.getItemId();
        if (itemId == R.id.action_select_all) {
            // Select-all does nothing on an empty list.
            if (adapter.getItemCount() == 0) {
                return false;
            }
            // The item works as a toggle: unless every item is selected it selects all, otherwise
            // it clears all. The title flips to show the next action.
            if (adapter.getSelectedItems().size() != adapter.getItemCount()) {
                adapter.setAllChecked(true);
                item.setTitle(R.string.action_unselect_all);
            } else {
                adapter.setAllChecked(false);
                item.setTitle(R.string.action_select_all);
            }
            mode.setTitle(adapter.getSelectedItems().size() + "/" + adapter.getItemCount());
        } else if (itemId == R.id.action_delete) {
            // The selection is read before the dialog opens, so the list passed to deleteVideos is
            // fixed at that moment.
            final List<VideoEntity> videos = adapter.getSelectedItems();

            if (videos.isEmpty()) {
                Toast.makeText(requireActivity(), R.string.nothing_selectd, Toast.LENGTH_SHORT).show();
            } else {
                new AlertDialog.Builder(requireActivity())
                        .setTitle(R.string.delete_warning)
                        .setPositiveButton(R.string.ok, (dialog, which) -> {
                            deleteVideos(videos);
                            dialog.dismiss();
                            // The mode is finished only after a delete is confirmed, and that runs
                            // onDestroyActionMode. Cancel leaves selection mode open.
                            mode.finish();
                        })
                        .setNegativeButton(R.string.cancel, (dialogInterface, i) -> dialogInterface.dismiss())
                        .show();
            }
        }
        // Returns false on every path, including for handled items.
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Tint the action mode bar through its private view field
        try {
            // If the mode is not a StandaloneActionMode, the cast throws. The catch turns that,
            // and any reflection failure, into a stack trace, so the status-bar coloring below
            // still runs.
            StandaloneActionMode standaloneActionMode = ((StandaloneActionMode) mode);
            final Field viewField = StandaloneActionMode.class.getDeclaredField("d");
            viewField.setAccessible(true);
            ((View) viewField.get(standaloneActionMode)).setBackgroundResource(R.color.colorPrimary);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // On API 21 and above, the status bar takes the primary color while the action bar is
        // shown.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = requireActivity().getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(requireActivity(), R.color.colorPrimary));
        }
        return true;
    }
}
