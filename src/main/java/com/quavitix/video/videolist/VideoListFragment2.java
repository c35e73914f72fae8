/*
 * Shows the device's videos in a RecyclerView, switching between one column (list) and two columns
 * (grid), and handles sorting, multi-select deletion and starting playback. The arguments read in
 * onCreate pick one of three sources. A positive folderId shows one folder, a negative folderId
 * with a non-empty query shows search results, and anything else shows all videos. loadVideos then
 * binds the matching VideoViewModel LiveData to the adapter and the empty view. The sort order is
 * kept in AppPreferences under "video_sort", and the list/grid state is shared through LiveDataBus
 * and preferences under "video_is_list". Playback and queue edits go through the PlaybackManager
 * singleton. onViewCreated must create the adapter before loadVideos runs, because every observer
 * submits to it.
 */
package com.quavitix.video.videolist;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.quavitix.coplayer.entity.DataSource;
import com.quavitix.video.PlayerHelper;
import com.quavitix.video.R;
import com.quavitix.video.adapter.VideoAdapter;
import com.quavitix.video.util.AppPreferences;
import com.quavitix.video.mediadiscoverer.data.db.MediaDatabase;
import com.quavitix.video.mediadiscoverer.data.entity.PrivateVideoEntity;
import com.quavitix.video.mediadiscoverer.data.entity.VideoEntity;
import com.quavitix.video.mediadiscoverer.util.AppExecutors;
import com.quavitix.video.mediadiscoverer.viewmodel.VideoViewModel;
import com.quavitix.video.service.VideoPlayBackgroundService;
import com.quavitix.video.ui.activity.FolderDetailsActivity;
import com.quavitix.video.ui.activity.PrivateVideosActivity;
import com.quavitix.video.ui.activity.VideoPlayActivity;
import com.quavitix.video.ui.widget.ControlsVisibilityListener;
import com.quavitix.video.ui.widget.FullscreenListener;
import com.quavitix.video.ui.widget.SpacingItemDecoration;
import com.quavitix.video.ui.widget.audio.PlaybackManager;
import com.quavitix.video.ui.widget.livedatabus.LiveDataBus;
import com.quavitix.video.ui.widget.view.AnimationRecyclerView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class VideoListFragment2 extends Fragment
        implements ActionMode.Callback {
    /**
     * True from the moment action_select starts the action mode until onDestroyActionMode clears
     * it, and copied to the adapter each time it changes.
     */
    boolean selectionMode;
    AnimationRecyclerView recyclerView;
    VideoAdapter adapter;
    /**
     * Only read in onCreate when arguments exist, with a default of true. When the fragment is
     * created without arguments it stays false.
     */
    private boolean changeMenuTitle;
    private LinearLayout emptyLayout;
    /**
     * Stays null when there are no arguments. TextUtils.isEmpty treats null and "" the same, so
     * both mean "no query" everywhere it is tested.
     */
    private String query;
    /**
     * Column name followed by " asc" or " desc", for example "date_modified desc". It is reloaded
     * from preferences by loadVideos and updateSortMenuTitles and rewritten by changeSortOrder.
     */
    private String sortOrder;
    /**
     * Set by onCreateActionMode and cleared by onDestroyActionMode. confirmDelete finishes it
     * after a confirmed delete.
     */
    ActionMode actionMode;
    /**
     * Stays null until loadVideos assigns it. recordPlayback checks for null and writes straight
     * to the database in that case.
     */
    VideoViewModel viewModel;
    /**
     * Above 0 selects a folder, -1 (set by newInstanceForQuery) selects a search, and 0 (the
     * default, also used when there are no arguments) selects all videos.
     */
    private long folderId;
    /**
     * Created once per fragment with a reference back to it, and attached to the adapter in
     * onViewCreated.
     */
    private VideoAdapter.VideoItemListener adapterListener = new VideoItemClickListener(this);
    public static final String TAG = "ka";

    /**
     * Sets no arguments, so onCreate leaves folderId at 0 and query null, and the fragment lists
     * all videos.
     */
    public static VideoListFragment2 newInstance() {
        VideoListFragment2 fragment = new VideoListFragment2();
        return fragment;
    }

    /**
     * The ViewModel is scoped to the activity. The folder and search cases use a string key, so
     * each folder id or query gets its own instance, while all videos share the default instance.
     * Observers use the activity as lifecycle owner, not the view. Does nothing while detached.
     */
    private void loadVideos() {
        if (getActivity() != null) {
            // Falls back to "date_modified desc" when no sort has been saved yet.
            sortOrder = AppPreferences.getInstance(getActivity().getApplicationContext()).getString("video_sort", "date_modified desc");
            VideoViewModel.Factory factory = new VideoViewModel
                    .Factory(getActivity().getApplication());
            // The key is the id as text, so folder 42 is stored under "42".
            if (folderId > 0) {
                viewModel = ViewModelProviders.of(getActivity(), factory)
                        .get(String.valueOf(folderId), VideoViewModel.class);
                viewModel.setFolderFilter(folderId, sortOrder);
                viewModel.getFolderVideos().observe(getActivity(), videoEntities -> {
                    // The empty layout shows for both null and empty lists, but only a non-null
                    // list is submitted, so null leaves the previous items in the adapter.
                    emptyLayout.setVisibility((videoEntities == null || videoEntities.isEmpty()) ? View.VISIBLE : View.GONE);
                    if (videoEntities != null) {
                        adapter.submitList(videoEntities);
                    }
                });
            } else if (folderId < 0 && !TextUtils.isEmpty(query)) {
                viewModel = ViewModelProviders.of(getActivity(), factory)
                        .get(query, VideoViewModel.class);
                viewModel.setVideoSort(query, sortOrder);
                viewModel.getVideosByOrder().observe(getActivity(), videoEntities -> {
                    emptyLayout.setVisibility((videoEntities == null || videoEntities.isEmpty()) ? View.VISIBLE : View.GONE);
                    if (videoEntities != null) {
                        adapter.submitList(videoEntities);
                    }
                });
            } else {
                viewModel = ViewModelProviders.of(getActivity(), factory)
                        .get(VideoViewModel.class);
                viewModel.getSortedVideos().observe(getActivity(), videoEntities -> {
                    emptyLayout.setVisibility((videoEntities == null || videoEntities.isEmpty()) ? View.VISIBLE : View.GONE);
                    if (videoEntities != null) {
                        adapter.submitList(videoEntities);
                    }
                });
            }
            // Keeps this list's column count in line with list/grid changes posted by setListMode,
            // here or in another instance: 1 span for list, 2 for grid.
            LiveDataBus.getInstance().with("video_is_list",Boolean.class)
                    .observe(requireActivity(),isList -> {
                        if (isList != null){
                            // The cast relies on onViewCreated having installed a
                            // GridLayoutManager.
                            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                            if (layoutManager != null) {
                                layoutManager.setSpanCount(isList ? 1 : 2);
                                adapter.setListMode(isList);
                            }
                        }
                    });
        }
    }

    /**
     * Only folder_id is stored. A positive id selects folder mode, and 0 would behave like
     * newInstance.
     */
    public static VideoListFragment2 newInstanceForFolder(long folderId) {
        VideoListFragment2 fragment = new VideoListFragment2();
        Bundle bundle = new Bundle();
        bundle.putLong("folder_id", folderId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Fills the details dialog layout and shows it with one OK button. The lint suppression covers
     * the string concatenation passed to setText.
     */
    @SuppressLint("SetTextI18n")
    void showDetails(VideoEntity entity){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        View dialogView = LayoutInflater.from(requireActivity()).inflate(R.layout.layout_dialog_details,null,false);
        TextView tv_name = dialogView.findViewById(R.id.tv_details_name);
        TextView tv_location = dialogView.findViewById(R.id.tv_details_location);
        TextView tv_size = dialogView.findViewById(R.id.tv_details_size);
        TextView tv_format = dialogView.findViewById(R.id.tv_details_format);
        TextView tv_duration = dialogView.findViewById(R.id.tv_details_duration);
        TextView tv_resolution = dialogView.findViewById(R.id.tv_details_resolution);
        TextView tv_date = dialogView.findViewById(R.id.tv_details_date_modified);
        tv_name.setText(entity.getTitle());
        File file = new File(entity.getPath());
        // Location is the parent directory of the file path, which is null if the path has no
        // parent.
        tv_location.setText(file.getParent());
        tv_size.setText(String.format(Locale.getDefault(),"%.1f MB",((float)entity.getDateAdded())/1024/1024));
        // The format is the text after the last dot. If there is no dot, lastIndexOf returns -1
        // and substring(0) yields the whole path.
        tv_format.setText(entity.getPath().substring(entity.getPath().lastIndexOf(".")+1));
        // Hours are shown only above 3600000 ms. The UTC zone makes the epoch-based Date format as
        // elapsed time, so 3725000 ms prints 01:02:05 and 125000 ms prints 02:05.
        SimpleDateFormat durationFormat = new SimpleDateFormat(entity.getDuration()>3600000L? "HH:mm:ss":"mm:ss",Locale.getDefault());
        durationFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        tv_duration.setText(durationFormat.format(new Date(entity.getDuration())));
        tv_resolution.setText(entity.getHeight()+"×"+entity.getRotation());
        // The stored modification time is multiplied by 1000 before Date is built, so it is
        // treated as seconds; 1700000000 becomes a millisecond instant.
        tv_date.setText(dateFormat.format(new Date(entity.getDateModified()*1000L)));
        new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.action_details)
                .setView(dialogView)
                .setPositiveButton(R.string.ok,(dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Called from onPrepareOptionsMenu. The number sort is always hidden, and search is hidden
     * inside a folder or a search. The active sort item gets an asc or desc title and the other
     * three get their plain titles. Checks run in a fixed order and the first matching column
     * wins. If the saved order contains none of the four columns, no titles change.
     */
    private void updateSortMenuTitles(Menu menu) {
        menu.findItem(R.id.action_sort_by_num).setVisible(false);
        if (folderId > 0 || !TextUtils.isEmpty(query)) {
            menu.findItem(R.id.action_search).setVisible(false);
        }
        sortOrder = AppPreferences.getInstance(requireActivity().getApplicationContext()).getString("video_sort", "date_modified desc");
        if (sortOrder.contains("video_title")) {
            if (sortOrder.contains("desc")) {
                menu.findItem(R.id.action_sort_by_title).setTitle(R.string.action_sort_by_title_desc);
            } else {
                menu.findItem(R.id.action_sort_by_title).setTitle(R.string.action_sort_by_title_asc);
            }
            menu.findItem(R.id.action_sort_by_size).setTitle(R.string.action_sort_by_size);
            menu.findItem(R.id.action_sort_by_duration).setTitle(R.string.action_sort_by_duration);
            menu.findItem(R.id.action_sort_by_date).setTitle(R.string.action_sort_by_date);
        } else if (sortOrder.contains("video_size")) {
            if (sortOrder.contains("desc")) {
                menu.findItem(R.id.action_sort_by_size).setTitle(R.string.action_sort_by_size_desc);
            } else {
                menu.findItem(R.id.action_sort_by_size).setTitle(R.string.action_sort_by_size_asc);
            }
            menu.findItem(R.id.action_sort_by_title).setTitle(R.string.action_sort_by_title);
            menu.findItem(R.id.action_sort_by_duration).setTitle(R.string.action_sort_by_duration);
            menu.findItem(R.id.action_sort_by_date).setTitle(R.string.action_sort_by_date);
        } else if (sortOrder.contains("video_duration")) {
            if (sortOrder.contains("desc")) {
                menu.findItem(R.id.action_sort_by_duration).setTitle(R.string.action_sort_by_duration_desc);
            } else {
                menu.findItem(R.id.action_sort_by_duration).setTitle(R.string.action_sort_by_duration_asc);
            }
            menu.findItem(R.id.action_sort_by_title).setTitle(R.string.action_sort_by_title);
            menu.findItem(R.id.action_sort_by_size).setTitle(R.string.action_sort_by_size);
            menu.findItem(R.id.action_sort_by_date).setTitle(R.string.action_sort_by_date);
        } else if (sortOrder.contains("date_modified")) {
            if (sortOrder.contains("desc")) {
                menu.findItem(R.id.action_sort_by_date).setTitle(R.string.action_sort_by_date_desc);
            } else {
                menu.findItem(R.id.action_sort_by_date).setTitle(R.string.action_sort_by_date_asc);
            }
            menu.findItem(R.id.action_sort_by_title).setTitle(R.string.action_sort_by_title);
            menu.findItem(R.id.action_sort_by_duration).setTitle(R.string.action_sort_by_duration);
            menu.findItem(R.id.action_sort_by_size).setTitle(R.string.action_sort_by_size);
        }
    }

    /**
     * Observes the delete result with the view lifecycle. Only true counts as success and also
     * prunes the play queue; false and null both show the failure toast.
     */
    void deleteVideos(final List<VideoEntity> videos) {
        viewModel.deleteVideos(videos).observe(getViewLifecycleOwner(), success -> {
            if (success != null && success) {
                Toast.makeText(requireActivity(), getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                removeFromPlayQueue(videos);
            } else {
                Toast.makeText(requireActivity(), getString(R.string.delete_fail), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Observes with the fragment as owner and reacts only to success, so a failed move shows
     * nothing.
     */
    private void moveToRecycleBin(List<VideoEntity> videos){
        viewModel.removeVideos(videos).observe(this,success -> {
            if (success != null && success){
                Toast.makeText(requireContext(),R.string.moved_to_recycle_bin,Toast.LENGTH_SHORT).show();
                removeFromPlayQueue(videos);
            }
        });
    }

    /**
     * folder_id -1 together with a non-empty query selects search mode in loadVideos and
     * changeSortOrder.
     */
    public static VideoListFragment2 newInstanceForQuery(String query) {
        VideoListFragment2 fragment = new VideoListFragment2();
        Bundle bundle = new Bundle();
        bundle.putString("query", query);
        bundle.putLong("folder_id", -1L);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Removes deleted videos from the active play queue. It does nothing unless background play or
     * the player is active.
     */
    void removeFromPlayQueue(List<VideoEntity> videos) {
        if (!PlaybackManager.getInstance(requireActivity().getApplicationContext()).isBackgroundPlay() && !PlaybackManager.getInstance(requireActivity().getApplicationContext()).isInitialized()) {
            return;
        }
        boolean notifyPlaylistChanged = false;
        // Playlist membership uses VideoEntity equality. Removing the only queued entry closes the
        // background service or the floating player by broadcast instead of emptying the list.
        for (VideoEntity video : videos) {
            if (PlaybackManager.getInstance(requireActivity().getApplicationContext()).getPlaylist().contains(video)) {
                if (PlaybackManager.getInstance(requireActivity().getApplicationContext()).getPlaylist().size() == 1) {
                    // The last queued video is being removed, so the player is closed
                    if (PlaybackManager.getInstance(requireActivity().getApplicationContext()).isBackgroundPlay()) {
                        requireActivity().sendBroadcast(new Intent(VideoPlayBackgroundService.exitAction));
                        notifyPlaylistChanged = false;
                    } else if (PlaybackManager.getInstance(requireActivity().getApplicationContext()).isInitialized()) {
                        requireActivity().sendBroadcast(new Intent(VideoPlayActivity.floatingCloseAction));
                        notifyPlaylistChanged = false;
                    }
                } else {
                    // The index is read before removal. Playlist and data sources are removed at
                    // the same index so the two lists stay aligned.
                    int removeIndex = PlaybackManager.getInstance(requireActivity().getApplicationContext()).getPlaylist().indexOf(video);
                    int playingIndex = PlaybackManager.getInstance(requireActivity().getApplicationContext()).getCurrentIndex();
                    PlaybackManager.getInstance(requireActivity().getApplicationContext()).getPlaylist().remove(removeIndex);
                    PlaybackManager.getInstance(requireActivity().getApplicationContext()).getDataSources().remove(removeIndex);
                    // For 5 items playing index 2, removing 0 moves the current index to 1 and
                    // removing 3 leaves it alone. Removing 2 keeps index 2, which now holds the
                    // next item. Removing the last item, index 4, while it plays gives size 4 and
                    // steps back to 3.
                    if (removeIndex == playingIndex) {
                        if (playingIndex == PlaybackManager.getInstance(requireActivity().getApplicationContext()).getDataSources().size()) {
                            playingIndex--;
                        }
                        PlaybackManager.getInstance(requireActivity().getApplicationContext()).setCurrentIndex(playingIndex);
                        notifyPlaylistChanged = true;
                    } else if (removeIndex < playingIndex) {
                        PlaybackManager.getInstance(requireActivity().getApplicationContext()).setCurrentIndex(--playingIndex);
                    }
                }
            }
            if (notifyPlaylistChanged) {
                PlaybackManager.getInstance(requireActivity().getApplicationContext()).notifyPlaylistChanged();
            }
        }
    }

    /**
     * Negative positions, such as RecyclerView's NO_POSITION of -1, are ignored, and a file
     * missing from disk only shows a toast.
     */
    void playVideo(int position) {
        if (position < 0) {
            return;
        }
        if (!new File(adapter.getItem(position).getPath()).exists()) {
            Toast.makeText(requireActivity(), R.string.video_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }
        // When a player is already active, the old item's progress is saved, then the queue is
        // replaced by the adapter's current list with shuffle off.
        if (PlaybackManager.getInstance(requireActivity().getApplicationContext()).isInitialized() || PlaybackManager.getInstance(requireActivity().getApplicationContext()).isBackgroundPlay()) {
            DataSource dataSource = PlaybackManager.getInstance(requireActivity().getApplicationContext()).getCurrentDataSource();
            // This must run before setPlaylist because recordPlayback reads the old playlist and
            // current index.
            recordPlayback(PlaybackManager.getInstance(requireActivity().getApplicationContext()).getPosition());
            PlaybackManager.getInstance(requireActivity().getApplicationContext()).setPlaylist(adapter.getCurrentList());
            PlaybackManager.getInstance(requireActivity().getApplicationContext()).setShuffle(false);
            // If the tapped video has the same path as the one playing, only the index is moved
            // and playback is not restarted. Otherwise playIndex switches, and a background
            // service is told to refresh by broadcast.
            if (dataSource != null && TextUtils.equals(dataSource.getPath(), adapter.getItem(position).getPath())) {
                PlaybackManager.getInstance(requireActivity().getApplicationContext()).setCurrentIndex(position);
            } else {
                PlaybackManager.getInstance(requireActivity().getApplicationContext()).playIndex(position);
                if (PlaybackManager.getInstance(requireActivity().getApplicationContext()).isBackgroundPlay()) {
                    requireActivity().sendBroadcast(new Intent(VideoPlayBackgroundService.updatePlayAction));
                }
            }
        } else {
            // With no active player, the queue and start index are set before VideoPlayActivity is
            // launched.
            PlaybackManager.getInstance(requireActivity().getApplicationContext()).setPlaylist(adapter.getCurrentList());
            PlaybackManager.getInstance(requireActivity().getApplicationContext()).setShuffle(false);
            PlaybackManager.getInstance(requireActivity().getApplicationContext()).setCurrentIndex(position);
            startActivity(new Intent(requireActivity(), VideoPlayActivity.class));
        }
    }

    /**
     * The recycle-bin checkbox is attached to the dialog only when PlayerHelper.isMuted() is true.
     * Confirming uses moveToRecycleBin only when the box is checked and that call is still true;
     * every other case calls deleteVideos.
     */
    void confirmDelete(final List<VideoEntity> videos) {
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.layout_delete_dialog,null,false);
        AppCompatCheckedTextView recycle = view.findViewById(R.id.ctv_recycle_bin);
        // CheckedTextView does not change its checked state on click by itself, so the click
        // listener toggles it.
        recycle.setOnClickListener(v -> {
            recycle.toggle();
        });
        AlertDialog dialog = new AlertDialog.Builder(requireActivity(), R.style.AppTheme_VideoAlertDialog)
                .setTitle(R.string.delete_warning)
                .setCancelable(true)
                .setPositiveButton(R.string.ok, (confirmedDialog, which) -> {
                    if (recycle.isChecked() && PlayerHelper.isMuted()){
                        moveToRecycleBin(videos);
                    } else {
                        deleteVideos(videos);
                    }
                    confirmedDialog.dismiss();
                    // Finishing the action mode runs onDestroyActionMode, which leaves selection
                    // mode.
                    if (actionMode != null) {
                        actionMode.finish();
                    }
                })
                .setNegativeButton(R.string.cancel, (canceledDialog, which) -> canceledDialog.dismiss())
                .create();
        if (PlayerHelper.isMuted()){
            dialog.setView(view);
        }
        dialog.show();
    }

    /**
     * Saves progress for the video the PlaybackManager is currently on. Paths containing "http" in
     * any case are skipped, and nothing happens for an empty or null playlist.
     */
    private void recordPlayback(int playPosition) {
        final List<VideoEntity> playlist = PlaybackManager.getInstance(requireActivity().getApplicationContext()).getPlaylist();
        if (playlist != null && !playlist.isEmpty()) {
            VideoEntity playingVideo = PlaybackManager.getInstance(requireActivity().getApplicationContext()).getPlaylist().get(PlaybackManager.getInstance(requireActivity().getApplicationContext()).getCurrentIndex());
            // Streams are not recorded
            if (!playingVideo.getPath().toLowerCase().contains("http") && !playingVideo.getPath().toLowerCase().contains("https")) {
                // Falls back to the player's duration when the entity stores 0. Progress is a
                // whole percent, so 30000 ms of 120000 ms gives 25.
                int videoDuration = playingVideo.getDuration() != 0 ? (int) playingVideo.getDuration() : PlaybackManager.getInstance(requireActivity().getApplicationContext()).getDuration();
                // A copy is written with the play count increased by one, leaving the playlist
                // entry itself unchanged.
                VideoEntity newVideo = new VideoEntity(playingVideo);
                newVideo.setPlayCount(playingVideo.getPlayCount() + 1);
                newVideo.setPlayPosition((long) playPosition);
                newVideo.setPlayProgress((int) (((float) playPosition / (float) videoDuration) * 100.0f));
                if (viewModel != null) {
                    // Private videos are stored as PrivateVideoEntity, carrying the video id,
                    // original path and private flag copied from the updated entity.
                    if (playingVideo.isPrivate()) {
                        PrivateVideoEntity privateVideo = new PrivateVideoEntity(newVideo);
                        privateVideo.setVideoId(newVideo.getId());
                        privateVideo.setOriginalPath(newVideo.getOriginalPath());
                        privateVideo.setPrivate(newVideo.isPrivate());
                        viewModel.insertPrivateVideos(new PrivateVideoEntity[]{privateVideo});
                    } else {
                        viewModel.updateVideos(new VideoEntity[]{newVideo});
                    }
                } else {
                    // Without a ViewModel, the write goes to MediaDatabase directly on the disk
                    // executor instead of the calling thread.
                    new AppExecutors().getDiskExecutor().execute(() -> {
                        MediaDatabase database = MediaDatabase.getInstance(requireActivity().getApplicationContext());
                        if (playingVideo.isPrivate()) {
                            PrivateVideoEntity privateVideo = new PrivateVideoEntity(newVideo);
                            privateVideo.setVideoId(newVideo.getId());
                            privateVideo.setOriginalPath(newVideo.getOriginalPath());
                            privateVideo.setPrivate(newVideo.isPrivate());
                            database.getPrivateVideoDao().update(new PrivateVideoEntity[]{privateVideo});
                        } else {
                            database.getVideoDao().update(newVideo);
                        }
                    });
                }
                // Only non-private videos are remembered as the last played item and folder.
                if (!playingVideo.isPrivate()) {
                    AppPreferences.getInstance(requireActivity().getApplicationContext()).putLong("last_play", playingVideo.getId());
                    AppPreferences.getInstance(requireActivity().getApplicationContext()).putString("last_play_folder", PlaybackManager.getInstance(requireActivity().getApplicationContext()).getFolder());
                }
            }
        }
    }

    /**
     * Repeating the current column flips its direction, and a new column starts descending. For
     * example, "video_size asc" becomes "video_size desc", then "video_size asc" again, and
     * choosing title then gives "video_title desc".
     */
    private void changeSortOrder(String order) {

        if (sortOrder.contains(order)) {
            if (sortOrder.contains("asc")) {
                sortOrder = order + " desc";
                // Folder and search lists re-query their own ViewModel and also post the new order
                // on "video_sort_changed". The all-videos list only calls setSortOrder.
                if (folderId != 0) {
                    if (folderId > 0) {
                        viewModel.setFolderFilter(folderId, sortOrder);
                    }else {
                        viewModel.setVideoSort(query, sortOrder);
                    }
                    LiveDataBus.getInstance().with("video_sort_changed",String.class).setValue(sortOrder);
                } else {
                    viewModel.setSortOrder(sortOrder);
                }
            } else {
                sortOrder = order + " asc";
                if (folderId != 0) {
                    if (folderId > 0) {
                        viewModel.setFolderFilter(folderId, sortOrder);
                    }else {
                        viewModel.setVideoSort(query, sortOrder);
                    }
                    LiveDataBus.getInstance().with("video_sort_changed",String.class).setValue(sortOrder);
                } else {
                    viewModel.setSortOrder(sortOrder);
                }
            }
        } else {
            sortOrder = order + " desc";
            if (folderId != 0) {
                if (folderId > 0) {
                    viewModel.setFolderFilter(folderId, sortOrder);
                } else {
                    viewModel.setVideoSort(query, sortOrder);
                }
                LiveDataBus.getInstance().with("video_sort_changed",String.class).setValue(sortOrder);
            } else {
                viewModel.setSortOrder(sortOrder);
            }
        }
        // The order is saved, and the menu is invalidated so onPrepareOptionsMenu rebuilds the
        // sort titles from the saved value.
        AppPreferences.getInstance(requireActivity().getApplicationContext()).putString("video_sort", sortOrder);
        ((AppCompatActivity) requireActivity()).supportInvalidateOptionsMenu();
    }

    /**
     * The activity must implement ControlsVisibilityListener. An existing FolderListFragment found
     * by tag is reused, replaces this fragment in fl_container, and "is_video" is saved as false.
     */
    public void showFolders() {
        ((ControlsVisibilityListener) requireActivity()).onVisibilityChanged(false);
        FolderListFragment fragment = (FolderListFragment) requireFragmentManager().findFragmentByTag(getString(R.string.folder));
        if (fragment == null) {
            fragment = new FolderListFragment();
        }
        FragmentTransaction transaction = requireFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_container, fragment, getString(R.string.folder));
        transaction.commit();
        AppPreferences.getInstance(requireContext()).putBoolean("is_video", false);
    }

    @Override
    public void onDestroyActionMode(ActionMode mode){
        // The adapter is switched out of selection mode at once, while the status bar and animator
        // restore is delayed.
        selectionMode = false;
        actionMode = null;
        adapter.setSelectionMode(selectionMode);
        // The activity must implement FullscreenListener; this call pairs with the true sent in
        // onPrepareActionMode.
        if (getActivity() != null) {
            ((FullscreenListener) requireActivity()).onFullscreenChanged(false);
        }
        // Waits 400 ms before restoring the transparent status bar and calling animator.setSupportsChangeAnimations(true).
        // This undoes animator.setSupportsChangeAnimations(false), which is called when selection mode starts.
        new Handler().postDelayed(() -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getActivity() != null) {
                Window window = requireActivity().getWindow();
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
            SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
            if (animator != null) {
                animator.setSupportsChangeAnimations(true);
            }
        },400);
    }

    // Inflates the selection menu when the action mode starts
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        actionMode = mode;
        mode.getMenuInflater().inflate(R.menu.menu_action_mode,menu);
        // The title shows selected count over total, starting at "0/12" for 12 items.
        mode.setTitle("0/"+adapter.getItemCount());
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Select all works as a toggle. If not every item is selected, all are checked and the
        // item becomes "unselect all"; otherwise all are cleared. With no items it returns false
        // and nothing changes.
        if (item.getItemId() == R.id.action_select_all){
             if (adapter.getItemCount() == 0){
                 return false;
             }
                 if (adapter.getSelectedItems().size() != adapter.getItemCount()){
                     adapter.setAllChecked(true);
                     item.setTitle(R.string.action_unselect_all);
                 } else {
                     adapter.setAllChecked(false);
                     item.setTitle(R.string.action_select_all);
                 }
             mode.setTitle(adapter.getSelectedItems().size()+"/"+adapter.getItemCount());
        }else if (item.getItemId() == R.id.action_delete){
            // Deleting needs at least one selected item and an attached activity. Otherwise it
            // shows the nothing-selected toast.
            if (!adapter.getSelectedItems().isEmpty() && getActivity() != null){
                confirmDelete(adapter.getSelectedItems());
            } else {
                Toast.makeText(getActivity(), R.string.nothing_selectd, Toast.LENGTH_SHORT).show();
            }
        }
        // Every other action is reported as handled without doing anything.
        return true;
    }

    // Colours the status bar while the action mode is shown
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        if (getActivity() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = requireActivity().getWindow();
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(requireActivity(), R.color.colorPrimary));
            }
            ((FullscreenListener) requireActivity()).onFullscreenChanged(true);
        }
        return true;
    }

    /**
     * Does nothing if no layout manager is set. Posting on the bus also reaches this fragment's
     * own observer from loadVideos, which sets the same span count and mode again.
     */
    public void setListMode(boolean isList){
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        layoutManager.setSpanCount(isList ? 1 : 2);
        adapter.setListMode(isList);
        LiveDataBus.getInstance().with("video_is_list",Boolean.class).setValue(isList);
        // Saved so onViewCreated and the view menu items read the same mode next time.
        AppPreferences.getInstance(requireActivity()).putBoolean("video_is_list",isList);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, all three fields keep their Java defaults: query null, folderId 0 and
        // changeMenuTitle false.
        if (getArguments() != null) {
            query = getArguments().getString("query", "");
            folderId = getArguments().getLong("folder_id", 0L);
            changeMenuTitle = getArguments().getBoolean("change_menu_title", true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    /**
     * Search opens a dialog whose result launches FolderDetailsActivity with the query. The sort
     * items pass the column names that changeSortOrder and updateSortMenuTitles look for.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            SearchDialogFragment fragment = SearchDialogFragment.newInstance();
            fragment.setSearchListener(query -> {
                Intent intent;
                intent = new Intent(requireActivity(), FolderDetailsActivity.class);
                intent.putExtra("query", query);
                startActivity(intent);
            });
            if (getActivity() != null) {
                fragment.show(requireActivity().getSupportFragmentManager(), SearchDialogFragment.TAG);
            }
        } else if (item.getItemId() == R.id.action_folder) {
            showFolders();
        } else if (item.getItemId() == R.id.action_encrypt_video){
            startActivity(new Intent(requireActivity(), PrivateVideosActivity.class));
        } else if (item.getItemId() == R.id.action_select){
            // Selection needs at least one item. Change animations are turned off on entry and
            // turned back on 400 ms after the action mode ends.
            if (adapter.getItemCount() <= 0) {
                return true;
            }
            if (!selectionMode) {
                selectionMode = true;
                SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
                if (animator != null) {
                    animator.setSupportsChangeAnimations(false);
                }
                adapter.setSelectionMode(selectionMode);
                ((AppCompatActivity)requireActivity()).startSupportActionMode(this);
            }
        } else if (item.getItemId() == R.id.action_sort_by_title) {
            changeSortOrder("video_title");
        } else if (item.getItemId() == R.id.action_sort_by_size) {
            changeSortOrder("video_size");
        } else if (item.getItemId() == R.id.action_sort_by_duration) {
            changeSortOrder("video_duration");
        } else if (item.getItemId() == R.id.action_sort_by_date) {
            changeSortOrder("date_modified");
        } else if (item.getItemId() == R.id.action_view_list){
            // List mode is assumed when nothing is saved. Choosing the mode already in use returns
            // early without touching the layout.
            if (AppPreferences.getInstance(requireActivity()).getBoolean("video_is_list",true)){
                return true;
            }
            setListMode(true);
        } else if (item.getItemId() == R.id.action_view_grid){
            if (!AppPreferences.getInstance(requireActivity()).getBoolean("video_is_list",true)){
                return true;
            }
            setListMode(false);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem folderOption = menu.findItem(R.id.action_folder);
        MenuItem encryptOption = menu.findItem(R.id.action_encrypt_video);
        // Search instances carry folderId -1, so they also take this branch. The query branch
        // below is reached only with folderId 0 and a non-empty query.
        if (folderId != 0){
            folderOption.setVisible(false);
            encryptOption.setVisible(true);
        } else if (!TextUtils.isEmpty(query)){
            folderOption.setVisible(false);
            encryptOption.setVisible(false);
        } else {
            folderOption.setVisible(true);
            encryptOption.setVisible(true);
            if (changeMenuTitle){
                menu.findItem(R.id.action_folder).setTitle(getString(R.string.folder));
            }
        }

        // Runs after the visibility changes above, and may hide search for folder and search
        // lists.
        updateSortMenuTitles(menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        // The saved list/grid mode is read first so the layout manager, layout animation and
        // adapter all start in the same mode.
        boolean isList = AppPreferences.getInstance(requireActivity()).getBoolean("video_is_list",!PlayerHelper.isPaused());
        recyclerView = view.findViewById(R.id.recycler_view);
        emptyLayout = view.findViewById(R.id.empty_layout);
        AppCompatImageView emptyView = view.findViewById(R.id.iv_empty);
        emptyView.setImageResource(R.drawable.ic_no_video);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SpacingItemDecoration(getResources()
                .getDimensionPixelSize(R.dimen.recycler_view_default_spacing)));
        // Vertical grid with 1 span for list mode and 2 for grid mode. setListMode and the bus
        // observer later change only the span count.
        GridLayoutManager layoutManager = new GridLayoutManager(requireActivity(), isList? 1 : 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLayoutAnimation(AnimationUtils
                .loadLayoutAnimation(requireActivity(), isList? R.anim.layout_animation_list : R.anim.layout_animation_grid));
        adapter = new VideoAdapter(requireActivity(),isList);
        recyclerView.setAdapter(adapter);
        adapter.setListener(adapterListener);
        // Runs last because its observers submit lists to the adapter and toggle emptyLayout, both
        // set up above.
        loadVideos();
    }
}
